package com.bridabex.goops.utilities

/**
 * The outcome a repository posts to its LiveData: the data, the failure, or still loading.
 */
sealed class Resource<out T> {
    class Success<out T>(val data: T) : Resource<T>()
    class Failure(val error: Throwable? = null) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
}
