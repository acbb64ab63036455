/*
 * Stores one timer template per store as a Room row, keyed by id plus storeNumber and optionally
 * linked to a brand-level BrandTimerTemplate through brandTemplateId and tenantId. The secondary
 * constructors fill the row in one of two ways: they build a fresh store copy from a brand
 * template, or they merge a brand update into an existing local copy, using the previous brand
 * state (the history) to decide which local edits survive. The localized getters query the
 * database and the translation store on every read. The date properties parse server strings
 * lazily, and adjustDateStringsForSyncPost prepares those strings before an outgoing sync. The
 * top-level extensions convert stored integers and enums into the picker and printing decisions
 * the UI uses.
 */
package com.bridabex.goops.database.entity

import com.bridabex.goops.utilities.DurationPicker
import android.content.Context
import com.google.gson.annotations.SerializedName
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.convertToStringForSync
import com.bridabex.goops.utilities.md5
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.Utilities
import com.bridabex.localization.EntityLocalizer
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore

/**
 * Maps a stored integer to a locking rule: 0 gives TimeDecrease, 1 gives TimeIncrease and 3 gives
 * TimeIncreaseAndDecrease. Every other value, including 2 and negatives, falls through to None.
 */
fun Int.toLockingActionAllowed(): LockingActionAllowed {
    return when (this) {
        0 -> LockingActionAllowed.TimeDecrease
        1 -> LockingActionAllowed.TimeIncrease
        3 -> LockingActionAllowed.TimeIncreaseAndDecrease
        else -> LockingActionAllowed.None
    }
}

/**
 * Passes the string form of the enum's flag to DurationPicker.VariationMode.getType, so the picker
 * mode depends on getType recognising that text.
 */
fun LockingActionAllowed.toVariationMode(): DurationPicker.VariationMode {
    return DurationPicker.VariationMode.getType(flag.toString())
}

/**
 * The comparison is against a non-null constant, so a template whose printingBehavior is null
 * yields false, the same as any other behaviour.
 */
fun TimerTemplate.isPrintAtStart(): Boolean {
    //Return true if printing behaviour is set to AtStart
    return printingBehavior == PrintingBehavior.AtStart
}

/**
 * Both a null id and an empty id count as not linked to a brand template.
 */
fun TimerTemplate.isABrandTemplate(): Boolean {
    return !brandTemplateId.isNullOrEmpty();
}

/**
 * The composite primary key lets the same template id exist once per store. The foreign key
 * requires a non-null brandTemplateId and tenantId pair to match a BrandTimerTemplate row's id and
 * tenantId. tenantId and storeNumber default to the tenant and store that are current when the
 * object is built, and storeNumber falls back to an empty string. syncStatus is marked transient,
 * which keeps it out of Gson output, while its ColumnInfo annotation keeps it as a Room column.
 */
@Entity(tableName = "timerTemplate", primaryKeys = ["id", "storeNumber"], foreignKeys = [ForeignKey(entity = BrandTimerTemplate::class, parentColumns = ["id", "tenantId"], childColumns = ["brandTemplateId", "tenantId"])])
data class TimerTemplate(
    val id: String = UUID.randomUUID().toString(),
    var templateName: String,
    val templateNameFR: String? = null,
    val templateNameES: String? = null,
    var endActionMessage: String? = null,
    val endActionMessageFR: String? = null,
    val endActionMessageES: String? = null,
    val displayNameTemplate: String? = null,
    val displayNameTemplateFR: String? = null,
    val displayNameTemplateES: String? = null,
    val endActionMessageTemplate: String? = null,
    val endActionMessageTemplateFR: String? = null,
    val endActionMessageTemplateES: String? = null,
    var duration: Int = 0,
    val isRemoved: Boolean = false,
    val startActionMessage: String? = null,
    val notificationType: Int? = null,
    var locked: Boolean? = null,
    val readOnly: Boolean = false,
    val imageId: String? = null,
    val soundId: String? = null,
    val imageUrl: String? = null,
    var printLabelByDefault: Boolean = false,
    var printingBehavior: PrintingBehavior? = PrintingBehavior.AtStart,
    var lockingActionAllowed: LockingActionAllowed? = LockingActionAllowed.TimeDecrease,
    val isPinned: Boolean? = null,
    var notifyOnAllDevices: Boolean = false,
    val allowEditingNotifyOnAllDevices: Boolean? = null,
    val brandTemplateId: String? = null,
    var isEnabled: Boolean = true,
    val isTemp: Boolean = false,
    val isPortalTemplate: Boolean = false,
    var labelTemplateId: String? = null,
    var tenantId: String? = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key,
    var storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: "",
    @Transient @ColumnInfo(name = "syncStatus") var syncStatus: Int? = 0
)  {
    // Builds a store copy of a brand template. The id is the md5 of the brand id joined with the
    // current store number, so copying the same brand template for the same store always yields
    // the same key. storeNumber comes from its default, isEnabled starts true and syncStatus
    // starts at 0.
    constructor(brandTimerTemplate: BrandTimerTemplate):this(
        id = (brandTimerTemplate.id + StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())).md5(),
        templateName = brandTimerTemplate.templateName,
        templateNameFR = brandTimerTemplate.templateNameFR,
        templateNameES = brandTimerTemplate.templateNameES,
        endActionMessage = brandTimerTemplate.endActionMessage,
        endActionMessageFR = brandTimerTemplate.endActionMessageFR,
        endActionMessageES = brandTimerTemplate.endActionMessageES,
        displayNameTemplate = brandTimerTemplate.displayNameTemplate,
        displayNameTemplateFR = brandTimerTemplate.displayNameTemplateFR,
        displayNameTemplateES = brandTimerTemplate.displayNameTemplateES,
        endActionMessageTemplate = brandTimerTemplate.endActionMessageTemplate,
        endActionMessageTemplateFR = brandTimerTemplate.endActionMessageTemplateFR,
        endActionMessageTemplateES = brandTimerTemplate.endActionMessageTemplateES,
        duration = brandTimerTemplate.duration,
        isRemoved = brandTimerTemplate.isRemoved,
        startActionMessage = brandTimerTemplate.startActionMessage,
        notificationType = brandTimerTemplate.notificationType,
        locked = brandTimerTemplate.locked,
        readOnly = brandTimerTemplate.readOnly,
        imageId = brandTimerTemplate.imageId,
        soundId = brandTimerTemplate.soundId,
        imageUrl = brandTimerTemplate.imageUrl,
        printLabelByDefault = brandTimerTemplate.printLabelByDefault,
        printingBehavior = brandTimerTemplate.printingBehavior,
        lockingActionAllowed = brandTimerTemplate.lockingActionAllowed,
        isPinned = brandTimerTemplate.isPinned,
        notifyOnAllDevices = brandTimerTemplate.notifyOnAllDevices,
        allowEditingNotifyOnAllDevices = brandTimerTemplate.allowEditingNotifyOnAllDevices,
        brandTemplateId = brandTimerTemplate.id,
        isTemp = brandTimerTemplate.isTemp,
        isPortalTemplate = brandTimerTemplate.isPortalTemplate,
        labelTemplateId = brandTimerTemplate.labelTemplateId,
        tenantId = brandTimerTemplate.tenantId,
    )

    /**
     * This constructor is to create a timerTemplate localy where we have both the timer wrappper and the bmtemplate linked.
     *
     */
    constructor(brandTimerTemplate: BrandTimerTemplate, brandTimerTemplateHistory: BrandTimerTemplateHistory?, timerTemplate: TimerTemplate):this(
        id = timerTemplate.id,
        templateName = if(brandTimerTemplate.isPortalTemplate) {
            // For portal templates a pinned local copy keeps its own name and an unpinned one
            // takes the brand name. Because isPinned is nullable, null counts as not pinned, and
            // the same pinned test alone decides duration further down.
            if(timerTemplate.isPinned == true) timerTemplate.templateName else brandTimerTemplate.templateName
        }else {
            // For non-portal templates the local name counts as a local edit when it differs from
            // the brand name recorded in the history. When history is null, history?.templateName
            // is null and never equals the non-null local name, so the pinned test decides.
            if(timerTemplate.templateName != brandTimerTemplateHistory?.templateName) {
                if (timerTemplate.isPinned == true)
                    timerTemplate.templateName
                else
                    brandTimerTemplate.templateName
            } else brandTimerTemplate.templateName
        },
        templateNameFR = brandTimerTemplate.templateNameFR,
        templateNameES = brandTimerTemplate.templateNameES,
        endActionMessage = if(brandTimerTemplate.isPortalTemplate) {
            // Portal templates always take the brand completion message, discarding any local
            // edit.
            brandTimerTemplate.endActionMessage
        }else {
            // If the local message still equals the history value, the user never changed it, so
            // the new brand value flows through. Otherwise the local edit is kept. For example,
            // with history "Done" and new brand "Ready", a local "Done" becomes "Ready" but a
            // local "Finished" stays "Finished".
            if(timerTemplate.endActionMessage == brandTimerTemplateHistory?.endActionMessage)
                brandTimerTemplate.endActionMessage
            else
                timerTemplate.endActionMessage
        },
        endActionMessageFR = brandTimerTemplate.endActionMessageFR,
        endActionMessageES = brandTimerTemplate.endActionMessageES,
        displayNameTemplate = brandTimerTemplate.displayNameTemplate,
        displayNameTemplateFR = brandTimerTemplate.displayNameTemplateFR,
        displayNameTemplateES = brandTimerTemplate.displayNameTemplateES,
        endActionMessageTemplate = brandTimerTemplate.endActionMessageTemplate,
        endActionMessageTemplateFR = brandTimerTemplate.endActionMessageTemplateFR,
        endActionMessageTemplateES = brandTimerTemplate.endActionMessageTemplateES,
        duration = if(timerTemplate.isPinned == true)
                        timerTemplate.duration
                    else
                        brandTimerTemplate.duration,
        isRemoved = brandTimerTemplate.isRemoved,
        startActionMessage = brandTimerTemplate.startActionMessage,
        notificationType = brandTimerTemplate.notificationType,
        locked = brandTimerTemplate.locked,
        readOnly = brandTimerTemplate.readOnly,
        imageId = brandTimerTemplate.imageId,
        soundId = brandTimerTemplate.soundId,
        imageUrl = brandTimerTemplate.imageUrl,
        printLabelByDefault = if(brandTimerTemplate.isPortalTemplate) {
            // Portal templates always take the brand print-by-default flag.
            brandTimerTemplate.printLabelByDefault
        }else {
            // Uses the same history rule as the message: an unchanged local flag follows the brand
            // and a changed one is kept. With null history, a Boolean never equals null, so the
            // local value wins.
            if(timerTemplate.printLabelByDefault == brandTimerTemplateHistory?.printLabelByDefault)
                brandTimerTemplate.printLabelByDefault
            else
                timerTemplate.printLabelByDefault
        },
        printingBehavior = if(brandTimerTemplate.isPortalTemplate) {
            // Portal templates always take the brand printing behaviour.
            brandTimerTemplate.printingBehavior
        }else {
            // Applies the history rule to the printing behaviour. Here both sides are nullable, so
            // a null local value with null history follows the brand.
            if(timerTemplate.printingBehavior == brandTimerTemplateHistory?.printingBehavior)
                brandTimerTemplate.printingBehavior
            else
                timerTemplate.printingBehavior
        },
        lockingActionAllowed = brandTimerTemplate.lockingActionAllowed,
        isPinned = timerTemplate.isPinned,
        notifyOnAllDevices = if(brandTimerTemplate.isPortalTemplate)
                                if(timerTemplate.isPinned == true)
                                    timerTemplate.notifyOnAllDevices
                                else
                                    brandTimerTemplate.notifyOnAllDevices
                            else {
                                // Non-portal templates apply the history rule to
                                // notifyOnAllDevices, while portal ones, just above, use the
                                // pinned rule instead.
                                if(timerTemplate.notifyOnAllDevices == brandTimerTemplateHistory?.notifyOnAllDevices)
                                    brandTimerTemplate.notifyOnAllDevices
                                else
                                    timerTemplate.notifyOnAllDevices
                            },
        allowEditingNotifyOnAllDevices = brandTimerTemplate.allowEditingNotifyOnAllDevices,
        brandTemplateId = brandTimerTemplate.id,
        isEnabled = timerTemplate.isEnabled,
        isTemp = brandTimerTemplate.isTemp,
        isPortalTemplate = brandTimerTemplate.isPortalTemplate,
        labelTemplateId = brandTimerTemplate.labelTemplateId,
        tenantId = brandTimerTemplate.tenantId,
    ){
        // After merging, a local copy that had syncStatus 1 keeps it only if the merge changed
        // none of the fields compared here. Any brand change leaves the default 0. id, isPinned
        // and isEnabled are copied straight from timerTemplate, and storeNumber is not compared.
        if(timerTemplate.syncStatus == 1 &&
            this.templateName == timerTemplate.templateName &&
            this.templateNameFR == timerTemplate.templateNameFR &&
            this.templateNameES == timerTemplate.templateNameES &&
            this.endActionMessage == timerTemplate.endActionMessage &&
            this.endActionMessageFR == timerTemplate.endActionMessageFR &&
            this.endActionMessageES == timerTemplate.endActionMessageES &&
            this.displayNameTemplate == timerTemplate.displayNameTemplate &&
            this.displayNameTemplateFR == timerTemplate.displayNameTemplateFR &&
            this.displayNameTemplateES == timerTemplate.displayNameTemplateES &&
            this.endActionMessageTemplate == timerTemplate.endActionMessageTemplate &&
            this.endActionMessageTemplateFR  == timerTemplate.endActionMessageTemplateFR &&
            this.endActionMessageTemplateES == timerTemplate.endActionMessageTemplateES &&
            this.duration == timerTemplate.duration &&
            this.isRemoved == timerTemplate.isRemoved &&
            this.startActionMessage == timerTemplate.startActionMessage &&
            this.notificationType == timerTemplate.notificationType &&
            this.locked == timerTemplate.locked &&
            this.readOnly == timerTemplate.readOnly &&
            this.imageId == timerTemplate.imageId &&
            this.soundId == timerTemplate.soundId &&
            this.imageUrl == timerTemplate.imageUrl &&
            this.printLabelByDefault == timerTemplate.printLabelByDefault &&
            this.printingBehavior == timerTemplate.printingBehavior &&
            this.lockingActionAllowed == timerTemplate.lockingActionAllowed &&
            this.notifyOnAllDevices == timerTemplate.notifyOnAllDevices &&
            this.allowEditingNotifyOnAllDevices == timerTemplate.allowEditingNotifyOnAllDevices &&
            this.brandTemplateId == timerTemplate.brandTemplateId &&
            this.isTemp == timerTemplate.isTemp &&
            this.labelTemplateId == timerTemplate.labelTemplateId &&
            this.isPortalTemplate == timerTemplate.isPortalTemplate &&
            this.tenantId == timerTemplate.tenantId) {
            this.syncStatus = 1
        }
    }

    // Every read builds a LocaleManager and runs a synchronous brand template lookup through the
    // DAO, so its cost is paid on each access.
    val templateNameLocalized: String
        get() {
            val localeManager = LocaleManager(SubWayApplication.getAppContext())
            val brandTimerTemplateDao = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).brandTimerTemplateDao()
            val brandTimerTemplate = brandTimerTemplateDao.get(brandTemplateId ?: "")
            // The translation path is used only when the linked brand row exists and the app reads
            // timers from the portal. Otherwise the per-column FR and ES values are used.
            if(brandTimerTemplate != null && UserDefaultManager.readTimersFromPortal) {
                val translations = EntityLocalizer.default.allTranslationsByLanguage(brandTemplateId ?: "", "Name")
                // Translates only while the local name is still the brand name or one of its
                // stored "Name" translations, so a locally renamed template shows its own text.
                // For example, if the brand and local names are both "Bread", the name is
                // translated, but a local "My bread" missing from the translations is returned as
                // is.
                if(brandTimerTemplate.templateName == templateName || (translations.isNotEmpty() && translations.containsValue(templateName)))
                    // Falls back in order: the translation for the current language tag, then the
                    // brand name, then the local name.
                    return EntityLocalizer.default.translate(brandTemplateId ?: "", "Name", LocaleManager.getLanguageTag()) ?: brandTimerTemplate.templateName ?: templateName
                else
                    return templateName
            }

            // French and Spanish use their own columns and fall back to the base name when those
            // are null. Any other language gets the base name.
            if (localeManager.isLanguageFR())
                return templateNameFR ?: templateName
            if (localeManager.isLanguageES())
                return templateNameES ?: templateName

            return templateName
        }

    // Follows the same lookup order as templateNameLocalized but reads the "CompletionMessage"
    // translations, and can return null.
    val endActionMessageLocalized: String?
        get() {
            val localeManager = LocaleManager(SubWayApplication.getAppContext())
            val brandTimerTemplateDao = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).brandTimerTemplateDao()
            val brandTimerTemplate = brandTimerTemplateDao.get(brandTemplateId ?: "")
            if(brandTimerTemplate != null && UserDefaultManager.readTimersFromPortal) {
                val translations = EntityLocalizer.default.allTranslationsByLanguage(brandTemplateId ?: "", "CompletionMessage")
                // Applies the same still-unedited test to the completion message before
                // translating it.
                if(brandTimerTemplate.endActionMessage == endActionMessage || (translations.isNotEmpty() && translations.containsValue(endActionMessage)))
                    return EntityLocalizer.default.translate(brandTemplateId ?: "", "CompletionMessage", LocaleManager.getLanguageTag())
                        ?: brandTimerTemplate.endActionMessage ?: endActionMessage
                else
                    return endActionMessage
            }

            if (localeManager.isLanguageFR())
                return endActionMessageFR ?: endActionMessage
            if (localeManager.isLanguageES())
                return endActionMessageES ?: endActionMessage

            return endActionMessage
        }

    // Holds the raw createdDate string from JSON. Room ignores it, and it is cleared once the
    // getter below has parsed it.
    @SerializedName("createdDate")
    @Ignore var createdDateString : String? = null

    // A pending server date string is parsed once, then cleared.
    @Transient
    @ColumnInfo(name = "createdDate") var createdDate : Date = Date()
        get(){
            // A pending string takes priority over the stored field, so a value assigned to
            // createdDate while a string is pending is replaced on the next read. If the text
            // cannot be parsed, SimpleDateFormat.parse throws before the string is cleared, so the
            // next read tries again.
            if(createdDateString != null){
                val sdf = java.text.SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.getDefault().usDefault())
                // The server text is read as GMT so that the device's time zone does not shift the
                // stored instant.
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                field = sdf.parse(createdDateString!!)
                createdDateString = null
            }
           return field
        }

    // Holds the raw updatedDate string from JSON, with the same one-time parse as
    // createdDateString.
    @SerializedName("updatedDate")
    @Ignore var updatedDateString : String? = null

    @Transient
    @ColumnInfo(name = "updatedDate") var updatedDate : Date = Date()
        get(){
            // Same flow as createdDate: the pending string overrides the field, is parsed as GMT
            // and is cleared only after a successful parse.
            if(updatedDateString != null){
                val sdf = java.text.SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.getDefault().usDefault())
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                field = sdf.parse(updatedDateString!!)
                updatedDateString = null
            }
            return field
        }

    // Because the Date fields are transient, Gson sends dates only through these string fields
    // under the createdDate and updatedDate names. Each getter runs first, so any pending server
    // string is parsed before being overwritten. Afterwards the next date read parses these new
    // strings back.
    fun adjustDateStringsForSyncPost() {
        createdDateString = createdDate.convertToStringForSync()
        updatedDateString = updatedDate.convertToStringForSync()
    }

    // Evaluated once at construction against the store current at that moment, and not stored by
    // Room. A later store change does not update it.
    @Ignore val isCustomTimerTemplate: Boolean = id == customTimerTemplateId

    // Replaces the data-class equality, leaving out the date fields, the pending date strings and
    // the derived properties, so rows differing only in those compare equal.
    override fun equals(other: Any?): Boolean {
        return other is TimerTemplate &&
                id == other.id &&
                templateName == other.templateName &&
                templateNameFR == other.templateNameFR &&
                templateNameES == other.templateNameES &&
                endActionMessage == other.endActionMessage &&
                endActionMessageFR == other.endActionMessageFR &&
                endActionMessageES == other.endActionMessageES &&
                displayNameTemplate == other.displayNameTemplate &&
                displayNameTemplateFR == other.displayNameTemplateFR &&
                displayNameTemplateES == other.displayNameTemplateES &&
                endActionMessageTemplate == other.endActionMessageTemplate &&
                endActionMessageTemplateFR == other.endActionMessageTemplateFR &&
                endActionMessageTemplateES == other.endActionMessageTemplateES &&
                duration == other.duration &&
                isRemoved == other.isRemoved &&
                startActionMessage == other.startActionMessage &&
                notificationType == other.notificationType &&
                locked == other.locked &&
                readOnly == other.readOnly &&
                imageId == other.imageId &&
                soundId == other.soundId &&
                imageUrl == other.imageUrl &&
                printLabelByDefault == other.printLabelByDefault &&
                printingBehavior == other.printingBehavior &&
                lockingActionAllowed == other.lockingActionAllowed &&
                isPinned == other.isPinned &&
                notifyOnAllDevices == other.notifyOnAllDevices &&
                allowEditingNotifyOnAllDevices == other.allowEditingNotifyOnAllDevices &&
                this.brandTemplateId == other.brandTemplateId &&
                isEnabled == other.isEnabled &&
                isTemp == other.isTemp &&
                isPortalTemplate == other.isPortalTemplate &&
                labelTemplateId == other.labelTemplateId &&
                this.storeNumber == other.storeNumber
    }

    // Combines the properties equals compares, so tenantId and syncStatus are left out. Nullable
    // fields hash to 0 when null.
    override fun hashCode(): Int {
        // Must stay in step with equals: a field added to one needs adding to the other. Each
        // Boolean adds 1 or 0, duration adds its raw value and Int overflow simply wraps.
        var result = id.hashCode()
        result = 31 * result + templateName.hashCode()
        result = 31 * result + templateNameFR.hashCode()
        result = 31 * result + templateNameES.hashCode()
        result = 31 * result + endActionMessage.hashCode()
        result = 31 * result + endActionMessageFR.hashCode()
        result = 31 * result + endActionMessageES.hashCode()
        result = 31 * result + displayNameTemplate.hashCode()
        result = 31 * result + displayNameTemplateFR.hashCode()
        result = 31 * result + displayNameTemplateES.hashCode()
        result = 31 * result + endActionMessageTemplate.hashCode()
        result = 31 * result + endActionMessageTemplateFR.hashCode()
        result = 31 * result + endActionMessageTemplateES.hashCode()
        result = 31 * result + duration
        result = 31 * result + (if (isRemoved) 1 else 0)
        result = 31 * result + startActionMessage.hashCode()
        result = 31 * result + notificationType.hashCode()
        result = 31 * result + locked.hashCode()
        result = 31 * result + (if (readOnly) 1 else 0)
        result = 31 * result + imageId.hashCode()
        result = 31 * result + soundId.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (if (printLabelByDefault) 1 else 0)
        result = 31 * result + (printingBehavior.hashCode())
        result = 31 * result + (lockingActionAllowed.hashCode())
        result = 31 * result + (isPinned.hashCode())
        result = 31 * result + (if (notifyOnAllDevices) 1 else 0)
        result = 31 * result + allowEditingNotifyOnAllDevices.hashCode()
        result = 31 * result + brandTemplateId.hashCode()
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (if (isTemp) 1 else 0)
        result = 31 * result + (if (isPortalTemplate) 1 else 0)
        result = 31 * result + labelTemplateId.hashCode()
        result = 31 * result + storeNumber.hashCode()
        return result
    }

    companion object {
        /**
         * Used as the duration of the custom timer instance built below.
         */
        const val MIN_TIMER_DURATION = 60
        /**
         * Recomputed on every access as the md5 of "customTimer" plus the current store number, so
         * each store gets its own custom timer id, and the id changes when the store changes.
         */
        val customTimerTemplateId: String
            get() = ("customTimer" + StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())).md5()

        /**
         * The name comes from one string resource, resolved for the current locale, French and
         * Spanish. Because the id equals customTimerTemplateId, isCustomTimerTemplate is true for
         * this instance. tenantId and storeNumber come from their defaults.
         */
        fun newCustomTimerTemplateInstance(context : Context): TimerTemplate {
            return TimerTemplate(
                id = customTimerTemplateId,
                templateName = Utilities.getLocalizedString(context, R.string.custom_timer),
                templateNameFR = Utilities.getLocalizedString(context, R.string.custom_timer, Locale.FRENCH),
                templateNameES = Utilities.getLocalizedString(context, R.string.custom_timer, Locale("es")),
                endActionMessage = "",
                duration = TimerTemplate.MIN_TIMER_DURATION,
                isRemoved = true,
                locked = false,
                readOnly = true,
                printLabelByDefault = false,
                printingBehavior = PrintingBehavior.AtStart,
                lockingActionAllowed = LockingActionAllowed.TimeIncreaseAndDecrease,
                notifyOnAllDevices = false,
                isTemp = false,
                isPortalTemplate = false
            )
        }
    }
}
