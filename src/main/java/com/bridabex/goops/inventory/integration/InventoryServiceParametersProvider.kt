/*
 * Supplies the inventory module with device, app and credential data drawn from app-wide helpers.
 * Device strings pass through the regex [^ -~], which matches any character outside printable
 * ASCII (space through tilde). Names drop such characters, while model and system fields replace
 * each one with "?". The two header maps share the same device and app fields and differ only in
 * credentials. The ZY map sends a TokenCredentials token, while the Nome map sends a serial number
 * and a Bearer Authorization built from TokenCredentials.nomeToken.
 */
package com.bridabex.goops.inventory.integration

import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.inventory.integration.ServiceParametersProvider

class InventoryServiceParametersProvider : ServiceParametersProvider {

    override fun getDeviceName(): String {
        val name = Utilities.getUtilities().getDeviceName(false)
        // Example: "Café Tab" becomes "Caf Tab", since é falls outside space-to-tilde.
        val regex = "[^ -~]".toRegex()
        return name.replace(regex, "")
    }

    override fun getDeviceId(): String {
        // A null serial number becomes an empty string, so callers always get a non-null value.
        return NomeUtils.getDeviceSerialNumber(SubWayApplication.getAppContext()) ?: ""
    }

    override fun getPlatformAndBuild(): String {
        // Prefixes the letter a to the version code; for example, code 57 gives "a57".
        return "a" + Utilities.getUtilities().getVersionCode(SubWayApplication.getAppContext())
    }

    override fun getPlatform(): String {
        var model = android.os.Build.MODEL
        val regex = "[^ -~]".toRegex()
        // Unlike the device name, non-ASCII characters are replaced with "?" rather than dropped,
        // so the length is kept; for example, "Ω1" becomes "?1".
        model = model.replace(regex, "?")
        return model
    }

    override fun getAppBuild(): String {
        return Utilities.getUtilities().getVersionCode(SubWayApplication.getAppContext())
    }

    override fun getAppVersion(): String {
        return Utilities.getUtilities().getVersionName(SubWayApplication.getAppContext())
    }

    override fun getZYCommonHeaders(): Map<String, String> {
        val context = SubWayApplication.getAppContext()
        val utilities = Utilities.getUtilities()
        // appType follows the stored developer-mode flag: Debug when it is on, Release otherwise.
        val isDebug = UserDefaultsHelper.getInstance(context).developerMode(context)
        val appType = if (isDebug) { "Debug" } else { "Release" }

        // Every call reads each value afresh and rebuilds the regexes. The deviceName rule matches
        // getDeviceName, and devicePlatform matches getPlatform. BasicAuthentication and token
        // both carry the same TokenCredentials token.
        return mapOf(
            "accept" to "application/json",
            "deviceName" to utilities.getDeviceName(false).replace("[^ -~]".toRegex(), ""),
            "deviceSystemName" to utilities.deviceSystemName().replace("[^ -~]".toRegex(), "?"),
            "deviceSystemVersion" to utilities.deviceSystemVersion().replace("[^ -~]".toRegex(), "?"),
            "deviceModel" to utilities.deviceModel().replace("[^ -~]".toRegex(), "?"),
            "deviceLocalizedModel" to utilities.deviceLocalizedModel().replace("[^ -~]".toRegex(), "?"),
            "devicePlatform" to android.os.Build.MODEL.replace("[^ -~]".toRegex(), "?"),
            "appName" to com.bridabex.goops.utilities.Utilities.getActualHeaderAppName(),
            "appVersion" to utilities.getVersionName(context),
            "appBuild" to utilities.getVersionCode(context),
            "appType" to appType,
            "appInstanceId" to UserDefaultsHelper.getInstance(context).appInstanceId(context),
            "pushDeviceToken" to UserDefaultsHelper.getInstance(context).pushDeviceToken,
            "BasicAuthentication" to TokenCredentials.tokenCredentials(context).token(),
            "token" to TokenCredentials.tokenCredentials(context).token()
        )
    }

    /**
     * Builds the same device and app fields as getZYCommonHeaders, but without the
     * BasicAuthentication and token keys.
     */
    override fun getNomeCommonHeaders(): Map<String, String> {
        val context = SubWayApplication.getAppContext()
        val utilities = Utilities.getUtilities()
        val isDebug: Boolean = UserDefaultsHelper.getInstance(context).developerMode(context)
        val appType: String = if (isDebug) "Debug" else "Release"

        // serialNumber falls back to an empty string, as in getDeviceId. Authorization is "Bearer
        // " followed by the nomeToken value; for example, token abc gives "Bearer abc".
        return mapOf(
            "accept" to "application/json",
            "deviceName" to utilities.getDeviceName(false).replace("[^ -~]".toRegex(), ""),
            "deviceSystemName" to utilities.deviceSystemName().replace("[^ -~]".toRegex(), "?"),
            "deviceSystemVersion" to utilities.deviceSystemVersion().replace("[^ -~]".toRegex(), "?"),
            "deviceModel" to utilities.deviceModel().replace("[^ -~]".toRegex(), "?"),
            "deviceLocalizedModel" to utilities.deviceLocalizedModel().replace("[^ -~]".toRegex(), "?"),
            "devicePlatform" to android.os.Build.MODEL.replace("[^ -~]".toRegex(), "?"),
            "appName" to com.bridabex.goops.utilities.Utilities.getActualHeaderAppName(),
            "appVersion" to utilities.getVersionName(context),
            "appBuild" to utilities.getVersionCode(context),
            "appType" to appType,
            "appInstanceId" to UserDefaultsHelper.getInstance(context).appInstanceId(context),
            "pushDeviceToken" to UserDefaultsHelper.getInstance(context).pushDeviceToken,
            "serialNumber" to (NomeUtils.getDeviceSerialNumber(context) ?: ""),
            "Authorization" to "Bearer ${TokenCredentials.nomeToken(context).token()}"
        )
    }
}
