/*
 * Nested results object of the login reply; st is null when absent.
 */
package com.bridabex.goops.service

import com.google.gson.annotations.Expose

data class AuthenticationResponseWrapper(
    @Expose
    var st: String?
)
