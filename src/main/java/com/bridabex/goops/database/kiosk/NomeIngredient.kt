package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Room table keyed by id. Shelf-life fields are separate nullable hours
 * per state (kill, defrost, thawed, heated, custom); null means no value is stored, unlike
 * displayOrder, which defaults to 0, and isPrintable, which defaults to false.
 */
@Entity(foreignKeys = [ForeignKey(entity = NomeNutritionalPanel::class, parentColumns = ["id"], childColumns = ["nutritionalPanelId"])])
data class NomeIngredient(
    @PrimaryKey
    var id: String,
    var tenantId: String? = null,
    var nutritionalPanelId: String? = null,
    var printName: String? = null,
    var itemCode: String? = null,
    var displayName: String? = null,
    var shelfLifeHours: Float? = null,
    var netWeightUom: String? = null,
    var netWeightValue: String? = null,
    var imageUrl: String? = null,
    var quantity: Float? = null,
    var quantityUom: String? = null,
    var displayOrder: Int? = 0,
    var secPrintName: String? = null,
    var secDisplayName: String? = null,
    var killShelfLifeHours: Float? = null,
    var isPrintable: Boolean? = false,
    var defrostShelfLifeHours: Float? = null,
    var thawedShelfLifeHours: Float? = null,
    var heatedShelfLifeHours: Float? = null,
    var customShelfLifeHours: Float? = null,
) : BaseEntity()
