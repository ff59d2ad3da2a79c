package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request with the scheme last set (HostManagerImpl pings a host over "https", then
 * "http"); a blank scheme leaves requests as they are.
 */
class PingInterceptor : Interceptor {

    @Volatile
    private var scheme = ""

    fun setScheme(scheme: String) {
        this.scheme = scheme
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val scheme = scheme
        if (scheme.isBlank()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme(scheme).build()).build())
    }
}
