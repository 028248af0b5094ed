package androidx.activity

import androidx.fragment.app.g0_2
import androidx.lifecycle.j0_2
import androidx.lifecycle.n0_2
import kotlin.jvm.internal.Lambda
import r3.u0_2
import s0.c_2
import s0.f_2

/**
 * Modes 0 to 2 run c() and return Unit. Any other mode treats d as a view-model store owner and
 * returns the j0_2 it builds.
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
                // The cast throws ClassCastException when d is not an n0_2, so this mode needs an
                // n0_2 passed in.
                val vmStoreOwner = d as n0_2
                val initializers = ArrayList<f_2>()
                initializers.add(f_2(j0_2::class.java))
                // The j0_2 is looked up under one fixed string key with a single initializer for
                // j0_2.
                u0_2(vmStoreOwner, c_2(*initializers.toTypedArray())).e(
                    j0_2::class.java,
                    "androidx.lifecycle.internal.SavedStateHandlesVM") as j0_2
            }
        }
    public fun c() {
        when (c) {
            (0) -> run {
                (d as z_2).b()
            }
            (1) -> run {
                var target = this.d as z_2
                // finds the last entry whose flag is set, then clears z_2.c
                val backStackEntry = run {
                    var entry: g0_2? = null
                    // Starting the iterator at size walks from the last element backward, so the
                    // first flagged entry found is the latest one.
                    val iterator = target.b.listIterator(target.b.size)
                    while (iterator.hasPrevious()) {
                        val previous = iterator.previous() as g0_2
                        if (previous.a) {
                            entry = previous
                            break
                        }
                    }
                    entry
                }
                // This runs whether or not a flagged entry was found. The found entry is not used
                // afterwards.
                target.c = null
            }
            else -> run {
                (d as z_2).b()
            }
        }
    }
}
