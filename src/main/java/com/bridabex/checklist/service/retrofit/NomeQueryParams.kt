/*
 * The JSON body for syncNomeChecklist; all three fields serialize, and both include flags default
 * to true.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

data class NomeQueryParams(
    @Expose(serialize = true)
    val epochDate: String,

    @Expose(serialize = true)
    val includeRemaining: Boolean = true,

    @Expose(serialize = true)
    val includeAppCreatedUsers: Boolean = true
)
