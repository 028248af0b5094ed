package g3

import okhttp3.HttpUrl

// HttpUrl.Builder: b(base, input) parses input, against base when there is one; a() builds.
class p_2 {
    private var url: HttpUrl? = null

    fun b(base: HttpUrl?, input: String) {
        url = base?.resolve(input) ?: HttpUrl.get(input)
    }

    fun a(): HttpUrl = url!!
}
