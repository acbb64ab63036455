/*
 * Answers the labelling queries about extras, prices, label templates, recipes, variants and
 * nutritional panels, mostly by passing arguments straight to one DAO call. Where a DAO may return
 * a null list, callers get an empty list instead. Three lookups keep per-instance HashMap caches
 * keyed by id. The two list caches store copies of each element and hand out fresh copies on every
 * hit, so a caller editing returned items does not change what later callers receive.
 */
package com.bridabex.goops.labelling.viewmodels.repositories

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.database.kiosk.result.NomeExtraResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult

class LabellingRepository(private var appDatabase: AppDatabase) {

    /**
     * Filled by getRecipeRecipe only when maxCombination is above 1; entries hold copies of the
     * DAO results.
     */
    private var recipeRecipeAssoc = HashMap<String?, List<RecipeRecipeResult>>()
    /**
     * Filled on each getRecipeIngredients miss, so a recipe id reaches the database at most once
     * per repository instance.
     */
    private var recipeIngredientAssoc = HashMap<String?, List<RecipeIngredientResult>>()
    private var nutritionalPanelIds = HashMap<String?, NomeNutritionalPanel?>()

    fun getExtras(variantParentId: String?): List<NomeExtraResult> {
        // The elvis fallback gives callers an empty list instead of null when the DAO returns
        // null.
        return appDatabase.nomeExtraDao().getExtras(variantParentId) ?: ArrayList()
    }

    fun getNomePrices(variantParentId: String?): List<PriceResult> {
        return appDatabase.nomeMenuItemPriceDao().getPrices(variantParentId) ?: ArrayList()
    }

    fun getNomePrices(variantParentId: String?, menuId: String?): List<PriceResult> {
        return appDatabase.nomeMenuItemPriceDao().getPrices(variantParentId, menuId) ?: ArrayList()
    }

    fun getPriceForRecipeSize(itemRecipeSizeAssocId: String?, menuId: String?): PriceResult? {
        return appDatabase.nomeItemRecipeSizeAssocDao().getPriceForRecipeSize(itemRecipeSizeAssocId, menuId)
    }

    fun getPriceForRecipeSizeNoMenu(itemRecipeSizeAssocId: String?): PriceResult? {
        return appDatabase.nomeItemRecipeSizeAssocDao().getPriceForRecipeSizeNoMenu(itemRecipeSizeAssocId)
    }

    fun getLabelTemplate(itemId: String?, variantParentId: String?): NomeLabelTemplate? {
        return appDatabase.nomeLabelTemplateDao().getItemLabelTemplate(itemId, variantParentId)
    }

    fun getNomeItemLabelTemplate(itemId: String, variantParentId: String): List<NomeItemLabelTemplate> {
        return appDatabase.nomeItemLabelTemplateDao().getNomeItemLabelTemplate(itemId, variantParentId)
    }

    fun getNomeItemLabelTemplateExceptMain(itemId: String?, variantParentId: String?, mainLabelTemplateId: String?): List<NomeItemLabelTemplate> {
        return appDatabase.nomeItemLabelTemplateDao().getNomeItemLabelTemplatesExceptMain(itemId, variantParentId, mainLabelTemplateId)
    }

    fun getLabelTemplateById(labelTemplateId: String): NomeLabelTemplate? {
        return appDatabase.nomeLabelTemplateDao().getLabelTemplateById(labelTemplateId)
    }

    fun getLabelSizeByTemplateId(labelTemplateId: String): List<LabelSizeResult> {
        return appDatabase.nomeLabelSizesAssoc().getLabelSizes(labelTemplateId)
    }

    fun getRecipesForItem(variantParentId: String?): List<ItemRecipeResult> {
        return appDatabase.nomeRecipeDao().getRecipeForItem(variantParentId)
    }

    /**
     * Caching applies only when maxCombination exceeds 1. With 3, the first call for a recipe
     * queries the DAO and stores copies, and later calls return new copies of the stored list.
     * With 1 or less, every call queries the DAO.
     */
    fun getRecipeRecipe(maxCombination: Int, recipeId: String?): List<RecipeRecipeResult> {

        if (maxCombination > 1) {
            recipeRecipeAssoc[recipeId]?.let {
                return ArrayList(it.map { r -> r.copy() })
            }

            val result = appDatabase.nomeRecipeDao().getRecipeRecipe(recipeId)
            recipeRecipeAssoc[recipeId] = ArrayList(result.map { r -> r.copy() })

            // On a miss the DAO's own list is returned while the cache keeps separate copies, so
            // edits to this list do not reach the cache.
            return result
        }
        return appDatabase.nomeRecipeDao().getRecipeRecipe(recipeId)
    }

    fun getRecipeById(recipeId: String?): NomeRecipe? {
        return appDatabase.nomeRecipeDao().getRecipeById(recipeId)
    }

    fun getVariants(variantParentId: String?): List<ItemResult> {
        return appDatabase.nomeItemDao().getVariants(variantParentId)
    }

    fun getItemRecipeCount(variantParentId: String?): Int {
        // A null count from the DAO is reported as 0.
        return appDatabase.nomeItemRecipeAssocDao().getItemRecipeCount(variantParentId) ?: 0
    }

    fun getItemRecipeSize(variantParentId: String?): List<NomeItemRecipeSizeAssoc> {
        return appDatabase.nomeItemRecipeSizeAssocDao().getSizes(variantParentId)
    }

    /**
     * Always cached, whatever the combination count; a hit returns a new list of copied elements.
     */
    fun getRecipeIngredients(recipeId: String?): List<RecipeIngredientResult> {
        recipeIngredientAssoc[recipeId]?.let {
            return ArrayList(it.map { r -> r.copy() })
        }

        val result = appDatabase.nomeRecipeDao().getRecipeIngredients(recipeId)
        recipeIngredientAssoc[recipeId] = ArrayList(result.map { r -> r.copy() })

        return result
    }

    fun getItemPrice(selectedMenuId: String?, itemId: String?, variantParentId: String?): NomeMenuItemAssoc? {
        return appDatabase.nomeMenuItemAssocDao().getNomeItemPrice(selectedMenuId, itemId, variantParentId)
    }

    /**
     * A cached non-null panel is returned as is, not copied, so every caller shares that object. A
     * null result is stored too, but the ?.let check treats null as absent, so that id is queried
     * again on each call.
     */
    fun getNutritionalPanel(nutritionalPanelId: String?): NomeNutritionalPanel? {

        nutritionalPanelIds[nutritionalPanelId]?.let {
            return it
        }

        return appDatabase.nomeNutritionalPanelDao().getNutritionalPanel(nutritionalPanelId).also {
            nutritionalPanelIds[nutritionalPanelId] = it
        }
    }
}
