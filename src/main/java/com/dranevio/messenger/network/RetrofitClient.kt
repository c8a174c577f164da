package com.dranevio.messenger.network

import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Shared by every caller: one OkHttp client and one API proxy for the whole process.
 */
object RetrofitClient {

    private const val HOST     = "messenger.example"
    // The server is a setting: the system property dranevio.server (dranevio.socket for the
    // socket, when it listens apart) points the app at another host; the default is the real one.
    private val BASE_URL = System.getProperty("dranevio.server") ?: "https://$HOST/"

    val baseUrl: String get() = BASE_URL
    val socketUrl: String = System.getProperty("dranevio.socket") ?: BASE_URL

    // SHA-256 пины открытых ключей для хоста сервера
    private val certificatePinner = CertificatePinner.Builder()
        .add(HOST, "sha256/xEToj4+HkmBHbVv+Q3xKzprGuYpSs3GaJ7q23AJ77AA=")
        .add(HOST, "sha256/kZwN96eHtZftBWrOZUsd6cA4es80n3NzSk/XtYz2EqQ=")
        .add(HOST, "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
        .build()

    /**
     * The level is never set here, so it keeps the library default of NONE and logs nothing.
     */
    private val logging = HttpLoggingInterceptor()

    /**
     * Added before the logger, so the logged request already carries the bearer header.
     */
    private val authHeaderInterceptor: Interceptor = RetrofitClientFactory()

    @JvmStatic
    fun interceptChain(chain: Interceptor.Chain): Response {
        val token = TokenRefresher.peekAccessToken()
        val request = chain.request()
        // A header set by the caller wins, so an explicit token passed to an API method is never
        // replaced.
        return if (request.header("Authorization") == null && token != null) {
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        } else {
            chain.proceed(request)
        }
    }

    private val tokenAuthenticator = object : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            // Максимум одна попытка обновления токена (не циклиться при 401)
            if (responseCount(response) >= 2) return null
            val oldAuthHeader = response.request.header("Authorization")
            // Passes the token that got the 401 so the refresher can compare it with the current
            // one; it is null when the request had no header.
            val oldToken = oldAuthHeader?.removePrefix("Bearer ")?.trim()
            // A null result ends the retry, and OkHttp hands the 401 back to the caller.
            val newToken = TokenRefresher.refreshBlocking(oldToken) ?: return null
            return response.request.newBuilder()
                .header("Authorization", "Bearer $newToken")
                .build()
        }
    }

    /**
     * Counts this response and every earlier one in the chain. The first 401 gives 1; a 401 after
     * one refreshed retry gives 2.
     */
    private fun responseCount(response: Response): Int {
        var count = 1
        var resp = response.priorResponse
        while (resp != null) { count++; resp = resp.priorResponse }
        return count
    }

    @JvmStatic
    fun getInstance(): DranevioApi = api

    /** The same API under the name some callers use. */
    val instance: DranevioApi
        @JvmName("instance") get() = api

    private val api: DranevioApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(DranevioApi::class.java)
    }

    /**
     * The same API on a client without the authenticator: a refused refresh comes back as its
     * 401 instead of starting another refresh.
     */
    internal val refreshApi: DranevioApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.newBuilder().authenticator(Authenticator.NONE).build())
            .build()
            .create(DranevioApi::class.java)
    }

    /**
     * Lazy, so the client is built on first use of instance, after the interceptors above are set.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(authHeaderInterceptor)
            .addInterceptor(logging)
            .authenticator(tokenAuthenticator)
            .certificatePinner(certificatePinner)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build()
    }
}
