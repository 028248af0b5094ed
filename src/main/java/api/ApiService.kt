package api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

// 피드 서버의 오늘의 성경 API
interface ApiService {
    /**
     * This relative path is resolved against the client's base URL. page and lang go as query
     * parameters.
     */
    @GET("today_bible")
    fun getTodayBible(@Query("page") page: String, @Query("lang") lang: String): Call<TodayBible>
}

// 피드 서버가 돌려주는 오늘의 성경
data class TodayBible(val date: String?, val title: String?, val content: String?)
