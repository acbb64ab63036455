/*
 * Clears stored credentials by deleting the keychain entry kept under the "SubwayService" key and
 * saving the result.
 */
package com.bridabex.goops.subventory.utilities

import android.content.Context

class Credentials {

    companion object {
        @JvmStatic
        fun resetCredentials(ctx: Context) {
            KeychainUtils.deleteKeychainItemsForService(ctx, "SubwayService")
        }
    }
}
