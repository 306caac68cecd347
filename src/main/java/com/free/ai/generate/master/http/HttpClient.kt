package com.free.ai.generate.master.http

import com.free.ai.generate.master.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yolo.base.app.BaseApplication
import com.yolo.base.auth.BaseAuthManager
import garrorex.ParsedNumberStrategy
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit service of the backend.
 *
 * The base URL is a setting: the system property [BASE_URL_PROPERTY] when set, else the string
 * resource base_url. It is looked up on each call, and the service is rebuilt only when it changes.
 */
object HttpClient {
    const val BASE_URL_PROPERTY = "app.base.url"

    val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ParsedNumberStrategy()).create()

    /** Sends the signed-in user's uid and token with every call. */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val user = BaseAuthManager.currentUser()
            val request = chain.request().newBuilder()
            if (user != null && user.uid.isNotEmpty()) {
                request.header("uid", user.uid).header("token", user.token)
            }
            chain.proceed(request.build())
        }.build()
    }

    private var retrofitUrl: String? = null
    private var retrofit: Retrofit? = null
    private var apiService: ApiService? = null

    private fun baseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)
            ?: BaseApplication.instance.getString(R.string.base_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    @Synchronized
    fun retrofit(): Retrofit {
        val url = baseUrl()
        retrofit?.takeIf { retrofitUrl == url }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .also {
                retrofit = it
                retrofitUrl = url
                apiService = null
            }
    }

    @JvmStatic
    @Synchronized
    fun getApiService(): ApiService {
        val current = retrofit()
        return apiService ?: current.create(ApiService::class.java).also { apiService = it }
    }
}
