package com.bridabex.appupdate.model

/**
 * The portal's reply envelope around a result.
 */
data class ApiGenericMainResponse<T>(
    val statusCode: Int? = null,
    val errorCode: Int? = null,
    val message: String? = null,
    val results: T? = null
)
