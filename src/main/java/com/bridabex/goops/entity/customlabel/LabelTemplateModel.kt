/*
 * Holds a label template that Gson reads and writes through its serialized names, together with
 * helpers that copy, migrate and inspect it. migrateTemplateIfNeeded brings an older or incomplete
 * template up to version 3 and ensures it has a size. The query methods scan elements, and for
 * menu items also widgets, to tell whether any field needs user input, refers to an employee or
 * names a menu item.
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LabelTemplateModel(
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("key")
    var key: String? = null,
    @Expose
    @SerializedName("version")
    var version: Int? = null,

    @Expose
    @SerializedName("sourceKey")
    var sourceKey: String? = null,
    @Expose
    @SerializedName("size")
    var size: LabelSizeModel? = null,
    @Expose
    @SerializedName("supportedSizes")
    var supportedSizes: List<LabelSizeModel>? = null,
    @Expose
    @SerializedName("elements")
    var elements: ArrayList<LabelItemModel>? = null,
    @Expose
    @SerializedName("widgets")
    var widgets: ArrayList<WidgetModel>? = null,
    @Expose
    @SerializedName("printAddonsOnSeparateLabel")
    var printAddonsOnASeparateLabel: Boolean? = null,
    @Expose
    @SerializedName("category")
    var category: String? = null,
    @Expose
    @SerializedName("entities")
    var entities: ArrayList<LabelEntityModel> = arrayListOf(),
    @Expose
    @SerializedName("isContinuous")
    var isContinuous: Boolean? = null,
    @Expose
    @SerializedName("autoRemoveAdditionalWhiteSpace")
    var autoRemoveAdditionalWhiteSpace: Boolean? = null,
    @Expose
    @SerializedName("isAvailableForRemotePrinting")
    var isAvailableForRemotePrinting: Boolean? = null,
) : Serializable {

    /**
     * Builds a new instance by calling copy() on size, on each supported size, on each element and
     * on each entity, so the new lists are separate from this one's. The widgets list is passed as
     * is and stays shared between both instances. A null elements list becomes an empty ArrayList.
     */
    fun copy(): LabelTemplateModel {
        return LabelTemplateModel(
            name = name,
            key = key,
            version = version,
            size = size?.copy(),
            sourceKey = sourceKey,
            supportedSizes = supportedSizes?.map { it.copy() },
            elements = ArrayList(elements?.map { it.copy() }.orEmpty()),
            widgets = widgets,
            printAddonsOnASeparateLabel = printAddonsOnASeparateLabel,
            category = category,
            entities = ArrayList(entities.map { it.copy() }),
            isContinuous = isContinuous,
            autoRemoveAdditionalWhiteSpace = autoRemoveAdditionalWhiteSpace,
            isAvailableForRemotePrinting = isAvailableForRemotePrinting
        )
    }

    // Upgrades older template versions step by step and fills in missing size and entities.
    fun migrateTemplateIfNeeded(){
        // A missing version counts as 1, so it runs both steps below and ends at 3: null becomes
        // 1, then 2 with the default small size, then 3 with entities emptied.
        version = version ?: 1

        if(version == 1){
            val defaultSize = LabelSizeModel.defaultSmallLabelSize()
            supportedSizes = arrayListOf(defaultSize)
            size = defaultSize
            version = 2
        }
        // This is a separate if, not else-if, so a template just raised from 1 to 2 continues
        // through this step in the same call.
        if(version == 2){
            // Any entities already loaded on a version 2 template are discarded here.
            entities = arrayListOf()
            version = 3
        }

        // Runs at every version, so a template already at 3 or later but stored without a size
        // still gets the default, and supportedSizes is replaced with it.
        if(size == null){
            val defaultSize = LabelSizeModel.defaultSmallLabelSize()
            supportedSizes = arrayListOf(defaultSize)
            size = defaultSize
        }
        // Gson may leave this null despite the declared type.
        if(entities == null){
            entities = arrayListOf()
        }
    }

    fun hasFillForAll(): Boolean {
        // Returns true when elements is null or when no element needs input with fillForAll
        // explicitly false; a null fillForAll does not block.
        return elements?.none { it.requireUserInput == true && it.fillForAll == false } ?: true
    }

    fun hasFillAtPrintTime(): Boolean? {
        // Gives true if some element needs user input and null otherwise, including when elements
        // is null; it never returns false.
        return elements?.firstOrNull { it.requireUserInput == true }?.requireUserInput
    }

    fun hasEmployeeField(): Boolean {
        return elements?.any { it.type == "employeeName" || it.type == "employeeId" } ?: false
    }

    /**
     * Recurses into each element's compositeFields, so nested matches count; matching is by
     * substring, not equality.
     */
    private fun checkIfElementsHasMenuItemField(elements: ArrayList<LabelItemModel>?): Boolean {
        if(elements.isNullOrEmpty())
            return false

        return elements.any {
            (it.type?.contains("NomeExtra.") == true) ||
                    (it.type?.contains("NomeItem.") == true) ||
                    checkIfElementsHasMenuItemField(it.compositeFields)
        }
    }

    /**
     * Unlike elements, widgets are checked only at the top level.
     */
    private fun checkIfWidgetsHasMenuItemField(widgets: ArrayList<WidgetModel>?): Boolean {
        if(widgets.isNullOrEmpty())
            return false

        return widgets.any {
            (it.type?.contains("NomeExtra.") == true) ||
            (it.type?.contains("NomeItem.") == true)
        }
    }

    fun hasMenuItemField(): Boolean {
        // Widgets are scanned only when no element matches.
        return checkIfElementsHasMenuItemField(elements) || checkIfWidgetsHasMenuItemField(widgets)
    }
}
