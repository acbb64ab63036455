/*
 * Holds a licensing configuration: nullable ModuleConfiguration entries for ten feature areas and
 * nullable Boolean flags for other products, defaulting to null and false respectively.
 * shouldLeaveModule maps a Modules value to its entry's shouldTurnOffModule result, treating a
 * missing entry as false.
 */
package com.bridabex.goops.database.entity.sync

data class LicensingModuleConfiguration(
    var prepping: ModuleConfiguration? = null,
    var labeling: ModuleConfiguration? = null,
    var checklist: ModuleConfiguration? = null,
    var media: ModuleConfiguration? = null,
    var mediaLibrary: ModuleConfiguration? = null,
    var timers: ModuleConfiguration? = null,
    var formsAndProcedures: ModuleConfiguration? = null,
    var notification: ModuleConfiguration? = null,
    var customLabels: ModuleConfiguration? = null,
    var breadBaking: ModuleConfiguration? = null,
    var temp: Boolean? = false,
    var catering: Boolean? = false,
    var qnet: Boolean? = false,
    var goventory: Boolean? = false,
    var ops: Boolean? = false,
    var temp360: Boolean? = false,
    var energy: Boolean? = false,
    var goService: Boolean? = false,
    var opsPrepOnly: Boolean? = false
) {

    /**
     * Nine values for ten ModuleConfiguration fields; mediaLibrary has no value of its own and is
     * checked under MEDIA.
     */
    enum class Modules {
        PREPPING,
        LABELING,
        CHECKLIST,
        MEDIA,
        TIMERS,
        FORMS_AND_PROCEDURES,
        NOTIFICATIONS,
        CUSTOM_LABELS,
        BREAD_BAKING
    }

    /**
     * Returns opsPrepOnly as is, so it is null whenever that flag has been set to null.
     */
    val prepOnlyLicense: Boolean?
        get() = opsPrepOnly

    /**
     * The when is exhaustive, so a new Modules value needs a branch here. A null entry yields
     * false; for example, prepping = null keeps PREPPING.
     */
    fun shouldLeaveModule(module: Modules): Boolean {
        return when (module) {
            Modules.PREPPING -> prepping?.shouldTurnOffModule() ?: false
            Modules.LABELING -> labeling?.shouldTurnOffModule() ?: false
            Modules.CHECKLIST -> checklist?.shouldTurnOffModule() ?: false
            // Media is left only when both media and the media library are turned off
            Modules.MEDIA -> (media?.shouldTurnOffModule() ?: false) and (mediaLibrary?.shouldTurnOffModule() ?: false)
            Modules.TIMERS -> timers?.shouldTurnOffModule() ?: false
            Modules.FORMS_AND_PROCEDURES -> formsAndProcedures?.shouldTurnOffModule() ?: false
            Modules.NOTIFICATIONS -> notification?.shouldTurnOffModule() ?: false
            Modules.CUSTOM_LABELS -> customLabels?.shouldTurnOffModule() ?: false
            Modules.BREAD_BAKING -> breadBaking?.shouldTurnOffModule() ?: false
        }
    }
}
