/*
 * Builds the ordered row lists behind the settings screens. One method builds the top-level menu,
 * and each other method builds the rows of a single section. Every builder creates a fresh list
 * and appends rows in display order, mostly split into groups by SettingsHeader entries, so a
 * row's position in the list is its position on screen. Which rows appear depends on global state
 * read at call time: licensing info, flavor and device checks, login state, tablet mode and stored
 * preferences. Every builder takes a nullable Context, and the private getString helper falls back
 * to the application context, so titles still resolve when it is null.
 */
package com.bridabex.goops.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.accuops.debug.R
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.services.FontDownloadProgressEvent
import com.bridabex.goops.nome.services.LabelDownloadProgressEvent
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.HtmlUtils
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SETTINGS_CHECKLIST_ID
import com.bridabex.goops.utilities.SETTINGS_DEV_OPT_ID
import com.bridabex.goops.utilities.SETTINGS_GENERAL_ID
import com.bridabex.goops.utilities.SETTINGS_INVENTORY_MANAGEMENT
import com.bridabex.goops.utilities.SETTINGS_KIOSK_ID
import com.bridabex.goops.utilities.SETTINGS_MEDIA_MANAGE_ID
import com.bridabex.goops.utilities.SETTINGS_PREPPING_ID
import com.bridabex.goops.utilities.SETTINGS_PRINTERS_ID
import com.bridabex.goops.utilities.SETTINGS_STORAGE_MANAGEMENT_ID
import com.bridabex.goops.utilities.SETTINGS_SUGGESTIONS_ID
import com.bridabex.goops.utilities.SETTINGS_SYNC_ID
import com.bridabex.goops.utilities.SETTINGS_TIMER_ID
import com.bridabex.goops.utilities.SETTINGS_USER_SESSIONS
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.convertToSyncDate
import com.bridabex.sharedcomponents.manager.RuntimePermissionStatus
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Locale

/**
 * Has no instance state. Every builder lives in the companion object, so callers reach them as
 * static-style calls without creating a SettingsData, and each call recomputes its list from
 * current global state.
 */
class SettingsData {

    companion object {
        /**
         * Reads the portal setting as text and converts it with Kotlin's String.toBoolean, which
         * is true only for "true" in any letter case. For example, "TRUE" gives true and "yes"
         * gives false. A missing setting comes back as null and falls to false through the elvis
         * operator.
         */
        fun getClearSearchAfterPrintDefaultValue(): Boolean =
            NomeSettingsManager.getSettingValue("ClearSearchAfterPrint")?.toBoolean() ?: false

        /**
         * Picks its source by flavor and never merges the two. A portal-connected build reads the
         * server-side setting and ignores the terminal preference. Any other build reads the local
         * preference with false as its default, so a value saved in one store is not consulted by
         * the other branch.
         */
        fun getMediaCategoryCollapsedDefaultValue(): Boolean =
            if (Flavor.isConnectedToPortal()) {
                NomeSettingsManager.getSettingValue("CollapseCategoriesInMedia")?.toBoolean() ?: false
            } else {
                TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
                    .getBoolean("PREFS_MEDIA_CATEGORIES_COLLAPSED_CONFIG", false)
            }

        /**
         * Follows the same two-source rule as the media default, using the labeling-category
         * setting on portal builds and the kiosk preference key on other builds. Both paths
         * default to false when nothing is stored.
         */
        fun getKioskCategoryCollapsedDefaultValue(): Boolean =
            if (Flavor.isConnectedToPortal()) {
                NomeSettingsManager.getSettingValue("CollapseCategoriesInLabeling")?.toBoolean() ?: false
            } else {
                TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
                    .getBoolean("PREFS_KIOSK_CATEGORIES_COLLAPSED_CONFIG", false)
            }

        // Property forms of the three defaults above, as some callers read them.
        val clearSearchAfterPrintDefaultValue: Boolean
            /**
             * On the JVM, each of these three property getters would compile to the same name and
             * signature as the matching get...DefaultValue function above, which is a declaration
             * clash. Each JvmName gives its getter a distinct JVM name, while Kotlin callers still
             * read the property normally and get a freshly computed value on every access.
             */
            @JvmName("clearSearchAfterPrintDefaultValueProp") get() = getClearSearchAfterPrintDefaultValue()
        val mediaCategoryCollapsedDefaultValue: Boolean
            @JvmName("mediaCategoryCollapsedDefaultValueProp") get() = getMediaCategoryCollapsedDefaultValue()
        val kioskCategoryCollapsedDefaultValue: Boolean
            @JvmName("kioskCategoryCollapsedDefaultValueProp") get() = getKioskCategoryCollapsedDefaultValue()

        /**
         * Builds the top-level menu. Rows pass three gates: login state, license modules that are
         * enabled and not marked comingSoon, and the prep-only license, which hides most modules
         * other than prepping. Everything between General and the software-update entry needs a
         * logged-in user. Context is used only for strings and permission history, so a null
         * context still yields a full list, but denied permissions are then never counted.
         */
        fun getMainSettingsList(context: Context?): ArrayList<SettingsRow> {
            val settingsList = ArrayList<SettingsRow>()
            // When licensing info is null, every ?. check below fails. Each license-gated module
            // is then hidden, and prepLiteVersion is false.
            val licensingInfo = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
            val prepLiteVersion = licensingInfo?.prepOnlyLicense ?: false
            // ----------------- General ----------------- //
            val header = SettingsHeader("")
            // Becomes true only when the storage-management group adds its separator. The
            // developer-options row checks it so that it does not get a second separator directly
            // after that group.
            var headerShown = false
            settingsList.add(header)
            // General is always the first row. Its isSelected is tied to isTablet, so it starts
            // marked as selected only on tablets.
            settingsList.add(
                SettingsItem(
                    SETTINGS_GENERAL_ID,
                    getString(
                        context,
                        R.string.settings_general
                    ),
                    0,
                    null,
                    R.drawable.ic_settings_general,
                    isSelected = SubWayApplication.isTablet
                )
            )
            // Login state is read from the application-wide shared preferences, not from the
            // passed context. A logged-out user sees only General, plus software update and
            // developer options when their own checks pass.
            if (AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isLoggedIn()) {
                // ----------------- Printers ----------------- //
                settingsList.add(header)
                settingsList.add(
                    SettingsItem(
                        SETTINGS_PRINTERS_ID,
                        getString(
                            context,
                            R.string.settings_printers
                        ),
                        0,
                        null,
                        R.drawable.ic_settings_printers
                    )
                )

                // getSettingValue returns a nullable string, and Kotlin's String?.equals with
                // ignoreCase returns false for null. So a missing setting behaves like "false",
                // while "TRUE" or "true" enables the row.
                val isRemotePrintingEnabled =
                    NomeSettingsManager.getSettingValue("hasRemotePrinting")
                        .equals("true", ignoreCase = true)
                // The remote-printing row uses the literal id "18" rather than a shared constant.
                // Any handler must match that exact string.
                if (isRemotePrintingEnabled && !prepLiteVersion) {
                    settingsList.add(
                        SettingsItem(
                            "18",
                            getString(
                                context,
                                R.string.settings_remote_printing
                            ),
                            0,
                            null,
                            R.drawable.ic_settings_remote_printing
                        )
                    )
                }

                // The scale entry needs all three conditions: the GoOps flavor, at least one known
                // scale model in UserDefaultManager, and a full license. Its literal id is "19".
                // Unlike remote printing, it opens its own separator group.
                if (Flavor.isGoOps() && UserDefaultManager.hasScaleModels && !prepLiteVersion) {
                    settingsList.add(header)
                    settingsList.add(
                        SettingsItem(
                            "19",
                            getString(
                                context,
                                R.string.settings_scale
                            ),
                            0,
                            null,
                            R.drawable.scale_settings
                        )
                    )
                }

                // ----------------- User Sessions ----------------- //
                settingsList.add(header)
                settingsList.add(
                    SettingsItem(
                        SETTINGS_USER_SESSIONS,
                        getString(
                            context,
                            R.string.setting_user_sessions
                        ),
                        0,
                        null,
                        R.drawable.ic_settings_user_sessions,
                        isSelected = false
                    )
                )

                // When the first comparison is true, licensingInfo cannot be null, so Kotlin
                // smart-casts it and the second clause can use plain dot access. A comingSoon
                // value of null counts as not coming soon, so only an explicit true hides the
                // module.
                if (licensingInfo?.prepping?.enabled == true
                    && licensingInfo.prepping?.comingSoon != true
                ) {
                    // The permission list has one entry, so the badge count ends up as 0 or 1.
                    val permissions = listOf(RuntimePermissions.CAMERA_PREPPING.permission)
                    var numberOfDeniedPermissions = 0
                    // Boha terminals and a null context skip the history lookup and keep a count
                    // of 0. The count only records permissions whose stored request history is
                    // DENIED.
                    if (!DeviceIdHelper.isBohaTerminal() && context != null) {
                        numberOfDeniedPermissions = permissions.map { permission ->
                            RuntimePermissionsManager.checkPermissionRequestHistory(context, permission)
                        }.count { permissionRequestHistoryStatus ->
                            permissionRequestHistoryStatus == RuntimePermissionStatus.DENIED
                        }
                    }
                    // The prepping title depends on flavor: portal builds show the food-prep
                    // wording and other builds show the prepping wording. The badge is a Pair of
                    // the denied count and BadgeType.Warning. A count of 0 is passed as well, not
                    // omitted.
                    settingsList.add(
                        SettingsItem(
                            SETTINGS_PREPPING_ID,
                            getString(
                                context,
                                if (Flavor.isConnectedToPortal()) R.string.food_prep else R.string.prepping
                            ),
                            0,
                            null,
                            R.drawable.ic_settings_prepping,
                            badge = numberOfDeniedPermissions to BadgeType.Warning
                        )
                    )

                    // Suggestions appear only inside the prepping block, so they need both a
                    // prepping license and a full license.
                    if (!prepLiteVersion) {
                        settingsList.add(
                            SettingsItem(
                                SETTINGS_SUGGESTIONS_ID,
                                getString(
                                    context,
                                    R.string.suggestions
                                ),
                                0,
                                null,
                                R.drawable.ic_settings_suggestions
                            )
                        )
                    }
                }

                // The labeling license leads to the Menu row under SETTINGS_KIOSK_ID, and only on
                // a tablet in a portal-connected build with a full license. Phones never get this
                // row, even when labeling is licensed.
                if (licensingInfo?.labeling?.enabled == true
                    && licensingInfo.labeling?.comingSoon != true
                ) {
                    if (SubWayApplication.isTablet) {
                        if (Flavor.isConnectedToPortal()
                            && !prepLiteVersion
                        ) {
                            settingsList.add(
                                SettingsItem(
                                    SETTINGS_KIOSK_ID,
                                    getString(
                                        context,
                                        R.string.menu
                                    ),
                                    0,
                                    null,
                                    R.drawable.ic_settings_add_ons,
                                    isSelected = false
                                )
                            )
                        }
                    }
                }

                // The let returns null when context is null. The elvis below turns that null into
                // false.
                val isDailyProductionEnabled =
                    context?.let {
                        NomeSettingsManager.getSettingValue("hasDailyProduction")
                            .equals("true", ignoreCase = true)
                    }
                // Elvis binds tighter than || in Kotlin, so this reads as
                // (isDailyProductionEnabled ?: false) || inventoryManagementEnabled. Either source
                // can enable the row, but the tablet and full-license checks always apply. For
                // example, inventoryManagementEnabled = true on a phone still adds nothing.
                if ((isDailyProductionEnabled ?: false || UserDefaultManager.inventoryManagementEnabled) && SubWayApplication.isTablet
                    && !prepLiteVersion) {
                    settingsList.add(
                        SettingsItem(
                            SETTINGS_INVENTORY_MANAGEMENT,
                            getString(context, R.string.inventory_management_module_name),
                            0,
                            null,
                            R.drawable.ic_settings_daily_production
                        )
                    )
                }

                // Media counts as available when either the media license or the media-library
                // license is enabled and not coming soon. One row covers both.
                val isMediaEnabled =
                    ((licensingInfo?.media?.enabled == true
                            && licensingInfo.media?.comingSoon != true
                    ) ||
                            (licensingInfo?.mediaLibrary?.enabled == true
                                    && licensingInfo.mediaLibrary?.comingSoon != true))
                if (isMediaEnabled && !prepLiteVersion) {
                    settingsList.add(
                        SettingsItem(
                            SETTINGS_MEDIA_MANAGE_ID,
                            getString(
                                context,
                                R.string.media_module
                            ),
                            0,
                            null,
                            R.drawable.ic_settings_media
                        )
                    )
                }

                // Timers need their license to be enabled and not coming soon, and the license
                // must not be prep-only. The nested ifs act as one AND.
                if (licensingInfo?.timers?.enabled == true
                    && licensingInfo.timers?.comingSoon != true
                ) {
                    if (!prepLiteVersion) {
                        settingsList.add(
                            SettingsItem(
                                SETTINGS_TIMER_ID,
                                getString(
                                    context,
                                    R.string.timers
                                ),
                                0,
                                null,
                                R.drawable.ic_settings_timers,
                                isSelected = false
                            )
                        )
                    }
                }

                // Checklist follows the same denied-permission badge pattern as prepping but
                // checks the checklist camera permission. Here the whole block, including the
                // badge lookup, is skipped under a prep-only license.
                if (licensingInfo?.checklist?.enabled == true
                    && licensingInfo.checklist?.comingSoon != true
                ) {
                    if (!prepLiteVersion) {
                        val permissions = listOf(RuntimePermissions.CAMERA_CHECKLIST.permission)
                        var numberOfDeniedPermissions = 0
                        if (!DeviceIdHelper.isBohaTerminal() && context != null) {
                            numberOfDeniedPermissions = permissions.map { permission ->
                                RuntimePermissionsManager.checkPermissionRequestHistory(context, permission)
                            }.count { permissionRequestHistoryStatus ->
                                permissionRequestHistoryStatus == RuntimePermissionStatus.DENIED
                            }
                        }
                        settingsList.add(
                            SettingsItem(
                                SETTINGS_CHECKLIST_ID,
                                getString(
                                    context,
                                    R.string.checklist_settings
                                ),
                                0,
                                null,
                                R.drawable.ic_settings_checklists,
                                badge = numberOfDeniedPermissions to BadgeType.Warning
                            )
                        )
                    }
                }

                // ----------------- Sync ----------------- //
                settingsList.add(header)
                // Sync is always shown to a logged-in user, in its own separator group after the
                // module rows.
                settingsList.add(
                    SettingsItem(
                        SETTINGS_SYNC_ID,
                        getString(
                            context,
                            R.string.sync
                        ),
                        0,
                        null,
                        R.drawable.ic_settings_sync
                    )
                )

                // Storage management needs a portal build, a tablet and a full license. Only this
                // path sets headerShown, which lets the developer-options row join this group
                // without a second separator.
                if (Flavor.isConnectedToPortal()) {
                    if (SubWayApplication.isTablet) {
                        if (!prepLiteVersion) {
                            settingsList.add(header)
                            headerShown = true
                            settingsList.add(
                                SettingsItem(
                                    SETTINGS_STORAGE_MANAGEMENT_ID,
                                    getString(
                                        context,
                                        R.string.settings_storage_management
                                    ),
                                    0,
                                    null,
                                    R.drawable.ic_settings_storage_management
                                )
                            )
                        }
                    }
                }
            }

            // The software-update entry depends only on the 9418 device check and the license, not
            // on login. It is therefore added even on the logged-out menu, and it brings no
            // separator of its own.
            if (DeviceIdHelper.is9418() && !prepLiteVersion) {
                // The stored UPDATE_AVAILABLE value is a JSON string. A null context or an empty
                // or absent string leaves isSoftwareUpdateAvailable false without calling Gson.
                val softwareUpdateInfo = context?.let {
                    TerminalSharedPreferences.getInstance(it).getString("UPDATE_AVAILABLE")
                }
                val isSoftwareUpdateAvailable =
                    if (softwareUpdateInfo != null && softwareUpdateInfo.isNotEmpty()) {
                        // An anonymous TypeToken subclass captures the AppUpdate type for Gson.
                        // The result is nullable, so the flag check below uses == true, and an
                        // update record without the flag also counts as no update.
                        val updateInfo: AppUpdate? =
                            Gson().fromJson(softwareUpdateInfo, object : TypeToken<AppUpdate>() {}.type)
                        updateInfo?.updateAvailable == true
                    } else false
                // The literal id "17" identifies this row. The badge count is derived from the
                // parsed flag. For example, stored JSON whose updateAvailable is true gives the
                // pair (1, Error), and anything else gives (0, Error).
                settingsList.add(
                    SettingsItem(
                        "17",
                        getString(
                            context,
                            R.string.software_update
                        ),
                        0,
                        null,
                        R.drawable.ic_settings_update,
                        badge = (if (isSoftwareUpdateAvailable) 1 else 0) to BadgeType.Error
                    )
                )
            }

            // Developer options appear only in debug mode. For example, on a logged-in portal
            // tablet with a full license, the storage group sets headerShown, so the
            // developer-options row is appended right after storage management, or after software
            // update on a 9418, with no separator.
            if (SubWayApplication.isDebugMode) {
                if (!headerShown) {
                    settingsList.add(header)
                }
                settingsList.add(
                    SettingsItem(
                        SETTINGS_DEV_OPT_ID,
                        getString(
                            context,
                            R.string.dev_options
                        ),
                        0,
                        null,
                        R.drawable.ic_settings_general
                    )
                )
            }
            return settingsList
        }

        /**
         * Builds the General section. The send-logs and version rows are always present, and help
         * tools appear on BOHA builds. A logged-in user also gets email, location, unit and
         * language, and pull-to-sync rows, subject to flavor checks. A 9418 device gets a trailing
         * stop-kiosk row.
         */
        fun getGeneralSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            var headerTitle = ""
            // On phones the first header carries the section name because there is no side menu
            // showing it. On tablets it stays blank.
            if (!SubWayApplication.isTablet) {
                headerTitle = getString(
                    context,
                    R.string.settings_general
                )
            }
            var header: SettingsHeader = SettingsHeader(headerTitle)

            settings.add(header)
            header = SettingsHeader("")
            // Rows in this section use string ids rather than constants. Handlers elsewhere
            // dispatch on these exact strings, so renaming one here breaks the link.
            var settingsItem: SettingsItem = SettingsItem(
                "USER_DEFAULTS_SEND_LOGS_SUPPORT",
                getString(context, R.string.send_logs_to_support),
                0
            )
            settings.add(settingsItem)

            // Help tools appear only when Utilities.isBOHA() is true. The row is built with
            // isEnabled explicitly set to true.
            if (Utilities.isBOHA()) {
                settingsItem = SettingsItem(
                    "HELP_TOOLS",
                    getString(context, R.string.help_tools),
                    3,
                    isEnabled = true
                )
                settings.add(settingsItem)
            }

            settingsItem = SettingsItem(
                "SETTINGS_CURRENT_VERSION_ID",
                getString(context, R.string.settings_current_version),
                1
            )
            settings.add(settingsItem)
            // The whole account block depends on login state from the application-wide
            // preferences. A logged-out user sees only send logs, help tools where applicable, the
            // version row and the 9418 kiosk row.
            if (AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isLoggedIn()) {
                header = SettingsHeader(getString(context, R.string.settings_general))
                settings.add(header)
                settingsItem = SettingsItem(
                    "SEND_EMAIL_SETTINGS",
                    getString(context, R.string.send_emails_using),
                    4
                )
                settings.add(settingsItem)

                // The four location-info rows (name, address, email and phone) are skipped on BOHA
                // builds. Their header is skipped too, so no empty group is left behind.
                if (!Utilities.isBOHA()) {
                    header = SettingsHeader(getString(context, R.string.header_location_info))
                    settings.add(header)
                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_LABEL_EDITOR_STORE_NAME",
                        getString(context, R.string.name),
                        2
                    )
                    settings.add(settingsItem)
                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_LABEL_EDITOR_STORE_ADDRESS",
                        getString(context, R.string.settings_address),
                        2
                    )
                    settings.add(settingsItem)
                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_LABEL_EDITOR_STORE_EMAIL",
                        getString(context, R.string.email),
                        2
                    )
                    settings.add(settingsItem)
                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_LABEL_EDITOR_STORE_PHONE",
                        getString(context, R.string.settings_phone_number),
                        2
                    )
                    settings.add(settingsItem)
                }

                // The unit-of-measure label-size and app-language rows are portal-only. They sit
                // under the General header that was added when the user was logged in.
                if (Flavor.isConnectedToPortal()) {
                    settingsItem = SettingsItem(
                        "SETTINGS_UNIT_OF_MEASURE_LABEL_SIZE",
                        getString(context, R.string.setting_unit_of_measure_label_size),
                        6
                    )
                    settings.add(settingsItem)

                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_LOCALE",
                        getString(context, R.string.app_language),
                        6
                    )
                    settings.add(settingsItem)
                }

                settingsItem = SettingsItem(
                    "SETTING_PULL_TO_SYNC",
                    getString(context, R.string.pull_to_sync),
                    4
                )
                settings.add(settingsItem)

            }

            if (DeviceIdHelper.is9418()) {
                header = SettingsHeader("")
                settings.add(header)
                // The stop-kiosk title is formatted through the application context's getString
                // with the app name as its argument. That context is used even when a different
                // one was passed in.
                settingsItem = SettingsItem(
                    "SETTINGS_STOP_KIOSK_MODE",
                    SubWayApplication.getAppContext().getString(
                        R.string.kiosk_mode_stop,
                        getString(context, R.string.app_name)
                    ),
                    3
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the media section: two rows in the first group, then download, stop-download and
         * progress rows after a blank separator. Only the collapse-categories row sets
         * showDialogToReadSwitchValueDirectly.
         */
        fun getMediaSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            var headerTitle = ""
            if (!SubWayApplication.isTablet) {
                headerTitle = getString(
                    context,
                    R.string.media_module
                )
            }
            var header: SettingsHeader = SettingsHeader(headerTitle)

            settings.add(header)
            // This blank header replaces the titled one and is appended once, between the first
            // two rows and the download actions.
            header = SettingsHeader("")
            var settingsItem: SettingsItem = SettingsItem(
                "SETTINGS_COLLAPSE_CATEGORIES_MEDIA",
                getString(context, R.string.collapse_media_categories),
                4, showDialogToReadSwitchValueDirectly = true
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "SETTINGS_MEDIA_AUTO_DOWNLOAD",
                getString(context, R.string.media_automatic_sync),
                4
            )
            settings.add(settingsItem)
            settings.add(header)

            settingsItem = SettingsItem(
                "SETTINGS_DOWNLOAD_MEDIA",
                getString(context, R.string.settings_download_media_files),
                3
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "SETTINGS_MEDIA_STOP_DOWNLOAD",
                getString(context, R.string.settings_stop_downloading),
                3
            )
            settings.add(settingsItem)

            // The progress row's title comes from a string resource. Type 1 is kept distinct from
            // the action rows above it.
            settingsItem = SettingsItem(
                "SETTINGS_MEDIA_DOWNLOAD_PROGRESS",
                getString(context, R.string.settings_progress),
                1
            )
            settings.add(settingsItem)
            return settings
        }

        /**
         * Builds the timers section. Template management and alarm sound rows are locked by
         * store-settings permission, and a display-over-other-apps permission row is added on
         * non-Boha terminals.
         */
        fun getTimerSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            var headerTitle = ""
            if (!SubWayApplication.isTablet) {
                headerTitle = getString(
                    context,
                    R.string.timers
                )
            }
            var header: SettingsHeader = SettingsHeader(headerTitle)
            settings.add(header)
            // A fresh header object replaces the top one before any mutation. Setting its title
            // below therefore changes only the permissions separator and not the section header
            // already in the list.
            header = SettingsHeader("")

            var title = getString(context, R.string.timer_settings_manage_templates)
            // Without store-settings permission, HtmlUtils.lockedIcon() is appended to the title
            // and the row is disabled. The title and isEnabled both come from the same check, so
            // they stay consistent.
            if (!PermissionsManager.canChangeStoreSettings()) {
                title += " ${HtmlUtils.lockedIcon()}"
            }

            var settingsItem: SettingsBase = SettingsItem(
                "USER_DEFAULTS_QUICK_START_STARTUP_TIMER_TEMPLATE",
                title,
                0,
                isEnabled = PermissionsManager.canChangeStoreSettings()
            )
            settings.add(settingsItem)

            title = getString(context, R.string.select_alarm_sound)
            if (!PermissionsManager.canChangeStoreSettings()) {
                title += " ${HtmlUtils.lockedIcon()}"
            }

            settingsItem = SettingsItem(
                "USER_DEFAULTS_CUSTOM_SOUND",
                title,
                0,
                isEnabled = PermissionsManager.canChangeStoreSettings()
            )
            settings.add(settingsItem)

            // On tablets the separator before the permission row is titled with the permissions
            // header. On phones it stays blank. Boha terminals omit the group entirely.
            if (!DeviceIdHelper.isBohaTerminal()) {
                if (SubWayApplication.isTablet) {
                    header.title = getString(context, R.string.settings_permissions_header)
                }
                settings.add(header)
                settingsItem = SettingsItem(
                    id = "SETTINGS_TIMERS_DISPLAY_ON_TOP_PERMISSION",
                    title = getString(context, R.string.settings_timers_display_over_other_apps_permission),
                    type = 4
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the prepping section. Most rows pair isEnabled = !prepLiteVersion with
         * isLiteVersion = prepLiteVersion, so a prep-only license shows them disabled rather than
         * hiding them. Schedule rows are gated by store-settings permission instead.
         */
        fun getPreppingSettings(context: Context?): ArrayList<Any> {
            // This reads the prep-only flag from LicensingInfo's own property, not from a
            // getLicenses() result as the other builders do.
            val prepLiteVersion = LicensingInfo.prepOnlyLicense
            val settings = ArrayList<Any>()

            var headerTitle = ""
            if (!SubWayApplication.isTablet) {
                headerTitle = if (Flavor.isConnectedToPortal()) {
                    getString(
                        context,
                        R.string.food_prep
                    )
                } else {
                    getString(
                        context,
                        R.string.prepping
                    )
                }
            }
            val header: SettingsHeader = SettingsHeader(headerTitle)

            settings.add(header)
            // header2 is a separate object, so giving it the permissions title later leaves the
            // top header untouched.
            val header2 = SettingsHeader("")

            var settingsItem: SettingsItem = SettingsItem(
                "USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION",
                getString(context, R.string.product_configuration),
                0,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            // Containers and bottles is one of the few rows that stays enabled under a prep-only
            // license, because it passes no isEnabled flag.
            settingsItem = SettingsItem(
                "USER_DEFAULTS_PREPPING_CONTAINERS_AND_BOTTLES",
                getString(context, R.string.containers_bottles_settings),
                0
            )
            settings.add(settingsItem)
            var title = getString(context, R.string.settings_adjust_prepping_schedule)

            if (!PermissionsManager.canChangeStoreSettings()) {
                title += " ${HtmlUtils.lockedIcon()}"
            }

            settingsItem = SettingsItem(
                "USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE",
                title,
                0,
                isEnabled = PermissionsManager.canChangeStoreSettings()
            )
            settings.add(settingsItem)
            // This call passes false, unlike the no-argument checks around it. When it fails, the
            // copy-schedule row is omitted altogether instead of being shown disabled.
            if (PermissionsManager.canChangeStoreSettings(false)) {
                settingsItem = SettingsItem(
                    "SETTINGS_COPY_PREPPING_SCHEDULE_ID",
                    getString(context, R.string.copy_prepping_schedule),
                    0
                )
                settings.add(settingsItem)
            }
            // The suggestions percentage row is the only row built with type 11. It follows the
            // lite-version enable pattern.
            settingsItem = SettingsItem(
                "PREPPING_SUGGESTIONS_PERCENTAGE",
                getString(context, R.string.adjust_suggestions_by),
                11,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            settingsItem = SettingsItem(
                "USER_DEFAULTS_BOTTLES_ONE_LABEL_PRINT",
                getString(context, R.string.print_one_label_bottles),
                4,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            settingsItem = SettingsItem(
                "USER_DEFAULTS_THAWING_ONE_LABEL_PRINT",
                getString(context, R.string.print_one_label_thawing),
                4,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            settingsItem = SettingsItem(
                "USER_DEFAULTS_PREPPING_TIMER",
                getString(context, R.string.settings_prepping_timer_limit),
                2,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            // The locked-icon title built here is used by the count-before row two items later,
            // not by the go-to-active row directly below. Keep the two together when reordering.
            title = getString(context, R.string.settings_ask_employees_count)
            if (!PermissionsManager.canChangeStoreSettings()) {
                title += " ${HtmlUtils.lockedIcon()}"
            }
            settingsItem = SettingsItem(
                "USER_DEFAULTS_GO_TO_ACTIVE_PREPPING_SCHEDULE",
                getString(context, R.string.go_to_active_prepping_schedule),
                4,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            // All three conditions must hold for the row to be enabled. For example, a user with
            // store-settings permission and a full license still sees it disabled when
            // UserDefaultManager.disableSuggestions is true.
            settingsItem = SettingsItem(
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE",
                title,
                4,
                isEnabled = PermissionsManager.canChangeStoreSettings() && !prepLiteVersion && !UserDefaultManager.disableSuggestions,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            settingsItem = SettingsItem(
                "USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS",
                getString(context, R.string.disable_suggestions),
                4,
                isEnabled = !prepLiteVersion,
                isLiteVersion = prepLiteVersion
            )
            settings.add(settingsItem)
            // The user unit-of-measure row appears on Boha terminals and 9418 devices.
            if (DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418()) {
                settingsItem = SettingsItem(
                    "SETTINGS_USER_UNIT_MEASURE",
                    getString(context, R.string.setting_user_unit_measure),
                    6
                )
                settings.add(settingsItem)
            }
            // The on-hand-count collapse row is added only on phones and follows the lite-version
            // enable pattern.
            if (!SubWayApplication.isTablet) {
                settingsItem = SettingsItem(
                    "USER_DEFAULTS_COLLAPSE_ON_HAND_COUNT_CATEGORIES",
                    getString(context, R.string.settings_collapse_categories),
                    4,
                    isEnabled = !prepLiteVersion,
                    isLiteVersion = prepLiteVersion
                )
                settings.add(settingsItem)
            }

            if (!DeviceIdHelper.isBohaTerminal()) {
                if (SubWayApplication.isTablet) {
                    header2.title = getString(context, R.string.settings_permissions_header)
                }
                settings.add(header2)
                settingsItem = SettingsItem(
                    id = "SETTINGS_PREPPING_CAMERA_PERMISSION",
                    title = getString(context, R.string.settings_prepping_camera_permission),
                    type = 4
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the bread section: a schedule row locked by store-settings permission, a session
         * group of sign, count and print rows, a week-view row, and retarder and oven management
         * under their own header.
         */
        fun getBreadSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            var headerTitle = ""

            if (!SubWayApplication.isTablet) {
                headerTitle = getString(
                    context,
                    R.string.bread
                )
            }

            var header: SettingsHeader = SettingsHeader(headerTitle)
            settings.add(header)
            header = SettingsHeader("")
            // Without store-settings permission, the schedule title gets the locked icon and the
            // row is disabled, the same as the other schedule rows in this file.
            var title = getString(context, R.string.settings_adjust_bread_schedule)
            if (!PermissionsManager.canChangeStoreSettings()) {
                title += " ${HtmlUtils.lockedIcon()}"
            }

            var settingsItem: SettingsBase = SettingsItem(
                "USER_DEFAULTS_QUICK_START_STARTUP_BAKING_SCHEDULE",
                title,
                0,
                isEnabled = PermissionsManager.canChangeStoreSettings()
            )
            settings.add(settingsItem)

            // Headers in this method are new objects each time, so titled and blank separators
            // alternate without affecting one another.
            header = SettingsHeader(getString(context, R.string.session))
            settings.add(header)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ENABLE_SIGN_RETARDING",
                getString(context, R.string.settings_ask_employees_retarding),
                4
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ENABLE_SIGN_BAKING",
                getString(context, R.string.settings_ask_employees_baking),
                4
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING",
                getString(context, R.string.settings_ask_employees_retarding_baking),
                4
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ENABLE_SIGN_RETARDING",
                getString(context, R.string.settings_sign_retarding),
                4
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ENABLE_SIGN_BAKING",
                getString(context, R.string.settings_sign_baking),
                4
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_BREAD_PRINTING_LABEL",
                getString(context, R.string.settings_print_labels_baking),
                4
            )
            settings.add(settingsItem)

            header = SettingsHeader("")
            settings.add(header)

            settingsItem = SettingsItem(
                "USER_DEFAULTS_ENABLE_WEEK_VIEW_BREAD",
                getString(context, R.string.settings_enable_week_view),
                4
            )
            settings.add(settingsItem)

            // The last group opens with its own titled header and holds the retarder and
            // proofer-oven management rows.
            header = SettingsHeader(getString(context, R.string.settings_retarded_proofer_over))
            settings.add(header)

            settingsItem = SettingsItem(
                "SETTINGS_BREAD_MANAGE_RETARDER_ID",
                getString(context, R.string.settings_manage_retarder),
                0
            )
            settings.add(settingsItem)

            settingsItem = SettingsItem(
                "SETTINGS_BREAD_MANAGE_OVEN_ID",
                getString(context, R.string.settings_manage_proofer_oven),
                0
            )
            settings.add(settingsItem)

            return settings
        }

        /**
         * Builds the scale section without any header. It has a connection row and a default-scale
         * row filled from scaleProvider. A null provider, or no default scale, leaves the value
         * empty and the scale null.
         */
        fun getScaleSettings(context: Context?, scaleProvider: ScaleProvider?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            val headerTitle = ""

            val header: SettingsHeader = SettingsHeader(headerTitle)

            var settingsItem: SettingsBase = SettingsItem(
                "SETTINGS_SCALE_CONNECTION",
                getString(context, R.string.settings_scale_connection),
                0
            )

            settings.add(settingsItem)

            // SettingScale's arguments are the id, title, type, an initial empty value and a null
            // scale. Both the value and the scale are replaced below when a default exists.
            val settingScale = SettingScale(
                "SETTINGS_DEFAULT_SCALE",
                getString(context, R.string.default_scale),
                6,
                "",
                null
            )
            val defaultScale = scaleProvider?.getDefaultScale()
            if (defaultScale != null) {
                // headerTitle is the empty string here, so a scale whose friendlyName is null
                // shows "". A scale named, say, "Scale A" shows that name, and the object is kept
                // for handlers.
                settingScale.value = defaultScale.friendlyName ?: headerTitle
                settingScale.scale = defaultScale
            }

            settings.add(settingScale)

            return settings
        }

        /**
         * Builds the printers section. The non-BohaOps and BohaOps branches both list
         * prepping/timers, custom-labels and labeling printer groups. Only the non-Boha branch
         * adds allowed printers in debug builds, 9418 calibration rows and the signature row. Only
         * the Boha branch limits the connection row to normal devices and ends with a contrast
         * row.
         */
        fun getPrintersSettings(context: Context?, isExternalPrinterEnabled: Boolean?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            val licensingInfo = LicensingInfo.getLicenses(SubWayApplication.getAppContext())

            var header: SettingsHeader? = null
            var settingsItem: SettingsBase? = null

            // A "connections" header is added only on phones with a non-null context. On tablets
            // the connection row opens the list directly.
            if (!SubWayApplication.isTablet && context != null) {
                header = SettingsHeader(context.getString(R.string.connections))
                settings.add(header)
            }

            // Despite the branch split, the two branches repeat the same group-building code. A
            // change to the prepping, custom-labels or labeling groups must be made in both.
            if (!Flavor.isBohaOps()) {
                // ------------------- Printer connection ----------------- //
                settingsItem = SettingsItem(
                    "SETTINGS_OPEN_PRINTER_CONNECTION_ID",
                    if (DeviceIdHelper.is9418()) context?.getString(
                        R.string.manager_printers
                    ) ?: "" else context?.getString(R.string.settings_connection) ?: "",
                    0
                )
                settings.add(settingsItem)

                if (!Flavor.isBohaOps()) {
                    // BuildConfig.DEBUG is fixed at compile time, so the allowed-printers row
                    // exists only in debug builds, whatever the runtime debug-mode flag says.
                    if (BuildConfig.DEBUG) {
                        // -------------------Allowed Printers ----------------- //
                        settingsItem = SettingsItem(
                            "USER_DEFAULTS_ALLOWED_PRINTERS",
                            getString(context, R.string.allowed_printers),
                            2
                        )
                        settings.add(settingsItem)
                    }
                }

                // A 9418 device gets two calibration rows, one for each printer head.
                if (DeviceIdHelper.is9418()) {
                    settingsItem = SettingsItem(
                        "SETTINGS_CALIBRATE_FIRST_HEAD",
                        getString(context, R.string.calibrate_first_printer_head),
                        3
                    )
                    settings.add(settingsItem)

                    settingsItem = SettingsItem(
                        "SETTINGS_CALIBRATE_SECOND_HEAD",
                        getString(context, R.string.calibrate_second_printer_head),
                        3
                    )
                    settings.add(settingsItem)
                }

                // ------------------- Prepping label templates ----------------- //
                var containsTimerProduct = false
                var containsPrepping = false
                // isEnabledAndNotComingSoon is used here, whereas other builders spell out the
                // enabled and comingSoon checks separately.
                if (licensingInfo?.timers?.isEnabledAndNotComingSoon() == true) {
                    containsTimerProduct = true
                }
                if (licensingInfo?.prepping?.isEnabledAndNotComingSoon() == true) {
                    containsPrepping = true
                }
                if (containsPrepping || containsTimerProduct) {
                    // When timers are licensed and not read from the portal, they share the
                    // prepping header. For example, with timers licensed and readTimersFromPortal
                    // false, the title is the prepping-timers wording. With readTimersFromPortal
                    // true, timers move to the labeling header below.
                    val headerTitle = if (containsTimerProduct &&
                        !UserDefaultManager.readTimersFromPortal
                    ) {
                        getString(context, R.string.settings_prepping_timers)
                    } else {
                        getString(context, R.string.prepping)
                    }
                    header = SettingsHeader(headerTitle)
                    settings.add(header)

                    settingsItem = SettingsItem("SETTINGS_PRINTER_GO_LABEL_SIZES",
                        getString(context, R.string.settings_label_template), 6)
                    settings.add(settingsItem)

                    // SettingPrinter takes the type before the title (id, type, title, value,
                    // device), unlike SettingsItem's order. The value starts empty and the device
                    // starts null until a default printer is found.
                    val settingPrinter = SettingPrinter(
                        "SETTINGS_PREPPING_TIMERS_PRINT_ON",
                        6,
                        context?.getString(R.string.print_on) ?: "", "",
                        null
                    )
                    val defaultPrinter = OpsPrinterDevice.getPreppingDefaultPrinter()
                    if (defaultPrinter != null) {
                        // A default printer with no friendlyName shows an empty value but keeps
                        // its device reference for handlers.
                        settingPrinter.value = defaultPrinter.friendlyName ?: ""
                        settingPrinter.opsPrinterDevice = defaultPrinter
                    }
                    settings.add(settingPrinter)

                    if (!Flavor.isBohaOps()) {
                        settingsItem = SettingsItem(
                            "LAST_PRINT_LINE_NEW",
                            getString(context, R.string.settings_signature),
                            2
                        )
                        settings.add(settingsItem)
                    }
                }

                // ------------------- Custom labels ----------------- //
                if (licensingInfo?.customLabels?.enabled == true
                    && licensingInfo.customLabels?.comingSoon != true
                ) {
                    // Custom labels check enabled and comingSoon directly. The group has one
                    // print-on row filled from the custom-labels default printer.
                    header = SettingsHeader(getString(context, R.string.custom_labels))
                    settings.add(header)

                    val settingPrinter = SettingPrinter(
                        "SETTINGS_CUSTOM_LABELS_PRINT_ON",
                        6,
                        context?.getString(R.string.print_on) ?: "", "",
                        null
                    )
                    val customLabelsDefaultPrinter = OpsPrinterDevice.getCustomLabelsDefaultPrinter()
                    if (customLabelsDefaultPrinter != null) {
                        settingPrinter.value = customLabelsDefaultPrinter.friendlyName ?: ""
                        settingPrinter.opsPrinterDevice = customLabelsDefaultPrinter
                    }
                    settings.add(settingPrinter)
                }

                // ------------------- Labeling printers ----------------- //
                if (licensingInfo?.labeling?.isEnabledAndNotComingSoon() == true) {
                    // The Boha-terminal title is used only for BohaOps builds on devices that are
                    // not normal devices. Otherwise the header reads labeling.
                    var headerTitle = if (Flavor.isBohaOps() && !DeviceIdHelper.isNormalDevice()) {
                        getString(
                            context,
                            R.string.boha_terminal
                        )
                    } else {
                        getString(
                            context,
                            R.string.labeling
                        )
                    }
                    // The "/timers" suffix complements the prepping header rule. Timers read from
                    // the portal are listed here, so the header becomes, for example, labeling
                    // followed by "/" and the timers string.
                    if (licensingInfo.timers?.isEnabledAndNotComingSoon() == true &&
                        UserDefaultManager.readTimersFromPortal
                    ) {
                        headerTitle += "/${getString(
                            context,
                            R.string.timers
                        )}"
                    }

                    header = SettingsHeader(headerTitle)
                    settings.add(header)

                    // An empty result from splitTrays produces one placeholder row with an empty
                    // id and the no-printer-linked text instead of an empty group.
                    val externalPrinters = OpsPrinterDevice.splitTrays()
                    if (externalPrinters.isEmpty()) {
                        val settingPrinter = SettingLabelingPrinter(
                            "", 6,
                            context?.getString(R.string.no_printer_linked) ?: "", "",
                            null
                        )
                        settings.add(settingPrinter)
                    } else {
                        // Each entry becomes one row keyed by the device address. Only the first
                        // tray of each split entry is read, so any later trays in an entry are not
                        // reflected in the row.
                        for (mPrinter in externalPrinters) {
                            val mTray = mPrinter.opsPrinterDevice.trays.firstOrNull()
                            val isDefaultPrinterForLabeling = mTray?.isDefaultForLabeling
                            val assignSize = mTray?.assignedLabelSize
                            val mPrinterTitle = mPrinter.opsPrinterDevice.friendlyName ?: ""
                            // The description is the assigned label size rendered for the tray. No
                            // tray, no size or an empty rendering gives the "none" text. For
                            // example, a tray whose size renders as "2x2" and that is default for
                            // labeling gives "2x2" plus the default-for-this-size text. A default
                            // tray with no size stays "none".
                            var mPrinterDescription =
                                if (mTray != null && assignSize != null) assignSize.toStringByTray(
                                    mTray, true, false
                                ) else null
                            if (mPrinterDescription.isNullOrEmpty()) {
                                mPrinterDescription = context?.getString(R.string.none) ?: ""
                            } else if (isDefaultPrinterForLabeling == true) {
                                mPrinterDescription += " ${context?.getString(R.string.default_for_this_size)}"
                            }
                            val settingLabelingPrinter = SettingLabelingPrinter(
                                mPrinter.opsPrinterDevice.deviceAddress,
                                6, mPrinterTitle,
                                mPrinterDescription, mPrinter.opsPrinterDevice
                            )
                            settings.add(settingLabelingPrinter)
                        }
                    }
                }
            } else {
                // In the BohaOps branch, only normal devices get the connection row. Other devices
                // start directly with the license-gated groups.
                if (DeviceIdHelper.isNormalDevice()) {
                    settingsItem = SettingsItem(
                        "SETTINGS_OPEN_PRINTER_CONNECTION_ID",
                        getString(context, R.string.settings_connection),
                        0
                    )
                    settings.add(settingsItem)
                }

                var containsTimerProduct = false
                var containsPrepping = false
                if (licensingInfo?.timers?.isEnabledAndNotComingSoon() == true) {
                    containsTimerProduct = true
                }
                if (licensingInfo?.prepping?.isEnabledAndNotComingSoon() == true) {
                    containsPrepping = true
                }
                // This prepping/timers group matches the other branch but has no signature row.
                if (containsPrepping || containsTimerProduct) {
                    val headerTitle = if (containsTimerProduct &&
                        !UserDefaultManager.readTimersFromPortal
                    ) {
                        getString(context, R.string.settings_prepping_timers)
                    } else {
                        getString(context, R.string.prepping)
                    }
                    header = SettingsHeader(headerTitle)
                    settings.add(header)

                    settingsItem = SettingsItem("SETTINGS_PRINTER_GO_LABEL_SIZES",
                        getString(context, R.string.settings_label_template), 6)
                    settings.add(settingsItem)

                    val settingPrinter = SettingPrinter(
                        "SETTINGS_PREPPING_TIMERS_PRINT_ON",
                        6,
                        context?.getString(R.string.print_on) ?: "", "",
                        null
                    )
                    val defaultPrinter = OpsPrinterDevice.getPreppingDefaultPrinter()
                    if (defaultPrinter != null) {
                        settingPrinter.value = defaultPrinter.friendlyName ?: ""
                        settingPrinter.opsPrinterDevice = defaultPrinter
                    }
                    settings.add(settingPrinter)
                }

                if (licensingInfo?.customLabels?.enabled == true
                    && licensingInfo.customLabels?.comingSoon != true
                ) {
                    header = SettingsHeader(getString(context, R.string.custom_labels))
                    settings.add(header)

                    val settingPrinter = SettingPrinter(
                        "SETTINGS_CUSTOM_LABELS_PRINT_ON",
                        6,
                        context?.getString(R.string.print_on) ?: "", "",
                        null
                    )
                    val customLabelsDefaultPrinter = OpsPrinterDevice.getCustomLabelsDefaultPrinter()
                    if (customLabelsDefaultPrinter != null) {
                        settingPrinter.value = customLabelsDefaultPrinter.friendlyName ?: ""
                        settingPrinter.opsPrinterDevice = customLabelsDefaultPrinter
                    }
                    settings.add(settingPrinter)
                }

                // The labeling group here repeats the other branch's rules: the Boha-terminal
                // title, the "/timers" suffix, the placeholder for an empty list and the per-tray
                // descriptions.
                if (licensingInfo?.labeling?.isEnabledAndNotComingSoon() == true) {
                    var headerTitle = if (Flavor.isBohaOps() && !DeviceIdHelper.isNormalDevice()) {
                        getString(
                            context,
                            R.string.boha_terminal
                        )
                    } else {
                        getString(
                            context,
                            R.string.labeling
                        )
                    }
                    if (licensingInfo.timers?.isEnabledAndNotComingSoon() == true &&
                        UserDefaultManager.readTimersFromPortal
                    ) {
                        headerTitle += "/${getString(
                            context,
                            R.string.timers
                        )}"
                    }

                    header = SettingsHeader(headerTitle)
                    settings.add(header)

                    val externalPrinters = OpsPrinterDevice.splitTrays()
                    if (externalPrinters.isEmpty()) {
                        val settingPrinter = SettingLabelingPrinter(
                            "", 6,
                            context?.getString(R.string.no_printer_linked) ?: "", "",
                            null
                        )
                        settings.add(settingPrinter)
                    } else {
                        for (mPrinter in externalPrinters) {
                            val mTray = mPrinter.opsPrinterDevice.trays.firstOrNull()
                            val isDefaultPrinterForLabeling = mTray?.isDefaultForLabeling
                            val assignSize = mTray?.assignedLabelSize
                            val mPrinterTitle = mPrinter.opsPrinterDevice.friendlyName ?: ""
                            var mPrinterDescription =
                                if (mTray != null && assignSize != null) assignSize.toStringByTray(
                                    mTray, true, false
                                ) else null
                            if (mPrinterDescription.isNullOrEmpty()) {
                                mPrinterDescription = context?.getString(R.string.none) ?: ""
                            } else if (isDefaultPrinterForLabeling == true) {
                                mPrinterDescription += " ${context?.getString(R.string.default_for_this_size)}"
                            }
                            val settingLabelingPrinter = SettingLabelingPrinter(
                                mPrinter.opsPrinterDevice.deviceAddress,
                                6, mPrinterTitle,
                                mPrinterDescription, mPrinter.opsPrinterDevice
                            )
                            settings.add(settingLabelingPrinter)
                        }
                    }
                }

                // The contrast row exists only in the BohaOps branch and is always last, after any
                // labeling printers.
                settingsItem = SettingsItem(
                    "SETTINGS_TRANSACT_PRINTING_CONTRAST",
                    getString(context, R.string.Contrast),
                    2
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the remote-printing section. Its header title is upper-cased with the default
         * locale. Every other row needs a non-null context, so a null context returns only the
         * header.
         */
        fun getRemotePrintingSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()

            var headerTitle = getString(context, R.string.remote_printing_header).uppercase(Locale.getDefault())
            var header: SettingsHeader = SettingsHeader(headerTitle)
            settings.add(header)

            if (context != null) {
                var title = context.getString(R.string.remote_printing_settings_start_with_app)
                var settingsItem = SettingsItem(
                    "SETTINGS_START_PRINT_SERVER_WITH_APP",
                    title,
                    4
                )
                settings.add(settingsItem)

                title = context.getString(R.string.remote_printing_settings_tcpip_port)
                // The TCP/IP port row uses type 8.
                settingsItem = SettingsItem(
                    "SETTINGS_PORT_TCPIP_SERVER",
                    title,
                    8
                )
                settings.add(settingsItem)

                title = context.getString(R.string.remote_printing_settings_start_stop)
                // Start/stop is a dedicated SettingsRemotePrinting row rather than a SettingsItem,
                // so it takes only an id and a title.
                var settingsRemotePrinting = SettingsRemotePrinting(
                    "SETTINGS_REMOTE_PRINTING_START_STOP",
                    title
                )
                settings.add(settingsRemotePrinting)

                title = context.getString(R.string.remote_printing_settings_view_logs)
                settingsItem = SettingsItem(
                    id = "SETTINGS_VIEW_REMOTE_PRINTING_LOGS",
                    title = title,
                    type = 3
                )
                settings.add(settingsItem)
            }

            return settings
        }

        /**
         * Builds the kiosk/labeling section: four rows under one blank header. The print-panel,
         * collapse-categories and clear-search rows set showDialogToReadSwitchValueDirectly, and
         * the collapse-extras row does not.
         */
        fun getKioskSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()

            val header: SettingsHeader = SettingsHeader("")
            settings.add(header)

            var title = getString(context, R.string.always_bring_up_print_panel)
            var settingsItem = SettingsItem(
                "SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW",
                title,
                4, showDialogToReadSwitchValueDirectly = true
            )
            settings.add(settingsItem)

            title = getString(context, R.string.collapse_kiosk_categories)
            settingsItem = SettingsItem(
                "SETTINGS_COLLAPSE_CATEGORIES_KIOSK",
                title,
                4, showDialogToReadSwitchValueDirectly = true
            )
            settings.add(settingsItem)

            title = getString(context, R.string.collapse_kiosk_extras)
            settingsItem = SettingsItem(
                "SETTINGS_COLLAPSE_EXTRAS_KIOSK",
                title,
                4
            )
            settings.add(settingsItem)

            title = getString(context, R.string.clear_search_labelling)
            settingsItem = SettingsItem(
                "SETTINGS_CLEAR_SEARCH_LABELING",
                title,
                4, showDialogToReadSwitchValueDirectly = true
            )
            settings.add(settingsItem)
            return settings
        }

        /**
         * Builds the sync section. It has the last sync request and last successful update rows, a
         * manual sync action and a clear-app-data group. A labeling license adds label and font
         * download groups, and on portal tablets with stored data an EPC history row.
         */
        fun getCloudSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()

            var headerTitle = ""
            if (!SubWayApplication.isTablet) {
                headerTitle = getString(
                    context,
                    R.string.sync
                )
            }
            var header: SettingsHeader = SettingsHeader(headerTitle)

            settings.add(header)
            header = SettingsHeader("")

            // A null context leaves sharedPreferences null, which blanks both date values below
            // rather than failing.
            val sharedPreferences = context?.let { AppSharedPreferences.getInstance(it) }
            // The last sync date is stored per store, keyed by the current store number.
            val mDateLong = sharedPreferences?.getLastSyncDate(
                StoreManagerGoOps.currentStoreNumber(context)
            )
            // A null date means no preferences. A value of 0 means never synced and shows the
            // not-synced-yet text, and any other value is formatted by convertToSyncDate. For
            // example, 0L gives the not-synced text, while a stored timestamp gives its formatted
            // date.
            val date: String? = if (mDateLong == null) {
                null
            } else if (mDateLong != 0L) {
                convertToSyncDate(mDateLong, context)
            } else {
                getString(
                    context,
                    R.string.not_synced_yet
                )
            }
            var title = getString(context, R.string.sync_db_last_sync_request)
            var settingsItem: SettingsItem = SettingsItem(
                "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST",
                title,
                1,
                isEnabled = true,
                value = date
            )
            settings.add(settingsItem)
            // An error marker of exactly 1 replaces the last-successful-sync date with the error
            // message. Any other marker formats lastDataSync, and missing preferences give null.
            val lastSync = if (sharedPreferences != null && sharedPreferences.syncDbErrorMessage == 1) {
                 getString(
                    context,
                    R.string.sync_db_error_message
                )
            } else if (sharedPreferences != null) {
                convertToSyncDate(sharedPreferences.lastDataSync, context)
            } else {
                null
            }
            title = getString(context, R.string.sync_db_last_data_synced)
            settingsItem = SettingsItem(
                "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_UPDATE",
                title, 1,
                isEnabled = true,
                value = lastSync
            )
            settings.add(settingsItem)

            title = getString(context, R.string.settings_sync_data_from_server)
            settingsItem = SettingsItem(
                "SETTINGS_SYNC_DATA_CLOUD_ID",
                title, 3
            )
            settings.add(settingsItem)

            // Clear Database

            settings.add(header)
            // The blank header added just before this one closes the sync group, so the
            // clear-app-data header starts its own visual group.
            header = SettingsHeader(getString(context, R.string.clear_app_data))
            settings.add(header)

            title = getString(context, R.string.clear_app_data)
            settingsItem = SettingsItem(
                "SETTINGS_CLEAR_APP_DATA",
                title,
                3
            )
            settings.add(settingsItem)

            // Labels
            val licensingInfo = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
            // This labeling license check gates the labels, fonts and EPC groups together. Without
            // the license the list ends at clear app data.
            if (licensingInfo?.labeling?.enabled == true
                && licensingInfo.labeling?.comingSoon != true
            ) {
                val headerLabelTitle = getString(context, R.string.download_labels)
                val downloadLabelsHeader = SettingsHeader(headerLabelTitle)
                settings.add(downloadLabelsHeader)
                // The download title is built by Utilities from current download data rather than
                // from a fixed string.
                val downloadLabelsTitle = Utilities.getLabelDownloadData(context)
                val mDownloadLabelsSettingsItem = SettingsItem(
                    "SETTINGS_LABEL_DOWNLOAD_DATA",
                    downloadLabelsTitle, 3
                )
                settings.add(mDownloadLabelsSettingsItem)
                val labelProgressTitle = getString(
                    context,
                    R.string.labels_progress_message_not_downloading
                )
                // The DAO helper returns a pair of counts. Its first and second values go into the
                // progress event with the constant 2, and only the event's message is kept, as the
                // row title.
                val counterPair = Utilities.getNumberOfLabelsDownloaded(
                    AppDatabase.getAppDatabase(
                        SubWayApplication.getAppContext()
                    ).nomeLabelTemplateDao()
                )
                val labelsProgressEvent =
                    LabelDownloadProgressEvent(labelProgressTitle, counterPair.first, counterPair.second, 2)
                val labelsStatusSettingsItem = SettingsItem(
                    "SETTINGS_LABEL_DOWNLOAD_PROGRESS",
                    labelsProgressEvent.message, 1
                )
                settings.add(labelsStatusSettingsItem)

                // Fonts
                var fontHeaderTitle = getString(context, R.string.download_fonts)
                val downloadFontsHeader = SettingsHeader(fontHeaderTitle)
                settings.add(downloadFontsHeader)
                // The font group repeats the label pattern using the fonts DAO and
                // FontDownloadProgressEvent.
                val downloadFontsTitle = Utilities.getFontDownloadData(context)
                val mDownloadFontSettingsItem = SettingsItem(
                    "SETTINGS_FONT_DOWNLOAD_DATA",
                    downloadFontsTitle,
                    3
                )
                settings.add(mDownloadFontSettingsItem)
                val fontProgressTitle = getString(context, R.string.font_progress_message_not_downloading)
                val fontsCounterPair = Utilities.getNumberOfFontFilesDownloaded(
                    AppDatabase.getAppDatabase(
                        SubWayApplication.getAppContext()
                    ).nomeFontsDao()
                )
                val fontProgressEvent =
                    FontDownloadProgressEvent(
                        fontProgressTitle,
                        fontsCounterPair.first, fontsCounterPair.second, 2
                    )
                val fontsStatusSettingsItem = SettingsItem(
                    "SETTINGS_FONT_DOWNLOAD_PROGRESS",
                    fontProgressEvent.message,
                    1
                )
                settings.add(fontsStatusSettingsItem)

                // EPC
                val hasEPCs: Boolean = context?.let {
                    // The EPC table is queried synchronously while the list is built. A null
                    // context skips the query and counts as no data.
                    AppDatabase.getAppDatabase(it).epcDao().hasData()
                } ?: false
                // EPC history is offered only when data exists, the build is portal-connected and
                // the device is a tablet.
                if (hasEPCs && Flavor.isConnectedToPortal() && SubWayApplication.isTablet) {
                    var epcHeaderTitle = getString(context, R.string.epc_setting_header)
                    val epcHeader = SettingsHeader(epcHeaderTitle)
                    settings.add(epcHeader)
                    val epcTitle = getString(context, R.string.epc_setting_option_display_data)
                    val mEPCSettingsItem = SettingsItem(
                        "SETTINGS_DETAILS_EPC_HISTORY",
                        epcTitle, 0
                    )
                    settings.add(mEPCSettingsItem)
                }
            }
            return settings
        }

        /**
         * Builds the software-update section. A null context returns an empty list. Otherwise it
         * shows an HTML row with the installed versionName and the update text, and an install row
         * when the stored record says an update is available.
         */
        fun getSoftwareUpdateSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            if (context != null) {
                // The installed version comes from the package manager's info for this app's own
                // package.
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val softwareUpdateInfo =
                    TerminalSharedPreferences.getInstance(context).getString("UPDATE_AVAILABLE")
                var updateAvailable: AppUpdate? = null
                val updateText: String = try {
                    updateAvailable = Gson().fromJson(softwareUpdateInfo, object : TypeToken<AppUpdate>() {}.type)
                    // With release notes, the text is the new-version label, the app version, a
                    // line break and the notes. Without notes, it is just the label and the
                    // version.
                    if (updateAvailable?.releaseNotes != null) {
                        context.getString(R.string.new_software_version) + " " + updateAvailable.appVersion + "\n" + updateAvailable.releaseNotes
                    } else {
                        // A missing update record throws here and falls back to the "no update" text
                        context.getString(R.string.new_software_version) + " " + updateAvailable!!.appVersion
                    }
                } catch (e: Exception) {
                    context.getString(R.string.no_update_available)
                }

                // The last argument tells SettingsHtml whether an update is available. A null or
                // unparsed record counts as false.
                var settingsItem: SettingsBase = SettingsHtml(
                    "SETTINGS_NEW_SOFTWARE_VERSION",
                    getString(context, R.string.software_update_information),
                    pInfo.versionName,
                    updateText,
                    updateAvailable?.updateAvailable == true
                )

                settings.add(settingsItem)

                // The install row carries the offered appVersion as its value, so its handler can
                // tell which version to install.
                if (updateAvailable?.updateAvailable == true) {
                    settingsItem = SettingsItem(
                        "SETTINGS_INSTALL_NEW_SOFTWARE_VERSION",
                        getString(context, R.string.install_now),
                        3, isEnabled = true,
                        value = updateAvailable.appVersion
                    )
                    settings.add(settingsItem)
                }
            }
            return settings
        }

        /**
         * Builds the help section: the knowledge-base and send-logs rows, each preceded by the
         * same blank header object.
         */
        fun getHelpSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            val header: SettingsHeader = SettingsHeader("")
            settings.add(header)
            var settingsItem: SettingsBase = SettingsItem(
                "SETTINGS_KNOWLEDGE_BASE_ID",
                getString(context, R.string.settings_knowledge_base),
                0
            )
            settings.add(settingsItem)
            settings.add(header)
            settingsItem = SettingsItem(
                "SETTINGS_SEND_LOGS_ID",
                getString(context, R.string.settings_send_logs),
                3
            )
            settings.add(settingsItem)
            return settings
        }

        /**
         * Builds the suggestions section. SubOps builds and builds without a portal connection get
         * a manual-sales toggle row followed by either the manual report row or the bread-usage
         * rows. Other portal builds get only the manual sales report row.
         */
        fun getSuggestionsSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            if (Flavor.isSubOps() || !Flavor.isConnectedToPortal()) {
                var header: SettingsHeader =
                    SettingsHeader(getString(context, R.string.settings_sales_report_header))
                settings.add(header)
                var settingsItem = SettingsItem(
                    id = "USER_DEFAULTS_USE_MANUAL_SALES_DATA",
                    title = getString(
                        context,
                        R.string.settings_input_sales_data_manually
                    ),
                    type = 4
                )
                settings.add(settingsItem)

                // The stored preference switches between the two follow-ups. For example, with
                // useManualSalesData true only the manual report row follows, and with it false a
                // bread-usage header, the website row and the imported-reports row follow instead.
                if (UserDefaultManager.useManualSalesData) {
                    settingsItem = SettingsItem(
                        id = "USER_DEFAULTS_MANUAL_SALES_DATA",
                        title = getString(
                            context,
                            R.string.settings_manual_sales_report
                        ),
                        type = 0
                    )
                    settings.add(settingsItem)
                } else {
                    header = SettingsHeader(
                        getString(context, R.string.settings_daily_bread_usage_report)
                    )
                    settings.add(header)

                    settingsItem = SettingsItem(
                        "SETTINGS_OPEN_LIVEIQ_ID",
                        getString(context, R.string.settings_open_liveIQ_website),
                        0
                    )
                    settings.add(settingsItem)

                    settingsItem = SettingsItem(
                        "USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT",
                        getString(context, R.string.settings_imported_bread_usage_reports),
                        0
                    )

                    settings.add(settingsItem)
                }
            } else {
                val header: SettingsHeader =
                    SettingsHeader(getString(context, R.string.settings_sales_report_header))
                settings.add(header)
                var settingsItem = SettingsItem(
                    "USER_DEFAULTS_MANUAL_SALES_DATA",
                    getString(
                        context,
                        R.string.settings_manual_sales_report
                    ), 0
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the checklist section. The active flag enables or disables the configuration
         * rows, while the next-task row stays enabled either way.
         */
        fun getChecklistSettings(active: Boolean, context: Context?): ArrayList<Any> {
            var settings = ArrayList<Any>()
            val title = if (SubWayApplication.isTablet) {
                ""
            } else {
                getString(context, R.string.checklist_settings)
            }

            var header: SettingsHeader = SettingsHeader(title)
            settings.add(header)
            header = SettingsHeader("")

            // Both branches build the same row and differ only in isEnabled, which is false when
            // active is false.
            var settingsConfigureItem: SettingsItem = if (active) {
                SettingsItem(
                    "SETTINGS_CHECKLIST_ID_FILTER ",
                    getString(context, R.string.configure_checklist_filters),
                    3
                )
            } else {
                SettingsItem(
                    "SETTINGS_CHECKLIST_ID_FILTER ",
                    getString(context, R.string.configure_checklist_filters),
                    3,
                    isEnabled = false
                )
            }

            settings.add(settingsConfigureItem)

            // Checklist configuration is offered only on normal-device tablets, and it is enabled
            // only when active.
            if (DeviceIdHelper.isNormalDevice() && SubWayApplication.isTablet) {
                settingsConfigureItem = SettingsItem(
                    "SETTINGS_CHECKLIST_ID_CONFIGURE ",
                    getString(context, R.string.configure_checklists),
                    3, isEnabled = active
                )

                settings.add(settingsConfigureItem)
            }

            settingsConfigureItem = SettingsItem(
                "SETTINGS_CHECKLIST_NEXT_TASK_AFTER_COMPLETE",
                getString(context, R.string.checklist_settings_go_to_next_task),
                4, isEnabled = true
            )

            settings.add(settingsConfigureItem)

            // header was replaced by a fresh blank object at the top, so giving it the permissions
            // title on tablets changes only this separator.
            if (!DeviceIdHelper.isBohaTerminal()) {
                if (SubWayApplication.isTablet) {
                    header.title = getString(context, R.string.settings_permissions_header)
                }
                settings.add(header)
                val permissionItem = SettingsItem(
                    "SETTINGS_CHECKLIST_CAMERA_PERMISSION",
                    getString(context, R.string.settings_checklist_camera_permission),
                    4
                )
                settings.add(permissionItem)
            }

            return settings
        }

        /**
         * Builds the inventory-management section. The header is always added, but the direction
         * row needs a non-null context, so a null context yields just the header.
         */
        fun getInventoryManagementSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()

            val headerTitle = getString(context, R.string.daily_production_settings_report_filling_header)
            val header = SettingsHeader(headerTitle)
            settings.add(header)
            context?.let {
                val title =
                    context.getString(R.string.daily_production_settings_report_filling_direction)
                val settingsItem = SettingsItem(
                    "SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION",
                    title,
                    6
                )
                settings.add(settingsItem)
            }
            return settings
        }

        /**
         * Builds the user-sessions section. It has a biometric row where supported, an end-session
         * row, a timeout row and an enforce-PIN row on builds without a portal connection, and
         * then, after a blank separator, manage-users and change-PIN rows.
         */
        fun getUserSessionSettings(context: Context?): ArrayList<Any> {
            val settings = ArrayList<Any>()
            val headerTitle = if (SubWayApplication.isTablet) {
                ""
            } else {
                getString(context, R.string.settings_user_sessions)
            }

            val header = SettingsHeader(headerTitle)
            settings.add(header)
            val spacer = SettingsHeader("")

            // The biometric row needs a non-BohaOps build, a context and device support reported
            // by SignInHelper. A null context short-circuits before SignInHelper is created.
            if (!Flavor.isBohaOps()
                && context != null && SignInHelper(context).deviceSupportsAuthenticationWithBiometrics()
            ) {
                val biometricTitle = getString(context, R.string.allow_biometric_login)
                val biometricSettingsItem = SettingsItem(
                    "SETTING_ALLOW_FINGERPRINT_LOGIN",
                    biometricTitle,
                    4
                )
                settings.add(biometricSettingsItem)
            }

            // The end-session row is built with value false and needs a non-null context.
            if (context != null) {
                val newSwitchUserTitle = getString(context, R.string.end_user_session_switching_module)
                var newSwitchUserSettingItem = SettingsItem(
                    id = "SETTINGS_END_USER_SESSION_SWITCHING_MODULE",
                    title = newSwitchUserTitle,
                    type = 4,
                    value = false
                )
                settings.add(newSwitchUserSettingItem)
            }

            // The timeout and enforce-PIN rows are skipped on portal-connected builds.
            if (!Flavor.isConnectedToPortal()) {
                val timeoutTitle = getString(context, R.string.settings_user_session_timeout)
                val mSessionSettingsItem = SettingsItem(
                    "OPERATING_USER_SESSION_TIMEOUT_OPS",
                    timeoutTitle,
                    2
                )
                settings.add(mSessionSettingsItem)
            }

            if (!Flavor.isConnectedToPortal()) {
                // ---------- Enforce Pins ---------- //
                val enforcePinsTitle = getString(context, R.string.user_enforce_pins)
                val settingUserPinRequired = SettingsItem(
                    id = "SETTING_USER_ENFORCE_PIN",
                    title = enforcePinsTitle,
                    type = 4,
                    value = false,
                )
                settings.add(settingUserPinRequired)
            }

            settings.add(spacer)

            val usersTitle = getString(context, R.string.settings_manage_users)
            val usersSettingItem = SettingsItem(
                "SETTINGS_CONFIGURE_USERS",
                usersTitle,
                3,
                isEnabled = true
            )
            settings.add(usersSettingItem)

            // The change-PIN row is added only when a context exists. It looks up the session
            // user's public id in the local users table.
            context?.let {
                val sessionManager = SessionManager(it)
                val userID = sessionManager.sessionUserPublicID
                val userModel: NomeUser? = AppDatabase.getAppDatabase(it).nomeUsersDao().getUserById(userID)
                val titlePIN = getString(context, R.string.user_info_change_my_pin_code)
                // The row is enabled only when the user has a non-empty PIN and a type other than
                // 2. For example, a missing user has a null pin, which counts as empty, so the row
                // is disabled. A user with pin "1234" and type 1 enables it.
                val shallEnablePIN = !userModel?.pin.isNullOrEmpty() && userModel?.type != 2
                val usersPINSettingItem: SettingsBase = SettingsItem(
                    "SETTINGS_CHANGE_MY_PIN_CODE ",
                    titlePIN,
                    3, isEnabled = shallEnablePIN
                )
                settings.add(usersPINSettingItem)
            }
            return settings
        }

        /**
         * Builds the developer-options section. It has checklist options, a general group with
         * server and sign-out rows, and for a logged-in user sync, timer, log, labeling, database
         * and inventory groups. A Logcat logging row is always last.
         */
        fun getDevOptionSettings(context: Context?): ArrayList<Any> {
            var checklistHeaderAdded = false
            val settings = ArrayList<Any>()

            // Portal builds open the list with the checklist header and the old-version row, and
            // they record that the header was added.
            if (Flavor.isConnectedToPortal()) {
                val checklistHeaderTitle = getString(context, R.string.opening_closing_checklist)
                val checklistHeader = SettingsHeader(checklistHeaderTitle)
                settings.add(checklistHeader)
                checklistHeaderAdded = true

                val resetTitle = getString(context, R.string.settings_use_old_version)
                val resetSettingsItem = SettingsItem(
                    "USER_DEFAULTS_CHECKLIST_USING_OLD",
                    resetTitle,
                    4,
                    isEnabled = true
                )
                settings.add(resetSettingsItem)
            }

            val licenses = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
            // These licenses are checked for enabled only, with no comingSoon check. If either the
            // checklist or the timers license is enabled, the geofence radius and
            // enforce-timeframes rows are added.
            if (licenses?.checklist?.enabled == true
                || licenses?.timers?.enabled == true
            ) {
                // The flag stops a second checklist header when the portal block above already
                // added one.
                if (!checklistHeaderAdded) {
                    val checklistHeaderTitle = getString(context, R.string.opening_closing_checklist)
                    val checklistHeader = SettingsHeader(checklistHeaderTitle)
                    settings.add(checklistHeader)
                }

                // ----------- Geofence Options ----------- //
                val geofenceTitle = getString(context, R.string.location_geofence_radius)
                val geofenceSettingsItem = SettingsItem(
                    "SETTINGS_STORE_GEOFENCE_RADIUS",
                    geofenceTitle,
                    2,
                    isEnabled = true
                )
                settings.add(geofenceSettingsItem)

                if (Flavor.isConnectedToPortal()) {
                    val resetTitle = getString(context, R.string.dev_setting_consume_advanced_checklist)
                    val resetSettingsItem = SettingsItem(
                        "DEV_CONSUME_ADVANCED_CHECKLIST",
                        resetTitle,
                        6,
                        isEnabled = true
                    )
                    settings.add(resetSettingsItem)
                }

                // This title is a literal English string rather than a resource, so it is not
                // translated.
                val resetSettingsEnforceChecklistTimes = SettingsItem(
                    id = "DEV_CHECKLIST_TASKS_TIME_SENSITIVE",
                    title = "Enforce advanced checklist timeframes",
                    type = 4,
                    isEnabled = true
                )
                settings.add(resetSettingsEnforceChecklistTimes)
            }

            val generalTitle = getString(context, R.string.settings_general)
            val generalHeader = SettingsHeader(generalTitle)
            settings.add(generalHeader)

            val serverTitle = getString(context, R.string.server)
            val mServerSettingsItem = SettingsItem(
                "SERIAL_NUMBER_SETTINGS",
                serverTitle,
                6
            )
            settings.add(mServerSettingsItem)

            // Sign-out needs a non-SubOps build and a logged-in user.
            if (!Flavor.isSubOps() && AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isLoggedIn()) {
                val signOutTitle = getString(context, R.string.sign_out)
                val signOutSettingsItem = SettingsItem(
                    id = "LOGOUT",
                    title = signOutTitle,
                    type = 3,
                )
                settings.add(signOutSettingsItem)
            }

            // Every group below depends on this login check against the application-wide
            // preferences.
            if (AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isLoggedIn()) {
                // --------------- Sync settings --------------- //
                settings.add(SettingsHeader(getString(context, R.string.sync)))
                // ----------- Automatic sync ----------- //
                settings.add(
                    SettingsItem(
                        "SETTINGS_AUTOMATIC_RECURRING_SYNC",
                        getString(context, R.string.automatic_sync),
                        4,
                        value = UserDefaultManager.automaticRecurringSync,
                    )
                )

                // --------------- Timer settings --------------- //
                settings.add(SettingsHeader(getString(context, R.string.timers)))
                // ----------- Read timers from portal ----------- //
                settings.add(
                    SettingsItem(
                        id = "DEV_USER_DEFAULTS_READ_TIMERS_FROM_PORTAL",
                        title = getString(context, R.string.dev_settings_read_timers_from_portal),
                        type = 4,
                        isEnabled = false
                    )
                )

                // --------------- Logs settings --------------- //
                settings.add(SettingsHeader(getString(context, R.string.logs)))
                // ----------- Log Local ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_LOCAL_LOGS",
                        getString(context, R.string.dev_settings_local_logs),
                        0
                    )
                )

                // --------------- Labelling Local --------------- //
                settings.add(SettingsHeader(getString(context, R.string.labeling)))

                // ----------- Save label to bitmap ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_SAVE_LABEL_BITMAP",
                        getString(context, R.string.dev_settings_save_label_bitmap),
                        4,
                    )
                )

                // ----------- Database inspector ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_DATA_INSPECTOR",
                        getString(context, R.string.foreign_key_helper),
                        3,
                        isEnabled = true
                    )
                )

                // ----------- Set KioskMode ETag Value ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_SYNC_SET_KIOSK_ETAG_VALUE",
                        getString(context, R.string.dev_setting_set_kiosk_etag_value),
                        2
                    )
                )

                // --------------- Database Local --------------- //
                settings.add(SettingsHeader(getString(context, R.string.database)))

                // ----------- View Database ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_VIEW_DATABASE",
                        getString(context, R.string.database),
                        3,
                        isEnabled = true
                    )
                )

                // ----------- View Checklist Database ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_VIEW_CHECKLIST_DATABASE",
                        getString(context, R.string.checklist_database),
                        3,
                        isEnabled = true
                    )
                )

                // --------------- Daily production --------------- //
                settings.add(SettingsHeader(getString(context, R.string.inventory_management_module_name)))

                // ----------- Enable daily production ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_ENABLE_INVENTORY_MANAGEMENT",
                        getString(context, R.string.dev_settings_enable_inventory_management),
                        4
                    )
                )

                // ----------- Print blocking ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_ENABLE_PRINT_BLOCKING",
                        getString(context, R.string.dev_settings_enable_print_blocking),
                        4,
                    )
                )

                // ----------- Daily production - force report picker ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_FORCE_REPORT_PICKER",
                        getString(context, R.string.dev_settings_inventory_management_force_report_picker),
                        4
                    )
                )

                // ----------- Daily production - force real print data ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_REAL_PRINT_DATA",
                        getString(context, R.string.dev_settings_inventory_management_real_data),
                        4
                    )
                )

                // The disable-sync row sits in the inventory group, after the real-print-data row.
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_DISABLE_AUTOMATIC_SYNC",
                        getString(context, R.string.dev_settings_disable_sync),
                        4
                    )
                )

                // ----------- Daily production - Clear Data ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_CLEAR_DATA",
                        getString(context, R.string.dev_settings_inventory_management_clear_data),
                        1
                    )
                )

                // ----------- Daily production - initiate data purge ----------- //
                settings.add(
                    SettingsItem(
                        "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_RUN_DATA_PURGE",
                        getString(context, R.string.dev_settings_inventory_management_run_data_purge),
                        1
                    )
                )
            }

            // --------------- Log debug messages to Logcat --------------- //
            settings.add(
                SettingsItem(
                    "DEV_LOG_ZY_LOGS_IN_LOGCAT",
                    getString(context, R.string.dev_settings_log_in_logcat_zy_logs),
                    4,
                )
            )

            return settings
        }

        /**
         * Builds the storage-management section. It has an internal storage summary and threshold,
         * the same for an SD card when available, app log settings, and media location and
         * management rows when media is licensed. settingsChangeAllowed controls whether the
         * editable rows are enabled.
         */
        fun getStorageManagementSettings(context: Context?, settingsChangeAllowed: Boolean): ArrayList<Any> {
            val settings = ArrayList<Any>()
            // Everything is built inside let, so a null context returns an empty list.
            context?.let {
                var title = getString(
                    context,
                    R.string.storage_management_internal_storage
                )
                val mHeader = SettingsHeader(title)
                settings.add(mHeader)
                // The integer passed to SettingsStorageSummary is 0 for internal storage and 1 for
                // the SD card.
                val mUsedStorageItem = SettingsStorageSummary(0)

                settings.add(mUsedStorageItem)

                val maximumInternalStoragePercentage =
                    com.bridabex.media.utilities.Utilities.getMaximumThresholdPercentage(it, false)
                // A maximum threshold of 10 percent or less shows a disabled type-1 row reading
                // "N/A" with a storage warning. Above that, a type-9 row with value "20%" follows
                // settingsChangeAllowed. For example, a maximum of 8 gives "N/A", and 25 gives the
                // editable "20%" row.
                val settingsItem =
                    if (maximumInternalStoragePercentage <= 10) {
                        title = getString(
                            context,
                            R.string.storage_management_keep_free_space_above
                        )
                        SettingsItem(
                            id = "SETTINGS_INTERNAL_STORAGE_THRESHOLD",
                            title = title,
                            type = 1,
                            isEnabled = false,
                            value = "N/A",
                            storageWarning = getString(
                                context,
                                R.string.threshold_storage_warining
                            )
                        )
                    } else {
                        title = getString(
                            context,
                            R.string.storage_management_keep_free_space_above
                        )
                        SettingsItem(
                            id = "SETTINGS_INTERNAL_STORAGE_THRESHOLD",
                            title = title,
                            type = 9,
                            value = "20%",
                            isEnabled = settingsChangeAllowed,
                        )
                    }

                settings.add(settingsItem)

                // SD card availability is checked against the application context. When no card is
                // present, the SD header, summary and threshold are left out.
                if (com.bridabex.media.utilities.Utilities.isSdCardAvailable(
                        SubWayApplication.getAppContext()
                    )
                ) {
                    title = getString(context, R.string.storage_management_sd_card)
                    val mHeaderSD = SettingsHeader(title)

                    settings.add(mHeaderSD)
                    val mUsedStorageItemSD = SettingsStorageSummary(1)
                    settings.add(mUsedStorageItemSD)

                    val maximumSdCardStoragePercentage =
                        com.bridabex.media.utilities.Utilities.getMaximumThresholdPercentage(it, true)
                    // The SD threshold follows the same 10 percent rule as internal storage, using
                    // the SD-card maximum.
                    val settingsItemSDCard =
                        if (maximumSdCardStoragePercentage <= 10) {
                            val sdCardString =
                                getString(
                                    context,
                                    R.string.storage_management_keep_free_space_above
                                )
                            SettingsItem(
                                id = "SETTINGS_SD_CARD_THRESHOLD",
                                title = sdCardString,
                                type = 1,
                                isEnabled = false,
                                value = "N/A",
                                storageWarning = getString(
                                    context,
                                    R.string.threshold_storage_warining
                                )
                            )
                        } else {
                            val sdCardString =
                                getString(
                                    context,
                                    R.string.storage_management_keep_free_space_above
                                )
                            SettingsItem(
                                id = "SETTINGS_SD_CARD_THRESHOLD",
                                title = sdCardString,
                                type = 9,
                                value = "20%",
                                isEnabled = settingsChangeAllowed,
                            )
                        }

                    settings.add(settingsItemSDCard)
                }

                val appName = getString(
                    context,
                    R.string.app_name
                )
                // The configuration header is built by formatting the resource string with the app
                // name.
                var logManagemetTitle = String.format(
                    getString(
                        context,
                        R.string.storage_management_app_storage_configuration
                    ), appName
                )
                var logManagemetHeader = SettingsHeader(logManagemetTitle)

                settings.add(logManagemetHeader)
                var logsLocationSettingsItem: SettingsBase = SettingsItem(
                    id = "SETTINGS_LOG_FILES_LOCATION",
                    title = getString(
                        context,
                        R.string.storage_management_save_logs_to
                    ),
                    type = 6,
                    isEnabled = settingsChangeAllowed,
                )

                settings.add(logsLocationSettingsItem)

                val logFilesItem: SettingsBase = SettingsItem(
                    id = "SETTING_LOG_FILES_LIMIT",
                    title = getString(
                        context,
                        R.string.storage_management_keep_logs_for
                    ),
                    type = 8,
                    isEnabled = settingsChangeAllowed,
                )

                settings.add(logFilesItem)

                // Logs Management
                var logFileManagementTitle = getString(
                    context,
                    R.string.log_file_management
                )
                // Log file management is always enabled, unlike the location and limit rows above
                // it.
                var logFile = SettingsItem(
                    id = "SETTINGS_LOGS_MANAGEMENT",
                    title = logFileManagementTitle,
                    type = 0,
                    isEnabled = true,
                )

                settings.add(logFile)

                // Without the media or media-library license, the method returns here, and the
                // media location and management rows are never added. The licenses are fetched
                // twice, once for each check.
                if (!(LicensingInfo.getLicenses(SubWayApplication.getAppContext())?.media?.enabled == true
                    || LicensingInfo.getLicenses(SubWayApplication.getAppContext())?.mediaLibrary?.enabled == true)
                ) {
                    return settings
                }

                var managemetHeaderTitle = ""
                logManagemetHeader = SettingsHeader(managemetHeaderTitle)

                settings.add(logManagemetHeader)

                // Media Files
                var mediaFilesTitle = getString(
                    context,
                    R.string.storage_management_save_media_to
                )
                // The media location row reuses the log-location variable, but it is a new
                // SettingsItem, so the row already added is unchanged.
                logsLocationSettingsItem = SettingsItem(
                    id = "SETTING_MEDIA_FILES_LOCATION",
                    title = mediaFilesTitle,
                    type = 6,
                    isEnabled = settingsChangeAllowed,
                )

                settings.add(logsLocationSettingsItem)

                // Media Files Management
                var mediaFilesManagementTitle = getString(
                    context,
                    R.string.media_management
                )
                var mediaFile = SettingsItem(
                    id = "SETTINGS_MEDIA_MANAGEMENT",
                    title = mediaFilesManagementTitle,
                    type = 0,
                    isEnabled = true,
                )

                settings.add(mediaFile)
            }
            return settings
        }

        /**
         * Uses the passed context's resources when available. A null context or null resources
         * falls back to the application context, so every builder works with a null context and
         * returns text from the app's resources.
         */
        private fun getString(context: Context?, id: Int): String {
            return context?.resources?.getString(id)
                ?: SubWayApplication.getAppContext().getString(id)
        }
    }
}
