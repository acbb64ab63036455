/*
 * Builds Retrofit service proxies for one context and header type, and turns suspend calls into a
 * sealed result. Each getter, and its property form, asks RetrofitClient.getClient for a client
 * and creates a proxy from it. It yields null when no client comes back. safeApiCall in the
 * companion runs a suspend call on a chosen dispatcher. It maps the value or failure to one
 * ResultWrapper case, so callers can branch with a when instead of catching exceptions.
 */
package com.bridabex.goops.server

import android.content.Context
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ApiUtils(
    private val context: Context,
    private val headerType: HeaderType
) {
    fun getSoService(): RetrofitServices? {
        // A fresh client lookup and proxy creation happen on every call, because nothing is cached
        // in this class.
        return RetrofitClient.getClient(context, this.headerType)?.create(RetrofitServices::class.java)
    }

    fun getSoCoroutineService(): CoroutineRetrofitServices? {
        return RetrofitClient.getClient(context, this.headerType)?.create(CoroutineRetrofitServices::class.java)
    }

    /**
     * The JvmName is required because the default getter name getSoService would clash on the JVM
     * with the function above; the same holds for soCoroutineService.
     */
    val soService: RetrofitServices?
        @JvmName("soServiceProperty") get() = getSoService()

    val soCoroutineService: CoroutineRetrofitServices?
        @JvmName("soCoroutineServiceProperty") get() = getSoCoroutineService()

    sealed class ResultWrapper<out T> {
        data class Success<out T>(val value: T): ResultWrapper<T>()
        // safeApiCall always passes null as code here.
        data class GenericError(val code: Int?, val exception: Throwable): ResultWrapper<Nothing>()
        data class NetworkError(val exception: IOException): ResultWrapper<Nothing>()
        data class CancellationError(val exception: CancellationException): ResultWrapper<Nothing>()
    }

    companion object {
        // Runs the call on the given dispatcher and wraps its outcome: I/O failures become
        // NetworkError, any other failure GenericError, and cancellation CancellationError.
        suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T) : ResultWrapper<T> {
            return try {
                // A cancellation thrown by withContext itself, outside the call's own body, lands
                // in the outer catch rather than the inner one.
                withContext(dispatcher) {
                    try {
                        ResultWrapper.Success(apiCall.invoke())
                    } catch (throwable: Throwable) {
                        when (throwable) {
                            is IOException -> {
                                ResultWrapper.NetworkError(throwable)
                            }
                            else -> {
                                ResultWrapper.GenericError(null, throwable)
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                ResultWrapper.CancellationError(e)
            }
        }
    }
}
