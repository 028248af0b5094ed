package s0

// An initializer for one view-model class.
class f_2(@JvmField val a: Class<*>)

// A factory that makes an instance of a class that one of its initializers names.
class c_2(private vararg val initializers: f_2) {
    fun create(modelClass: Class<*>): Any {
        require(initializers.any { it.a == modelClass }) { "No initializer set for ${modelClass.name}" }
        return modelClass.getDeclaredConstructor().newInstance()
    }
}
