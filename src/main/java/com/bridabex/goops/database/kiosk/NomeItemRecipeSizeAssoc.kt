package com.bridabex.goops.database.kiosk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.regex.Pattern

@Entity(foreignKeys = [ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["recipeId"]), ForeignKey(entity = NomeItemRecipeAssoc::class, parentColumns = ["id"], childColumns = ["itemAssignedRecipeId"])])
data class NomeItemRecipeSizeAssoc(
    @PrimaryKey var id: String,
    var recipeId: String,
    var itemId: String,
    var itemAssignedRecipeId: String,
    @ColumnInfo(name = "name") var name: String? = null,
    @ColumnInfo(name = "caption") var caption: String? = null,
    @ColumnInfo(name = "secCaption") var secCaption: String? = null,
    @ColumnInfo(name = "value") var value: Float? = null,
    @ColumnInfo(name = "price") var price: Float? = null,
    @ColumnInfo(name = "currencyId") var currencyId: String? = null,
    @ColumnInfo(name = "barcode") var barcode: String? = null,
    @ColumnInfo(name = "displayOrder") var displayOrder: Int? = 0,
    @ColumnInfo(name = "uom") var uom: String? = null
): BaseEntity(), Comparable<NomeItemRecipeSizeAssoc>
{
    // Orders by the first number found in both names, otherwise by the names themselves
    override fun compareTo(other: NomeItemRecipeSizeAssoc): Int {
        // A null name counts as the empty string, which has no number and so falls back to string
        // comparison.
        val str1 = this.name ?: ""
        val str2 = other.name ?: ""

        val pattern = Pattern.compile("\\d+(?:\\.\\d+)?")
        val matcher1 = pattern.matcher(str1)
        val matcher2 = pattern.matcher(str2)

        // Compares numbers only when both names contain one, so "Size 10" sorts after "Size 9"; a
        // name with a number sorts before one without; if neither has a number, plain string order
        // applies.
        val has1 = matcher1.find()
        val has2 = matcher2.find()
        return if (has1 && has2) {
            // The match is digits with an optional fraction, so "1.5 L" gives 1.5; signs and
            // exponents are not matched, so "-2" reads as 2.
            val num1 = matcher1.group()?.toFloat() ?: 0.0f
            val num2 = matcher2.group()?.toFloat() ?: 0.0f
            // Equal numbers return 0 even when the names differ, so ordering among them is not
            // decided by name.
            num1.compareTo(num2)
        } else if (has1 != has2) {
            if (has1) -1 else 1
        } else {
            str1.compareTo(str2)
        }
    }
}
