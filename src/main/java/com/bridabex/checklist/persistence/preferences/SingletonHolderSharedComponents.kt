/*
 * Builds one instance per holder on the first getInstance call, using double-checked locking over
 * a volatile field. It then drops the creator, so arguments passed on later calls are ignored.
 */
package com.bridabex.checklist.persistence.preferences

open class SingletonHolderSharedComponents<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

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
                creator = null
                created
            }
        }
    }
}
