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

/**
 * Room DAO for recipes, their ingredients and nested recipes.
 */
@Dao
abstract class NomeRecipeDao :
    BaseDao<NomeRecipe> {
    @Query("SELECT * FROM NomeRecipe ")
    abstract fun findAll(): List<NomeRecipe>

    /**
     * LIMIT 1 caps the list at one recipe from the default menu; it is empty when there is no
     * match.
     */
    @Query("""
        SELECT DISTINCT R.* FROM NomeMenuItemAssoc MIA 
        INNER JOIN NomeMenu M ON MIA.menuUniqueNumber = M.uniqueNumber 
        INNER JOIN NomeRecipe R ON MIA.recipeUniqueNumber = R.uniqueNumber 
        WHERE MIA.variantParentId = :variantParentId AND MIA.menuUniqueNumber = (SELECT id FROM NomeMenu WHERE isDeleted = 0 AND isDefaultMenu = 1 LIMIT 1) 
        LIMIT 1""")
    abstract fun getRecipeForItem(variantParentId: String) : List<ItemRecipeResult>

    /**
     * Adds the per-recipe quantity and selectionId to each ingredient row.
     */
    @Query("""
        SELECT NI.*, RIA.quantity, RIA.selectionId FROM NomeRecipeIngredientAssoc RIA 
        INNER JOIN NomeIngredient NI ON RIA.ingredientUniqueNumber = NI.uniqueNumber 
        WHERE RIA.recipeUniqueNumber = :recipeId
    """)
    abstract fun getRecipeIngredients(recipeId: String) : List<RecipeIngredientResult>

    /**
     * Returns direct child recipes only; getAllAssignedRecipes walks the full tree.
     */
    @Query("""  
        SELECT R.* from NomeRecipeRecipeAssoc AS RRA  
        INNER JOIN NomeRecipe AS R ON RRA.ingredientRecipeUniqueNumber = R.uniqueNumber  
        WHERE RRA.recipeUniqueNumber = :recipeId  
    """)
    abstract fun getRecipeRecipe(recipeId: String) : List<RecipeRecipeResult>

    /**
     * Only rows that have both file names are returned.
     */
    @Query("""
        SELECT imageFileName, businessImageFileName, updatedAt FROM PhysicalServiceImageMapping
        WHERE imageFileName != '' AND businessImageFileName != ''
    """)
    abstract fun getImages() : List<ImageResult>



    /**
     * Recursive CTE yields the given recipe plus every recipe nested under it at any depth. UNION
     * ALL keeps duplicates, and a cycle in NomeRecipeRecipeAssoc makes it recurse without end.
     */
    @Query("""
            WITH hierarchy AS (
                SELECT uniqueNumber 
                FROM NomeRecipe 
                WHERE uniqueNumber = :recipeId

                UNION ALL

                SELECT r.uniqueNumber 
                FROM NomeRecipeRecipeAssoc rra
                INNER JOIN hierarchy h ON rra.recipeUniqueNumber = h.uniqueNumber
                INNER JOIN NomeRecipe r ON rra.ingredientRecipeUniqueNumber = r.uniqueNumber
            )
            SELECT uniqueNumber FROM hierarchy;
        """)
    abstract fun getAllAssignedRecipes(recipeId: String) : List<Hissho>




    /**
     * Collects item ids to treat as removed. These are items whose applied modifier or recipe
     * template is no longer live, created items whose location or module-location pair is gone,
     * and technically deleted items. The later UNION removes duplicates across the whole result.
     */
    @Query("""
        SELECT containsItemUniqueNumber FROM NomeItemVariantAssoc WHERE appliedModifierUniqueNumber NOT IN (SELECT uniqueNumber FROM NomeModifier WHERE isDeleted = 0)
        UNION ALL
        SELECT containsItemUniqueNumber FROM NomeItemVariantAssoc WHERE isDeleted = 0 AND appliedRecipeTemplateUniqueNumber NOT IN (SELECT uniqueNumber FROM NomeRecipe WHERE isDeleted = 0)
        UNION ALL   
        ---- Added Items
        SELECT uniqueNumber from NomeItem where serviceLocationUniqueNumber not in (Select uniqueNumber from NomeStore)  and createType = 2
        UNION
        SELECT ITEM.uniqueNumber FROM NomeItem ITEM INNER JOIN NomeModule Module ON ITEM.moduleUniqueNumber = Module.uniqueNumber WHERE CONCAT(Module.uniqueNumber , '&&', ITEM.serviceLocationId) not in (SELECT DISTINCT CONCAT(moduleId, '&&', id) FROM NomeServiceLocation WHERE isDeleted = 0 ) and (ITEM.createType = 2)
        --- Technical Deleted Items  
        UNION  
        SELECT uniqueNumber FROM NomeItem  WHERE isTechnicalDeleted = 1   
    """)
    abstract fun getRemovedItems() : List<String>

    @Query("SELECT * FROM NomeRecipe WHERE uniqueNumber = :recipeId")
    abstract fun getRecipeById(recipeId: String) : NomeRecipe?
}
