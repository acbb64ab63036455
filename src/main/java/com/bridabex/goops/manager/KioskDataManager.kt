/*
 * Saves the portal's labeling payload into the local database and reads parts of it back as UI
 * models: nutrition panels and category trees. It also fetches the print and EPC reports the
 * portal holds for a day, and unregisters the device. saveKioskData runs each array's save on
 * bgDispatcher, parents before the rows that reference them, and stores the etag only when every
 * step succeeded. Print reports go from the day range through fetchPrintReports, which gets the
 * device serial and token first and maps the portal DTOs to domain rows before inserting them. The
 * DAOs come from the AppDatabase given to the constructor; the inherited context, dispatcher and
 * preferences come from PortalDataManager.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.KioskData
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeNutritionalFact
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.result.CategoryResult
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.fragments.UnregisterDeviceDialogFragment
import com.bridabex.inventory.toIso8601UTCString

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The labeling (kiosk) module's data: menus, categories, items, extras, media, nutrition and
 * presets from the portal, and the print reports the portal holds for this store.
 */
class KioskDataManager(context: Context, appDatabase: AppDatabase) : PortalDataManager(context, appDatabase) {

    /**
     * Each DAO is taken once, when the manager is built; the public ones stay reachable from the
     * action classes that saveKioskData hands this manager to.
     */
    val menuDao = appDatabase.nomeMenuDao()
    val menuStyleDao = appDatabase.nomeMenuStyleDao()
    val menuItemAssocDao = appDatabase.nomeMenuItemAssocDao()
    val menuCategoryDao = appDatabase.nomeMenuCategoryAssocDao()
    val extraDao = appDatabase.nomeExtraDao()
    val itemExtraAssocDao = appDatabase.nomeItemExtraAssocDao()
    val nomeMediaDao = appDatabase.nomeMediaDao()
    val nomeMediaCategoryDao = appDatabase.nomeMediaCategoryDao()
    val nomeItemMediaCategoryAssocDao = appDatabase.nomeItemMediaCategoryAssocDao()
    val nomeMenuItemAssignedMediaDao = appDatabase.nomeMediaItemAssocDao()
    val nutritionalPanelDao = appDatabase.nomeNutritionalPanelDao()
    val nutritionalFactDao = appDatabase.nomeNutritionalFactDao()
    val nutritionalFactDetailDao = appDatabase.nomeNutritionalFactDetailDao()
    val batchEntityDao = appDatabase.batchEntityDao()
    val batchDetailsDao = appDatabase.batchDetailsDao()
    val ingredientDao = appDatabase.nomeIngredientDao()
    val currencyDao = appDatabase.nomeCurrencyDao()
    val recipeRecipeAssocDao = appDatabase.nomeRecipeRecipeAssocDao()
    val recipeIngredientAssocDao = appDatabase.nomeRecipeIngredientAssocDao()
    val groupTagDao = appDatabase.nomeGroupTagDao()
    val recipeGroupTagAssocDao = appDatabase.nomeRecipeGroupTagAssocDao()
    val nomeItemGroupTagAssocDao = appDatabase.nomeItemGroupTagAssocDao()
    val nomeExtraGroupTagAssocDao = appDatabase.nomeExtraGroupTagAssocDao()
    val nomeIngredientGroupTagAssoc = appDatabase.nomeIngredientGroupTagAssocDao()
    val configPresetDao = appDatabase.nomeConfigPresetDao()
    val rollsDao = appDatabase.nomeRollModuleDao()
    val selectionDao = appDatabase.nomeSelectionModuleDao()
    val menuItemPriceDao = appDatabase.nomeMenuItemPriceDao()
    val nomeItemTimerDetailsDao = appDatabase.nomeItemTimerDetailsDao()
    val nomeItemLabelTemplateDao = appDatabase.nomeItemLabelTemplateDao()
    /**
     * Private: in this class only fetchPrintReports writes through these two DAOs.
     */
    private val printReportDao = appDatabase.printReportDao()
    private val epcDao = appDatabase.epcDao()

    /** Body of the print-reports request: the reports printed between the two ISO-8601 dates. */
    data class FetchPrintReportsRequest(val fromDate: String, val toDate: String)

    /** Outcome of a print-reports fetch. */
    data class FetchPrintReportsResult(
        val failed: Boolean = false,
        val canceled: Boolean = false,
        val errorMessage: String? = null
    )

    /** PortalDataManager's listener with the loading step; a failure's Throwable reaches onFailure(errorMsg). */
    interface OnSendEmailListener : PortalDataManager.OnSendEmailListener {
        // Default no-op, so implementers override only the steps they show.
        fun onLoading() {}
        // A Throwable without a message reaches onFailure(String) as "", so the string overload is
        // the single place failures are handled.
        override fun onFailure(t: Throwable) = onFailure(t.message ?: "")
        fun onFailure(errorMsg: String) {}
    }

    /**
     * Saves the labeling module's arrays, parents before the rows that point at them. Returns
     * true when the save failed (a foreign key the payload breaks); the etag is stored only after
     * everything was saved.
     */
    suspend fun saveKioskData(response: PortalResponse<PortalData>, etag: String?): Boolean {
        // A payload that is not KioskData returns false ("not failed") without saving anything,
        // storing the etag or reporting a successful sync.
        val data = response.results as? KioskData ?: return false
        ZYLog.logLine("Saving kiosk data", KioskDataManager::class.java.simpleName, "")
        // Only SQLiteConstraintException is caught below; any other exception leaves this method
        // to the caller.
        return try {
            // The steps run in this order on bgDispatcher, and a null array skips only its own
            // step. Reordering them can make a child row reach the database before its parent and
            // trip a foreign key. A step that throws stops every later step.
            withContext(bgDispatcher) {
                data.fontsArray?.let { saveFontsArrayAsync(it).await() }
                data.labelTemplates?.let { saveLabelTemplatesAsync(it).await() }
                data.labelSizeArray?.let { saveLabelSizeArrayAsync(it).await() }
                data.labelSizeDows?.let { saveLabelSizeDowsAsync(it).await() }
                data.labelTemplateSizeAssocArray?.let { saveLabelTemplateSizesAsync(it).await() }
                data.menuStyles?.let { menuStyleDao.insertAll(it) }
                // The action classes receive this manager and are invoked with the withContext
                // scope, so they run on bgDispatcher as well.
                data.menus?.let { SaveMenusAction(this@KioskDataManager, it)(this) }
                data.categories?.let { saveNomeCategoryArrayAsync(it).await() }
                data.nutritionalPanels?.let { saveNutritionalPanels(it) }
                data.nutritionalFactDetails?.let { KioskDataManagerNutritionalFactDetailsInsert(this@KioskDataManager, it)() }
                data.nutritionalFacts?.let { KioskDataManagerNutritionalFactsInsert(this@KioskDataManager, it)() }
                data.items?.let { saveNomeItemArrayAsync(it).await() }
                data.extras?.let { SaveExtrasAction(this@KioskDataManager, it)(this) }
                data.customFields?.let { SaveCustomFieldsAction(this@KioskDataManager, it)(this) }
                data.menuItemAssoc?.let { menuItemAssocDao.insertAll(it) }
                data.menuCategoryAssoc?.let { SaveMenuCategoryAssocAction(this@KioskDataManager, it)(this) }
                data.itemExtraAssoc?.let { SaveItemExtraAssocAction(this@KioskDataManager, it)(this) }
                data.menuItemPriceArray?.let { menuItemPriceDao.insertAll(it) }
                data.mediaCategory?.let { SaveMediaCategoryAction(this@KioskDataManager, it)(this) }
                data.medias?.let { SaveMediaAction(this@KioskDataManager, it)(this) }
                data.mediaItemAssoc?.let { SaveMediaItemAssocAction(this@KioskDataManager, it)(this) }
                data.itemMediaCategoryAssoc?.let { SaveItemMediaCategoryAssocAction(this@KioskDataManager, it)(this) }
                data.currencyArray?.let { currencyDao.insertAll(it) }
                data.ingredientsArray?.let { ingredientDao.insertAll(it) }
                data.recipeArray?.let { saveNomeRecipeArrayAsync(it).await() }
                data.recipeRecipeAssocArray?.let { recipeRecipeAssocDao.insertAll(it) }
                data.recipeIngredientArrayAssoc?.let { recipeIngredientAssocDao.insertAll(it) }
                data.itemRecipeAssocArray?.let { saveNomeItemRecipeAssocArrayAsync(it).await() }
                data.itemRecipeSizeArrayAssoc?.let { saveNomeItemRecipeSizeAssocArrayAsync(it).await() }
                data.groupTagArray?.let { groupTagDao.insertAll(it) }
                data.recipeGroupTagAssoc?.let { recipeGroupTagAssocDao.insertAll(it) }
                data.itemGroupTagAssoc?.let { saveItemGroupTagAssocs(it) }
                data.extraGroupTagAssoc?.let { saveExtraGroupTagAssocs(it) }
                data.ingredientGroupTagAssoc?.let { saveIngredientGroupTagAssocs(it) }
                data.batchArray?.let { batchEntityDao.insertAll(it) }
                data.batchDetails?.let { batchDetailsDao.insertAll(it) }
                data.itemTimerDetailsArray?.let { saveItemTimerDetails(it) }
                data.itemAssignedLabelTemplateArray?.let { saveItemLabelTemplates(it) }
                // Presets are looked up by id one at a time, and only those in the payload. Rolls
                // and selections below compare against every stored row from getAll.
                data.configPresetArray?.let { presets ->
                    val saved = presets.mapNotNull { configPresetDao.getConfigPresetById(it.id) }
                    // Example: payload A (stored), B (not stored) and C (isRemoved) gives new [B],
                    // deleted [C] and updated [A].
                    val (new, deleted, updated) = splitByState(presets, saved.map { it.id }) { it.isRemoved == true }
                    saveConfigPresets(new, deleted, updated, saved)
                }
                data.rollArray?.let { rolls ->
                    val saved = rollsDao.getAll()
                    val (new, deleted, updated) = splitByState(rolls, saved.map { it.id }) { it.isRemoved == true }
                    saveRolls(new, deleted, updated, saved)
                }
                data.selectionArray?.let { selections ->
                    val saved = selectionDao.getAll()
                    val (new, deleted, updated) = splitByState(selections, saved.map { it.id }) { it.isRemoved == true }
                    saveSelections(new, deleted, updated, saved)
                }
            }
            // Reached only when every step finished. A null etag leaves the stored one unchanged,
            // and the foreign key failure counter starts again from 0.
            etag?.let { appSharedPreferences.setKioskMenuEtag(it) }
            appSharedPreferences.kioskForeignKeyFailureCount = 0
            callSuccessfulSync(false, Module.Labeling)
            false
        } catch (e: SQLiteConstraintException) {
            ZYLog.logLine("Saving kiosk data failed", KioskDataManager::class.java.simpleName, e.toString())
            handleForeignKeyFailureCount(Module.Labeling)
            true
        }
    }

    /**
     * Rows already saved are updates, removed rows are deletions, the rest are new.
     */
    private fun <T> splitByState(
        rows: List<T>,
        savedIds: List<String>,
        isRemoved: (T) -> Boolean
    ): Triple<List<T>, List<T>, List<T>> {
        // Ids are read only from the three row types splitByState is called with here.
        val idOf: (T) -> String = {
            when (it) {
                is NomeConfigPreset -> it.id
                is NomeRollModule -> it.id
                is NomeSelectionModule -> it.id
                else -> ""
            }
        }
        // isRemoved decides first: a removed row becomes a deletion whether or not it is stored.
        // Only the kept rows are split by savedIds into new and updated.
        val removed = rows.filter(isRemoved)
        val kept = rows.filterNot(isRemoved)
        return Triple(kept.filter { idOf(it) !in savedIds }, removed, kept.filter { idOf(it) in savedIds })
    }

    /**
     * The panel of an item or extra with its facts: facts with a level (1 to 3) are the
     * nutrition rows, the others the vitamins. Null when the panel is unknown or empty.
     */
    fun buildNutritionalPanel(nutritionalPanelId: String?): NutritionPanel? {
        // Null is returned for a null id, a panel that is not stored, or a panel isNullOrEmpty
        // reports as empty; facts are read only after these checks.
        nutritionalPanelId ?: return null
        val panel = nutritionalPanelDao.getNutritionalPanel(nutritionalPanelId) ?: return null
        if (panel.isNullOrEmpty()) return null
        val facts = nutritionalFactDao.getNutritionalFacts(nutritionalPanelId)
        return NutritionPanel(
            servingPerContainer = panel.servingPerContainer,
            servingSize = panel.servingSize,
            calories = panel.calories,
            ingredients = panel.ingredients,
            allergens = panel.allergens,
            factValues = panel.factValues,
            nutritionFacts = ArrayList<NomeNutritionalFact>(facts.filter { it.level != null }),
            vitamins = ArrayList<NomeNutritionalFact>(facts.filter { it.level == null })
        )
    }

    /**
     * Turns a flat category list into its roots, each carrying its children in subCategory;
     * parentId names the parent. A category whose parent is not in the list is a root.
     */
    fun buildCategoryTreeWithResult(categories: List<CategoryResult>, parentId: String?): List<CategoryResult> {
        // Only ids present in this list count, so a parentId that points outside the list makes
        // its category a root at the top call.
        val ids = categories.mapNotNull { it.category?.id }.toSet()
        return categories.filter {
            val parent = it.category?.parentId
            // The top call (parentId null) keeps roots. Each recursive call keeps the children of
            // one id. Example: A (no parent), B (parent A) and C (parent X, not in the list) give
            // roots [A, C], with A.subCategory = [B] and A.isParent = true.
            if (parentId == null) parent == null || parent !in ids else parent == parentId
        }.onEach { result ->
            val children = buildCategoryTreeWithResult(categories, result.category?.id ?: return@onEach)
            result.isParent = children.isNotEmpty()
            result.category?.subCategory = ArrayList(children)
        }
    }

    /**
     * Fetches the print reports (labels and EPC tags) the portal holds for the given range and
     * keeps those the device does not have yet.
     */
    suspend fun fetchPrintReports(request: FetchPrintReportsRequest): FetchPrintReportsResult {
        // Without a device serial no request is made, and the result is failed.
        val serial = NomeUtils.getDeviceSerialNumber(context) ?: return FetchPrintReportsResult(failed = true)
        val token = "Bearer ${TokenCredentials.nomeToken(context).token()}"
        // safeApiCall runs the call on bgDispatcher and wraps the outcome as Success,
        // CancellationError or another failure, which the when below maps to the three result
        // shapes.
        val result = ApiUtils.safeApiCall(bgDispatcher) {
            FetchPrintReportsCall(this, serial, token, request)()
        }
        return when (result) {
            is ApiUtils.ResultWrapper.Success -> {
                val body = result.value?.body()
                // An unsuccessful response or an empty body is failed. errorMessage is the body's
                // message, and null when there is no body.
                if (result.value?.isSuccessful != true || body == null) {
                    FetchPrintReportsResult(failed = true, errorMessage = body?.message)
                } else {
                    // Null results still count as success, with nothing stored.
                    body.results?.let { wrapper ->
                        withContext(bgDispatcher) {
                            // Reports already stored are kept as they are, so a day fetched again
                            // does not overwrite local rows; EPC rows go through plain insertAll.
                            printReportDao.insertAllNoOverwrite(wrapper.printReportDtoArray.map { it.mapToDomainModel() })
                            epcDao.insertAll(wrapper.epcPrintDtoArray.map { it.mapToDomainModel() })
                        }
                    }
                    // The default result (failed and canceled false, no message) means success.
                    FetchPrintReportsResult()
                }
            }
            is ApiUtils.ResultWrapper.CancellationError -> FetchPrintReportsResult(canceled = true)
            else -> FetchPrintReportsResult(failed = true)
        }
    }

    /**
     * The print reports of one day (today when no date is given).
     */
    suspend fun fetchPrintReportsFromServerForSync(context: Context, date: Date?): FetchPrintReportsResult {
        // The day is taken in the device's time zone and only turned into UTC strings at the end.
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val from = calendar.time
        // Adding one day and then subtracting 1 ms gives the last instant of the same day.
        // Example: 10:30 on a date gives 00:00:00.000 to 23:59:59.999 that day. On a daylight
        // saving change the range spans 23 or 25 hours, because the day is added in wall-clock
        // time.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        return fetchPrintReports(FetchPrintReportsRequest(from.toIso8601UTCString(), calendar.time.toIso8601UTCString()))
    }

    /**
     * Unregisters this device from the portal; onDone runs when the portal answered, whatever
     * the answer.
     */
    fun unregisterDevice(context: Context, onDone: () -> Unit) {
        // Without a serial or a portal service onDone runs at once and no request is sent.
        val serial = NomeUtils.getDeviceSerialNumber(context) ?: return onDone()
        val token = "Bearer ${TokenCredentials.nomeToken(context).token()}"
        val service = getPortalService() ?: return onDone()
        service.unregisterDevice(serial, token).enqueue(
            KioskDataManagerUnregisterCallback(object : UnregisterDeviceDialogFragment.OnUnregisterResponseCallback {
                // Success and error both end in onDone; the message of an error is not passed on.
                override fun onSuccess() = onDone()
                override fun onError(message: String) = onDone()
            }, context)
        )
    }

    /**
     * Builds a new manager over AppDatabase.getAppDatabase(context) for every call.
     */
    companion object {
        /** The same unregistering, for callers that hold no manager. */
        fun unregisterDevice(context: Context, onDone: () -> Unit) =
            KioskDataManager(context, AppDatabase.getAppDatabase(context)).unregisterDevice(context, onDone)
    }
}
