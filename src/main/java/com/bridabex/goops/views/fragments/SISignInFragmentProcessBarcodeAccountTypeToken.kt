/*
 * Gson type token that keeps the generic AccountLoginCredentials type at runtime for
 * deserialization.
 */
package com.bridabex.goops.views.fragments

import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.AccountLoginCredentials

class SISignInFragmentProcessBarcodeAccountTypeToken :
    TypeToken<AccountLoginCredentials>()
