/*
 * Exposes session, tenant, store, token and checklist-schedule values to the checklist module.
 * Each property is a getter that reads the host app's managers and preferences on every access, so
 * results follow current app state rather than a snapshot taken at construction. The constructor
 * context serves reads that need one and is the fallback whenever a method receives a null
 * context.
 */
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
    /**
     * This differs from androidAppName only in the default case: "GoOps" here versus
     * "GoOpsAndroid" there.
     */
    override val headerAppName: String get() {
        return when {
            Flavor.isSubOps() -> "SubOps"
            Flavor.isBohaOps() -> "BohaOps"
            else -> "GoOps"
        }
    }
    
    override val androidAppName: String get() {
        return when {
            Flavor.isSubOps() -> "SubOps"
            Flavor.isBohaOps() -> "BohaOps"
            else -> "GoOpsAndroid"
        }
    }


    // Basic Information Properties
    override val tenantId: String get() = TenantManagerGoOps.currentTenant(context)?.key!!
    override val storeId: String get() = SubWayApplication.getCurrentStoreNumber() ?: ""
    /**
     * When the stripped store number is null, the full store number is used instead, then an empty
     * string.
     */
    override val storeIdStripped: String get() = SubWayApplication.getCurrentStoreNumberStripped() ?: SubWayApplication.getCurrentStoreNumber() ?: ""
    override val weekStartDay: Int get() = TenantUtils.getWeekStartDay()
    /**
     * A missing auth token becomes an empty string, whereas nomeToken below stays nullable.
     */
    override val authToken: String get() = TokenCredentials.tokenCredentials(context).token() ?: ""
    override val appInstanceId: String get() = UserDefaultsHelper.getInstance(context).appInstanceId(context)
    /**
     * A null argument falls back to the context given at construction; isSupportLogin below does
     * the same.
     */
    override fun getSessionOperatorName(context: Context?): String? = SessionManager(context ?: this.context).getSessionOperatorName()
    override fun isSupportLogin(context: Context?): Boolean = AppSharedPreferences.getInstance(context ?: this.context).isSupportLogin()
    override val appLocale: Locale get() = LocaleManager.getLocale()
    override val deviceSerialNumber: String? get() = NomeUtils.getDeviceSerialNumber(context)
    override val nomeToken: String? get() = TokenCredentials.nomeToken(context).token()

    // User Default Manager Properties (from UserDefaultManager)
    override val shouldUseAdvancedChecklist: Boolean get() = UserDefaultManager.getShouldConsumeAdvancedChecklist()
    /**
     * This date and the grace-period and opening-time values can be null when the user defaults
     * hold nothing.
     */
    override val dateOfMovingFromOldToNewChecklists: LocalDate? get() = UserDefaultManager.getLastConsumeAdvancedChecklistFlagChangeDate()
    override val gracePeriod: LocalTime? get() = UserDefaultManager.getChecklistGracePeriod()
    override val gracePeriodMinutes: Int get() = UserDefaultManager.getChecklistGracePeriodMinutes()
    override val locationOpeningTime: LocalTime? get() = UserDefaultManager.getChecklistOpeningTime()
    /**
     * Tasks are time sensitive only when the advanced-checklist flag is also on, so turning
     * advanced checklists off forces false whatever the time-sensitive setting holds.
     */
    override val checklistTasksTimeSensitive: Boolean get() = UserDefaultManager.getShouldConsumeAdvancedChecklist() && UserDefaultManager.getMakeChecklistTasksTimeSensitive()

}
