/*
 * Sends one stored print-report request through the portal service that the kiosk data manager
 * supplies, and returns the raw response.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.PrinterReportWrapper

import retrofit2.Response

internal class FetchPrintReportsCall(
    private val manager: KioskDataManager,
    private val serialNumber: String,
    private val token: String,
    private val jsonBody: KioskDataManager.FetchPrintReportsRequest
) {

    suspend operator fun invoke(): Response<PortalResponse<PrinterReportWrapper>>? {
        val service: PortalService? = manager.getPortalService()
        // A null service skips the request, so callers get null instead of a response.
        return service?.fetchPrintReports(serialNumber, token, jsonBody)
    }
}
