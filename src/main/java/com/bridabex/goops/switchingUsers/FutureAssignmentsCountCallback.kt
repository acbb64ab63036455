/*
 * Resumes a suspended coroutine with an integer count that a callback delivers.
 */
package com.bridabex.goops.switchingUsers

import kotlin.Result
import kotlin.coroutines.Continuation

internal class FutureAssignmentsCountCallback (private val continuation: Continuation<Int>) : (Int?) -> Unit {
    override fun invoke(nbOfAssignments: Int?) {
        // A null count resumes the caller with 0.
        continuation.resumeWith(Result.success(nbOfAssignments ?: 0))
    }

}
