/*
 * Describes one entity placeholder on a label, with Gson serialized names for each exposed field
 * and Java serialization support, along with a runtime-only selected entity and string constants
 * for the entity and field types.
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.Transient

data class LabelEntityModel(
    @Expose
    @SerializedName("id")
    var id: Int,

    @Expose
    @SerializedName("placeholder")
    var placeholder: String,

    @Expose
    @SerializedName("type")
    var type: String,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("selectedEntityKey")
    var selectedEntityKey: String? = null,

    @Expose
    @SerializedName("askLater")
    var askLater: Boolean? = null
) : Serializable {

    @Transient
    var selectedEntity: Any? = null

    /**
     * Falls back to placeholder when name is null or empty.
     */
    fun getDisplayName(): String = name?.takeIf { it.isNotEmpty() } ?: placeholder

    companion object {
        const val ENTITY_TYPE_TIMER = "timer"
        const val ENTITY_TYPE_PRODUCT = "product"
        const val ENTITY_TYPE_MENU_ITEM = "menuItem"

        const val ENTITY_FIELD_TYPE_PRODUCT_PREPPING_TIME = "preppingTime"
        const val ENTITY_FIELD_TYPE_PRODUCT_THAWING_TIME = "thawingTime"
        const val ENTITY_FIELD_TYPE_PRODUCT_NAME = "name"

        /**
         * SOURCE retention keeps these markers at compile time only, so nothing at runtime checks
         * values against the constants above.
         */
        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LabelEntityType

        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LabelEntityFieldType
    }
}
