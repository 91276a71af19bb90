package network

import android.content.Context
import com.fenvaro.promotion.statistics.po.EventResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import common.PathUtils
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The statistics endpoint: form posts of event counts. Its host is the one the "camera11.server"
 * setting names (the local stand-in server in tests), else the statistics host.
 */
object StatisticsApiClient {
    interface StatisticsApi {
        @FormUrlEncoded
        @POST("statistics/event")
        fun statisticsEvent(@HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, String>): Call<EventResult>

        @FormUrlEncoded
        @POST("statistics/events")
        fun statisticsEventList(@HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, String>): Call<EventResult>
    }

    @JvmStatic
    fun getApi(context: Context): StatisticsApi {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        return Retrofit.Builder()
            .baseUrl(PathUtils.serverUrl("https://statistics.example/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(StatisticsApi::class.java)
    }
}
