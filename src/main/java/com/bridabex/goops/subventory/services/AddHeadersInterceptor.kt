/*
 * OkHttp interceptor that adds RetrofitHelper's common headers for the given accept value and
 * header type. It adds only those headers the outgoing request does not already carry.
 */
package com.bridabex.goops.subventory.services

import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class AddHeadersInterceptor(private val acceptHeader: String, private val headerType: CommonHeaderIdentifier.HeaderType) :
    Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val original: Request = chain.request()

        val requestBuilder: Request.Builder = original.newBuilder()
        // get the current header names for the original request.
        val headers: Headers = original.headers
        val headerStrings: Set<String> = headers.names()
        val headersToAdd: Map<String, String?> = RetrofitHelper.commonHeaders(acceptHeader, headerType)
        for (key in headersToAdd.keys) {
            // Headers already on the request win; for example, an existing Accept header is left
            // unchanged.
            if (!headerStrings.contains(key)) {
                val headerValue = headersToAdd[key]
                // Entries with null values are skipped rather than sent empty.
                if (headerValue != null)
                    requestBuilder.header(key, headerValue)
            }
        }

        val request = requestBuilder
            .method(original.method, original.body)
            .build()

        // With no common headers the original request is sent unchanged.
        return if(headersToAdd.isNotEmpty()){
            chain.proceed(request)
        }else
            chain.proceed(original)
    }
}
