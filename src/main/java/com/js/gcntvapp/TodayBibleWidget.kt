/*
 * Responds to widget broadcasts by changing a page number kept in WidgetPreferences and asking a
 * server for that page's Bible text. Each callback first sets the companion field preferences from
 * its context, then reads and writes the page and the widget ids through PageState.preferences().
 * loadTodayBible builds a Retrofit client once into ApiClientHolder.retrofit, checks the
 * ApiService interface, and enqueues getTodayBible for the page with a TodayCallback, so the
 * result arrives asynchronously. onEnabled schedules an hourly FIRST_LOADING broadcast, and
 * createPendingIntent builds broadcasts for a given action that are aimed back at this widget.
 */
package com.js.gcntvapp

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import api.ApiService
import callback.TodayCallback
import client.ApiClientHolder
import com.google.gson.Gson
import display.updateWidget
import g3.HttpUrlBuilder
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import r3.CompletableFutureCallAdapterFactory
import r3.OptionalConverterFactory
import r3.Platform
import r3.Retrofit
import r3.ServiceProxyHandler
import retrofit2.CallAdapter
import retrofit2.converter.gson.GsonConverterFactory
import state.PageState
import app.storage.WidgetPreferences
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Calendar
import java.util.Collections

/**
 * Implementation of App Widget functionality.
 */
class TodayBibleWidget : AppWidgetProvider() {

    // 저장된 페이지의 오늘의 성경을 서버에 요청한다
    fun loadTodayBible(context: Context?) {
        var page = PageState.preferences().getCurrentPage()
        // 저장된 페이지가 비어 있거나 0 이하이면 첫 페이지로 본다
        if (page.isEmpty() || page.compareTo("0") <= 0) {
            // The check compares strings, not numbers: "-1" sorts before "0" and becomes "1",
            // while "10" sorts after "0" and is kept.
            page = "1"
        }
        Log.d("retrofit 호출함", "호출")
        // The client is built only while ApiClientHolder.retrofit is still null, so later calls
        // reuse the same instance and its factories.
        if (ApiClientHolder.retrofit == null) {
            val platform = Platform.PLATFORM
            val converterFactories = ArrayList<Any>()
            val callAdapterFactories = ArrayList<Any>()
            val urlBuilder = HttpUrlBuilder()
            urlBuilder.parse(null, "http://www.widget-feed.example/api_app/json/")
            val baseUrl: HttpUrl = urlBuilder.build()
            val pathSegments = baseUrl.pathSegments()
            // A base URL that ends in "/" has an empty last path segment, so any other last
            // segment is rejected before the client is built.
            if ("" != pathSegments[pathSegments.size - 1]) {
                throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
            }
            val converter = Gson()
            converterFactories.add(GsonConverterFactory.create(converter))
            val client = OkHttpClient()
            val callbackExecutor = platform.defaultCallbackExecutor()
            val adapterFactories = ArrayList<Any>(callAdapterFactories)
            val executorAdapterFactory = r3.DefaultCallAdapterFactory(callbackExecutor)
            val hasJava8Types = platform.hasJava8Types
            // With Java 8 types, the CompletableFuture adapter is placed before the
            // executor-backed default adapter in the list; without them, only the default adapter
            // is used.
            adapterFactories.addAll(
                if (hasJava8Types) Arrays.asList<CallAdapter.Factory>(
                    CompletableFutureCallAdapterFactory.INSTANCE, executorAdapterFactory)
                else Collections.singletonList(executorAdapterFactory)
            )
            // The capacity counts the built-in converter, the Gson factory and the Optional
            // factory, for example 1 + 1 + 1 = 3 when Java 8 types are available.
            val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + (if (hasJava8Types) 1 else 0))
            // The built-in converter goes first, so it is consulted before Gson.
            allConverterFactories.add(r3.BuiltInConverters())
            allConverterFactories.addAll(converterFactories)
            allConverterFactories.addAll(
                if (hasJava8Types) Collections.singletonList(OptionalConverterFactory.INSTANCE) else Collections.emptyList()
            )
            ApiClientHolder.retrofit = Retrofit(
                client,
                baseUrl,
                Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(adapterFactories),
                callbackExecutor,
                false
            )
        }
        val retrofit = ApiClientHolder.retrofit!!
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // 서비스 인터페이스와 상위 인터페이스에 타입 파라미터가 없는지 확인한다
        val deque = ArrayDeque<Class<*>>(1)
        deque.add(ApiService::class.java)
        // The deque walks breadth-first through ApiService and every interface it extends, so a
        // type parameter on any ancestor also fails.
        while (!deque.isEmpty()) {
            val type = deque.removeFirst()
            if (type.typeParameters.size != 0) {
                val builder = StringBuilder("Type parameters are unsupported on ")
                builder.append(type.name)
                if (type != ApiService::class.java) {
                    builder.append(" which is an interface of ")
                    builder.append(ApiService::class.java.name)
                }
                throw IllegalArgumentException(builder.toString())
            }
            Collections.addAll(deque, *type.interfaces)
        }
        // When validateEagerly is set, every non-default, non-static method is handled now, so a bad
        // declaration fails here rather than on first use.
        if (retrofit.validateEagerly) {
            val platform = Platform.PLATFORM
            for (method in ApiService::class.java.declaredMethods) {
                if (!(platform.hasJava8Types && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                    retrofit.loadServiceMethod(method)
                }
            }
        }
        (Proxy.newProxyInstance(
            ApiService::class.java.classLoader,
            arrayOf<Class<*>>(ApiService::class.java),
            ServiceProxyHandler(retrofit)
        ) as ApiService)
            .getTodayBible(page, "ko").enqueue(TodayCallback(this, context))
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        Log.d("resize : ", "resize----")
        preferences = WidgetPreferences(context)
        // The stored widget ids are read before updateWidget and written back unchanged
        // afterwards, and the page is then reset to "1", so after a resize the next load starts
        // from page "1".
        val widgetIds = PageState.preferences().getWidgetIds()
        if (appWidgetManager != null && context != null) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
        PageState.preferences().setWidgetIds(widgetIds)
        PageState.preferences().setCurrentPage("1")
    }

    override fun onDisabled(context: Context) {
        preferences = WidgetPreferences(context)
        // Disabling the widget stores page "1".
        PageState.preferences().setCurrentPage("1")
    }

    override fun onEnabled(context: Context) {
        preferences = WidgetPreferences(context)
        val intent = Intent(context, TodayBibleWidget::class.java)
        intent.action = FIRST_LOADING
        // Request code 0 keeps this alarm PendingIntent separate from those made by
        // createPendingIntent with request code 1. On SDK 31 and later it is created mutable.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 현재 시각의 0분 1초부터 반복 알람을 건다
        val calendar = Calendar.getInstance()
        // For example, enabling at 14:37:20 gives a first trigger time of 14:00:01, which has
        // already passed, so AlarmManager delivers it soon and then about once an hour. RTC does
        // not wake the device.
        calendar.set(Calendar.SECOND, 1)
        calendar.set(Calendar.MINUTE, 0)
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_HOUR, pendingIntent)
        Log.d("widget----------------------------", "onEnabled")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class handles the standard widget actions first and dispatches them to onUpdate
        // and the other callbacks; the custom actions are checked below.
        super.onReceive(context, intent)
        preferences = WidgetPreferences(context)
        // The same string-based normalization as in loadTodayBible applies, so an empty or
        // negative stored page is treated as "1".
        var page = PageState.preferences().getCurrentPage()
        if (page.isEmpty() || page.compareTo("0") <= 0) {
            page = "1"
        }
        Log.d("onReceive ================ : ", "${intent?.action}")
        when (intent?.action) {
            BUTTON_NEXT_CLICK -> {
                // toInt throws NumberFormatException on non-numeric text such as "null".
                // The new page is stored before loading so the request uses it. For example, page
                // "3" on NEXT stores and fetches "2".
                val newPage = (page.toInt() - 1).toString()
                PageState.preferences().setCurrentPage(newPage)
                loadTodayBible(context)
                page = newPage
            }
            BUTTON_PREV_CLICK -> {
                // PREV raises the number, so page "3" stores and fetches "4".
                val newPage = (page.toInt() + 1).toString()
                PageState.preferences().setCurrentPage(newPage)
                loadTodayBible(context)
                page = newPage
            }
            FIRST_LOADING, BUTTON_REFRESH -> {
                // Refresh and the alarm's FIRST_LOADING both restart from page "1".
                PageState.preferences().setCurrentPage("1")
                loadTodayBible(context)
                page = "1"
            }
            BUTTON_MON_CLICK, BUTTON_TUE_CLICK, BUTTON_WED_CLICK, BUTTON_THU_CLICK,
            BUTTON_FRI_CLICK, BUTTON_SAT_CLICK, BUTTON_SUN_CLICK -> {
                // The day buttons reload the current page without changing it.
                loadTodayBible(context)
            }
        }
        // Every action, including unmatched ones, ends by writing page back. This runs after the
        // request has only been enqueued, and for an unmatched action it stores the normalized
        // value, so an empty stored page becomes "1".
        PageState.preferences().setCurrentPage(page)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        preferences = WidgetPreferences(context)
        val widgetIds = PageState.preferences().getWidgetIds().toMutableSet()
        for (appWidgetId in appWidgetIds) {
            // Ids are kept as strings. They are added to a copy of the set returned by
            // getWidgetIds, which SharedPreferences does not allow to be changed, before it is
            // written back.
            widgetIds.add(appWidgetId.toString())
            updateWidget(context, appWidgetManager, appWidgetId)
        }
        PageState.preferences().setWidgetIds(widgetIds)
        // Each update also resets the stored page to "1", after the new ids have been saved.
        PageState.preferences().setCurrentPage("1")
    }

    companion object {
        private const val FIRST_LOADING = "FIRST_LOADING" // 위젯 디스플레이시

        private const val BUTTON_PREV_CLICK = "BUTTON_PREV_CLICK" // 오늘의 성경 버튼 이전
        private const val BUTTON_NEXT_CLICK = "BUTTON_NEXT_CLICK" // 오늘의 성경 버튼 다음

        private const val BUTTON_REFRESH = "BUTTON_REFRESH"

        private const val BUTTON_MON_CLICK = "BUTTON_MON_CLICK" // 오늘의 성경 버튼 월
        private const val BUTTON_TUE_CLICK = "BUTTON_TUE_CLICK" // 오늘의 성경 버튼 화
        private const val BUTTON_WED_CLICK = "BUTTON_WED_CLICK" // 오늘의 성경 버튼 수
        private const val BUTTON_THU_CLICK = "BUTTON_THU_CLICK" // 오늘의 성경 버튼 목
        private const val BUTTON_FRI_CLICK = "BUTTON_FRI_CLICK" // 오늘의 성경 버튼 금
        private const val BUTTON_SAT_CLICK = "BUTTON_SAT_CLICK" // 오늘의 성경 버튼 토
        private const val BUTTON_SUN_CLICK = "BUTTON_SUN_CLICK" // 오늘의 성경 버튼 일


        // 특정위치를 클릭시 이벤트 객체를 만들기 위한 PendingIntent 객체 생성
        @JvmStatic
        fun createPendingIntent(context: Context, action: String): PendingIntent {
            // SDK 31 미만에서는 FLAG_UPDATE_CURRENT로 이전 PendingIntent가 존재하더라도 새로운 Extra 데이터로 덮어쓰기
            return PendingIntent.getBroadcast(
                context,
                1,
                Intent(context, TodayBibleWidget::class.java).apply {
                    // Intents that differ only in action count as different for PendingIntent
                    // matching, so each action gets its own PendingIntent even though all of them
                    // share request code 1. Extras such as current_page are not compared.
                    this.action = action
                    putExtra("current_page","2")
                },
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // No update flag is given on SDK 31 and later, so an existing matching
                    // PendingIntent is returned as it was first created.
                    PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        }


        /**
         * Each callback sets this from its context before PageState.preferences() is used, and it
         * stays null until the first callback runs.
         */
        @JvmField
        var preferences:WidgetPreferences? = null
    }
}
