package com.js.gcntvapp

import android.app.AlarmManager
import android.app.QueuedWork
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import display.widgetButtons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.PageState
import java.io.File
import java.time.LocalDate
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TodayBibleWidgetTest {
    private fun prefs() = PageState.preferences()

    private fun page() = prefs().getCurrentPage()

    // The stand-in dates page N N-1 days before today.
    private fun dateOf(page: Int) = "${LocalDate.now().minusDays(page - 1L)}"

    @Test
    fun placingDrawsTheLayoutWiresEachButtonAndKeepsTheIds() {
        val widgetId = place()
        assertEquals(setOf("$widgetId"), prefs().getWidgetIds())
        assertEquals("1", page())
        // Before any reading arrives, the title still shows the layout's heading string.
        assertEquals(context.getString(R.string.heading), shown(widgetId, R.id.title))
        for ((viewId, action) in widgetButtons) {
            // Each click must broadcast exactly the action paired with its view id in
            // widgetButtons.
            view(widgetId).findViewById<View>(viewId)!!.performClick()
            assertEquals(action, shadowOf(context).broadcastIntents.last().action)
        }
        // A second widget's id reaches the stored file too.
        val second = place()
        // SharedPreferences writes queued by apply() reach the file only once QueuedWork has run.
        QueuedWork.waitToFinish()
        // Matching ">id<" finds the id as a whole element text, not as part of a longer number.
        assertTrue(File(context.dataDir, "shared_prefs/preference.xml").readText().contains(">$second<"))
    }

    @Test
    fun enablingSetsTheFirstLoadingAlarm() {
        // place() delivers APPWIDGET_ENABLED, which is what schedules the alarm read below.
        place()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        val start = Calendar.getInstance()
        start.set(Calendar.SECOND, 1)
        start.set(Calendar.MINUTE, 0)
        assertEquals(AlarmManager.RTC, alarm.getType())
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        // start is this hour at second 1, keeping now's milliseconds, so both sides are cut to
        // whole seconds. For example, at 14:37:12.500 the expected trigger is 14:00:01.
        assertEquals(start.timeInMillis / 1000, alarm.triggerAtMs / 1000)
        alarms.fireAlarm(alarm)
        assertEquals("FIRST_LOADING", shadowOf(context).broadcastIntents.last().action)
    }

    @Test
    fun theAlarmShowsTheFirstPage() {
        val widgetId = place()
        // Page 3 is stored first so that the alarm's reset to page 1 can be seen.
        prefs().setCurrentPage("3")
        fireAlarm()
        assertEquals("1", page())
        assertEquals(dateOf(1), shown(widgetId, R.id.date))
        // Non-empty content shows a reading actually arrived, not just the layout's defaults.
        assertNotEquals("", shown(widgetId, R.id.content))
    }

    @Test
    fun prevAndNextMoveThePageAndRefreshGoesBackToTheFirst() {
        val widgetId = place()
        // At page 1, NEXT stores "0", which loads as page 1.
        for ((button, stored, shownPage) in listOf(
            Triple(R.id.next, "0", 1),
            Triple(R.id.prev, "2", 2),
            Triple(R.id.prev, "3", 3),
            Triple(R.id.next, "2", 2),
            Triple(R.id.refresh, "1", 1)
        )) {
            // From page 1 the clicks store "0", "2", "3", "2" and then "1". Each time, the shown
            // date follows the loaded page; page 3, for example, shows the date two days before
            // today.
            click(widgetId, button)
            assertEquals(stored, page())
            assertEquals(dateOf(shownPage), shown(widgetId, R.id.date))
        }
    }

    @Test
    fun aDayButtonReloadsTheStoredPage() {
        val widgetId = place()
        prefs().setCurrentPage("2")
        // A day button only reloads, so page 2 stays stored and yesterday's date is shown.
        click(widgetId, R.id.mon)
        assertEquals("2", page())
        assertEquals(dateOf(2), shown(widgetId, R.id.date))
    }

    @Test
    fun resizingRedrawsKeepsTheIdsAndResetsThePage() {
        val widgetId = place()
        prefs().setCurrentPage("3")
        // Always recreating the views gives each redraw a new View, so assertNotSame below proves
        // the resize redrew the widget.
        shadowOf(AppWidgetManager.getInstance(context)).setAlwaysRecreateViewsDuringUpdate(true)
        val before = view(widgetId)
        send(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, Bundle()))
        assertNotSame(before, view(widgetId))
        assertEquals(setOf("$widgetId"), prefs().getWidgetIds())
        // The resize reset page 3 back to "1" but left the widget id stored.
        assertEquals("1", page())
    }

    @Test
    fun disablingResetsThePage() {
        place()
        prefs().setCurrentPage("3")
        send(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertEquals("1", page())
    }

    @Test
    fun aFeedErrorLeavesTheWidgetAsItWas() {
        val widgetId = place()
        // The alarm first shows page 1, so dateOf(1) is the date that must survive the failed
        // load.
        fireAlarm()
        // The stand-in answers HTTP 400 for a page that isn't a number.
        prefs().setCurrentPage("abc")
        // The day button reloads the stored "abc". Its error reply draws nothing, so the old date
        // stays.
        click(widgetId, R.id.mon)
        assertEquals(dateOf(1), shown(widgetId, R.id.date))
    }
}
