/*
 * Posts an inventory template to the ZY service for the store in storeConfig and hands back the
 * raw Retrofit response, so the caller checks the status and body itself.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.service.request.PostInventoryTemplateRequest
import com.bridabex.inventory.service.response.ZYServiceGenericResponse
import retrofit2.Response

internal suspend fun sendTemplateResponse(
    template: InventoryTemplate,
    inventoryTemplateRepository: InventoryTemplateRepository,
    storeConfig: StoreConfig
): Response<ZYServiceGenericResponse<Unit>?> {
    // The template is mapped once. Its productType and feature are copied into the request
    // envelope, with null becoming an empty string, while key and version come from the model.
    val templateDto = template.mapToDto()
    val postInventoryTemplateResponse = inventoryTemplateRepository.zyInventoryService.postInventoryTemplate(
        storeNumber = storeConfig.storeNumber,
        tenantId = storeConfig.tenantId,
        jsonObject = PostInventoryTemplateRequest(
            key = template.key,
            version = template.version,
            productType = templateDto.productType ?: "",
            feature = templateDto.feature ?: "",
            data = templateDto
        )
    )

    return postInventoryTemplateResponse
}
