package androidx.activity

// Stand-in for AndroidX's back-press dispatcher.
class OnBackPressedDispatcher(private val fallback: Runnable?) {
    val onBackPressedCallbacks = ArrayList<OnBackPressedCallback>()
    // The callback of a back gesture under way.
    var inProgressCallback: OnBackPressedCallback? = null

    // A back press goes to the latest enabled callback, or to the fallback when none is enabled.
    fun onBackPressed() {
        // This is cleared first, so a press ends any gesture under way even when no callback is
        // enabled.
        inProgressCallback = null
        // The search runs from the end, so the callback added last wins.
        val callback = onBackPressedCallbacks.lastOrNull { it.isEnabled }
        if (callback != null) callback.handleOnBackPressed() else fallback?.run()
    }
}
