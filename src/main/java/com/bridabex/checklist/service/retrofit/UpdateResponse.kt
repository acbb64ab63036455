/*
 * Data holder for an update reply: a status string and a nullable result wrapper, both marked with
 * Gson's Expose annotation.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

data class UpdateResponse(
    @Expose val status: String,
    @Expose val result: ErrorUpdateWrapper?
)
