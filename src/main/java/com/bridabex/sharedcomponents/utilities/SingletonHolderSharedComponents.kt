/*
 * Lazily creates one instance per holder from the first argument passed in, using double-checked
 * locking on the volatile field; arguments given on later calls are ignored.
 */
package com.bridabex.sharedcomponents.utilities

open class SingletonHolderSharedComponents<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        return instance ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // Dropping the creator after first use lets anything it captured be
                // garbage-collected.
                creator = null
            }
        }
    }
}
