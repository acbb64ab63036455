// Stand-in for feedbacktree (com.feedbacktree.flow): its Optional, a value that is there (Some) or
// not (None), for streams that cannot carry null.
package com.feedbacktree.flow.utils

sealed class Optional<out T> {
    data class Some<out T>(val data: T) : Optional<T>()

    class None<out T> : Optional<T>()
}
