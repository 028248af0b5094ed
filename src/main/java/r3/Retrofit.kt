package r3

import android.os.Build
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.HttpUrl
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

// Stand-ins for the parts below, which Retrofit keeps to its own package. A Retrofit built with
// nothing added lists exactly its default factories, which the first four take.
private fun defaults(callbackExecutor: Executor? = null) = retrofit2.Retrofit.Builder()
    .baseUrl("http://localhost/")
    .apply { if (callbackExecutor != null) callbackExecutor(callbackExecutor) }
    .build()

/**
 * BuiltInConverters is always the first entry in Retrofit's converter list.
 */
fun BuiltInConverters(): Converter.Factory = defaults().converterFactories().first()

/**
 * The factory is built with this executor, so its calls post their callbacks through it.
 */
fun DefaultCallAdapterFactory(callbackExecutor: Executor): CallAdapter.Factory = defaults(callbackExecutor).callAdapterFactories().last()

object CompletableFutureCallAdapterFactory {
    // Retrofit lists CompletableFutureCallAdapterFactory first only where the platform has Java 8
    // types. Otherwise the list holds only the default factory.
    @JvmField
    val INSTANCE: CallAdapter.Factory = defaults().callAdapterFactories().first()
}

object OptionalConverterFactory {
    /**
     * OptionalConverterFactory is last only with Java 8 types. Otherwise last() gives
     * BuiltInConverters.
     */
    @JvmField
    val INSTANCE: Converter.Factory = defaults().converterFactories().last()
}

// The Android platform: whether Java 8 types are there, and the executor that calls back on the main
// thread.
class Platform {
    @JvmField
    val hasJava8Types = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Each task is posted to the main looper, so callbacks never run inline on the calling thread.
     */
    fun defaultCallbackExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    companion object {
        @JvmField
        val PLATFORM = Platform()
    }
}

// Retrofit, built by Retrofit.Builder from the given parts. loadServiceMethod(method) gives the service
// of the interface that declares the method.
class Retrofit(
    callFactory: Call.Factory,
    baseUrl: HttpUrl,
    converterFactories: List<Any>,
    callAdapterFactories: List<Any>,
    callbackExecutor: Executor?,
    @JvmField val validateEagerly: Boolean
) {
    /**
     * build() still puts BuiltInConverters in front of the given factories and adds the platform
     * defaults after them.
     */
    val retrofit: retrofit2.Retrofit = retrofit2.Retrofit.Builder()
        .callFactory(callFactory)
        .baseUrl(baseUrl)
        .apply {
            // Every element must be a Converter.Factory, or this throws ClassCastException. The
            // same holds for call adapter factories on the next line.
            converterFactories.forEach { addConverterFactory(it as Converter.Factory) }
            callAdapterFactories.forEach { addCallAdapterFactory(it as CallAdapter.Factory) }
            if (callbackExecutor != null) callbackExecutor(callbackExecutor)
        }
        .validateEagerly(validateEagerly)
        .build()
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /**
     * There is one proxy per declaring interface, made on first use. computeIfAbsent runs create
     * at most once per interface, even under concurrent calls.
     */
    fun loadServiceMethod(method: Method): Any = services.computeIfAbsent(method.declaringClass) { retrofit.create(it) }
}

// The service proxy's handler: Object's own methods are answered here, the rest by the service.
class ServiceProxyHandler(private val retrofit: Retrofit) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        // Object's methods (equals, hashCode, toString) are answered by this handler, not the
        // service.
        val target = if (method.declaringClass == Any::class.java) this else retrofit.loadServiceMethod(method)
        // Null args, as for a no-argument method, become an empty array. Exceptions from the
        // target arrive wrapped in InvocationTargetException.
        return method.invoke(target, *(args ?: emptyArray()))
    }
}
