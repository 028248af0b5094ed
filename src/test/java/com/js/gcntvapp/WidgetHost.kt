package com.js.gcntvapp

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import client.ApiClientHolder
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.PageState
import stubs.FeedServer

// The widget's start: does a launcher's part in Robolectric against the feed stand-in, then clicks
// each button named by its view id in -Dbuttons and prints the stored page and what the widget shows.
@RunWith(RobolectricTestRunner::class)
class WidgetHost {
    @Test
    fun run() {
        val widgetId = place()
        fireAlarm()
        show(widgetId, "FIRST_LOADING")
        // -Dbuttons takes id names split by spaces or commas, and empty pieces are dropped. E.g.
        // "prev,prev next" clicks prev twice, then next.
        for (button in System.getProperty("buttons", "").split(' ', ',').filter { it.isNotEmpty() }) {
            // Names are resource entry names of type id, e.g. prev for R.id.prev.
            click(widgetId, context.resources.getIdentifier(button, "id", context.packageName))
            show(widgetId, button)
        }
    }

    private fun show(widgetId: Int, action: String) {
        println("$action -> page ${PageState.preferences().getCurrentPage()}: " +
            "${shown(widgetId, R.id.date)} | ${shown(widgetId, R.id.title)} | ${shown(widgetId, R.id.content)}")
    }
}

val context: Application
    get() = RuntimeEnvironment.getApplication()

fun send(intent: Intent) {
    // setClass makes the broadcast explicit, so it reaches the widget receiver without any filter
    // match.
    context.sendBroadcast(intent.setClass(context, TodayBibleWidget::class.java))
    settle()
}

// Delivers APPWIDGET_ENABLED, as the system does for a first widget, and places one widget.
fun place(): Int {
    FeedServer.useAsProxy()
    send(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
    return shadowOf(AppWidgetManager.getInstance(context))
        .createWidget(TodayBibleWidget::class.java, R.layout.today_bible_widget)
}

fun fireAlarm() {
    val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    // This fires the earliest pending alarm, which here is the one set on enabling.
    alarms.fireAlarm(alarms.peekNextScheduledAlarm())
    settle()
}

fun view(widgetId: Int): View = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)

fun click(widgetId: Int, viewId: Int) {
    view(widgetId).findViewById<View>(viewId)!!.performClick()
    settle()
}

/**
 * Only text views can be read this way. A missing id fails on !!.
 */
fun shown(widgetId: Int, viewId: Int) = view(widgetId).findViewById<TextView>(viewId)!!.text.toString()

// Delivers what is queued on the main thread, waits for the feed calls under way, then
// delivers their callbacks.
fun settle() {
    val looper = shadowOf(Looper.getMainLooper())
    // The first idle runs the queued broadcasts, which start the feed calls.
    looper.idle()
    // This is null before any client exists, and then there is nothing to wait for.
    val dispatcher = (ApiClientHolder.retrofit?.retrofit?.callFactory() as OkHttpClient?)?.dispatcher()
    var waits = 0
    // The wait is capped at 1000 × 10 ms, about 10 s. After that it carries on even if calls
    // remain.
    while (dispatcher != null && dispatcher.runningCallsCount() > 0 && waits++ < 1000) {
        Thread.sleep(10)
    }
    // Callbacks are posted to the main looper, so a second idle delivers them.
    looper.idle()
}
