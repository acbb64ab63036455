/*
 * A Room entity row for a kiosk item, keyed by the pair of id and variantParentId, with optional
 * links to a menu style, label template, nutritional panel and category. It is Parcelable so it
 * can be passed between Android components. The parcel constructor reads fields in exactly the
 * order that writeToParcel writes them, and CREATOR rebuilds instances from that stream. As an
 * UpdatableEntity it gives an identifier and merges chosen fields from a stored copy.
 * getDataFromViewModel drives a LabellingViewModel to load label data, then either recipe data or
 * variant data, for this item.
 */
package com.bridabex.goops.database.kiosk

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.UpdatableEntity
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.printflow.PrintableEntity
import kotlinx.coroutines.runBlocking
import androidx.room.Entity
import androidx.room.ForeignKey


/**
 * The composite key lets one id appear under several variantParentId values. All four foreign key
 * columns are nullable, and SQLite does not check a foreign key whose child column is NULL, so an
 * item may have no template, style, panel or category.
 */
@Entity(primaryKeys = ["id", "variantParentId"], foreignKeys = [ForeignKey(entity = NomeMenuStyle::class, parentColumns = ["id"], childColumns = ["menuStyleId"]), ForeignKey(entity = NomeLabelTemplate::class, parentColumns = ["id"], childColumns = ["labelTemplateId"]), ForeignKey(entity = NomeNutritionalPanel::class, parentColumns = ["id"], childColumns = ["nutritionalPanelId"]), ForeignKey(entity = NomeCategory::class, parentColumns = ["id"], childColumns = ["categoryId"])])
data class NomeItem (
    var id: String,
    var variantParentId: String,
    var printName: String? = null,
    var secPrintName: String? = null,
    var itemCode: String? = null,
    var displayName: String? = null,
    var secDisplayName: String? = null,
    var netWeightValue: String? = null,
    var netWeightUom: String? = null,
    var price: Float? = null,
    var shelfLifeHours: Float? = null,
    var variantParentName: String? = null,
    var secVariantParentName: String? = null,
    var labelTemplateId: String? = null,
    var menuStyleId: String? = null,
    var nutritionalPanelId: String? = null,
    var categoryId: String? = null,
    var isRemoved: Boolean = false,
    var order: Int = 0,
    var killShelfLifeHours: Float? = null,
    var defrostShelfLifeHours: Float? = null,
    var thawedShelfLifeHours: Float? = null,
    var heatedShelfLifeHours: Float? = null,
    var imageUrl: String? = null,
    var customShelfLifeHours: Float? = null,
    var minCombinations: Int? = 1,
    var maxCombinations: Int? = 1,
    var isIngredient: Boolean? = false,
    var racc: Int? = null,
    var minRaccPercentage: Int? = null,
    var maxRaccPercentage: Int? = null,
    var description: String? = null,
    var secDescription: String? = null,
    var prepDescription: String?= null,
    var useByDescription: String?= null
) : Parcelable, UpdatableEntity, PrintableEntity {
    // Reads must follow writeToParcel field by field, so a new field has to be added at the same
    // position in both. The two key strings are wrapped in templates, so a null read becomes the
    // text "null" rather than breaking the non-null parameters. Nullable numbers and isIngredient
    // use readValue so a null comes back as null.
    constructor(parcel: Parcel) : this(
        "${parcel.readString()}",
        "${parcel.readString()}",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    // writeValue stores a type tag before nullable Float, Int and Boolean values, so null survives
    // the round trip. isRemoved is packed into one byte as 1 or 0, and order is a plain int.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(variantParentId)
        parcel.writeString(printName)
        parcel.writeString(secPrintName)
        parcel.writeString(itemCode)
        parcel.writeString(displayName)
        parcel.writeString(secDisplayName)
        parcel.writeString(netWeightValue)
        parcel.writeString(netWeightUom)
        parcel.writeValue(price)
        parcel.writeValue(shelfLifeHours)
        parcel.writeString(variantParentName)
        parcel.writeString(secVariantParentName)
        parcel.writeString(labelTemplateId)
        parcel.writeString(menuStyleId)
        parcel.writeString(nutritionalPanelId)
        parcel.writeString(categoryId)
        parcel.writeByte(if (isRemoved) 1 else 0)
        parcel.writeInt(order)
        parcel.writeValue(killShelfLifeHours)
        parcel.writeValue(defrostShelfLifeHours)
        parcel.writeValue(thawedShelfLifeHours)
        parcel.writeValue(heatedShelfLifeHours)
        parcel.writeString(imageUrl)
        parcel.writeValue(customShelfLifeHours)
        parcel.writeValue(minCombinations)
        parcel.writeValue(maxCombinations)
        parcel.writeValue(isIngredient)
        parcel.writeValue(racc)
        parcel.writeValue(minRaccPercentage)
        parcel.writeValue(maxRaccPercentage)
        parcel.writeString(description)
        parcel.writeString(secDescription)
        parcel.writeString(prepDescription)
        parcel.writeString(useByDescription)
    }

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The steps run in a fixed order: initialise selections for menuId and this item, request the
    // label template with the racc bounds, then choose a branch from the recipe check. With a null
    // view model every call is skipped through ?., so isRecipe is null and the else branch also
    // does nothing.
    fun getDataFromViewModel(labelingViewModel: LabellingViewModel?, menuId: String? = null, nomeItemRecipeSizeAssoc: NomeItemRecipeSizeAssoc? = null) {

        // runBlocking holds the calling thread until the suspend call finishes, so the template
        // lookup and later steps see initialised selections.
        runBlocking { labelingViewModel?.initialiseSelectionsForViewModel(menuId, this@NomeItem) }
        labelingViewModel?.getLabelTemplate(this.id, this.variantParentId, null, racc, minRaccPercentage, maxRaccPercentage)
        val isRecipe = labelingViewModel?.checkRecipeType(this.variantParentId)

        // Only true takes the recipe path; false or null falls through to variants.
        if (isRecipe == true) {
            // The tree is built to completion before the size selection from
            // nomeItemRecipeSizeAssoc, which may be null, is applied.
            runBlocking { labelingViewModel?.buildTree(this@NomeItem, null, false, ArrayList()) }

            runBlocking { labelingViewModel?.setSizeSelectionFromRecipeAssociation(nomeItemRecipeSizeAssoc) }

        }
        else {
            labelingViewModel?.getVariants(this, ArrayList())
        }
    }

    // Android looks up a static field named CREATOR to rebuild parcelled objects, so the companion
    // carries that name.
    companion object CREATOR : Parcelable.Creator<NomeItem> {
        override fun createFromParcel(parcel: Parcel): NomeItem {
            return NomeItem(parcel)
        }

        override fun newArray(size: Int): Array<NomeItem?> {
            return arrayOfNulls(size)
        }
    }

    // Joins the two key parts with no separator. For example, id "A1" and variantParentId "B" give
    // "A1B".
    override fun identifier(): String {
        return this.id + this.variantParentId
    }

    // this is the incoming copy. Link ids, the combination bounds and imageUrl are always taken
    // from the stored copy, even when the stored value is null. The four description texts are
    // filled in only where the incoming value is null. A null or non-NomeItem argument leaves this
    // unchanged, and this, not the stored copy, is returned.
    override fun compareEntities(otherFromDatabase: UpdatableEntity?): UpdatableEntity {
        if (otherFromDatabase is NomeItem) {
            this.labelTemplateId = otherFromDatabase.labelTemplateId
            this.menuStyleId = otherFromDatabase.menuStyleId
            this.nutritionalPanelId = otherFromDatabase.nutritionalPanelId
            this.minCombinations = otherFromDatabase.minCombinations
            this.maxCombinations = otherFromDatabase.maxCombinations
            this.imageUrl = otherFromDatabase.imageUrl
            if (this.description == null) {
                this.description = otherFromDatabase.description
            }
            if (this.secDescription == null) {
                this.secDescription = otherFromDatabase.secDescription
            }
            if (this.useByDescription == null) {
                this.useByDescription = otherFromDatabase.useByDescription
            }
            if (this.prepDescription == null) {
                this.prepDescription = otherFromDatabase.prepDescription
            }

        }
        return this
    }

}
