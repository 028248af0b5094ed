/*
 * Checks WidgetPreferences under each way it is built. With a Context it keeps the page and widget
 * ids in the "preference" file, and with null it keeps nothing. Wrapping a Converter it gives an
 * Optional, and built from an Int its prefs set drops an entry on unregister.
 */
package app.storage

import android.content.Context
import okhttp3.Address
import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Protocol
import okhttp3.ResponseBody
import okhttp3.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Converter
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.util.Optional
import javax.net.SocketFactory

@RunWith(RobolectricTestRunner::class)
class WidgetPreferencesTest {
    @Test
    fun keepsThePageAndWidgetIdsInThePreferenceFile() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = WidgetPreferences(context)
        // A fresh file reads as page "1".
        assertEquals("1", preferences.getCurrentPage())
        preferences.setCurrentPage("4")
        preferences.setWidgetIds(mutableSetOf("7", "9"))
        // A second instance on the same context reads "4", so the value went through the file and
        // not just through this object.
        assertEquals("4", WidgetPreferences(context).getCurrentPage())
        // The ids sit in the file under the key "widgetId" as a string set.
        assertEquals(setOf("7", "9"), context.getSharedPreferences("preference", 0).getStringSet("widgetId", null))
    }

    @Test
    fun withoutAContextNothingIsStored() {
        val preferences = WidgetPreferences(null as Context?)
        preferences.setCurrentPage("4")
        // Without a Context the page set above is dropped, and the getter gives the text "null".
        assertEquals("null", preferences.getCurrentPage())
    }

    @Test
    fun asAConverterWrapperItGivesAnOptional() {
        val body = ResponseBody.create(null, "text")
        // The first converter never reads the body, so it is still unread when the second
        // converter's string() is called.
        assertEquals(Optional.empty<Any>(), WidgetPreferences(Converter<ResponseBody, Any?> { null }).convert(body))
        assertEquals(Optional.of("text"), WidgetPreferences(Converter<ResponseBody, Any?> { it.string() }).convert(body))
    }

    @Test
    fun unregisterRemovesTheEntryFromItsSet() {
        // A Route needs a full Address; the test adds this route and then unregisters the same
        // object.
        val address = Address("feed", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
            Authenticator.NONE, null, listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT),
            ProxySelector.getDefault())
        val route = Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("feed", 80))
        val routes = WidgetPreferences(4)
        @Suppress("UNCHECKED_CAST")
        (routes.prefs as MutableSet<Any>).add(route)
        routes.unregister(route)
        assertTrue((routes.prefs as Set<*>).isEmpty())
    }
}
