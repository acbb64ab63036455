package com.bridabex.inventory.repository

import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.service.request.PostInventoryTemplateRequest
import com.bridabex.inventory.service.response.ZYServiceGenericResponse
import retrofit2.Response

/**
 * Posts the template to the inventory service for the store and tenant in the given config. The
 * raw response is returned unchecked, so the caller must inspect success and body.
 */
private suspend fun sendTemplateResponse(
    template: InventoryTemplate,
    inventoryTemplateRepository: InventoryTemplateRepository,
    storeConfig: StoreConfig
): Response<ZYServiceGenericResponse<Unit>> {
    val templateDto = template.mapToDto()
    val postInventoryTemplateResponse = inventoryTemplateRepository.zyInventoryService.postInventoryTemplate(
        storeId = storeConfig.storeNumber,
        tenantId = storeConfig.tenantId,
        request = PostInventoryTemplateRequest(
            templateKey = template.key,
            version = template.version,
            compositeKey1 = templateDto.productType ?: "",
            compositeKey2 = templateDto.feature ?: "",
            inventoryTemplate = templateDto
        )
    )

    return postInventoryTemplateResponse
}
