package androidx.lifecycle.viewmodel

// Stand-ins for AndroidX's view-model initializers and their factory, which makes an instance of a
// class that one of its initializers names.
class ViewModelInitializer(@JvmField val clazz: Class<*>)

class InitializerViewModelFactory(private vararg val initializers: ViewModelInitializer) {
    fun create(modelClass: Class<*>): Any {
        // Throws IllegalArgumentException when no initializer names the class. The initializers
        // only gate, they build nothing.
        require(initializers.any { it.clazz == modelClass }) { "No initializer set for ${modelClass.name}" }
        // The class needs a no-argument constructor, or this throws.
        return modelClass.getDeclaredConstructor().newInstance()
    }
}
