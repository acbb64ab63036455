/*
 * Stores inventory templates for a store in the local database and exchanges them with the
 * inventory service. A template's optional time schedule is split across four DAOs: the schedule,
 * its intervals, one time row per interval deadline, and the template row. insertTemplate and
 * updateTemplate each write these rows in one transaction, and getTemplateModelFromDBEntity puts
 * them back together on read. getOrCreateDailyProductionInventoryTemplates uses both to keep four
 * fixed daily production templates in line with the store's open days and deadline. The three
 * server methods run their calls through safeApiCall on the IO dispatcher and turn each
 * ResultWrapper case into a small result class.
 */
package com.bridabex.inventory.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.inventory.persistence.database.dao.InventoryTemplateDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeIntervalDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleTimeDao
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity
import com.bridabex.inventory.service.ApiUtils.Companion.safeApiCall
import com.bridabex.inventory.service.ApiUtils.ResultWrapper
import com.bridabex.inventory.service.ZYInventoryService
import com.bridabex.inventory.service.request.GetInventoryTemplatesRequest
import com.bridabex.inventory.service.response.PostInventoryTemplateResponse
import com.bridabex.inventory.service.response.ZYServiceGenericResponse
import com.bridabex.inventory.toIso8601UTCString
import kotlinx.coroutines.Dispatchers
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Takes the Android context only to reach the module database for transactions. All reads and
 * writes go through the four DAOs passed in, and all network calls go through zyInventoryService.
 */
class InventoryTemplateRepository(
    private val context: Context,
    private val inventoryTemplateDao: InventoryTemplateDao,
    private val inventoryTimeScheduleDao: InventoryTimeScheduleDao,
    private val inventoryTimeIntervalDao: InventoryTimeIntervalDao,
    private val inventoryTimeScheduleTimeDao: InventoryTimeScheduleTimeDao,
    internal val zyInventoryService: ZYInventoryService
) {

    /**
     * Used only to parse the error bodies of failed post and put replies into
     * ZYServiceGenericResponse.
     */
    private val gson = Gson()

    /** Insertion **/

    fun insertTemplate(inventoryTemplateModel: InventoryTemplate) {
        // Each row is written before the row that refers to it by key: the time-of-day row before
        // its interval, intervals after their schedule, and the template last, since it carries
        // the schedule key. Exceptions are logged and rethrown inside the block, so the
        // transaction is rolled back.
        InventoryDatabase.getModuleDatabase(context).runInTransaction {
            try {
                inventoryTemplateModel.inventoryTimeSchedule?.apply {
                    inventoryTimeScheduleDao.insert(mapToDBEntity())
                    inventoryTimeIntervals.forEach { inventoryTimeInterval ->
                        inventoryTimeInterval.deadlineTime?.also {
                            inventoryTimeScheduleTimeDao.insert(it.mapToDBEntity())
                        }
                        inventoryTimeIntervalDao.insert(inventoryTimeInterval.mapToDBEntity(this@apply.key))
                    }
                }
                inventoryTemplateDao.insertSynchronous(inventoryTemplateModel.mapToDBEntity())
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }
    /**
     * Performs the same writes, in the same order and in one transaction, as insertTemplate.
     * Neither method deletes rows first, so the DAOs' insert conflict handling decides what
     * happens to rows that already exist.
     */
    fun updateTemplate(inventoryTemplateModel: InventoryTemplate) {
        InventoryDatabase.getModuleDatabase(context).runInTransaction {
            try {
                inventoryTemplateModel.inventoryTimeSchedule?.apply {
                    inventoryTimeScheduleDao.insert(mapToDBEntity())
                    inventoryTimeIntervals.forEach { inventoryTimeInterval ->
                        inventoryTimeInterval.deadlineTime?.also {
                            inventoryTimeScheduleTimeDao.insert(it.mapToDBEntity())
                        }
                        inventoryTimeIntervalDao.insert(inventoryTimeInterval.mapToDBEntity(this@apply.key))
                    }
                }
                inventoryTemplateDao.insertSynchronous(inventoryTemplateModel.mapToDBEntity())
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    /** Retrieval **/

    suspend fun getTemplateByKey(templateKey: String, storeConfig: StoreConfig): InventoryTemplate? {
        return getTemplateByKey(
            templateKey,
            storeConfig.tenantId,
            storeConfig.storeNumber
        )
    }

    /**
     * Looks the template up by tenant, store and key, then loads its schedule through
     * getTemplateModelFromDBEntity. Returns null only when no template row is found.
     */
    suspend fun getTemplateByKey(
        templateKey: String,
        tenantId: String,
        storeNumber: String
    ): InventoryTemplate? {
        val templateEntity = inventoryTemplateDao.getInventoryTemplateByKey(
            tenantId,
            storeNumber,
            templateKey
        )
        return templateEntity?.let { getTemplateModelFromDBEntity(it) }
    }

    /**
     * Every template the DAO returns is rebuilt with its schedule, intervals and deadline times,
     * so each template in the list adds its own extra queries.
     */
    suspend fun getTemplatesToPost(storeConfig: StoreConfig): List<InventoryTemplate> {
        val templateEntities = inventoryTemplateDao.getInventoryTemplatesToPost(
            storeConfig.tenantId,
            storeConfig.storeNumber
        )
        return templateEntities.map { getTemplateModelFromDBEntity(it) }
    }

    /**
     * Assembles templates the same way as getTemplatesToPost; only the DAO query that picks the
     * rows differs.
     */
    suspend fun getTemplatesToUpdate(storeConfig: StoreConfig): List<InventoryTemplate> {
        val templateEntities = inventoryTemplateDao.getInventoryTemplatesToUpdate(
            storeConfig.tenantId,
            storeConfig.storeNumber
        )
        return templateEntities.map { getTemplateModelFromDBEntity(it) }
    }

    /** Update records **/

    suspend fun updateSyncStatus(oldSyncStatus: Int, newSyncStatus: Int) {
        // Passes no key, tenant or store, so the DAO query alone decides which rows change.
        inventoryTemplateDao.updateSyncStatus(oldSyncStatus, newSyncStatus)
    }

    suspend fun updateSyncStatus(
        inventoryTemplate: InventoryTemplate,
        oldSyncStatus: Int,
        newSyncStatus: Int
    ) {
        // Only the template's key identifies the row, passed along with both status values.
        inventoryTemplateDao.updateSyncStatus(inventoryTemplate.key, oldSyncStatus, newSyncStatus)
    }

    /** Helpers **/

    private suspend fun getTemplateModelFromDBEntity(templateEntity: InventoryTemplateEntity) : InventoryTemplate {
        // Builds the template from its own row, then fills in the schedule only when the row names
        // a schedule key. With no key, the schedule field is left as mapToDomainModel set it.
        val templateDomainModel =
            templateEntity.mapToDomainModel()
        templateEntity.inventoryTimeScheduleKey?.let { timeScheduleKey ->
            val timeScheduleEntity =
                inventoryTimeScheduleDao.getInventoryTimeSchedule(timeScheduleKey)
            // The schedule row must exist for any key a template points at, and each interval's
            // deadline time row must exist too. A missing row makes the !! throw a
            // NullPointerException, which reaches the caller.
            val timeScheduleDomainModel =
                timeScheduleEntity!!.mapToDomainModel()
            val timeIntervalsEntities =
                inventoryTimeIntervalDao.getInventoryTimeIntervalsForSchedule(timeScheduleKey)
            // Replaces the interval list as a whole, one model per interval row, each given its
            // deadline time by a separate query. A schedule with n intervals therefore costs n + 2
            // queries; for example, 3 intervals cost 5.
            timeScheduleDomainModel.inventoryTimeIntervals = timeIntervalsEntities.map { timeIntervalEntity ->
                timeIntervalEntity.mapToDomainModel().apply {
                    val timeEntity = inventoryTimeScheduleTimeDao.getInventoryTimeScheduleTime(
                        timeIntervalEntity.deadlineTimeKey
                    )
                    this.deadlineTime = timeEntity!!.mapToDomainModel()
                }
            }.toMutableList()
            templateDomainModel.inventoryTimeSchedule = timeScheduleDomainModel
        }

        return templateDomainModel
    }

    /**
     * Makes sure the four fixed daily production templates exist for the store and match its open
     * days and inventory deadline. Each key is handled on its own. A missing template, or one
     * stored without a schedule, is rebuilt from storeConfig and inserted when
     * createDailyProductionTemplateWithKey returns one; otherwise the stored template is adjusted
     * and written back. Each write is its own transaction. The returned list is read again after
     * all writes and mapped with the entity's own mapToDomainModel, without the schedule lookups.
     */
    suspend fun getOrCreateDailyProductionInventoryTemplates(storeConfig: StoreConfig) : List<InventoryTemplate> {
        val tenantId = storeConfig.tenantId
        val storeNumber = storeConfig.storeNumber
        val storeStringOpenDaysOfWeek = storeConfig.openDaysOfWeek
        val storeLocalDateTimeInventoryDeadline = storeConfig.inventoryDeadlineTime

        val dailyProductionTemplateEntities = inventoryTemplateDao.getDailyProductionInventoryTemplates(
            tenantId,
            storeNumber
        )

        // Only these keys are checked or created. Any other rows the DAO query returns are left
        // untouched but still appear in the result.
        val dailyProductionInventoryTemplateKeys = listOf(
            "DailyProduction_Evening",
            "DailyProduction_Morning",
            "DailyProduction_ThrowAway",
            "DailyProduction_CarryOver"
        )

        // If a key matched more than one row, only the first would be used, because find stops at
        // the first match.
        dailyProductionInventoryTemplateKeys.forEach { key ->
            val templateEntity = dailyProductionTemplateEntities.find { it.key == key }

            if (templateEntity == null) {
                // Create template for key
                InventoryTemplate.createDailyProductionTemplateWithKey(key, storeConfig)?.let {
                    insertTemplate(it)
                }

                // Go to next key
                return@forEach
            }

            val inventoryTemplate = getTemplateModelFromDBEntity(templateEntity)
            if (inventoryTemplate.inventoryTimeSchedule == null) {
                // Recreate the template when it has no time schedule
                InventoryTemplate.createDailyProductionTemplateWithKey(key, storeConfig)?.let {
                    insertTemplate(it)
                }

                // Go to next key
                return@forEach
            }

            // The days string and the repetition mask both come from the store's openDaysOfWeek. A
            // difference in either rewrites both, so afterwards both are derived from the same
            // store value.
            if (inventoryTemplate.inventoryTimeSchedule?.daysOfWeek != DayOfWeek.string(
                    storeStringOpenDaysOfWeek
                )
                || inventoryTemplate.inventoryTimeSchedule?.dailyRepetitionMask != DayOfWeek.mask(
                    storeStringOpenDaysOfWeek
                )
            ) {
                inventoryTemplate.inventoryTimeSchedule!!.apply {
                    daysOfWeek = DayOfWeek.string(storeStringOpenDaysOfWeek)
                    dailyRepetitionMask = DayOfWeek.mask(storeStringOpenDaysOfWeek)
                }
                // The deadline check below sets the same value 0, so either change, or both,
                // leaves the template with the same status.
                inventoryTemplate.syncStatus = 0
            }

            // Only the first interval's deadline is compared with the store deadline. A schedule
            // with no intervals has no deadline to compare.
            val deadlineTime =
                inventoryTemplate.inventoryTimeSchedule!!.inventoryTimeIntervals.firstOrNull()?.deadlineTime
            // Example: with a store deadline of 18:30 and a stored 18:00, the hours match but the
            // minutes differ, so the stored time becomes 18:30. A stored 18:30 leaves both the
            // time and the status unchanged.
            if (deadlineTime != null
                && (deadlineTime.hour != storeLocalDateTimeInventoryDeadline.hourOfDay
                        || deadlineTime.minute != storeLocalDateTimeInventoryDeadline.minute)
            ) {
                // deadlineTime is the object held in the model's interval list, so changing it
                // here changes what updateTemplate writes.
                deadlineTime.apply {
                    hour = storeLocalDateTimeInventoryDeadline.hourOfDay
                    minute = storeLocalDateTimeInventoryDeadline.minute
                }
                inventoryTemplate.syncStatus = 0
            }

            // Runs for every existing template that has a schedule, even when nothing above
            // changed, so the schedule, interval, time and template inserts are issued again each
            // time.
            updateTemplate(inventoryTemplate)

        }

        // Return all daily production templates after creating necessary local data
        return inventoryTemplateDao.getDailyProductionInventoryTemplates(
            tenantId,
            storeNumber
        )
            .map { it.mapToDomainModel() }
    }

    /**
     * Downloads the store's templates, limited to one product type and the dailyProduction
     * feature, with no start date. Reports the outcome in an InventoryTemplateSyncResult. Nothing
     * is written to the database here.
     */
    suspend fun getTemplatesFromServer(storeConfig: StoreConfig): InventoryTemplateSyncResult {
        val inventoryTemplatesResponseWrapper = safeApiCall(Dispatchers.IO) {
            zyInventoryService.getInventoryTemplates(
                storeConfig.storeNumber, storeConfig.tenantId,
                GetInventoryTemplatesRequest(
                    productTypes = listOf(InventoryProductType.NomeItem.value),
                    features = listOf("dailyProduction"),
                    fromDate = null
                )
            )
        }

        // Generic and network errors set failed. A cancellation sets only canceled and leaves
        // failed at its default false, so the two cases are told apart by different fields.
        return when (inventoryTemplatesResponseWrapper) {
            is ResultWrapper.GenericError -> {
                InventoryTemplateSyncResult(
                    failed = true,
                    errorMessage = inventoryTemplatesResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.NetworkError -> {
                InventoryTemplateSyncResult(
                    failed = true,
                    errorMessage = inventoryTemplatesResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.CancellationError -> {
                InventoryTemplateSyncResult(
                    errorMessage = inventoryTemplatesResponseWrapper.exception.toString(),
                    canceled = true
                )
            }
            is ResultWrapper.Success -> {
                if (inventoryTemplatesResponseWrapper.value.isSuccessful) {
                    var responseSyncDateString: String? = null
                    // The server's Date header becomes lastSyncDate: it is parsed with the pattern
                    // in the companion object, then written as an ISO-8601 UTC string. Without the
                    // header, lastSyncDate stays null.
                    inventoryTemplatesResponseWrapper.value.headers()["Date"]?.let {
                        val lastSyncDate = inventoryTemplateSyncDateFormat.parse(it)
                        if (lastSyncDate != null) responseSyncDateString =
                            lastSyncDate.toIso8601UTCString()
                    }
                    InventoryTemplateSyncResult(
                        failed = false,
                        inventoryTemplates = inventoryTemplatesResponseWrapper.value.body()?.result?.map {
                            it.data.mapToDomainModel(storeConfig.tenantId, storeConfig.storeNumber)
                        },
                        lastSyncDate = responseSyncDateString
                    )
                } else {
                    // For a reply marked unsuccessful, the raw error body text becomes the message
                    // without parsing, unlike in the post and put methods.
                    InventoryTemplateSyncResult(
                        failed = true,
                        errorMessage = inventoryTemplatesResponseWrapper.value.errorBody()?.string()
                    )
                }
            }
        }
    }

    /**
     * Posts one template and reduces the reply to an InventoryTemplatePostResult. It is the only
     * server method here that reports shouldAttemptUpdate.
     */
    suspend fun sendTemplateToServer(
        storeConfig: StoreConfig,
        inventoryTemplate: InventoryTemplate
    ): InventoryTemplatePostResult {
        val inventoryTemplateResponseWrapper =
            safeApiCall(Dispatchers.IO) {
                sendTemplateResponse(inventoryTemplate, this, storeConfig)
            }

        // Maps errors the same way as getTemplatesFromServer: failed for generic and network
        // errors, and only canceled for a cancellation.
        return when (inventoryTemplateResponseWrapper) {
            is ResultWrapper.GenericError -> {
                InventoryTemplatePostResult(
                    failed = true,
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.NetworkError -> {
                InventoryTemplatePostResult(
                    failed = true,
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.CancellationError -> {
                InventoryTemplatePostResult(
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString(),
                    canceled = true
                )
            }
            is ResultWrapper.Success -> {
                if (inventoryTemplateResponseWrapper.value.isSuccessful) {
                    // A successful reply gives all defaults: not failed, not canceled and no
                    // update hint. The body is not read.
                    InventoryTemplatePostResult()
                } else {
                    // Parses the error body as JSON into the service's generic response. Malformed
                    // JSON throws inside runCatching and gives null. A missing body passes null to
                    // Gson, which returns null. Either way, the result has no message and
                    // shouldAttemptUpdate is false.
                    val inventoryTemplatePostErrorResult =
                        runCatching { gson.fromJson<ZYServiceGenericResponse<PostInventoryTemplateResponse>>(
                            inventoryTemplateResponseWrapper.value.errorBody()?.string(),
                            object : TypeToken<ZYServiceGenericResponse<PostInventoryTemplateResponse>>() {}.type
                        ) }.getOrNull()

                    val errorMessage = inventoryTemplatePostErrorResult?.result?.errors?.firstOrNull()?.message
                    // Example: errors with codes 409 then 400 give the 409 entry's message, but
                    // shouldAttemptUpdate is true because any 400 in the list counts. An empty or
                    // absent list gives false. The code is read from the body, not from the
                    // response status.
                    val shouldAttemptUpdate = inventoryTemplatePostErrorResult?.result?.errors?.any { error ->
                        error.code == HttpURLConnection.HTTP_BAD_REQUEST
                    } ?: false

                    InventoryTemplatePostResult(
                        failed = true,
                        errorMessage = errorMessage,
                        shouldAttemptUpdate = shouldAttemptUpdate
                    )
                }
            }
        }
    }

    /**
     * Sends a template with the update call and maps the reply like sendTemplateToServer, except
     * that no update hint is derived.
     */
    suspend fun updateTemplateOnServer(
        storeConfig: StoreConfig,
        inventoryTemplate: InventoryTemplate
    ): InventoryTemplatePutResult {
        val inventoryTemplateResponseWrapper = safeApiCall(Dispatchers.IO) {
            updateTemplateResponse(inventoryTemplate, this, storeConfig)
        }

        return when (inventoryTemplateResponseWrapper) {
            is ResultWrapper.GenericError -> {
                InventoryTemplatePutResult(
                    failed = true,
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.NetworkError -> {
                InventoryTemplatePutResult(
                    failed = true,
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString()
                )
            }
            is ResultWrapper.CancellationError -> {
                InventoryTemplatePutResult(
                    errorMessage = inventoryTemplateResponseWrapper.exception.toString(),
                    canceled = true
                )
            }
            is ResultWrapper.Success -> {
                if (inventoryTemplateResponseWrapper.value.isSuccessful) {
                    InventoryTemplatePutResult()
                } else {
                    // Reads the error body with the same response type as the post error, with the
                    // same null handling: an unparseable or missing body gives a null message.
                    val inventoryTemplatePutErrorResult =
                        runCatching { gson.fromJson<ZYServiceGenericResponse<PostInventoryTemplateResponse>>(
                            inventoryTemplateResponseWrapper.value.errorBody()?.string(),
                            object : TypeToken<ZYServiceGenericResponse<PostInventoryTemplateResponse>>() {}.type
                        ) }.getOrNull()

                    val errorMessage = inventoryTemplatePutErrorResult?.result?.errors?.firstOrNull()?.message

                    InventoryTemplatePutResult(
                        failed = true,
                        errorMessage = errorMessage,
                    )
                }
            }
        }
    }

    /**
     * failed and errorMessage are private, so callers can read only canceled, inventoryTemplates
     * and lastSyncDate. The list type allows null entries.
     */
    data class InventoryTemplateSyncResult(
        private val failed: Boolean = false,
        private val errorMessage: String? = null,
        val canceled: Boolean = false,
        val inventoryTemplates: List<InventoryTemplate?>? = null,
        val lastSyncDate: String? = null
    )

    /**
     * Only errorMessage is private; callers can branch on failed, canceled and
     * shouldAttemptUpdate.
     */
    data class InventoryTemplatePostResult(
        val failed: Boolean = false,
        private val errorMessage: String? = null,
        val canceled: Boolean = false,
        val shouldAttemptUpdate: Boolean = false
    )

    /**
     * Same shape as the post result, without shouldAttemptUpdate.
     */
    data class InventoryTemplatePutResult(
        val failed: Boolean = false,
        private val errorMessage: String? = null,
        val canceled: Boolean = false
    )

    companion object {
        /**
         * Matches the form of the HTTP Date header, with English day and month names, which is why
         * Locale.US is fixed. The companion object shares one instance across all repositories.
         */
        private val inventoryTemplateSyncDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)

    }

}
