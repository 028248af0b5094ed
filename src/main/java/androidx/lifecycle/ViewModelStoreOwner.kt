package androidx.lifecycle

// Stand-ins for AndroidX's view-model store owner, here with its view models by key, and the view
// model of saved-state handles.
interface ViewModelStoreOwner {
    /**
     * Entries are keyed by name. ViewModelProvider.get replaces an entry of the wrong class.
     */
    val viewModels: MutableMap<String, Any>
}

/**
 * InitializerViewModelFactory builds this through its no-argument constructor.
 */
class SavedStateHandlesVM
