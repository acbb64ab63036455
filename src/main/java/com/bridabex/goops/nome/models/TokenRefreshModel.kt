package com.bridabex.goops.nome.models

/**
 * The results of a portal token refresh: the new access token and refresh token.
 */
class TokenRefreshModel {
    var token: String? = null
    var refreshToken: String? = null
}
