/*
 * Groups the settings for every app module into one object whose properties match the JSON field
 * names. Several modules share the same settings shape, such as the five that use
 * PreppingConfigModel.
 */
package com.bridabex.goops.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and fields missing
 * from the source keep these defaults. The quick guide starts licensed and enabled, and the
 * menu-button lock is read from the lockEnvironment key.
 */
class ConfigurationModel(
        var prepping: PreppingConfigModel? = null,
        var formsAndProcedures: FormsVideoConfigModel? = null,
        var videos: FormsVideoConfigModel? = null,
        var mediaModule: MediaModuleConfigModel? = null,
        var kiosk: KioskConfigModel? = null,
        var temperatureLogs: PreppingConfigModel? = null,
        var checklist: PreppingConfigModel? = null,
        var timers: PreppingConfigModel? = null,
        var bread: PreppingConfigModel? = null,
        var customLabels: PreppingConfigModel? = null,
        var labelTemplate: TemplateConfigModel? = null,
        var customLabelsCategoryList: CategoryConfigModel? = null,
        var customLabelsWidgetList: WidgetConfigModel? = null,
        var quickGuide: QuickGuideModel? = QuickGuideModel(true, true),
        var notifications: NotificationsConfigModel? = null,
        @SerializedName("lockEnvironment")
        var isAuthenticationRequiredForMenuButton: Boolean? = false,
        var appSettings: AppSettings? = null
)
