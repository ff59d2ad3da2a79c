/*
 * Signs each outgoing request by appending a sig query parameter, computed in native code from the
 * request's original query string.
 */
package com.priravik.priravik.api

import android.content.Context
import com.priravik.priravik.PriravikApplication
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        val url = request.url.newBuilder()
        url.query(request.url.query)
        val context = PriravikApplication.getContext()
        // The signature covers the query as it was before sig was added. If the native call
        // throws, runCatching yields null instead of failing the request.
        url.addQueryParameter("sig", getSignatureWrapper(context, request.url.query))
        builder.url(url.build())
        return chain.proceed(builder.build())
    }

    private fun getSignatureWrapper(context: Context, params: String?): String? =
        runCatching { getSignature(context, params) }.getOrNull()

    /**
     * Computes the signature of the query parameters in native code.
     */
    private external fun getSignature(context: Context, params: String?): String
}
