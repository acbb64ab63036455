/*
 * Supplies platform, app version, build and device identifiers, plus two sets of common request
 * headers keyed by name.
 */
package com.bridabex.inventory.integration

interface ServiceParametersProvider {
    fun getPlatform(): String
    fun getAppVersion(): String
    fun getAppBuild(): String
    fun getPlatformAndBuild(): String
    fun getDeviceId(): String
    fun getDeviceName(): String
    fun getZYCommonHeaders(): Map<String, String>
    fun getNomeCommonHeaders(): Map<String, String>
}
