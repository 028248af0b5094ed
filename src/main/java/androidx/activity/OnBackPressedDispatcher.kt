package androidx.activity

import androidx.fragment.app.g0_2

// The back-press dispatcher: b its callbacks, c the one of a back gesture under way.
class z_2(private val fallback: Runnable?) {
    val b = ArrayList<g0_2>()
    var c: g0_2? = null

    // A back press goes to the latest enabled callback, or to the fallback when none is enabled.
    fun b() {
        c = null
        val callback = b.lastOrNull { it.a }
        if (callback != null) callback.handleOnBackPressed() else fallback?.run()
    }
}
