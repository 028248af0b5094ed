package androidx.fragment.app

// A back-press callback: a says whether it is enabled.
abstract class g0_2(@JvmField var a: Boolean) {
    abstract fun handleOnBackPressed()
}
