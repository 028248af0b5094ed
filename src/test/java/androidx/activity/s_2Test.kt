package androidx.activity

import androidx.fragment.app.g0_2
import androidx.lifecycle.j0_2
import androidx.lifecycle.n0_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class s_2Test {
    private class Callback(enabled: Boolean) : g0_2(enabled) {
        var presses = 0

        override fun handleOnBackPressed() {
            presses++
        }
    }

    @Test
    fun aBackPressGoesToTheLatestEnabledCallbackOrElseTheFallback() {
        var fallbacks = 0
        val dispatcher = z_2 { fallbacks++ }
        val first = Callback(true)
        val last = Callback(true)
        dispatcher.b.addAll(listOf(first, last))
        s_2(0, dispatcher).invoke()
        last.a = false
        s_2(0, dispatcher).invoke()
        first.a = false
        s_2(0, dispatcher).invoke()
        assertEquals(listOf(1, 1, 1), listOf(first.presses, last.presses, fallbacks))
    }

    @Test
    fun mode1ClearsTheCallbackUnderWay() {
        val dispatcher = z_2(null)
        val callback = Callback(true)
        dispatcher.b.add(callback)
        dispatcher.c = callback
        s_2(1, dispatcher).invoke()
        assertNull(dispatcher.c)
        assertEquals(0, callback.presses)
    }

    @Test
    fun otherModesKeepOneSavedStateHandlesModelForAnOwner() {
        val owner = object : n0_2 {
            override val viewModels = mutableMapOf<String, Any>("androidx.lifecycle.internal.SavedStateHandlesVM" to "other")
        }
        val model = s_2(3, owner).invoke()
        assertTrue(model is j0_2)
        assertSame(model, s_2(3, owner).invoke())
    }
}
