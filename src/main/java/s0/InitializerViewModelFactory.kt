package s0

class ViewModelInitializer(@JvmField val clazz: Class<*>)

// Makes an instance of a class that one of its initializers names.
class InitializerViewModelFactory(private vararg val initializers: ViewModelInitializer) {
    fun create(modelClass: Class<*>): Any {
        require(initializers.any { it.clazz == modelClass }) { "No initializer set for ${modelClass.name}" }
        return modelClass.getDeclaredConstructor().newInstance()
    }
}
