/*
 * Login reply parsed by Gson; results stays null when the JSON lacks it.
 */
package com.bridabex.goops.service

import com.google.gson.annotations.Expose

data class AuthenticationResponse(
    @Expose
    val status: String,
    @Expose()
    val results: AuthenticationResponseWrapper?
)
