/*
 * The envelope Gson reads from the query-checklist call, with the sync payload held in results.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

data class NomeQueryResponse(
    @Expose
    val status: String,

    @Expose
    val results: NomeSyncWrapper,

    @Expose
    val statusCode: Int
)
