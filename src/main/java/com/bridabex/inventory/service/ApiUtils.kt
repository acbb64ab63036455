/*
 * Wraps a suspending call so that callers get a ResultWrapper instead of an exception. safeApiCall
 * runs the call on the given dispatcher and maps an IOException to NetworkError, any other
 * throwable to GenericError, and cancellation raised around the call to CancellationError.
 */
package com.bridabex.inventory.service

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ApiUtils {
    sealed class ResultWrapper<out T> {
        data class Success<T>(val value: T) : ResultWrapper<T>()
        /**
         * safeApiCall always builds this with a null code.
         */
        data class GenericError(val code: Int?, val exception: Throwable) :
            ResultWrapper<Nothing>()

        data class NetworkError(val exception: IOException) : ResultWrapper<Nothing>()
        data class CancellationError(val exception: CancellationException) :
            ResultWrapper<Nothing>()
    }

    companion object {
        suspend fun <T> safeApiCall(
            dispatcher: CoroutineDispatcher,
            apiCall: suspend () -> T
        ): ResultWrapper<T> {
            return try {
                withContext(dispatcher) {
                    try {
                        ResultWrapper.Success(apiCall())
                    } catch (t: Throwable) {
                        when (t) {
                            is IOException -> ResultWrapper.NetworkError(t)
                            else -> ResultWrapper.GenericError(null, t)
                        }
                    }
                }
            } catch (ce: CancellationException) {
                // The inner catch already turns anything apiCall throws into a result, so this
                // catch handles cancellation raised by withContext itself.
                ResultWrapper.CancellationError(ce)
            }
        }
    }
}
