package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

/**
 * The result part of the app API's update and upload replies: the errors of a refused update, or
 * the address the server keeps an uploaded media file under.
 */
data class ErrorUpdateWrapper(
    @Expose val errors: List<Any>? = null,
    @Expose val mediaUrl: String? = null
)
