/*
 * Pairs a response status string with its SyncWrapper payload.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

data class QueryResponse(
        @Expose
        val status: String,
        @Expose
        val result: SyncWrapper
)
