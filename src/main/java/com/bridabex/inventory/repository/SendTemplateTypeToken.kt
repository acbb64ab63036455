/*
 * Declares a file-private Gson TypeToken that captures the generic
 * ZYServiceGenericResponse<PostInventoryTemplateResponse> type.
 */
package com.bridabex.inventory.repository

import com.google.gson.reflect.TypeToken
import com.bridabex.inventory.service.response.PostInventoryTemplateResponse
import com.bridabex.inventory.service.response.ZYServiceGenericResponse

private class SendTemplateTypeToken : TypeToken<ZYServiceGenericResponse<PostInventoryTemplateResponse>>()
