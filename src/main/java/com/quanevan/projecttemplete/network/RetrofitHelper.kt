/*
 * Lazily builds and caches three Retrofit clients for the same RetrofitService interface. One uses
 * APP_BASE_URL, and two use the UAE PASS host; only the auth client adds Basic credentials. Each
 * getter creates its client on the first call and returns the cached one afterwards, and nothing
 * resets them. All clients share the same timeouts and BASIC-level logging.
 */
package com.quanevan.projecttemplete.network

import com.nornetix.ega.uaepassintegrationtest.network.RetrofitService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    private var appInstance: RetrofitService? = null
    private var uaepassAuthInstance: RetrofitService? = null
    private var uaepassResourcesInstance: RetrofitService? = null
    private const val APP_BASE_URL = "https://jsonplaceholder.typicode.com/"
    /**
     * Read once when the object initializes, so later changes to the property have no effect.
     * Retrofit requires the value to end with "/".
     */
    val UAEPASS_BASE_URL: String = System.getProperty("mrak.uaepass.url", "https://id.uaepass.ae/")

    fun getInstance(): RetrofitService? {
        if (appInstance == null) {

            val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS) //connection time
                .readTimeout(30, TimeUnit.SECONDS) //Read Time
                .writeTimeout(60, TimeUnit.SECONDS) //write Time
                .build()

            appInstance = Retrofit.Builder()
                .baseUrl(APP_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }
        return appInstance
    }

    /**
     * Used for the token exchange; the Basic interceptor adds the client credentials to every call
     * made through it.
     */
    fun getUAEPASSAuthInstance(): RetrofitService? {
        if (uaepassAuthInstance == null) {

            val client = OkHttpClient.Builder()
                .addInterceptor(BasicAuthInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS) //connection time
                .readTimeout(30, TimeUnit.SECONDS) //Read Time
                .writeTimeout(60, TimeUnit.SECONDS) //write Time
                .build()

            uaepassAuthInstance = Retrofit.Builder()
                .baseUrl(UAEPASS_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }
        return uaepassAuthInstance
    }

    /**
     * Has no Basic interceptor, because header() would replace the bearer value that
     * callGetUserProfileApi puts in Authorization.
     */
    fun getUAEPASSResourcesInstance(): RetrofitService? {
        if (uaepassResourcesInstance == null) {

            val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS) //connection time
                .readTimeout(30, TimeUnit.SECONDS) //Read Time
                .writeTimeout(60, TimeUnit.SECONDS) //write Time
                .build()

            uaepassResourcesInstance = Retrofit.Builder()
                .baseUrl(UAEPASS_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }
        return uaepassResourcesInstance
    }

    /**
     * The getter runs on each access, so every client gets its own logging interceptor.
     */
    private val loggingInterceptor: HttpLoggingInterceptor
        get() {
            val loggingInterceptor = HttpLoggingInterceptor()
            // Only request lines and status codes, so credentials and tokens stay out of the log
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            return loggingInterceptor
        }
}
