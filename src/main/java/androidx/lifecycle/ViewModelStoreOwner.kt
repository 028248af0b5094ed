package androidx.lifecycle

// A view-model store owner: its view models by key.
interface n0_2 {
    val viewModels: MutableMap<String, Any>
}

// The view model of its owner's saved-state handles.
class j0_2
