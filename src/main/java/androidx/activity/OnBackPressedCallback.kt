package androidx.activity

// Stand-in for AndroidX's back-press callback.
abstract class OnBackPressedCallback(@JvmField var isEnabled: Boolean) {
    /**
     * Called only while isEnabled is true and it is the latest enabled callback in the dispatcher.
     */
    abstract fun handleOnBackPressed()
}
