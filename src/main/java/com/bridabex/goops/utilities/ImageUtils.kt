/*
 * Builds the remote URL of a tenant-specific @2x PNG from the current environment's base URL, and
 * loads a bundled drawable by name into an ImageView.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.widget.ImageView
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.services.SubventoryServiceClient

class ImageUtils {
    companion object {
        fun imageUrlStringWithName(context: Context, imageName: String): String {
            return if ("accuops".contains("subops")) {
                val imageServerUrl = SubventoryServiceClient.urlStringForZYServerImagesSubVentoryWithSubDomain(context, "orders")
                imageServerUrl + imageName + "@2x.png"
            } else {
                var tenantImagePath = imageName
                // For example, "tenant/logo" with tenant key "abc" becomes "abc/logo". replaceFirst
                // swaps only the leading "tenant" prefix in the name.
                if (tenantImagePath.startsWith("tenant/")) {
                    val tenant = TenantManagerGoOps.currentTenant(context)
                    val key = tenant?.key ?: ""
                    tenantImagePath = imageName.replaceFirst("tenant", key)
                } else if (!tenantImagePath.startsWith("common/")) {
                    // Names outside the tenant/ and common/ folders get the tenant key as a
                    // leading folder, so "menu/bun" with key "abc" becomes "abc/menu/bun";
                    // "common/..." names pass through unchanged.
                    tenantImagePath = "${TenantManagerGoOps.currentTenant(context)?.key}/$imageName"
                }
                val environment = EnvironmentManager.getCurrentEnvironment()
                environment.getZyBaseUrl() + "commondata/goventory/images/" + tenantImagePath + "@2x.png"
            }
        }

        fun loadLocalImage(img : ImageView, context: Context, imageName: String){
            // The drawable is resolved by name at run time from the app's own package, so
            // imageName must leave out any file extension.
            val resourceId = context.resources.getIdentifier(imageName, "drawable", context.packageName)
            img.setImageResource(resourceId)
        }
    }
}
