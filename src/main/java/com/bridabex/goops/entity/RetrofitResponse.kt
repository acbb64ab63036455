package com.bridabex.goops.entity

/**
 * The app API's reply envelope: a status word and the results of the request.
 */
class RetrofitResponse<T> {
    var status: String? = null
    var results: T? = null
}
