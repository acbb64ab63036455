/*
 * Wraps an optional request body holding an image for upload.
 */
package com.bridabex.checklist.service.retrofit

import okhttp3.RequestBody

import retrofit2.http.Body

internal data class UploadRequest(@Body var image: RequestBody? = null)
