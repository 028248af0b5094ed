package g3

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.Route

// OkHttp's types under the short names that the code gives them.
typealias v_2 = OkHttpClient
typealias h0_2 = ResponseBody
typealias i0_2 = Route

// HttpUrl.Builder: b(base, input) parses input, against base when there is one; a() builds.
class p_2 {
    private var url: HttpUrl? = null

    fun b(base: q_2?, input: String) {
        url = base?.url?.resolve(input) ?: HttpUrl.get(input)
    }

    fun a(): q_2 = q_2(url!!)
}

// HttpUrl: f is its path segments.
class q_2(val url: HttpUrl) {
    val f: List<String>
        get() = url.pathSegments()

    override fun toString() = url.toString()
}
