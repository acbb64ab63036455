/*
 * Process-wide singleton, created on first use, that records a sign-in: it stores the sign-in type
 * as both the current and the last type, then stores the token.
 */
package com.bridabex.goops.subventory

import android.content.Context

import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

class AppDelegate {

    companion object {
        private var instance: AppDelegate? = null

        @JvmStatic
        fun sharedDelegate(): AppDelegate {
            if (instance == null) {
                instance = AppDelegate()
            }
            return instance!!
        }
    }

    fun userSignedInWithType(ctx: Context, userSignInType: UserDefaultsHelper.SIUserSignInType, token: String?) {
        UserDefaultsHelper.getInstance(ctx).setUserSignInType(ctx, userSignInType)
        UserDefaultsHelper.getInstance(ctx).setLastUserSignInType(ctx, userSignInType)
        // The token is passed to the token store as given, including null.
        TokenCredentials.tokenCredentials(ctx).setToken(ctx, token)
    }
}
