package com.bridabex.goops.checklist.integration

import android.content.Context
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class ChecklistSessionProvider(
    private val context: Context
) : SessionProvider {
    override fun getHeaderAppName(): String {
        return when {
            // SubOps is checked before BohaOps, so if both flavor checks were true SubOps wins.
            Flavor.isSubOps() -> "SubOps"
            Flavor.isBohaOps() -> "BohaOps"
            else -> "GoOps"
        }
    }
    
    /**
     * Same as the header name except the fallback, which is "GoOpsAndroid" rather than "GoOps".
     */
    override fun getAndroidAppName(): String {
        return when {
            Flavor.isSubOps() -> "SubOps"
            Flavor.isBohaOps() -> "BohaOps"
            else -> "GoOpsAndroid"
        }
    }


    // Basic Information Properties
    override fun getTenantId(): String = TenantManagerGoOps.currentTenant(context)?.key!!
    /**
     * An absent store number yields an empty string rather than null.
     */
    override fun getStoreId(): String = SubWayApplication.getCurrentStoreNumber() ?: ""
    /**
     * Falls back to the unstripped number when no stripped form exists, then to an empty string.
     */
    override fun getStoreIdStripped(): String = SubWayApplication.getCurrentStoreNumberStripped() ?: SubWayApplication.getCurrentStoreNumber() ?: ""
    override fun getWeekStartDay(): Int = TenantUtils.getWeekStartDay()
    /**
     * Missing token yields an empty string, so callers must treat "" as not logged in.
     */
    override fun getAuthToken(): String = TokenCredentials.tokenCredentials(context).token() ?: ""
    override fun getAppInstanceId(): String = UserDefaultsHelper.getInstance(context).appInstanceId(context)
    /**
     * Uses the passed context, not the one held by this provider.
     */
    override fun getSessionOperatorName(context: Context): String = SessionManager(context).getSessionOperatorName()
    override fun isSupportLogin(context: Context): Boolean = AppSharedPreferences.getInstance(context).isSupportLogin()
    override fun getAppLocale(): Locale = LocaleManager.getLocale()
    override fun getDeviceSerialNumber(): String? = NomeUtils.getDeviceSerialNumber(context)
    override fun getNomeToken(): String? = TokenCredentials.nomeToken(context).token()

    // User Default Manager Properties (from UserDefaultManager)
    override fun getShouldUseAdvancedChecklist(): Boolean = UserDefaultManager.getShouldConsumeAdvancedChecklist()
    override fun getDateOfMovingFromOldToNewChecklists(): LocalDate = UserDefaultManager.getLastConsumeAdvancedChecklistFlagChangeDate()
    override fun getGracePeriod(): LocalTime = UserDefaultManager.getChecklistGracePeriod()
    override fun getGracePeriodMinutes(): Int = UserDefaultManager.getChecklistGracePeriodMinutes()
    override fun getLocationOpeningTime(): LocalTime = UserDefaultManager.getChecklistOpeningTime()
    /**
     * Time sensitivity only applies when advanced checklists are enabled; the task flag alone is
     * ignored.
     */
    override fun getChecklistTasksTimeSensitive(): Boolean = UserDefaultManager.getShouldConsumeAdvancedChecklist() && UserDefaultManager.getMakeChecklistTasksTimeSensitive()

}
