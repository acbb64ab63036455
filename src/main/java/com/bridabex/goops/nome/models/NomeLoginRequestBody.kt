/*
 * Holds login credentials and builds them into a Gson JsonObject for the login request.
 */
package com.bridabex.goops.nome.models

import com.google.gson.JsonObject

class NomeLoginRequestBody (var serialNumber: String,
                            var userPublicId: String? = null,
                            var password: String? = null,
                            var authenticationKey: String?
                            ){
    /**
     * userPublicId goes out as userPublicID and password as pin; a null value becomes a JSON null
     * property.
     */
    fun convertToJson(): JsonObject {
        val body = JsonObject()
        body.addProperty("serialNumber", serialNumber)
        body.addProperty("userPublicID", userPublicId)
        body.addProperty("pin", password)
        body.addProperty("authenticationKey", authenticationKey)
        return body
    }
}
