package com.bridabex.goops.nome.models

/**
 * The portal's reply envelope: status and error codes and the results of the request.
 */
class PortalResponse<T> {
    var statusCode: Int? = null
    var errorCode: Int? = null
    var message: String? = null
    var results: T? = null
}
