/*
 * An OkHttp interceptor that adds an HTTP Basic Authorization header, built from the username and
 * password fields, to each request before passing it on.
 */
package com.quanevan.projecttemplete.network

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor : Interceptor {

    private val username: String = "YOUR_CLIENT_ID"
    private val password: String = "YOUR_CLIENT_SECRET"

    override fun intercept(chain: Interceptor.Chain): Response {

        val authenticatedRequest = chain.request()
            .newBuilder()
            .header("Authorization", Credentials.basic(username, password))
            .build()

        return chain.proceed(authenticatedRequest)
    }

}
