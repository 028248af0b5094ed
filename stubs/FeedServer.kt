// Stand-in for the feed server (http://www.widget-feed.example/api_app/json/), which can't be had
// here. GET .../api_app/json/today_bible?page=N&lang=L answers {"date", "title", "content"} for the
// day N-1 days before today, with the reading that date picks from readings.tsv; a page that isn't
// a whole number of at least 1, or a lang with no readings, gets HTTP 400. Runs and tests reach it
// through the JVM's proxy settings, so the app's feed address stays as written.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate

object FeedServer {
    // lang to its readings, each a title and a text
    private val readings = File("stubs/readings.tsv").readLines().filter { it.isNotBlank() }
        .map { it.split('\t') }.groupBy({ it[0] }, { it[1] to it[2] })

    private val server: HttpServer by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api_app/json/today_bible") { exchange ->
            val query = (exchange.requestURI.rawQuery ?: "").split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val page = query["page"]?.toIntOrNull()
            val passages = readings[query["lang"]]
            val (status, body) = if (page == null || page < 1 || passages == null) {
                400 to """{"error": "no reading for this page and lang"}"""
            } else {
                val date = LocalDate.now().minusDays(page - 1L)
                val (title, content) = passages[(date.toEpochDay() % passages.size).toInt()]
                200 to Gson().toJson(mapOf("date" to "$date", "title" to title, "content" to content))
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        server
    }

    // Starts the stand-in once, on a free port of this machine, and points HTTP's proxy at it.
    fun useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.address.port}")
    }
}
