/*
 * Declares a file-private Gson TypeToken for
 * ZYServiceGenericResponse<PostInventoryTemplateResponse>, the same type as SendTemplateTypeToken.
 */
package com.bridabex.inventory.repository

import com.google.gson.reflect.TypeToken
import com.bridabex.inventory.service.response.PostInventoryTemplateResponse
import com.bridabex.inventory.service.response.ZYServiceGenericResponse

private class UpdateTemplateTypeToken : TypeToken<ZYServiceGenericResponse<PostInventoryTemplateResponse>>()
