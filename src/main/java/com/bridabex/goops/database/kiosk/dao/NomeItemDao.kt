/*
 * Serves the item lists of the menu screens. An item row is identified by the pair id and
 * variantParentId, so menu links in NomeMenuItemAssoc are matched on both columns. Removed items
 * and removed links are skipped. Results are grouped per pair and sorted by section, then
 * position. The text and custom-field searches reuse that same query and add one condition, while
 * the variant and lookup queries work without a menu.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ImageResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.NomeItemNames

/**
 * Menu items. The ItemResult queries add the item's menu style and its place (section, position)
 * on the menu; a null categoryId matches every category of the menu.
 */
@Dao
abstract class NomeItemDao : BaseDao<NomeItem> {

    /**
     * Returns every row, removed items included, without style columns.
     */
    @Query("SELECT * FROM NomeItem")
    abstract fun findAll(): List<NomeItem>

    /**
     * Not tied to a menu, so section, position and positionSecondary are not selected.
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE item.isRemoved = 0")
    abstract fun getAllItems(): List<ItemResult>

    /**
     * GROUP BY on the pair collapses an item linked to the menu more than once into one row. For
     * example, on menu M1, links (section 0, position 2), (0, 1) and (1, 1) come back as (0, 1),
     * (0, 2), (1, 1).
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, menuItem.section AS section, menuItem.position AS position, menuItem.positionSecondary AS positionSecondary, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE menuItem.menuId = :menuId AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (:categoryId IS NULL OR item.categoryId = :categoryId) GROUP BY item.id, item.variantParentId ORDER BY menuItem.section, menuItem.position")
    abstract fun getItems(categoryId: String?, menuId: String?): List<ItemResult>

    /**
     * The '%' on both sides matches the query anywhere, and SQLite's LIKE ignores ASCII case, so
     * "burg" finds "Cheese Burger". A variant also matches when only its variantParentName
     * contains the query. A null query matches nothing.
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, menuItem.section AS section, menuItem.position AS position, menuItem.positionSecondary AS positionSecondary, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE menuItem.menuId = :menuId AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (:categoryId IS NULL OR item.categoryId = :categoryId) AND (item.displayName LIKE '%' || :query || '%' OR item.variantParentName LIKE '%' || :query || '%') GROUP BY item.id, item.variantParentId ORDER BY menuItem.section, menuItem.position")
    abstract fun searchItem(categoryId: String?, query: String?, menuId: String?): List<ItemResult>

    /**
     * Same query as searchItem, but compares the second-language names secDisplayName and
     * secVariantParentName.
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, menuItem.section AS section, menuItem.position AS position, menuItem.positionSecondary AS positionSecondary, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE menuItem.menuId = :menuId AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (:categoryId IS NULL OR item.categoryId = :categoryId) AND (item.secDisplayName LIKE '%' || :query || '%' OR item.secVariantParentName LIKE '%' || :query || '%') GROUP BY item.id, item.variantParentId ORDER BY menuItem.section, menuItem.position")
    abstract fun searchItemSecLanguage(categoryId: String?, query: String?, menuId: String?): List<ItemResult>

    /**
     * Items whose custom field of the given key (such as "PLU") contains the query.
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, menuItem.section AS section, menuItem.position AS position, menuItem.positionSecondary AS positionSecondary, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId INNER JOIN NomeCustomFields field ON field.variantParentId = item.variantParentId WHERE menuItem.menuId = :menuId AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (:categoryId IS NULL OR item.categoryId = :categoryId) AND field.isRemoved = 0 AND field.keyValue = :keyType AND field.value LIKE '%' || :query || '%' GROUP BY item.id, item.variantParentId ORDER BY menuItem.section, menuItem.position")
    abstract fun getItemsByPLU(categoryId: String?, query: String?, menuId: String?, keyType: String?): List<ItemResult>

    /**
     * Every variant of one variant parent.
     */
    @Query("SELECT item.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeItem item LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE item.variantParentId = :variantParentId AND item.isRemoved = 0 ORDER BY item.`order`")
    abstract fun getVariants(variantParentId: String?): List<ItemResult>

    /**
     * Entity rows of the parent's live variants in their `order`, without the style columns that
     * getVariants adds.
     */
    @Query("SELECT * FROM NomeItem WHERE variantParentId = :variantParentId AND isRemoved = 0 ORDER BY `order`")
    abstract fun getVariantList(variantParentId: String?): List<NomeItem>

    /**
     * Both key columns are required. There is no isRemoved filter, so a removed item is still
     * returned.
     */
    @Query("SELECT * FROM NomeItem WHERE id = :id AND variantParentId = :variantParentId")
    abstract fun getItemById(id: String?, variantParentId: String?): NomeItem?

    /**
     * Names of an item as listed on the given menu, with its recipe's names; null when the item is
     * not on that menu.
     */
    @Query("SELECT item.displayName AS primaryName, item.secDisplayName AS secondaryName, recipe.displayName AS recipeName, item.isIngredient AS isIngredient, recipe.secDisplayName AS secRecipeName, item.labelTemplateId AS labelTemplateID FROM NomeItem item INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId LEFT JOIN NomeItemRecipeAssoc itemRecipe ON itemRecipe.itemId = item.variantParentId AND itemRecipe.isRemoved = 0 LEFT JOIN NomeRecipe recipe ON recipe.id = itemRecipe.recipeId WHERE item.id = :itemId AND item.variantParentId = :variantParentId AND menuItem.menuId = :menuId AND menuItem.isRemoved = 0 LIMIT 1")
    abstract fun getItemPrimarySecondaryName(itemId: String?, variantParentId: String?, menuId: String?): NomeItemNames?

    @Query("SELECT id, imageUrl FROM NomeItem WHERE isRemoved = 0")
    abstract fun getImages(): List<ImageResult>

    /**
     * Excludes both NULL and empty-string URLs, keeping only live items that have an image to
     * show.
     */
    @Query("SELECT * FROM NomeItem WHERE isRemoved = 0 AND imageUrl IS NOT NULL AND imageUrl != ''")
    abstract fun getItemWithImages(): List<ItemResult>

    /**
     * Returns only the ids of soft-removed items.
     */
    @Query("SELECT id FROM NomeItem WHERE isRemoved = 1")
    abstract fun getRemovedItems(): List<String>
}
