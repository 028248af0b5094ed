package androidx.lifecycle

// Its view models by key.
interface ViewModelStoreOwner {
    val viewModels: MutableMap<String, Any>
}

class SavedStateHandlesVM
