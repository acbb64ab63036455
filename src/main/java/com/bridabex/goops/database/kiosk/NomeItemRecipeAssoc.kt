/*
 * Room row linking an item to a recipe, with display, print and scale-pricing details. When an
 * update arrives, compareEntities merges the incoming row with the stored one before it is saved,
 * so fields the update leaves null keep their stored values.
 */
package com.bridabex.goops.database.kiosk

import com.bridabex.goops.database.entity.UpdatableEntity
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Declares recipeId as a reference to the id column of NomeRecipe.
 */
@Entity(foreignKeys = [ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["recipeId"])])
data class NomeItemRecipeAssoc(
    @PrimaryKey var id: String,
    var recipeId: String,
    var displayName: String? = null,
    var servingDisplayName: String? = null,
    var secDisplayName: String? = null,
    var itemId: String,
    var caption: String? = null,
    var printName: String? = null,
    var secPrintName: String? = null,
    var displayOrder: Int? = 0,
    var enableForScale: Boolean? = null,
    var scalePricePerUoM: Double? = null,
    var scaleCurrencyKey: String? = null,
    var scaleWeight: Double? = null,
    var scaleUoM: String? = null,
    var scaleBarcode: String? = null,
) : BaseEntity(), UpdatableEntity {
    /**
     * Returns the primary key id, which pairs the incoming row with its stored copy.
     */
    override fun identifier(): String {
        return this.id
    }

    // Fills fields left null in this instance from the stored database copy.
    override fun compareEntities(otherFromDatabase: UpdatableEntity?): UpdatableEntity {
        // If the stored copy is null or another type, nothing is merged and this row is returned
        // as it is.
        if (otherFromDatabase != null && otherFromDatabase is NomeItemRecipeAssoc) {
            // Only isRemoved, servingDisplayName and the six scale fields are filled, so a null
            // displayName, caption or printName stays null. A stored scaleWeight of 2.5 replaces
            // an incoming null, while an incoming 0.0 is kept.
            if (this.isRemoved == null) {
                this.isRemoved = otherFromDatabase.isRemoved
            }
            if (this.servingDisplayName == null) {
                this.servingDisplayName = otherFromDatabase.servingDisplayName
            }
            if (this.enableForScale == null) {
                this.enableForScale = otherFromDatabase.enableForScale
            }
            if (this.scalePricePerUoM == null) {
                this.scalePricePerUoM = otherFromDatabase.scalePricePerUoM
            }
            if (this.scaleCurrencyKey == null) {
                this.scaleCurrencyKey = otherFromDatabase.scaleCurrencyKey
            }
            if (this.scaleWeight == null) {
                this.scaleWeight = otherFromDatabase.scaleWeight
            }
            if (this.scaleUoM == null) {
                this.scaleUoM = otherFromDatabase.scaleUoM
            }
            if (this.scaleBarcode == null) {
                this.scaleBarcode = otherFromDatabase.scaleBarcode
            }
        }
        // Returns this same instance, changed in place.
        return this
    }
}
