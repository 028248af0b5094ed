/*
 * Draws one widget. Each button in widgetButtons gets a pending intent that broadcasts its action,
 * and a reading, when one is given, fills the date, title and content.
 */
package display

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import api.TodayBible
import com.js.gcntvapp.R
import com.js.gcntvapp.TodayBibleWidget

// 위젯의 버튼과 그 버튼이 보내는 액션
val widgetButtons = mapOf(
    R.id.prev to "BUTTON_PREV_CLICK",
    R.id.next to "BUTTON_NEXT_CLICK",
    R.id.refresh to "BUTTON_REFRESH",
    R.id.mon to "BUTTON_MON_CLICK",
    R.id.tue to "BUTTON_TUE_CLICK",
    R.id.wed to "BUTTON_WED_CLICK",
    R.id.thu to "BUTTON_THU_CLICK",
    R.id.fri to "BUTTON_FRI_CLICK",
    R.id.sat to "BUTTON_SAT_CLICK",
    R.id.sun to "BUTTON_SUN_CLICK"
)

// 위젯을 그리고 각 버튼에 액션을 연결한다. reading이 있으면 그 내용도 보여준다
fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, reading: TodayBible? = null) {
    val views = RemoteViews(context.packageName, R.layout.today_bible_widget)
    // A fresh RemoteViews replaces the widget's whole view, so every draw wires all the buttons
    // again; otherwise they would lose their intents.
    for ((viewId, action) in widgetButtons) {
        views.setOnClickPendingIntent(viewId, TodayBibleWidget.createPendingIntent(context, action))
    }
    // Without a reading, the texts keep the layout's defaults, such as the heading a newly placed
    // widget shows as its title.
    if (reading != null) {
        views.setTextViewText(R.id.date, reading.date)
        views.setTextViewText(R.id.title, reading.title)
        views.setTextViewText(R.id.content, reading.content)
    }
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
