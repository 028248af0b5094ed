package androidx.fragment.app

abstract class OnBackPressedCallback(@JvmField var isEnabled: Boolean) {
    abstract fun handleOnBackPressed()
}
