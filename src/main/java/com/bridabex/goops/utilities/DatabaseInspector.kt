/*
 * Loads a kiosk payload saved as JSON in the app's files directory, parses it with Gson into one
 * response object, and writes each of its collections into the local database through DAOs taken
 * from AppDatabase. The DAOs are fetched once when the inspector is built. getReport then walks
 * the collections in a fixed order, stamping some records with store, tenant, device and sync
 * values before each insert. Every insert runs in its own try block, so a rejected record only
 * adds a line to the public error list and the loop moves on. Failures while reading or parsing
 * the file are not caught and reach the caller.
 */
package com.bridabex.goops.utilities

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.KioskData
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeAppResponse
import com.bridabex.goops.subventory.manager.TenantManager
import java.io.File
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/**
 * eTag picks which cached file is read. context is used for the database, the files directory, the
 * device serial, the tenant lookup and the sync status. Both are public vars, so setting eTag
 * before calling getReport switches the file that is read.
 */
class DatabaseInspector(var context: Context, var eTag: String) {

    /**
     * The database handle is obtained once at construction, and every DAO field below is taken
     * from it, so all of them exist before any insert runs.
     */
    private val appDatabase : AppDatabase = AppDatabase.getAppDatabase(context)

    /**
     * Each DAO field is used by exactly one collection loop in getReport, and only its insert
     * method is called.
     */
    private val menuDao = appDatabase.nomeMenuDao()
    private val menuStyleDao = appDatabase.nomeMenuStyleDao()
    private val nutritionalPanelDao = appDatabase.nomeNutritionalPanelDao()
    private val nutritionalFactDao = appDatabase.nomeNutritionalFactDao()
    private val labelTemplateDao = appDatabase.nomeLabelTemplateDao()
    private val categoryDao = appDatabase.nomeCategoryDao()
    private val itemDao = appDatabase.nomeItemDao()
    private val extraDao = appDatabase.nomeExtraDao()
    private val menuItemAssocDao = appDatabase.nomeMenuItemAssocDao()
    private val itemExtraAssocDao = appDatabase.nomeItemExtraAssocDao()
    private val menuCategoryDao = appDatabase.nomeMenuCategoryAssocDao()
    private val labelSizesDao = appDatabase.nomeLabelSizesDao()
    private val labelSizeAssoc = appDatabase.nomeLabelSizesAssoc()
    private val usersDao = appDatabase.nomeUsersDao()
    private val nomeMediaDao = appDatabase.nomeMediaDao()
    private val nomeMediaCategoryDao = appDatabase.nomeMediaCategoryDao()
    /**
     * This is the mediaItemAssoc DAO, and it is fed the mediaItemAssoc collection.
     */
    private val nomeMenuItemAssignedMediaDao = appDatabase.nomeMediaItemAssocDao()
    private val nomeItemMediaCategoryAssocDao = appDatabase.nomeItemMediaCategoryAssocDao()
    private val nomeCustomFieldsDao = appDatabase.nomeCustomFieldsDao()
    /**
     * This field comes from batchDetailsDao and receives batchDetails, while nomeBatchEntityDao
     * receives batchArray. The field names do not follow the accessor names.
     */
    private val nomeBatchPrintingDao = appDatabase.batchDetailsDao()
    private val nomeCurrencyDao = appDatabase.nomeCurrencyDao()
    private val menuItemPriceDao = appDatabase.nomeMenuItemPriceDao()
    private val nomeIngredientDao = appDatabase.nomeIngredientDao()
    private val nomeRecipeDao = appDatabase.nomeRecipeDao()
    private val nomeRecipeIngredientAssocDao = appDatabase.nomeRecipeIngredientAssocDao()
    private val nomeRecipeRecipeAssocDao = appDatabase.nomeRecipeRecipeAssocDao()
    private val nomeItemRecipeAssocDao = appDatabase.nomeItemRecipeAssocDao()
    private val nomeItemRecipeSizeDao = appDatabase.nomeItemRecipeSizeAssocDao()
    private val nomeBatchEntityDao = appDatabase.batchEntityDao()
    private val nomeSettingsDao = appDatabase.nomeSettingsDao()
    private val nomeGroupTagDao = appDatabase.nomeGroupTagDao()
    private val nomeRecipeGroupTagAssocDao = appDatabase.nomeRecipeGroupTagAssocDao()
    private val nomeItemGroupTagDao = appDatabase.nomeItemGroupTagAssocDao()
    private val nomeExtraGroupTagAssoc   = appDatabase.nomeExtraGroupTagAssocDao()
    private val nomeIngredientGroupTagAssoc = appDatabase.nomeIngredientGroupTagAssocDao()

    /**
     * Holds one entry per failed insert, in the order the loops run. Each entry is a label, the
     * record's toString and the exception message. Nothing here empties it, so a second getReport
     * on the same instance appends after the first run's entries.
     */
    var error : ArrayList<String> = ArrayList()
    /**
     * Prefix of the cached file name. The eTag and ".txt" are appended directly after it with no
     * separator.
     */
    private val tmpFileName = "jsonResult"


    // Reads the cached kiosk JSON for this eTag and inserts every entity, collecting insert failures in error.
    fun getReport(){

        // The path is filesDir + "/" + prefix + eTag + ".txt", so for eTag "abc" the file name is
        // jsonResultabc.txt. A missing file makes inputStream throw FileNotFoundException, which
        // propagates out of getReport.
        val file = File(context.filesDir.toString()+ "/"+ tmpFileName + eTag +".txt")
        // The whole file is read into one string in memory, and use closes the reader even if
        // reading fails.
        val inputString = file.inputStream().bufferedReader().use { it.readText() }
        val response: NomeAppResponse<KioskData>
        // The anonymous TypeToken subclass keeps the generic argument KioskData at runtime, so
        // Gson can build the typed results object instead of plain maps.
        val collectionType = object : TypeToken<NomeAppResponse<KioskData>>() {}.type
        // Gson is used with default settings. Malformed JSON throws here, before any insert, so
        // nothing is written in that case.
        response = GsonBuilder().create().fromJson(inputString, collectionType)

        // Any collection may be absent. The safe calls skip a null results or a null list, and an
        // empty list inserts nothing.
        response.results?.menus?.forEach{

            // The stored store number replaces whatever the payload carried. Only menus, users,
            // label sizes, media categories and medias are stamped this way; other entities keep
            // their JSON values.
            it.storeNumber = UserDefaultManager.storeNumber

            // The try wraps only the insert, so one rejected menu adds one error entry and the
            // loop continues with the next record.
            try {
                menuDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting menu"+  it.toString() + " "  + e.message)
            }
        }

        response.results?.menuStyles?.forEach{
            try {
                menuStyleDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting menuStyle: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.labelTemplates?.forEach{
            try {
                labelTemplateDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting labelTemplate: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.nutritionalPanels?.forEach{
            try {
                nutritionalPanelDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting nutritionalPanel: "+  it.toString() + " "  + e.message)
            }
        }
        response.results?.nutritionalFacts?.forEach{
            try {
                nutritionalFactDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting nutritionalFact"+  it.toString() + " "  + e.message)

            }
        }

        response.results?.categories?.forEach{
            try {
                categoryDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting category: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.items?.forEach{
            try {
                itemDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting item: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.extras?.forEach{
            try {
                extraDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting extra: "+  it.toString() + " "  + e.message)
            }
        }

        // These association rows come after the menu, category, item and extra loops above, so the
        // rows they link are inserted first.
        response.results?.itemExtraAssoc?.forEach{
            try {
                itemExtraAssocDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting itemExtraAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.menuCategoryAssoc?.forEach{
            try {
                menuCategoryDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting menuCategoryAssoc: "+  it.toString() + " "  + e.message)
            }
        }


        // Users are modified in place on the parsed objects before insert.
        response.results?.users?.forEach {
            it.storeNumber = UserDefaultManager.storeNumber

            // A null pin stays null. Otherwise the value stored is the result of SHA256(pin), not
            // the text from the payload.
            it.pin = it.pin?.let { pin -> SHA256(pin) }
            // The serial number is always replaced by this device's serial, whatever the payload
            // held.
            it.serialNumber = NomeUtils.getDeviceSerialNumber(context)
            // Every imported user gets type 2, which overrides the JSON value.
            it.type = 2
            // Dates are filled only when missing, so dates from the payload are kept. The two
            // defaults are taken by separate now() calls in UTC, so they can differ slightly.
            if (it.createdDate == null) {
                it.createdDate =  LocalDateTime.now(ZoneOffset.UTC)
            }
            if (it.updatedDate == null) {
                it.updatedDate =  LocalDateTime.now(ZoneOffset.UTC)
            }
            // Both sync fields come from the same call with argument 0, which overrides any
            // payload values.
            it.syncState = Utilities.getSyncStatus(context, 0)
            it.nomeSyncState = Utilities.getSyncStatus(context, 0)

            try {
                usersDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting users: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.labelSizeArray?.forEach{
            it.storeNumber = UserDefaultManager.storeNumber
            // tenantId is the current tenant's key, or null when TenantManager returns no current
            // tenant.
            it.tenantId  = TenantManager.currentTenant(context)?.key
            try {
                labelSizesDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting labelSizeArray: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.labelTemplateSizeAssocArray?.forEach{
            try {
                labelSizeAssoc.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting labelTemplateSizeAssocArray: "+  it.toString() + " "  + e.message)
            }
        }

        // Media categories and medias go in before the mediaItemAssoc and itemMediaCategoryAssoc
        // rows that follow.
        response.results?.mediaCategory?.forEach {
            it.storeNumber = UserDefaultManager.storeNumber
            try {
                nomeMediaCategoryDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting mediaCategory: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.medias?.forEach {
            it.storeNumber = UserDefaultManager.storeNumber
            try {
                nomeMediaDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting medias: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.mediaItemAssoc?.forEach {
            try {
                nomeMenuItemAssignedMediaDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting mediaItemAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.itemMediaCategoryAssoc?.forEach {
            try {
                nomeItemMediaCategoryAssocDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting itemMediaCategoryAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.customFields?.forEach {
            try {
                nomeCustomFieldsDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting customField: "+  it.toString() + " "  + e.message)
            }
        }

        // batchArray goes to batchEntityDao and batchDetails to batchDetailsDao. Both are inserted
        // unchanged.
        response.results?.batchArray?.forEach {
            try {
                nomeBatchEntityDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting batchItem: "+  it.toString() + " "  + e.message)
            }
        }

        response.results?.batchDetails?.forEach {
            try {
                nomeBatchPrintingDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting batchDetails: "+  it.toString() + " "  + e.message)
            }
        }
        // Currencies are inserted before the menu item prices that follow.
        response?.results?.currencyArray?.forEach {
            try {
                nomeCurrencyDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting currencyArray: "+  it.toString() + " "  + e.message)
            }
        }
        response?.results?.menuItemPriceArray?.forEach {
            try {
                menuItemPriceDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting menuItemPriceArray: "+  it.toString() + " "  + e.message)
            }
        }
        response?.results?.ingredientsArray?.forEach {
            try {
                nomeIngredientDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting ingredientsArray: "+  it.toString() + " "  + e.message)
            }
        }

        // Ingredients and recipes are inserted before the recipe-ingredient, recipe-recipe and
        // item-recipe link rows below.
        response?.results?.recipeArray?.forEach {
            try {
                nomeRecipeDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting recipeArray: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.recipeIngredientArrayAssoc?.forEach {
            try {
                nomeRecipeIngredientAssocDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting recipeIngredientArrayAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.recipeRecipeAssocArray?.forEach {
            try {
                nomeRecipeRecipeAssocDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting recipeRecipeAssocArray: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.itemRecipeAssocArray?.forEach {
            try {
                nomeItemRecipeAssocDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting itemRecipeAssocArray: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.itemRecipeSizeArrayAssoc?.forEach {
            try {
                nomeItemRecipeSizeDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting itemRecipeSizeArrayAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        // menuItemAssoc is inserted here, late in the run, rather than next to the other menu
        // links near the top.
        response.results?.menuItemAssoc?.forEach{
            try {
                menuItemAssocDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting menuItemAssoc: "+  it.toString() + " "  + e.message)
            }
        }
        // Group tags go in before the four tag association collections below.
        response?.results?.groupTagArray?.forEach {
            try {
                nomeGroupTagDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting groupTagArray: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.recipeGroupTagAssoc?.forEach {
            try {
                nomeRecipeGroupTagAssocDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting recipeGroupTagAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        response?.results?.itemGroupTagAssoc?.forEach {
            try {
                nomeItemGroupTagDao.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting itemGroupTagAssoc: "+  it.toString() + " "  + e.message)
            }
        }
        response?.results?.extraGroupTagAssoc?.forEach {
            try {
                nomeExtraGroupTagAssoc.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting extraGroupTagAssoc: "+  it.toString() + " "  + e.message)
            }
        }
        response?.results?.ingredientGroupTagAssoc?.forEach {
            try {
                nomeIngredientGroupTagAssoc.insert(it)
            } catch (e: Exception) {
                error.add("Exception while inserting ingredientGroupTagAssoc: "+  it.toString() + " "  + e.message)
            }
        }

        // Settings are the last collection written. A failure here still only adds to error, so
        // getReport returns normally once the file has been read and parsed.
        response.results?.settingsArray?.forEach{
            try {
                nomeSettingsDao.insert(it)
            } catch (e: Exception){
                error.add("Exception while inserting setting: "+  it.toString() + " "  + e.message)}
        }
    }

}
