package com.bridabex.goops.nome.models

/**
 * What a token refresh sends: the device serial number and the refresh token it holds.
 */
class RefreshTokenRequest(var serialNumber: String?, var refreshToken: String?)
