package androidx.lifecycle

import androidx.lifecycle.viewmodel.InitializerViewModelFactory

// Stand-in for AndroidX's view-model provider: get(class, key) gives the view model kept under the
// key in the owner's store when it is of that class, else a new one from the factory, kept there.
class ViewModelProvider(private val owner: ViewModelStoreOwner, private val factory: InitializerViewModelFactory) {
    fun get(modelClass: Class<*>, key: String): Any {
        val kept = owner.viewModels[key]
        // A value of another class under the key is replaced, not returned. A null entry counts as
        // missing.
        if (modelClass.isInstance(kept)) {
            return kept!!
        }
        // The new instance overwrites whatever was under the key.
        return factory.create(modelClass).also { owner.viewModels[key] = it }
    }
}
