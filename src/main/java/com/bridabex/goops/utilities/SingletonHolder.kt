/*
 * Lazily creates one shared instance from the first argument passed to getInstance, using
 * double-checked locking; arguments on later calls are ignored.
 */
package com.bridabex.goops.utilities

open class SingletonHolder<out T: Any, in A>(creator: ((A) -> T)) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance

        if (i != null) {

            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping creator frees the lambda, and anything it captures, once the instance
                // exists.
                creator = null
                created
            }
        }
    }

}
