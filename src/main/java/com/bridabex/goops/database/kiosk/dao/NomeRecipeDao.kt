/*
 * Reads recipes and their links to items, ingredients and other recipes, and maps the joined rows
 * into result types through column aliases. getRecipeForItem gives the recipes assigned to an
 * item. Each recipe id it returns can then be fed to getRecipeIngredients and getRecipeRecipe for
 * one level of children, or to getAllAssignedRecipes for the full sub-recipe tree. Most reads skip
 * rows flagged isRemoved, but the tree walk and findAll do not.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.result.Hissho
import com.bridabex.goops.database.kiosk.result.ImageResult
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult

@Dao
abstract class NomeRecipeDao :
    BaseDao<NomeRecipe> {
    @Query("SELECT * FROM NomeRecipe ")
    abstract fun findAll(): List<NomeRecipe>

    /**
     * Starts from the item-recipe links of one variant parent. Each link must have a NomeItem
     * whose variantParentId equals the link's itemId, but that item's isRemoved flag is not
     * checked. Several NomeItem rows sharing a variantParentId would repeat a link, and GROUP BY
     * itemRecipeAssoc.id collapses the result back to one row per link. The recipe's netWeightUom
     * is also exposed as itemNetWeightUom.
     */
    @Query("SELECT recipe.*,itemRecipeAssoc.id  As itemAssignedRecipeId, itemRecipeAssoc.displayOrder as recipeDisplayOrder,itemRecipeAssoc.displayName as itemAssignedDisplayName,itemRecipeAssoc.secDisplayName as itemAssignedSecDisplayName,itemRecipeAssoc.printName as itemAssignedPrintName,itemRecipeAssoc.secPrintName as itemAssignedSecPrintName, itemRecipeAssoc.enableForScale as enableForScale, itemRecipeAssoc.scalePricePerUoM as scalePricePerUoM, itemRecipeAssoc.scaleCurrencyKey as scaleCurrencyKey, itemRecipeAssoc.scaleWeight as scaleWeight, itemRecipeAssoc.scaleUoM as scaleUoM, itemRecipeAssoc.scaleBarcode as scaleBarcode, recipe.netWeightUom as itemNetWeightUom FROM NomeRecipe recipe INNER JOIN NomeItemRecipeAssoc itemRecipeAssoc ON recipe.id=itemRecipeAssoc.recipeId   INNER JOIN NomeItem nomeItem ON itemRecipeAssoc.itemId = nomeItem.variantParentId  WHERE  itemRecipeAssoc.itemId=:variantParentId AND  itemRecipeAssoc.isRemoved=0 AND recipe.isRemoved=0 Group by itemRecipeAssoc.id")
    abstract fun getRecipeForItem(variantParentId: String?) : List<ItemRecipeResult>

    /**
     * Rows are the ingredients of the recipe, with the link's display names, quantity, uom and
     * order added. A row is dropped if the recipe, the link or the ingredient is removed. No ORDER
     * BY is applied, so callers sort on ingredientAssocOrder.
     */
    @Query("SELECT ingredient.*,recipeIngredientAssoc.displayName as ingredientDisplayName,recipeIngredientAssoc.secDisplayName as ingredientSecDisplayName, recipeIngredientAssoc.quantity AS ingredientAssocQuantity, recipeIngredientAssoc.displayOrder AS ingredientAssocOrder,recipeIngredientAssoc.uom AS ingredientAssocUom from NomeIngredient ingredient INNER JOIN NomeRecipeIngredientAssoc recipeIngredientAssoc ON recipeIngredientAssoc.ingredientId = ingredient.id INNER JOIN NomeRecipe recipe ON recipe.id= recipeIngredientAssoc.recipeId WHERE recipeIngredientAssoc.recipeId=:recipeId  AND recipe.id=:recipeId AND recipe.isRemoved = 0 AND recipeIngredientAssoc.isRemoved=0 AND ingredient.isRemoved=0")
    abstract fun getRecipeIngredients(recipeId: String?) : List<RecipeIngredientResult>

    /**
     * recipe.* here is the child recipe (assignedRecipeId), one level below recipeId, carrying the
     * link's factor, factorUom and order. The child and the link must both be non-removed, while
     * the parent's own flag is not checked.
     */
    @Query("SELECT recipe.*,recipeAssoc.displayName as recipeDisplayName,recipeAssoc.secDisplayName as recipeSecDisplayName, recipeAssoc.factor AS recipeAssocFactor, recipeAssoc.factorUom AS recipeAssocFactorUom, recipeAssoc.displayOrder AS recipeDisplayOrder FROM NomeRecipe recipe INNER JOIN NomeRecipeRecipeAssoc recipeAssoc ON recipe.id = recipeAssoc.assignedRecipeId  WHERE recipeId=:recipeId AND recipe.isRemoved =0 AND recipeAssoc.isRemoved=0")
    abstract fun getRecipeRecipe(recipeId: String?) : List<RecipeRecipeResult>

    /**
     * Returns only the id and imageUrl of every non-removed recipe.
     */
    @Query("SELECT id,imageUrl FROM NomeRecipe WHERE isRemoved=0")
    abstract fun getImages() : List<ImageResult>



    /**
     * Walks NomeRecipeRecipeAssoc down from recipeId and returns every reachable parent-child edge
     * at any depth. For example, links A→B, B→C and A→D give (A,B), (A,D) and (B,C) for A. UNION
     * ALL keeps duplicates, so a recipe reached by two paths repeats its subtree, and a cycle in
     * the links would never end the recursion. Removed flags are not checked.
     */
    @Query("WITH RECURSIVE RecipeTree AS (SELECT recipeRecipeAssoc.recipeId,recipeRecipeAssoc.assignedRecipeId FROM NomeRecipeRecipeAssoc recipeRecipeAssoc WHERE recipeRecipeAssoc.recipeId=:recipeId \nUNION ALL SELECT recipeRecipeAssoc2.recipeId,recipeRecipeAssoc2.assignedRecipeId FROM NomeRecipeRecipeAssoc recipeRecipeAssoc2, RecipeTree recipeTree \nWHERE recipeRecipeAssoc2.recipeId=recipeTree.assignedRecipeId ) \nSELECT * FROM RecipeTree recipeTree")
    abstract fun getAllAssignedRecipes(recipeId: String) : List<Hissho>




    /**
     * Returns the ids of recipes flagged removed, as plain strings.
     */
    @Query("Select id FROM NomeRecipe WHERE isRemoved=1")
    abstract fun getRemovedItems() : List<String>

    /**
     * Returns null for a removed recipe as well as for a missing one or a null id.
     */
    @Query("SELECT * FROM NomeRecipe WHERE id=:recipeId AND isRemoved =0")
    abstract fun getRecipeById(recipeId: String?) : NomeRecipe?
}
