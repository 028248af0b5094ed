/*
 * Puts a fetched reading on the widgets by redrawing each widget id kept in PageState's
 * preferences. A missing body or context, or a failed call, is only logged.
 */
package callback

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import api.TodayBible
import com.js.gcntvapp.TodayBibleWidget
import display.updateWidget
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import state.PageState

// 받아온 오늘의 성경을 놓인 모든 위젯에 보여준다
class TodayCallback(val widget: TodayBibleWidget, val context: Context?) : Callback<TodayBible> {
    override fun onResponse(call: Call<TodayBible>, response: Response<TodayBible>) {
        val reading = response.body()
        // Retrofit's body() is null for a non-2xx status such as 400, so in that case every widget
        // keeps what it showed.
        if (reading == null || context == null) {
            Log.d("retrofit 응답 오류", "${response.code()}")
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        for (widgetId in PageState.preferences().getWidgetIds()) {
            updateWidget(context, appWidgetManager, widgetId.toInt(), reading)
        }
    }

    override fun onFailure(call: Call<TodayBible>, t: Throwable) {
        Log.d("retrofit 호출 실패", "$t")
    }
}
