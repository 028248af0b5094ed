package g3

import okhttp3.HttpUrl

// Stand-in for HttpUrl.Builder's parse, which OkHttp keeps to its own package, and build.
class HttpUrlBuilder {
    private var url: HttpUrl? = null

    // Parses input, against base when there is one.
    fun parse(base: HttpUrl?, input: String) {
        // When resolve gives null, the input is parsed on its own, and that throws if it is
        // malformed.
        url = base?.resolve(input) ?: HttpUrl.get(input)
    }

    fun build(): HttpUrl = url!!
}
