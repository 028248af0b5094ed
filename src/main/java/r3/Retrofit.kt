package r3

import android.os.Build
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.HttpUrl
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

// A Retrofit built with nothing added lists exactly Retrofit's own default factories.
private fun defaults(callbackExecutor: Executor? = null): Retrofit = Retrofit.Builder()
    .baseUrl("http://localhost/")
    .apply { if (callbackExecutor != null) callbackExecutor(callbackExecutor) }
    .build()

// Retrofit's built-in converters.
fun f_2(): Converter.Factory = defaults().converterFactories().first()

// Retrofit's default call adapter factory, which calls back on the executor.
fun q_2(callbackExecutor: Executor): CallAdapter.Factory = defaults(callbackExecutor).callAdapterFactories().last()

// Retrofit's CompletableFuture call adapter factory.
object m {
    @JvmField
    val a: CallAdapter.Factory = defaults().callAdapterFactories().first()
}

// Retrofit's Optional converter factory.
object d0_2 {
    @JvmField
    val a: Converter.Factory = defaults().converterFactories().last()
}

// The Android platform: a says whether Java 8 types are there; a() gives the executor that calls
// back on the main thread; c is the instance.
class q0_2 {
    @JvmField
    val a = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun a(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    companion object {
        @JvmField
        val c = q0_2()
    }
}

// Retrofit, built by Retrofit.Builder from the given parts. e validates eagerly; b(method) gives
// the service of the interface that declares the method.
class w0_2(
    callFactory: Call.Factory,
    baseUrl: HttpUrl,
    converterFactories: List<Any>,
    callAdapterFactories: List<Any>,
    callbackExecutor: Executor?,
    @JvmField val e: Boolean
) {
    val retrofit: Retrofit = Retrofit.Builder()
        .callFactory(callFactory)
        .baseUrl(baseUrl)
        .apply {
            converterFactories.forEach { addConverterFactory(it as Converter.Factory) }
            callAdapterFactories.forEach { addCallAdapterFactory(it as CallAdapter.Factory) }
            if (callbackExecutor != null) callbackExecutor(callbackExecutor)
        }
        .validateEagerly(e)
        .build()
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun b(method: Method): Any = services.computeIfAbsent(method.declaringClass) { retrofit.create(it) }
}

// The service proxy's handler: Object's own methods are answered here, the rest by the service.
class v0_2(private val retrofit: w0_2) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val target = if (method.declaringClass == Any::class.java) this else retrofit.b(method)
        return method.invoke(target, *(args ?: emptyArray()))
    }
}
