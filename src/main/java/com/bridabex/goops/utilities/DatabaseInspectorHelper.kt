/*
 * Checks that every foreign key in the synced catalogue points at an existing parent row, and
 * turns any dangling keys into a text report and a file. getForeignKeyIssues merges each table's
 * rows already stored in AppDatabase with the rows arriving in a PortalData payload. It then works
 * through the tables stage by stage and gathers, into Error records, the keys that match no parent
 * id. buildMessageToSend formats those records into one string, and getFileToSend writes a string
 * to a file through Utilities.writeTextFile, so the output of each step feeds the next. The object
 * keeps no state between calls; each check reads the database afresh.
 */
package com.bridabex.goops.utilities

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.KioskData
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.entity.sync.timers.TimersData
import com.bridabex.goops.nome.models.map
import java.io.File

/**
 * Holds no fields: every function works only on its arguments and on what it reads during the
 * call, so one call leaves nothing behind for the next.
 */
object DatabaseInspectorHelper {

    /**
     * Returns the dangling keys found in the union of stored and incoming rows; an empty list
     * means either nothing was wrong or no check ran. A null context skips everything. A null
     * portalData, or one that is neither KioskData nor TimersData, loads the shared label tables
     * but checks nothing. Checks run in stages, and a stage that finds any error ends the run, so
     * the result holds only the first failing stage's problems, possibly several Error entries,
     * one per table and column. findAll is called synchronously here, so every read happens on the
     * calling thread.
     */
    fun getForeignKeyIssues(
        context: Context?,
        portalData: PortalData?
    ): ArrayList<Error> {
        // This is the value the function returns. Every stage adds to it, and the early exits
        // below only stop further stages; they do not replace it.
        val errorList = ArrayList<Error>()

        // The block runs only for a non-null context. Each return@let leaves this block, not the
        // function, and control then falls to the final return of errorList, which by then holds
        // the stopping stage's errors.
        context?.let {
            // Every DAO below comes from this one database instance, obtained with the non-null
            // context from let.
            val database = AppDatabase.getAppDatabase(it)

            // Every table here follows one pattern. A null DAO result and a null portal list both
            // become empty, stored rows come first, and incoming rows are appended to the fresh
            // list made by toMutableList, so the DAO's own list is left unchanged. A parent id
            // therefore counts as present if it is already stored or arrives in this payload.
            val labelTemplatesFromDatabase = database.nomeLabelTemplateDao().findAll() ?: mutableListOf()
            val listOfLabelTemplatesFromPortal = portalData?.labelTemplates ?: arrayListOf()
            val allLabelTemplates = labelTemplatesFromDatabase.toMutableList().apply {
                addAll(listOfLabelTemplatesFromPortal)
            }

            // Label templates, sizes and template-size links are merged before the payload type
            // test because both the kiosk branch and the timers branch check against them.
            val labelSizeFromDatabase = database.nomeLabelSizesDao().findAll() ?: mutableListOf()
            val listOfLabelSizeFromPortal = portalData?.labelSizeArray ?: arrayListOf()
            val allLabelSizes = labelSizeFromDatabase.toMutableList().apply {
                addAll(listOfLabelSizeFromPortal)
            }

            val labelSizeDowsFromDatabase = database.nomeLabelSizeDowsDao().findAll() ?: mutableListOf()
            val listOfLabelSizeDowFromPortal = portalData?.labelSizeDows ?: arrayListOf()
            val allLabelSizeDows = labelSizeDowsFromDatabase.toMutableList().apply {
                addAll(listOfLabelSizeDowFromPortal)
            }

            // These links are only validated late in each branch: in the kiosk branch after the
            // menu-category stage passes, and in the timers branch after the brand timer template
            // check passes.
            val nomeLabelSizeAssocFromDatabase = database.nomeLabelSizesAssoc().findAll() ?: mutableListOf()
            val listOfLabelSizeAssocFromPortal = portalData?.labelTemplateSizeAssocArray ?: arrayListOf()
            val allLabelSizeAssoc = nomeLabelSizeAssocFromDatabase.toMutableList().apply {
                addAll(listOfLabelSizeAssocFromPortal)
            }

            // Smart cast: inside this block portalData is KioskData, which exposes the kiosk
            // tables used below. The TimersData test sits in the else branch, so a payload gets at
            // most one of the two sets of checks.
            if (portalData is KioskData) {

                // Menus are merged up front because four later stages look up menu ids in this
                // list: menu-category links, batches, item prices and menu-item links.
                val menuFromDatabase =
                    database.nomeMenuDao().findAll() ?: mutableListOf()
                val listOfMenuFromPortal = portalData.menus ?: arrayListOf()
                val allMenus = menuFromDatabase.toMutableList().apply {
                    addAll(listOfMenuFromPortal)
                }

                // Menu style database
                val menuStyleFromDatabase = database.nomeMenuStyleDao().findAll() ?: mutableListOf()
                // Menu styles are the parents of both categories and items, so they are merged
                // before either of those is checked.
                val listOfMenuStylesFromPortal = portalData.menuStyles ?: arrayListOf()
                val allMenuStyles = menuStyleFromDatabase.toMutableList().apply {
                    addAll(listOfMenuStylesFromPortal)
                }

                // Nutritional Panel database
                val nutritionalPanelFromDatabase = database.nomeNutritionalPanelDao().findAll() ?: mutableListOf()
                // This single merged panel list is the lookup for the panel keys of facts, items,
                // extras, ingredients and recipes.
                val listOfNutritionalPanelFromPortal = portalData.nutritionalPanels ?: arrayListOf()
                val allNutritionalPanels = nutritionalPanelFromDatabase.toMutableList().apply {
                    addAll(listOfNutritionalPanelFromPortal)
                }

                // Nutritional Facts database
                val nutritionalFactFromDatabase = database.nomeNutritionalFactDao().findAll() ?: mutableListOf()
                val listOfNutritionalFactsFromPortal = portalData.nutritionalFacts ?: arrayListOf()
                val allNutritionalFacts = nutritionalFactFromDatabase.toMutableList().apply {
                    addAll(listOfNutritionalFactsFromPortal)
                }

                // Nutritional Fact Detail database
                val nutritionalFactDetailFromDatabase = database.nomeNutritionalFactDetailDao().findAll() ?: mutableListOf()
                val listOfNutritionalFactDetailFromPortal = portalData.nutritionalFactDetails ?: arrayListOf()
                val allNutritionalFactDetails = nutritionalFactDetailFromDatabase.toMutableList().apply {
                    addAll(listOfNutritionalFactDetailFromPortal)
                }

                // For each fact, take its panel key and keep it when no merged panel has that id;
                // filterNotNull then drops null keys, so a fact without a panel is allowed.
                // Example: panel ids [p1] and fact keys [p1, p9, null] map to [p1, p9, null], the
                // filter keeps [p9, null], and the result is [p9]. Each lookup scans the whole
                // panel list, so the cost grows with facts times panels, and a bad key shared by
                // two facts is listed twice.
                val invalidNutritionalPanelIdsInNutritionalFacts =
                    allNutritionalFacts
                        .map { it.nutritionalPanelId }
                        .filter { !allNutritionalPanels.any { panel -> panel.id == it } }
                        .filterNotNull()

                // An Error names the table and column that hold the dangling key, not the parent
                // table. Every add in this function is guarded by isNotEmpty, so no Error ever
                // carries an empty ids list.
                if (invalidNutritionalPanelIdsInNutritionalFacts.isNotEmpty()) {
                    errorList.add(Error("NomeNutritionalFact", "nutritionalPanelId", invalidNutritionalPanelIdsInNutritionalFacts))
                }

                // First stage boundary: with any fact error the run stops here, and categories,
                // items and every later table are never loaded or checked.
                if (errorList.isNotEmpty()) return@let errorList

                // Categories database
                val categoriesFromDatabase = database.nomeCategoryDao().findAll() ?: mutableListOf()
                val listOfCategoriesFromPortal = portalData.categories ?: arrayListOf()
                val allCategories = categoriesFromDatabase.toMutableList().apply {
                    addAll(listOfCategoriesFromPortal)
                }

                // A category's style key is optional, since nulls are dropped, but a key that is
                // set must match a merged menu style id.
                val invalidMenuStyleIdsInCategories =
                    allCategories
                        .map { it.menuStyleId }
                        .filter { !allMenuStyles.any { menuStyle -> menuStyle.id == it } }
                        .filterNotNull()

                if (invalidMenuStyleIdsInCategories.isNotEmpty())
                    errorList.add(Error("NomeCategory", "menuStyleId", invalidMenuStyleIdsInCategories))

                if (errorList.isNotEmpty()) return@let errorList

                // Items database
                val itemsFromDatabase = database.nomeItemDao().findAll() ?: mutableListOf()
                // Merged items serve as parents for every later link that carries an itemId or a
                // variantParentId: item-extra, media-item, item-media-category and menu-item
                // links.
                val listOfItemsFromPortal = portalData.items ?: arrayListOf()
                val allItems = itemsFromDatabase.toMutableList().apply {
                    addAll(listOfItemsFromPortal)
                }

                // Each item key is optional here. filterNotNull lets through items with no style,
                // template, panel or category, and keeps only keys that are set but have no
                // parent.
                val invalidMenuStyleIdsInItems =
                    allItems
                        .map { it.menuStyleId }
                        .filter { !allMenuStyles.any { menuStyle -> menuStyle.id == it } }
                        .filterNotNull()

                val invalidLabelTemplateIdsInItems =
                    allItems
                        .map { it.labelTemplateId }
                        .filter { !allLabelTemplates.any { labelTemplate -> labelTemplate.id == it } }
                        .filterNotNull()

                val invalidNFPanelsIdsInItems =
                    allItems
                        .map { it.nutritionalPanelId }
                        .filter { !allNutritionalPanels.any { panel -> panel.id == it } }
                        .filterNotNull()

                // Categories come from the previous stage's merged list. That stage has passed by
                // the time this runs, so category rows themselves are known to have good style
                // keys.
                val invalidCategoriesIdsInItems =
                    allItems
                        .map { it.categoryId }
                        .filter { !allCategories.any { category -> category.id == it } }
                        .filterNotNull()

                // All four item checks run before any result is added, so this stage can add up to
                // four Error entries, always in the order style, template, panel, category.
                if (invalidMenuStyleIdsInItems.isNotEmpty())
                    errorList.add(Error("NomeItem", "menuStyleId", invalidMenuStyleIdsInItems))

                if (invalidLabelTemplateIdsInItems.isNotEmpty())
                    errorList.add(Error("NomeItem", "labelTemplateId", invalidLabelTemplateIdsInItems))

                if (invalidNFPanelsIdsInItems.isNotEmpty())
                    errorList.add(Error("NomeItem", "nutritionalPanelId", invalidNFPanelsIdsInItems))

                if (invalidCategoriesIdsInItems.isNotEmpty())
                    errorList.add(Error("NomeItem", "categoryId", invalidCategoriesIdsInItems))

                if (errorList.isNotEmpty()) return@let errorList

                // Extra database
                val extrasFromDatabase = database.nomeExtraDao().findAll() ?: mutableListOf()
                // Merged extras are reused later as the parents of both item-extra links and
                // extra-group-tag links.
                val listOfExtrasFromPortal = portalData.extras ?: arrayListOf()
                val allExtras = extrasFromDatabase.toMutableList().apply {
                    addAll(listOfExtrasFromPortal)
                }

                // Extras are checked against the same merged label templates and panels used for
                // items, and null keys are again allowed.
                val invalidLabelTemplateIdsInExtras =
                    allExtras
                        .map { it.labelTemplateId }
                        .filter { !allLabelTemplates.any { labelTemplate -> labelTemplate.id == it } }
                        .filterNotNull()

                val invalidNFPanelIdsInExtras =
                    allExtras
                        .map { it.nutritionalPanelId }
                        .filter { !allNutritionalPanels.any { panel -> panel.id == it } }
                        .filterNotNull()

                if (invalidLabelTemplateIdsInExtras.isNotEmpty())
                    errorList.add(Error("NomeExtra", "labelTemplateId", invalidLabelTemplateIdsInExtras))

                if (invalidNFPanelIdsInExtras.isNotEmpty())
                    errorList.add(Error("NomeExtra", "nutritionalPanelId", invalidNFPanelIdsInExtras))

                if (errorList.isNotEmpty()) return@let errorList

                // Extra Item Association database
                val itemExtrasAssocFromDatabase = database.nomeItemExtraAssocDao().findAll() ?: mutableListOf()
                val listOfItemExtraAssocFromPortal = portalData.itemExtraAssoc ?: arrayListOf()
                val allItemsExtrasAssoc = itemExtrasAssocFromDatabase.toMutableList().apply {
                    addAll(listOfItemExtraAssocFromPortal)
                }

                // Unlike the optional keys above, the link checks from here on have no
                // filterNotNull step: a key is reported whenever no parent carries the same value.
                val invalidExtrasIdsInItemExtraAssoc =
                    allItemsExtrasAssoc
                        .map { it.extraId }
                        .filter { !allExtras.any { assoc -> assoc.id == it } }

                val invalidItemIdInItemExtraAssoc =
                    allItemsExtrasAssoc
                        .map { it.itemId }
                        .filter { !allItems.any { assoc -> assoc.id == it } }

                // variantParentId is matched against the variantParentId of the merged items, not
                // their ids. A link passes when at least one item carries the same value. Example:
                // item values [v1, v2] and link values [v1, v3] give [v3].
                val invalidVariantParentIdInItemExtraAssoc =
                    allItemsExtrasAssoc
                        .map { it.variantParentId }
                        .filter { !allItems.any { assoc -> assoc.variantParentId == it } }

                // The three link checks add their errors in a fixed order, extra, item, then
                // variant parent, so a single bad link row can appear under more than one column.
                if (invalidExtrasIdsInItemExtraAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemExtraAssoc", "extraId", invalidExtrasIdsInItemExtraAssoc))

                if (invalidItemIdInItemExtraAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemExtraAssoc", "itemId", invalidItemIdInItemExtraAssoc))

                if (invalidVariantParentIdInItemExtraAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemExtraAssoc", "variantParentId", invalidVariantParentIdInItemExtraAssoc))


                if (errorList.isNotEmpty()) return@let errorList

                // Menus Category Association database
                val menusCategoryAssocFromDatabase = database.nomeMenuCategoryAssocDao().findAll() ?: mutableListOf()
                val listOfMenusCategoryAssocFromPortal = portalData.menuCategoryAssoc ?: arrayListOf()
                val allMenusCategoryAssoc = menusCategoryAssocFromDatabase.toMutableList().apply {
                    addAll(listOfMenusCategoryAssocFromPortal)
                }

                // Category ids are looked up in the list merged in the category stage, and menu
                // ids in the list merged right after the type test.
                val invalidCategoryIdsInMenuCategoryAssoc =
                    allMenusCategoryAssoc
                        .map { it.categoryId }
                        .filter { !allCategories.any { cat -> cat.id == it } }

                val invalidMenuIdsInMenuCategoryAssoc =
                    allMenusCategoryAssoc
                        .map { it.menuId }
                        .filter { !allMenus.any { menu -> menu.id == it } }

                if (invalidCategoryIdsInMenuCategoryAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuCategoryAssoc", "categoryId", invalidCategoryIdsInMenuCategoryAssoc))

                if (invalidMenuIdsInMenuCategoryAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuCategoryAssoc", "menuId", invalidMenuIdsInMenuCategoryAssoc))


                if (errorList.isNotEmpty()) return@let errorList

                // The timers branch repeats these same two checks on the same merged lists, so a
                // change to one copy should be mirrored in the other.
                val invalidLabelSizeTemplatesIdsInLabelSizeAssoc =
                    allLabelSizeAssoc
                        .map { it.labelTemplateId }
                        .filter { !allLabelTemplates.any { labelTemplate -> labelTemplate.id == it } }

                val invalidLabelSizesIdsInLabelSizeAssoc =
                    allLabelSizeAssoc
                        .map { it.labelSizeId }
                        .filter { !allLabelSizes.any { labelSize -> labelSize.id == it } }

                if (invalidLabelSizeTemplatesIdsInLabelSizeAssoc.isNotEmpty())
                    errorList.add(Error("NomeLabelSizeAssoc", "labelTemplateId", invalidLabelSizeTemplatesIdsInLabelSizeAssoc))

                if (invalidLabelSizesIdsInLabelSizeAssoc.isNotEmpty())
                    errorList.add(Error("NomeLabelSizeAssoc", "labelSizeId", invalidLabelSizesIdsInLabelSizeAssoc))


                if (errorList.isNotEmpty()) return@let errorList

                // Media categories are merged before media because both media rows and
                // item-media-category links are checked against them.
                val mediaCategoryFromDatabase = database.nomeMediaCategoryDao().findAll() ?: mutableListOf()
                val listOfMediaCategoryFromPortal = portalData.mediaCategory ?: arrayListOf()
                val allMediaCategory = mediaCategoryFromDatabase.toMutableList().apply {
                    addAll(listOfMediaCategoryFromPortal)
                }

                val mediaFromDatabase = database.nomeMediaDao().findAll() ?: mutableListOf()
                val listOfMediaFromPortal = portalData.medias ?: arrayListOf()
                val allMedia = mediaFromDatabase.toMutableList().apply {
                    addAll(listOfMediaFromPortal)
                }

                // A media row's category key is optional; a null key is dropped, and only a key
                // that is set with no parent is reported.
                val invalidMediaCategoryIdsInMedia =
                    allMedia
                        .map { it.mediaCategoryId }
                        .filter { !allMediaCategory.any { mediaCat -> mediaCat.id == it } }
                        .filterNotNull()

                if (invalidMediaCategoryIdsInMedia.isNotEmpty())
                    errorList.add(Error("NomeMedia", "mediaCategoryId", invalidMediaCategoryIdsInMedia))

                if (errorList.isNotEmpty()) return@let errorList

                val mediasAssocFromDatabase = database.nomeMediaItemAssocDao().findAll() ?: mutableListOf()
                val listOfMediasAssocFromPortal = portalData.mediaItemAssoc ?: arrayListOf()
                val allMediasAssoc = mediasAssocFromDatabase.toMutableList().apply {
                    addAll(listOfMediasAssocFromPortal)
                }

                // Media-item links need an existing media id and item id. The variant parent is
                // matched against the items' variantParentId values, as for item-extra links.
                val invalidMediaIdsInMediaItemAssoc =
                    allMediasAssoc
                        .map { it.mediaId }
                        .filter { !allMedia.any { media -> media.id == it } }

                val invalidItemIdInMediaItemAssoc =
                    allMediasAssoc
                        .map { it.itemId }
                        .filter { !allItems.any { item -> item.id == it } }

                val invalidVariantParantInMediaItemAssoc =
                    allMediasAssoc
                        .map { it.variantParentId }
                        .filter { !allItems.any { item -> item.variantParentId == it } }

                if (invalidMediaIdsInMediaItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMediaItemAssoc", "mediaId", invalidMediaIdsInMediaItemAssoc))

                if (invalidItemIdInMediaItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMediaItemAssoc", "itemId", invalidItemIdInMediaItemAssoc))

                if (invalidVariantParantInMediaItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMediaItemAssoc", "variantParentId", invalidVariantParantInMediaItemAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                val nomeItemMediaCategoryAssocFromDatabase = database.nomeItemMediaCategoryAssocDao().findAll() ?: mutableListOf()
                val listOfNomeItemMediaCategoryAssocFromPortal = portalData.itemMediaCategoryAssoc ?: arrayListOf()
                val allNomeItemMediaCategoryAssoc = nomeItemMediaCategoryAssocFromDatabase.toMutableList().apply {
                    addAll(listOfNomeItemMediaCategoryAssocFromPortal)
                }

                // These three checks mirror the media-item link checks, with media category ids
                // taking the place of media ids.
                val invalidMediaCategoryIdsInNomeItemMediaCategoryAssoc =
                    allNomeItemMediaCategoryAssoc
                        .map { it.mediaCategoryId }
                        .filter { !allMediaCategory.any { media -> media.id == it } }

                val invalidItemIdInNomeItemMediaCategoryAssoc =
                    allNomeItemMediaCategoryAssoc
                        .map { it.itemId }
                        .filter { !allItems.any { item -> item.id == it } }

                val invalidVariantParentInNomeItemMediaCategoryAssoc =
                    allNomeItemMediaCategoryAssoc
                        .map { it.variantParentId }
                        .filter { !allItems.any { item -> item.variantParentId == it } }

                if (invalidMediaCategoryIdsInNomeItemMediaCategoryAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemMediaCategoryAssoc", "mediaCategoryId", invalidMediaCategoryIdsInNomeItemMediaCategoryAssoc))

                if (invalidItemIdInNomeItemMediaCategoryAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemMediaCategoryAssoc", "itemId", invalidItemIdInNomeItemMediaCategoryAssoc))

                if (invalidVariantParentInNomeItemMediaCategoryAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemMediaCategoryAssoc", "variantParentId", invalidVariantParentInNomeItemMediaCategoryAssoc))


                if (errorList.isNotEmpty()) return@let errorList

                val customFieldsFromDatabase = database.nomeCustomFieldsDao().findAll() ?: mutableListOf()
                val listOfCustomFieldsFromPortal = portalData.customFields ?: arrayListOf()
                val allCustomFields = customFieldsFromDatabase.toMutableList().apply {
                    addAll(listOfCustomFieldsFromPortal)
                }

                // Batches are merged here and checked only on their menu key; the merged list then
                // becomes the parent lookup for batch details.
                val batchFromDatabase = database.batchEntityDao().findAll() ?: mutableListOf()
                val listOfBatchFromPortal = portalData.batchArray ?: arrayListOf()
                val allBatch = batchFromDatabase.toMutableList().apply {
                    addAll(listOfBatchFromPortal)
                }

                // Every batch must name a merged menu; no null filtering is applied to this key.
                val invalidMenuIdInBatchArray =
                    allBatch
                        .map { it.menuId }
                        .filter { !allMenus.any { menu -> menu.id == it } }

                if (invalidMenuIdInBatchArray.isNotEmpty())
                    errorList.add(Error("NomeBatch", "menuId", invalidMenuIdInBatchArray))

                if (errorList.isNotEmpty()) return@let errorList

                val batchDetailsFromDatabase = database.batchDetailsDao().findAll() ?: mutableListOf()
                val listOfBatchDetailsFromPortal = portalData.batchDetails ?: arrayListOf()
                val allBatchDetails = batchDetailsFromDatabase.toMutableList().apply {
                    addAll(listOfBatchDetailsFromPortal)
                }

                // A batch detail may lack a batch, since nulls are dropped, but a batchId that is
                // set must match a merged batch.
                val invalidBatchIdInBatchDetails =
                    allBatchDetails
                        .map { it.batchId }
                        .filter { !allBatch.any { batch -> batch.id == it } }
                        .filterNotNull()

                if (invalidBatchIdInBatchDetails.isNotEmpty())
                    errorList.add(Error("NomeBatchDetailsEntity", "batchId", invalidBatchIdInBatchDetails))

                if (errorList.isNotEmpty()) return@let errorList

                val currencyFromDatabase = database.nomeCurrencyDao().findAll() ?: mutableListOf()
                val listOfCurrencyFromPortal = portalData.currencyArray ?: arrayListOf()
                val allCurrencies = currencyFromDatabase.toMutableList().apply {
                    addAll(listOfCurrencyFromPortal)
                }

                // Item prices depend on both currencies and menus, so currencies are merged first,
                // just above.
                val menusItemPriceFromDatabase = database.nomeMenuItemPriceDao().findAll() ?: mutableListOf()
                val listOfMenusItemPriceFromPortal = portalData.menuItemPriceArray ?: arrayListOf()
                val allMenusItemPrices = menusItemPriceFromDatabase.toMutableList().apply {
                    addAll(listOfMenusItemPriceFromPortal)
                }

                // A price row must point at an existing currency and an existing menu; both keys
                // are required, with no null filtering.
                val invalidCurrencyIdInMenuItemsPrice =
                    allMenusItemPrices
                        .map { it.currencyId }
                        .filter { !allCurrencies.any { currency -> currency.id == it } }


                val invalidMenuIdInMenuItemsPrice =
                    allMenusItemPrices
                        .map { it.menuId }
                        .filter { !allMenus.any { menu -> menu.id == it } }

                if (invalidCurrencyIdInMenuItemsPrice.isNotEmpty())
                    errorList.add(Error("NomeMenuItemPrice", "currencyId", invalidCurrencyIdInMenuItemsPrice))

                if (invalidMenuIdInMenuItemsPrice.isNotEmpty())
                    errorList.add(Error("NomeMenuItemPrice", "menuId", invalidMenuIdInMenuItemsPrice))

                if (errorList.isNotEmpty()) return@let errorList

                // Ingredients database
                val ingredientsFromDatabase = database.nomeIngredientDao().findAll() ?: mutableListOf()
                val listOfIngredientsFromPortal = portalData.ingredientsArray ?: arrayListOf()
                val allIngredients = ingredientsFromDatabase.toMutableList().apply {
                    addAll(listOfIngredientsFromPortal)
                }

                // The panel key on an ingredient is optional, checked against the same merged
                // panel list used for facts and items.
                val invalidNFPanelIdsInIngredients =
                    allIngredients
                        .map { it.nutritionalPanelId }
                        .filter { !allNutritionalPanels.any { panel -> panel.id == it } }
                        .filterNotNull()

                if (invalidNFPanelIdsInIngredients.isNotEmpty())
                    errorList.add(Error("NomeIngredient", "nutritionalPanelId", invalidNFPanelIdsInIngredients))

                if (errorList.isNotEmpty()) return@let errorList

                // Recipes database
                val recipeFromDatabase = database.nomeRecipeDao().findAll() ?: mutableListOf()
                val listOfRecipeFromPortal = portalData.recipeArray ?: arrayListOf()
                val allRecipes = recipeFromDatabase.toMutableList().apply {
                    addAll(listOfRecipeFromPortal)
                }

                // Recipes use the same optional panel rule as ingredients. The merged recipes then
                // become the parent lookup for the four recipe link stages below.
                val invalidNFPanelIdsInRecipes =
                    allRecipes
                        .map { it.nutritionalPanelId }
                        .filter { !allNutritionalPanels.any { panel -> panel.id == it } }
                        .filterNotNull()

                if (invalidNFPanelIdsInRecipes.isNotEmpty())
                    errorList.add(Error("NomeRecipe", "nutritionalPanelId", invalidNFPanelIdsInRecipes))

                if (errorList.isNotEmpty()) return@let errorList

                // Recipe Ingredient Association database
                val recipeIngredientAssocFromDatabase = database.nomeRecipeIngredientAssocDao().findAll() ?: mutableListOf()
                val listOfRecipeIngredientAssocFromPortal = portalData.recipeIngredientArrayAssoc ?: arrayListOf()
                val allRecipeIngredientAssoc = recipeIngredientAssocFromDatabase.toMutableList().apply {
                    addAll(listOfRecipeIngredientAssocFromPortal)
                }

                // Both ends of a recipe-ingredient link must exist: the recipe among the merged
                // recipes and the ingredient among the merged ingredients.
                val invalidRecipeIdsInRecipeIngredientAssoc =
                    allRecipeIngredientAssoc
                        .map { it.recipeId }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                val invalidIngredientsIdsInRecipeIngredientAssoc =
                    allRecipeIngredientAssoc
                        .map { it.ingredientId }
                        .filter { !allIngredients.any { ingredient -> ingredient.id == it } }

                if (invalidRecipeIdsInRecipeIngredientAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeIngredientAssoc", "recipeId", invalidRecipeIdsInRecipeIngredientAssoc))

                if (invalidIngredientsIdsInRecipeIngredientAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeIngredientAssoc", "ingredientId", invalidIngredientsIdsInRecipeIngredientAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                // Recipe Recipe Association database
                val recipeRecipeAssocFromDatabase = database.nomeRecipeRecipeAssocDao().findAll() ?: mutableListOf()
                val listOfRecipeRecipeAssocFromPortal = portalData.recipeRecipeAssocArray ?: arrayListOf()
                val allRecipeRecipeAssoc = recipeRecipeAssocFromDatabase.toMutableList().apply {
                    addAll(listOfRecipeRecipeAssocFromPortal)
                }

                val invalidRecipeIdsInRecipeRecipeAssoc =
                    allRecipeRecipeAssoc
                        .map { it.recipeId }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                // This list holds assignedRecipeId values, reported under that column; like
                // recipeId, the key must match a merged recipe id.
                val invalidIngredientsIdsInRecipeRecipeAssoc =
                    allRecipeRecipeAssoc
                        .map { it.assignedRecipeId }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                if (invalidRecipeIdsInRecipeRecipeAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeRecipeAssoc", "recipeId", invalidRecipeIdsInRecipeRecipeAssoc))

                if (invalidIngredientsIdsInRecipeRecipeAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeRecipeAssoc", "assignedRecipeId", invalidIngredientsIdsInRecipeRecipeAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                // Item Recipe Association database
                val itemRecipeAssocFromDatabase = database.nomeItemRecipeAssocDao().findAll() ?: mutableListOf()
                val listOfItemRecipeAssocFromPortal = portalData.itemRecipeAssocArray ?: arrayListOf()
                val allItemRecipeAssoc = itemRecipeAssocFromDatabase.toMutableList().apply {
                    addAll(listOfItemRecipeAssocFromPortal)
                }

                // Only the recipe side of an item-recipe link is checked here. The merged list is
                // then used as the parent lookup for size links.
                val invalidRecipeIdsInItemRecipeAssoc =
                    allItemRecipeAssoc
                        .map { it.recipeId }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                if (invalidRecipeIdsInItemRecipeAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemRecipeAssoc", "recipeId", invalidRecipeIdsInItemRecipeAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                // Item Recipe size Association database
                val itemRecipeSizeAssocFromDatabase = database.nomeItemRecipeSizeAssocDao().findAll() ?: mutableListOf()
                val listOfItemRecipeSizeAssocFromPortal = portalData.itemRecipeSizeArrayAssoc ?: arrayListOf()
                val allItemRecipeSizeAssoc = itemRecipeSizeAssocFromDatabase.toMutableList().apply {
                    addAll(listOfItemRecipeSizeAssocFromPortal)
                }

                val invalidRecipeIdsInItemRecipeSizeAssoc =
                    allItemRecipeSizeAssoc
                        .map { it.recipeId }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                // itemAssignedRecipeId is looked up among the ids of the merged item-recipe link
                // rows, not among recipes, which is why that stage has to run and pass first.
                val invalidParentRecipeAssocInItemRecipeSizeAssoc =
                    allItemRecipeSizeAssoc
                        .map { it.itemAssignedRecipeId }
                        .filter { !allItemRecipeAssoc.any { assoc -> assoc.id == it } }

                if (invalidRecipeIdsInItemRecipeSizeAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemRecipeSizeAssoc", "recipeId", invalidRecipeIdsInItemRecipeSizeAssoc))

                if (invalidParentRecipeAssocInItemRecipeSizeAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemRecipeSizeAssoc", "itemAssignedRecipeId", invalidParentRecipeAssocInItemRecipeSizeAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                // Menu Item Association database
                val menuItemAssocFromDatabase = database.nomeMenuItemAssocDao().findAll() ?: mutableListOf()
                val listOfMenuItemAssocFromPortal = portalData.menuItemAssoc ?: arrayListOf()
                val allMenuItemsAssoc = menuItemAssocFromDatabase.toMutableList().apply {
                    addAll(listOfMenuItemAssocFromPortal)
                }

                val invalidMenuIdsInMenuItemAssoc =
                    allMenuItemsAssoc
                        .map { it.menuId }
                        .filter { !allMenus.any { menu -> menu.id == it } }

                // sizeId is optional and, when set, must match the id of a merged item-recipe size
                // link, so the two stages above must run first.
                val invalidSizeIdsInMenuItemAssoc =
                    allMenuItemsAssoc
                        .map { it.sizeId }
                        .filter { !allItemRecipeSizeAssoc.any { assoc -> assoc.id == it } }
                        .filterNotNull()

                val invalidItemsIdsInMenuItemAssoc =
                    allMenuItemsAssoc
                        .map { it.itemId }
                        .filter { !allItems.any { item -> item.id == it } }

                // The variant parent rule is the same as for item-extra and media links: it passes
                // if any merged item shares the value.
                val invalidVariantParentIdInMenuItemAssoc =
                    allMenuItemsAssoc
                        .map { it.variantParentId }
                        .filter { !allItems.any { item -> item.variantParentId == it } }

                // This stage can add up to four entries, in the order menu, size, item, variant
                // parent, before the boundary below stops the run.
                if (invalidMenuIdsInMenuItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuItemAssoc", "menuId", invalidMenuIdsInMenuItemAssoc))

                if (invalidSizeIdsInMenuItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuItemAssoc", "sizeId", invalidSizeIdsInMenuItemAssoc))

                if (invalidItemsIdsInMenuItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuItemAssoc", "itemId", invalidItemsIdsInMenuItemAssoc))

                if (invalidVariantParentIdInMenuItemAssoc.isNotEmpty())
                    errorList.add(Error("NomeMenuItemAssoc", "variantParentId", invalidVariantParentIdInMenuItemAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                // Group Tag database
                val groupTagFromDatabase = database.nomeGroupTagDao().findAll() ?: mutableListOf()
                // Group tags are merged once and serve as the parent lookup for the recipe, item,
                // extra and ingredient group tag links that follow.
                val listOfGroupTagFromPortal = portalData.groupTagArray ?: arrayListOf()
                val allGroupTag = groupTagFromDatabase.toMutableList().apply {
                    addAll(listOfGroupTagFromPortal)
                }

                val recipeGroupTagAssocFromDatabase = database.nomeRecipeGroupTagAssocDao().findAll() ?: mutableListOf()
                val listOfRecipeGroupTagAssocFromPortal = portalData.recipeGroupTagAssoc ?: arrayListOf()
                val allRecipeGroupTagsAssoc = recipeGroupTagAssocFromDatabase.toMutableList().apply {
                    addAll(listOfRecipeGroupTagAssocFromPortal)
                }

                // recipeKey is compared with merged recipe ids, so it must carry a recipe id for
                // the link to pass.
                val invalidRecipeKeyIdsInRecipeGroupTagAssoc =
                    allRecipeGroupTagsAssoc
                        .map { it.recipeKey }
                        .filter { !allRecipes.any { recipe -> recipe.id == it } }

                val invalidGroupTagIdsInRecipeGroupTagAssoc =
                    allRecipeGroupTagsAssoc
                        .map { it.groupTagId }
                        .filter { !allGroupTag.any { groupTag -> groupTag.id == it } }

                if (invalidRecipeKeyIdsInRecipeGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeGroupTagAssoc", "recipeKey", invalidRecipeKeyIdsInRecipeGroupTagAssoc))

                if (invalidGroupTagIdsInRecipeGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeRecipeGroupTagAssoc", "groupTagId", invalidGroupTagIdsInRecipeGroupTagAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                val itemGroupTagAssocFromDatabase = database.nomeItemGroupTagAssocDao().findAll() ?: mutableListOf()
                val listOfItemGroupTagAssocFromPortal = portalData.itemGroupTagAssoc ?: arrayListOf()
                val allItemGroupTagsAssoc = itemGroupTagAssocFromDatabase.toMutableList().apply {
                    addAll(listOfItemGroupTagAssocFromPortal)
                }

                // Only the group tag side of item group tag links is checked.
                val invalidGroupTagIdsInItemGroupTagAssoc =
                    allItemGroupTagsAssoc
                        .map { it.groupTagId }
                        .filter { !allGroupTag.any { groupTag -> groupTag.id == it } }

                if (invalidGroupTagIdsInItemGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeItemGroupTagAssoc", "groupTagId", invalidGroupTagIdsInItemGroupTagAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                val extraGroupTagAssocFromDatabase = database.nomeExtraGroupTagAssocDao().findAll() ?: mutableListOf()
                val listOfExtraGroupTagAssocFromPortal = portalData.extraGroupTagAssoc ?: arrayListOf()
                val allExtraGroupTagsAssoc = extraGroupTagAssocFromDatabase.toMutableList().apply {
                    addAll(listOfExtraGroupTagAssocFromPortal)
                }

                // Despite its name, this list holds extraId values, checked against the merged
                // extras from the extras stage.
                val invalidRecipeKeyIdsInExtraGroupTagAssoc =
                    allExtraGroupTagsAssoc
                        .map { it.extraId }
                        .filter { !allExtras.any { extra -> extra.id == it } }

                val invalidGroupTagsIdsInExtraGroupTagAssoc =
                    allExtraGroupTagsAssoc
                        .map { it.groupTagId }
                        .filter { !allGroupTag.any { groupTag -> groupTag.id == it } }

                if (invalidRecipeKeyIdsInExtraGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeExtraGroupTagAssoc", "extraId", invalidRecipeKeyIdsInExtraGroupTagAssoc))

                if (invalidGroupTagsIdsInExtraGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeExtraGroupTagAssoc", "groupTagId", invalidGroupTagsIdsInExtraGroupTagAssoc))

                if (errorList.isNotEmpty()) return@let errorList

                val ingredientGroupTagAssocFromDatabase = database.nomeIngredientGroupTagAssocDao().findAll() ?: mutableListOf()
                val listOfIngredientGroupTagAssocFromPortal = portalData.ingredientGroupTagAssoc ?: arrayListOf()
                val allIngredientGroupTagsAssoc = ingredientGroupTagAssocFromDatabase.toMutableList().apply {
                    addAll(listOfIngredientGroupTagAssocFromPortal)
                }

                // Despite its name, this list holds ingredientId values, checked against the
                // merged ingredients.
                val invalidRecipeKeyIdsInIngredientGroupTagAssoc =
                    allIngredientGroupTagsAssoc
                        .map { it.ingredientId }
                        .filter { !allIngredients.any { ingredient -> ingredient.id == it } }

                val invalidGroupTagsIdsInIngredientGroupTagAssoc =
                    allIngredientGroupTagsAssoc
                        .map { it.groupTagId }
                        .filter { !allGroupTag.any { groupTag -> groupTag.id == it } }

                if (invalidRecipeKeyIdsInIngredientGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeIngredientGroupTagAssoc", "ingredientId", invalidRecipeKeyIdsInIngredientGroupTagAssoc))

                if (invalidGroupTagsIdsInIngredientGroupTagAssoc.isNotEmpty())
                    errorList.add(Error("NomeIngredientGroupTagAssoc", "groupTagId", invalidGroupTagsIdsInIngredientGroupTagAssoc))

                // Last kiosk boundary. When it passes, control falls through to the end of the let
                // block with errorList still empty.
                if (errorList.isNotEmpty()) return@let errorList
            } else {
                // Smart cast to TimersData. This branch runs only two stages, brand timer
                // templates and then label size links.
                if (portalData is TimersData) {

                    val brandTimerTemplatesFromDatabase = database.brandTimerTemplateDao().findAll() ?: mutableListOf()
                    // Incoming templates go through the imported map() so they take the stored
                    // entity type and can join the same list; a null array becomes empty.
                    val listOfBrandTimerTemplatesFromPortal = portalData.brandTimerTemplateArray?.map { it.map() } ?: arrayListOf()
                    val allBrandTimerTemplate = brandTimerTemplatesFromDatabase.toMutableList().apply {
                        addAll(listOfBrandTimerTemplatesFromPortal)
                    }

                    // A template's label template key is optional. Nulls are dropped, and only
                    // keys that are set but match no merged label template are reported.
                    val invalidLabelTemplateIdsInItems =
                        allBrandTimerTemplate
                            .map { it.labelTemplateId }
                            .filter { !allLabelTemplates.any { labelTemplate -> labelTemplate.id == it } }
                            .filterNotNull()

                    if (invalidLabelTemplateIdsInItems.isNotEmpty())
                        errorList.add(Error("BrandTimerTemplate", "labelTemplateId", invalidLabelTemplateIdsInItems))


                    // Stage boundary: a bad template key skips the label size link checks that
                    // follow.
                    if (errorList.isNotEmpty()) return@let errorList

                    val invalidLabelSizeTemplatesIdsInLabelSizeAssoc =
                        allLabelSizeAssoc
                            .map { it.labelTemplateId }
                            .filter { !allLabelTemplates.any { labelTemplate -> labelTemplate.id == it } }

                    val invalidLabelSizesIdsInLabelSizeAssoc =
                        allLabelSizeAssoc
                            .map { it.labelSizeId }
                            .filter { !allLabelSizes.any { labelSize -> labelSize.id == it } }

                    if (invalidLabelSizeTemplatesIdsInLabelSizeAssoc.isNotEmpty())
                        errorList.add(Error("NomeLabelSizeAssoc", "labelTemplateId", invalidLabelSizeTemplatesIdsInLabelSizeAssoc))

                    if (invalidLabelSizesIdsInLabelSizeAssoc.isNotEmpty())
                        errorList.add(Error("NomeLabelSizeAssoc", "labelSizeId", invalidLabelSizesIdsInLabelSizeAssoc))

                    if (errorList.isNotEmpty()) return@let errorList

                }
            }
            // This value becomes the result of let, and the function ignores it; the function's
            // answer is the return of errorList just below.
            errorList
        }

        // Reached on every path. A null context returns the empty list created at the top.
        return errorList
    }

    /**
     * Writes messageToSend to a text file through Utilities.writeTextFile and returns a list
     * holding that file. The list is empty when writeTextFile returns null, so callers must handle
     * zero files.
     */
    fun getFileToSend(
        context: Context,
        eTag: String?,
        messageToSend: String
    ): ArrayList<File> {
        val filesToSend: ArrayList<File> = ArrayList()

        // The file name is File- followed by eTag. A string template renders a null eTag as the
        // text null, giving File-null.
        Utilities.writeTextFile(
            context,
            "File-$eTag",
            messageToSend
        )?.let {
            filesToSend.add(it)
        }

        return filesToSend
    }

    /**
     * Builds one plain-text report: a fixed header, then one block per Error in list order.
     * Example: Error("NomeItem", "categoryId", [c7, c8]) adds "Table Name: NomeItem - Column:
     * categoryId", a blank line, "Invalid keys :", a blank line, c7 and c8 on their own lines,
     * then two blank lines.
     */
    fun buildMessageToSend(
        errors: ArrayList<Error>
    ): String {
        // The header is always written, so an empty errors list returns just this line and its
        // blank line.
        var messageToSend = "Following keys issue in the following :\n\n"
        // Each += builds a new String. That is fine for small reports, but a report with very many
        // keys would do better with a StringBuilder.
        errors.forEach { error ->
            messageToSend += "Table Name: ${error.tableName} - Column: ${error.keyName}\n\n"

            messageToSend += "Invalid keys :\n\n"
            // joinToString puts one key per line with no trailing newline. The three newlines that
            // follow end the last key line and leave two blank lines before the next block.
            messageToSend += error.ids.joinToString("\n")
            messageToSend += "\n\n\n"
        }

        return messageToSend
    }

    /**
     * One entry per table and column with dangling keys. tableName and keyName are the labels
     * buildMessageToSend prints. ids lists the offending key values in merge order, stored rows
     * first and then incoming ones, with duplicates kept. As a data class it compares by value.
     * Its name shadows kotlin.Error inside this object, so outside code refers to it as
     * DatabaseInspectorHelper.Error.
     */
    data class Error(
        val tableName: String,
        val keyName: String,
        val ids: List<String>
    )

}
