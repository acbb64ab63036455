package com.bridabex.appupdate.integration

/**
 * What the host app tells the update library about itself, its tenant, store and device.
 */
interface AppContentProvider {
    fun getHeaderAppName(): String
    fun getAndroidAppName(): String
    fun getTenantId(): String?
    fun getStoreId(): String
    fun getAppInstanceId(): String
    fun getDeviceSerialNumber(): String
    fun getDeviceName(): String
    fun deviceSystemName(): String
    fun deviceSystemVersion(): String
    fun deviceModel(): String
    fun deviceLocalizedModel(): String
    fun getVersionName(): String
    fun getVersionCode(): String
    fun getBaseURL(): String
}
