package androidx.activity

import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.jvm.internal.Lambda

/**
 * Modes 0 to 2 run c() and return Unit. Any other mode treats d as a view-model store owner and
 * returns the SavedStateHandlesVM it builds.
 */
public class s_2(val c: Int,
                 val d: Any?): Lambda<Any>(0),
    Function0<Any> {
    override fun invoke(): Any =
        when (c) {
            (0) -> run {
                c()
                Unit
            }
            (1) -> run {
                c()
                Unit
            }
            (2) -> run {
                c()
                Unit
            }
            else -> run {
                // The cast throws ClassCastException when d is not a ViewModelStoreOwner, so this mode
                // needs a ViewModelStoreOwner passed in.
                val vmStoreOwner = d as ViewModelStoreOwner
                val initializers = ArrayList<ViewModelInitializer>()
                initializers.add(ViewModelInitializer(SavedStateHandlesVM::class.java))
                // The SavedStateHandlesVM is looked up under one fixed string key with a single
                // initializer for SavedStateHandlesVM.
                ViewModelProvider(vmStoreOwner, InitializerViewModelFactory(*initializers.toTypedArray())).get(
                    SavedStateHandlesVM::class.java,
                    "androidx.lifecycle.internal.SavedStateHandlesVM") as SavedStateHandlesVM
            }
        }
    public fun c() {
        when (c) {
            (0) -> run {
                (d as OnBackPressedDispatcher).onBackPressed()
            }
            (1) -> run {
                var target = this.d as OnBackPressedDispatcher
                // finds the last enabled callback, then clears target.inProgressCallback
                val callback = run {
                    var entry: OnBackPressedCallback? = null
                    // Starting the iterator at size walks from the last element backward, so the
                    // first enabled callback found is the latest one.
                    val iterator = target.onBackPressedCallbacks.listIterator(target.onBackPressedCallbacks.size)
                    while (iterator.hasPrevious()) {
                        val previous = iterator.previous()
                        if (previous.isEnabled) {
                            entry = previous
                            break
                        }
                    }
                    entry
                }
                // This runs whether or not an enabled callback was found. The found one is not used
                // afterwards.
                target.inProgressCallback = null
            }
            else -> run {
                (d as OnBackPressedDispatcher).onBackPressed()
            }
        }
    }
}
