/*
 * Gson model of an upload reply: a status text plus an optional result.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose

data class UploadResponse(@Expose val status: String,
                          @Expose val result: ErrorUpdateWrapper?)
