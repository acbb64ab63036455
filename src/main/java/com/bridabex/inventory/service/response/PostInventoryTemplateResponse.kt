/*
 * Gson-mapped reply to a template post that carries an optional list of ErrorResponse entries.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

data class PostInventoryTemplateResponse(
    @SerializedName("errors")
    var errors: List<ErrorResponse>?
) {
    companion object {
    }
}
