package androidx.activity

import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelStoreOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class s_2Test {
    /**
     * Counts its presses, so a test can tell which callback a press reached.
     */
    private class Callback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        var presses = 0

        override fun handleOnBackPressed() {
            presses++
        }
    }

    @Test
    fun aBackPressGoesToTheLatestEnabledCallbackOrElseTheFallback() {
        var fallbacks = 0
        val dispatcher = OnBackPressedDispatcher { fallbacks++ }
        val first = Callback(true)
        val last = Callback(true)
        dispatcher.onBackPressedCallbacks.addAll(listOf(first, last))
        // With both enabled, the press reaches last, the latest enabled callback. Once last is
        // disabled it reaches first, and with none enabled it reaches the fallback.
        s_2(0, dispatcher).invoke()
        last.isEnabled = false
        s_2(0, dispatcher).invoke()
        first.isEnabled = false
        s_2(0, dispatcher).invoke()
        // Each press lands in a different place, so each count is 1; a press sent to the wrong
        // place would show as a 2 and a 0.
        assertEquals(listOf(1, 1, 1), listOf(first.presses, last.presses, fallbacks))
    }

    @Test
    fun mode1ClearsTheCallbackUnderWay() {
        val dispatcher = OnBackPressedDispatcher(null)
        val callback = Callback(true)
        dispatcher.onBackPressedCallbacks.add(callback)
        dispatcher.inProgressCallback = callback
        s_2(1, dispatcher).invoke()
        assertNull(dispatcher.inProgressCallback)
        // A count of 0 shows the callback was only cleared, not pressed.
        assertEquals(0, callback.presses)
    }

    @Test
    fun otherModesKeepOneSavedStateHandlesModelForAnOwner() {
        val owner = object : ViewModelStoreOwner {
            // The key starts out holding a String rather than a SavedStateHandlesVM, so the first
            // call cannot simply hand back what is stored.
            override val viewModels = mutableMapOf<String, Any>("androidx.lifecycle.internal.SavedStateHandlesVM" to "other")
        }
        val model = s_2(3, owner).invoke()
        assertTrue(model is SavedStateHandlesVM)
        // assertSame shows the second call returns the very model the first call gave, not a new
        // one.
        assertSame(model, s_2(3, owner).invoke())
    }
}
