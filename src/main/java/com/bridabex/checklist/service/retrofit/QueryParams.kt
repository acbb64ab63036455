/*
 * A request body holding an identity key, an epoch date and the criteria as a raw Gson JsonArray;
 * includeRemaining defaults to true.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.JsonArray
import com.google.gson.annotations.Expose

data class QueryParams(
    @Expose(serialize = true)
    val identityKey: String,

    @Expose(serialize = true)
    val epochDate: String,

    @Expose(serialize = true)
    val includeRemaining: Boolean = true,

    @Expose(serialize = true)
    val criteriaArray: JsonArray
)
