/*
 * Sends an updated inventory template to the ZY service through updateInventoryTemplate and
 * returns the raw Retrofit response without checking it.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.service.request.PutInventoryTemplateRequest
import com.bridabex.inventory.service.response.ZYServiceGenericResponse
import retrofit2.Response

 internal suspend fun updateTemplateResponse(
    template: InventoryTemplate,
    inventoryTemplateRepository: InventoryTemplateRepository,
    storeConfig: StoreConfig
): Response<ZYServiceGenericResponse<Unit>?> {
    val templateDto = template.mapToDto()
    val postInventoryTemplateResponse = inventoryTemplateRepository.zyInventoryService.updateInventoryTemplate(
        storeNumber = storeConfig.storeNumber,
        tenantId = storeConfig.tenantId,
        jsonObject = PutInventoryTemplateRequest(
            key = template.key,
            version = template.version,
            data = templateDto,
            isDeleted = false
        )
    )

    return postInventoryTemplateResponse
}
