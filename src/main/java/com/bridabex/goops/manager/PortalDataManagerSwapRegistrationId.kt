/*
 * Sends the swapSerial request with a bearer token from TokenCredentials, the saved serial number
 * and the body from getSwapRegistrationJson. It suspends until the portal answers.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.subventory.utilities.TokenCredentials
import retrofit2.Response

internal suspend fun PortalDataManager.nomeSwapResponse(
    portalService: PortalService,
    savedSerialNumber: String
): Response<PortalResponse<CommonPortalModel?>> =
    portalService.swapSerial(
        "Bearer ${TokenCredentials.nomeToken(context).token()}",
        savedSerialNumber, getSwapRegistrationJson()
    )
