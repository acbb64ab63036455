/*
 * Holds the sign-in fields as nullable strings; most are @JvmField so Java code reads them as
 * plain fields.
 */
package com.bridabex.goops.subventory.signinviews

class SignInInfo {
    var accountCode: String? = null
    var locationCode: String? = null
    @JvmField var storeNumber: String? = null
    @JvmField var userId: String? = null
    @JvmField var password: String? = null
    @JvmField var accessCode: String? = null
    var location: String? = null
    @JvmField var tenantId: String? = null
    @JvmField var tenantName: String? = null
}
