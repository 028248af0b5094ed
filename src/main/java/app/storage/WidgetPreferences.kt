/*
 * Holds one untyped object, and the constructor that is called decides what kind of object it is.
 * Each method casts that object to the type it needs: SharedPreferences for the page and widget-id
 * accessors, a Converter for convert, and a mutable set for unregister. Calling a method that does
 * not match the stored object throws ClassCastException. The page and the widget ids are kept in
 * the "preference" file under the keys "current_page" and "widgetId", and every write goes through
 * apply, so it finishes asynchronously.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import okhttp3.ConnectionPool
import okhttp3.ResponseBody
import okhttp3.Route
import retrofit2.Converter
import java.lang.reflect.Field
import java.util.Optional
import java.util.concurrent.TimeUnit

public class WidgetPreferences private constructor(val prefs: Any?): Converter<ResponseBody, Any>
    {
    // 4이면 빈 LinkedHashSet을, 아니면 TimeUnit.MINUTES로 만든 객체를 담는다
    public constructor(kind: Int) : this(
        if (kind != 4) ConnectionPool(5, 5, TimeUnit.MINUTES) else LinkedHashSet<Any?>())
    /**
     * A null context leaves prefs null.
     */
    public constructor(context: Context?) : this(prefs = context?.getSharedPreferences("preference",
        Context.MODE_PRIVATE))
    public constructor(field: Field) : this(field as Any)
    public constructor(unit: TimeUnit) : this(ConnectionPool(5, 5, unit))
    public constructor(converter: Converter<ResponseBody, Any?>) : this(converter as Any)
    /**
     * Wraps the inner converter's result in Optional, so a null body conversion becomes an empty
     * Optional instead of null.
     */
    override fun convert(value: ResponseBody): Any =
        Optional.ofNullable((prefs as Converter<ResponseBody, Any?>).convert(value))
    /**
     * Synchronized on this instance, so concurrent removals from the set stored by the kind 4
     * constructor run one at a time.
     */
    @Synchronized
    public fun unregister(entry: Route) {
        (prefs as MutableSet<Any?>).remove(entry)
    }
    public fun getCurrentPage(): String {
        var target = prefs as SharedPreferences?
        val cur_page: String? =
            if (target != null) {
                target.getString("current_page", "1")
            } else {
                null
            }
        // String templating turns a null value into the text "null", so that is what this returns
        // when prefs is null.
        return "${cur_page}"
    }
    public fun getWidgetIds(): MutableSet<String> {
        var targetSet: SharedPreferences? = prefs as SharedPreferences?
        val pref_widget_id_set: Set<String>? =
            if (targetSet != null) {
                // When the key is absent, the new empty HashSet passed as the default is returned.
                targetSet.getStringSet("widgetId", HashSet<String>())
            } else {
                null
            }
        return pref_widget_id_set as MutableSet<String>
    }
    public fun setCurrentPage(curVal: String) {
        var targetEditor: SharedPreferences? = prefs as SharedPreferences?
        val prefs_cur_page_editor: SharedPreferences.Editor? =
            if (targetEditor != null) {
                targetEditor.edit()
            } else {
                null
            }
        if (prefs_cur_page_editor != null) {
            prefs_cur_page_editor.putString("current_page", curVal)?.apply()
        }
    }
    public fun setWidgetIds(widgetSet: MutableSet<String>) {
        var targetEditor: SharedPreferences? = prefs as SharedPreferences?
        val prefs_widget_editor: SharedPreferences.Editor? =
            if (targetEditor != null) {
                targetEditor.edit()
            } else {
                null
            }
        if (prefs_widget_editor != null) {
            prefs_widget_editor.putStringSet("widgetId", widgetSet)
        }
        if (prefs_widget_editor != null) {
            prefs_widget_editor.apply()
        }
    }
}
