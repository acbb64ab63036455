/*
 * Builds the individual text lines of an About screen: version and build, device serial, account
 * and store details, device, app start and last-login times, print service status, allowed
 * printers and an underlined license label. The class holds no state, and each getter composes and
 * returns one string. Methods taking a Context read resources from it. The others read resources
 * from AndroidSqlDelightDependencies.getContext() instead. The identifier getters return an empty
 * string when their value is missing, so the caller gets nothing to show for that line.
 */
package com.bridabex.goops.views.fragments.aboutfragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan

import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ViewModel

import com.bridabex.accuops.debug.R
import com.bridabex.delightUtils.AndroidSqlDelightDependencies
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.formatDefaultDateTimeAbout
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Calendar

class AboutViewModel : ViewModel() {

    fun getVersionInfo(context: Context): String {
        // The debug label is empty outside debug mode, so the format's middle slot contributes
        // nothing.
        val debug =
            if (SubWayApplication.isDebugMode) context.getString(R.string.debug_) else ""
        // Fills three format slots: version name, debug label, and the version code with "
        // Development" appended, so code 42 becomes "42 Development".
        var version = String.format(
            context.getString(R.string.v_s_sbuild_s_),
            Utilities.getUtilities()
                .getVersionName(context),
            debug,
            Utilities.getUtilities().getVersionCode(context).toString() + " Development"
        )
        version += context.resources.getString(
            R.string.copyright_message,
            Calendar.getInstance().get(Calendar.YEAR)
        )
        version += "\n"
        return version
    }

    fun getDeviceId(context: Context): String {
        var returnValue = ""
        val id = NomeUtils.getDeviceSerialNumber(context)
        // A null or empty serial yields "", with no label at all.
        if (id != null && id.isNotEmpty()) {
            returnValue += context.resources.getString(R.string.about_screen_device_id)
            returnValue += " "
            returnValue += id
        }
        return returnValue
    }

    fun getAccountId(appDatabase: AppDatabase): String {
        var returnString = ""
        // A missing setting is treated as empty. The result is either "label id", joined by one
        // space, or "".
        val id = NomeSettingsManager.getSettingValue("accountId") ?: ""
        if (id.isNotEmpty()) {
            // Resources come from the shared context, not from the database passed in.
            returnString += AndroidSqlDelightDependencies.getContext().resources.getString(R.string.account_Id)
            returnString += " "
            returnString += id
        }
        return returnString
    }

    fun getAccountName(appDatabase: AppDatabase): String {
        var returnString = ""
        val name = NomeSettingsManager.getSettingValue("accountName") ?: ""
        if (name.isNotEmpty()) {
            returnString += AndroidSqlDelightDependencies.getContext().resources.getString(R.string.account_Name)
            returnString += " "
            returnString += name
        }
        return returnString
    }

    fun getLocationName(appDatabase: AppDatabase): String {
        var returnString = ""
        val name = NomeSettingsManager.getSettingValue("storeName") ?: ""
        if (name.isNotEmpty()) {
            returnString += AndroidSqlDelightDependencies.getContext().resources.getString(R.string.location_name)
            returnString += " "
            returnString += name
        }
        return returnString
    }

    /**
     * Same label-space-value pattern, keyed on the "storeNumber" setting.
     */
    @SuppressLint("StringFormatInvalid")
    fun getLocationNumber(appDatabase: AppDatabase): String {
        var returnString = ""
        val name = NomeSettingsManager.getSettingValue("storeNumber") ?: ""
        if (name.isNotEmpty()) {
            returnString += AndroidSqlDelightDependencies.getContext().resources.getString(R.string.location_number_about)
            returnString += " "
            returnString += name
        }
        return returnString
    }

    fun getDeviceStartedOnDate(context: Context): String {
        var returnString =""
        // The leading newline sets this line apart from the previous text, and four spaces
        // separate the label from the formatted uptime value.
        returnString += "\n"+context.resources.getString(R.string.device_started_on) + "    "
        returnString += formatDefaultDateTimeAbout(
            AppSharedPreferences.getInstance(context).upTime
        )
        return returnString
    }

    fun getAppStartedOnDate(context: Context): String {
        var returnString =""
        // Joins the app name and the "started on" label with a space before appending the stored
        // start time.
        returnString += context.resources.getString(R.string.app_name_database) + " " + context.resources.getString(R.string.app_started_on) + "    "
        returnString += formatDefaultDateTimeAbout(
            AppSharedPreferences.getInstance(context).appStartTime
        )
        return returnString
    }

    fun getLastAppLogInDate(context: Context): String {
        var returnString =""
        // The label is built in the order: "last" text, app name, "login on" text, separated by
        // single spaces.
        returnString += context.resources.getString(R.string.last) + " " + context.resources.getString(R.string.app_name_database) + " " + context.resources.getString(R.string.login_on) + "    "
        returnString += formatDefaultDateTimeAbout(
            AppSharedPreferences.getInstance(context).loginTime
        )
        return returnString
    }

    fun getMissingPrintServerMsg(context: Context): String {
        var returnString =""
        // A null result means the print SDK service is not installed. Otherwise the label is
        // followed directly, with no space, by its long version code.
        val info = com.bridabex.goops.utilities.Utilities.isBohaSdkServiceInstalled(context)
        returnString += if(info == null){
            "\n" + context.resources.getString(R.string.missing_sdk_service_error)
        }else{
            "\n" + context.resources.getString(R.string.current_skd_service_version_number) + PackageInfoCompat.getLongVersionCode(
                info
            )
        }
        return returnString
    }

    fun getAllowedPrinters(): String {
        var returnString =""
        val allowedPrinters = UserDefaultManager.getAllowedPrinters()
        // Only null omits the line. A non-null but empty value still prints the label and ": ".
        if (allowedPrinters != null) {
            returnString += AndroidSqlDelightDependencies.getContext().resources.getString(R.string.allowed_printers)
            returnString += ": "
            returnString += allowedPrinters
        }
        return returnString
    }

    fun getLicenseAgreement(): SpannableString {
        val spannableString = SpannableString(AndroidSqlDelightDependencies.getContext().resources.getString(R.string.license_agreement))
        // The underline spans the whole text, from index 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        return spannableString
    }
}
