package r3

import androidx.lifecycle.n0_2
import s0.c_2

// A view-model provider: e(class, key) gives the view model kept under the key in the owner's store
// when it is of that class, else a new one from the factory, kept under the key.
class u0_2(private val owner: n0_2, private val factory: c_2) {
    fun e(modelClass: Class<*>, key: String): Any {
        val kept = owner.viewModels[key]
        if (modelClass.isInstance(kept)) {
            return kept!!
        }
        return factory.create(modelClass).also { owner.viewModels[key] = it }
    }
}
