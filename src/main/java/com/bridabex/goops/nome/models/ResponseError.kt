package com.bridabex.goops.nome.models

/**
 * One entry of a response's results.errors: the error code (500 invalid date and time, 400
 * invalid parameters) and its message.
 */
class ResponseError {
    var code: Int? = null
    var message: String? = null
}
