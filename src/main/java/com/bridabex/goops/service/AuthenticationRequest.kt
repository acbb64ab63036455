/*
 * JSON login body that ChecklistPortalService.authenticate sends, holding shopNumber and token.
 */
package com.bridabex.goops.service

import com.google.gson.annotations.Expose

data class AuthenticationRequest(
    @Expose(serialize = true)
    val shopNumber: String,
    @Expose(serialize = true)
    val token: String
)
