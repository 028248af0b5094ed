package state

import app.storage.WidgetPreferences
import com.js.gcntvapp.TodayBibleWidget

/**
 * preferences() throws NullPointerException until TodayBibleWidget.preferences is set.
 */
object PageState {
    // 위젯의 콜백이 TodayBibleWidget.preferences에 넣어 둔 설정
    fun preferences(): WidgetPreferences = TodayBibleWidget.preferences!!
}
