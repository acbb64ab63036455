/*
 * Wraps one font download: it fetches the font's file through the portal service and hands back
 * the raw response.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.database.kiosk.FontDownload
import okhttp3.ResponseBody
import retrofit2.Response

internal class FontDownloadCall constructor(private val kioskService: PortalService?,
                                               private val fontDownload: FontDownload) {

    fun fetch(): Response<ResponseBody>? {
        // Returns null without sending a request when the service or fontUrl is null; execute
        // blocks the calling thread until the response arrives.
        return kioskService?.downloadFiles(fontDownload.fontUrl ?: return null)?.execute()
    }

}
