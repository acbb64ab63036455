/*
 * Converts the refresh-token request with tokenAssignToJson and sends it with the device serial
 * number through refreshToken. The raw Retrofit response is returned, so the caller checks the
 * status and body itself.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.RefreshTokenRequest
import com.bridabex.goops.nome.models.TokenRefreshModel
import com.bridabex.goops.nome.services.NomeRetrofitServices
import retrofit2.Response

internal suspend fun PortalDataManager.refreshTokenResponse(
    services: NomeRetrofitServices,
    serialNumber: String,
    refreshToken: RefreshTokenRequest
): Response<PortalResponse<TokenRefreshModel>> {
    val refreshTokenObj = tokenAssignToJson(refreshToken)

    return services.refreshToken(serialNumber, refreshTokenObj)
}
