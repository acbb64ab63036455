/*
 * Builds the category lists of one menu. Each query joins a category to its NomeMenuCategoryAssoc
 * link, which supplies the order and a removal flag. Each also left-joins NomeMenuStyle, so a
 * category without a style still appears, with null colors and font flags. The search variants add
 * one condition on the category, its items, its custom fields or its presets. All of them group by
 * category id, so a category reached through several links or matching rows comes back once,
 * sorted by its order on the menu.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.result.CategoryResult

/**
 * Categories of a menu with their display style (colors and font flags of the category's menu
 * style) and their order in the menu. The filters look for the query anywhere in the text.
 */
@Dao
abstract class NomeCategoryDao : BaseDao<NomeCategory> {

    /**
     * Returns every row, removed categories included, with no style or order columns.
     */
    @Query("SELECT * FROM NomeCategory")
    abstract fun findAll(): List<NomeCategory>

    /**
     * The INNER JOIN drops categories not linked to menuId, and both the link and the category
     * must be unremoved. If a category is linked to the same menu twice, GROUP BY keeps one row,
     * and SQLite picks which link's order it carries.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun getCategories(menuId: String?): List<CategoryResult>

    /**
     * The menu condition sits in the LEFT JOIN's ON clause rather than in WHERE, so a category not
     * on that menu is still returned. Its order then defaults to 1 through IFNULL. For example,
     * category X absent from menu M comes back with order 1. Nothing filters isRemoved here, so
     * removed categories are found too.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, IFNULL(menuCategory.`order`, 1) AS `order` FROM NomeCategory category LEFT JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id AND menuCategory.menuId = :menuId LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE category.id = :categoryId LIMIT 1")
    abstract fun getCategoryById(categoryId: String?, menuId: String?): CategoryResult?

    @Query("SELECT * FROM NomeCategory WHERE id = :categoryId")
    abstract fun getCategoryEntityById(categoryId: String?): NomeCategory?

    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND category.name LIKE '%' || :query || '%' GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByQuery(menuId: String?, query: String?): List<CategoryResult>

    /**
     * Same shape as the name filter but compares secName. In SQLite, LIKE ignores ASCII case. A
     * null query makes the pattern NULL, and LIKE NULL is never true, so the result is empty.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND category.secName LIKE '%' || :query || '%' GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByQuerySecLanguage(menuId: String?, query: String?): List<CategoryResult>

    /**
     * Reaches categories through their items. Each item must belong to the category and be listed
     * on the same menu through NomeMenuItemAssoc, matched on both id and variantParentId. All four
     * rows must be unremoved, and the query must occur in displayName or variantParentName. For
     * example, with "burger", the items "Cheese Burger" and "Burger Deluxe" in the category Grill
     * give one Grill row, because of GROUP BY.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id INNER JOIN NomeItem item ON item.categoryId = category.id INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId AND menuItem.menuId = menuCategory.menuId LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (item.displayName LIKE '%' || :query || '%' OR item.variantParentName LIKE '%' || :query || '%') GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByItems(menuId: String?, query: String?): List<CategoryResult>

    /**
     * Same item path as filterCategoriesByItems, but matched against secDisplayName and
     * secVariantParentName.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id INNER JOIN NomeItem item ON item.categoryId = category.id INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId AND menuItem.menuId = menuCategory.menuId LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND (item.secDisplayName LIKE '%' || :query || '%' OR item.secVariantParentName LIKE '%' || :query || '%') GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByItemsSecLanguage(menuId: String?, query: String?): List<CategoryResult>

    /**
     * Categories holding an item whose custom field of the given key (such as "PLU") contains the
     * query.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id INNER JOIN NomeItem item ON item.categoryId = category.id INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.itemId = item.id AND menuItem.variantParentId = item.variantParentId AND menuItem.menuId = menuCategory.menuId INNER JOIN NomeCustomFields field ON field.variantParentId = item.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND item.isRemoved = 0 AND menuItem.isRemoved = 0 AND field.isRemoved = 0 AND field.keyValue = :keyType AND field.value LIKE '%' || :query || '%' GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByPLU(menuId: String?, query: String?, keyType: String?): List<CategoryResult>

    /**
     * Categories holding a saved configuration preset of this store whose name contains the query.
     */
    @Query("SELECT category.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline, menuCategory.`order` AS `order` FROM NomeCategory category INNER JOIN NomeMenuCategoryAssoc menuCategory ON menuCategory.categoryId = category.id INNER JOIN NomeConfigPreset preset ON preset.categoryId = category.id AND preset.menuId = menuCategory.menuId LEFT JOIN NomeMenuStyle style ON style.id = category.menuStyleId WHERE menuCategory.menuId = :menuId AND menuCategory.isRemoved = 0 AND category.isRemoved = 0 AND preset.isRemoved = 0 AND preset.locationNumber = :storeNumber AND preset.name LIKE '%' || :query || '%' GROUP BY category.id ORDER BY menuCategory.`order`")
    abstract fun filterCategoriesByConfigPresets(menuId: String?, query: String?, storeNumber: String?): List<CategoryResult>
}
