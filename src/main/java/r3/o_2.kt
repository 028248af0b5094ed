package r3

// A converter: b converts a value.
fun interface o_2<F, T> {
    fun b(value: F): T
}
