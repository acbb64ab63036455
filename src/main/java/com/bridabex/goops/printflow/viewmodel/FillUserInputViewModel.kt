/*
 * Drives the fill-at-print-time step. The request's printable items are grouped by entityId, and
 * the user works through the groups in order, one item at a time. Each successful print() puts the
 * current item's template on the request with one copy, then hands the listener a loop-back
 * callback. That callback moves to the next item, then to the next group, and finally finishes.
 * updateUserInputInteractionListener must be called before print or cancel, and
 * getLabelElementsRequiringUserInput before print.
 */
package com.bridabex.goops.printflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.goops.entity.PrintableItem
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.interfaces.BatchProgressDialogInterface
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.printflow.cor.request.PrintRequest

class FillUserInputViewModel(val printRequest: PrintRequest): PrintFlowStepViewModel() {

    /**
     * groupBy keeps keys in first-seen order and items in list order, so entityIds A, B, A give
     * groups [[A1, A3], [B2]].
     */
    private val printableItemGroups = printRequest.printableBox.getPrintableItemsList().groupBy {
        it.entityId
    }.values.toList()

    enum class FillUserInputState {
        Executing,
        Done
    }

    lateinit var currentPrintableItemsList: List<PrintableItem>
    var currentPrintableItemsListIndex: Int = 0
        set(value) {
            field = value
            internalSelectedItem.value = currentPrintableItemsList[currentPrintableItemsListIndex]
        }

    private val internalItemChanged: MutableLiveData<Unit> = MutableLiveData(Unit)

    private val internalState: MutableLiveData<FillUserInputState> = MutableLiveData(FillUserInputState.Executing)
    val state: LiveData<FillUserInputState> get() = internalState

    /**
     * Index of the group the next setUpCurrentPrintableItemsList call loads, so after init it is
     * 1.
     */
    var nextPrintableItemGroupsIndex: Int = 0
        private set

    private val internalSelectedItem = MutableLiveData<PrintableItem?>(null)
    val selectedItem: LiveData<PrintableItem?> get() = internalSelectedItem

    var progressDialogInterface: BatchProgressDialogInterface?= null

    /**
     * Null until getLabelElementsRequiringUserInput runs, and print does nothing while it is null.
     */
    var filteredElements: List<LabelItemModel>? = null
        private set

    fun isPreview(): Boolean = printRequest.printableBox.isPreview


    init {
        if (printableItemGroups.isNotEmpty()) {
            setUpCurrentPrintableItemsList()
        } else {
            throw IllegalStateException(
                "Should not load the FillUserInputFragment if there are no printable items"
            )
        }
    }

    /**
     * Assigns the list before resetting the index, so the index setter selects item 0 of the new
     * group. The group index is advanced last.
     */
    private fun setUpCurrentPrintableItemsList() {
        currentPrintableItemsList = printableItemGroups[nextPrintableItemGroupsIndex]
        addEntities(currentPrintableItemsList)
        currentPrintableItemsListIndex = 0
        nextPrintableItemGroupsIndex += 1
    }

    /**
     * Items that lack either an entity or a label template are skipped.
     */
    private fun addEntities(printableItems: List<PrintableItem>) {
        printableItems.forEach { printableItem ->
            val entity = printableItem.entity
            entity?.let {
                printableItem.labelTemplate?.let {
                    with(CustomLabelsManager) { it.addEntities(entity) }
                }
            }
        }
    }

    /**
     * Acts on the item at the current index; if that item has no template, nothing happens.
     */
    fun updateValues(uuid: String?, value: String?) {
        val labelTemplate = this.currentPrintableItemsList[this.currentPrintableItemsListIndex].labelTemplate
        labelTemplate?.let {
            with(CustomLabelsManager) { labelTemplate.updateValues(uuid, value) }
        }
    }

    fun getLabelElementsRequiringUserInput(userInputItem: PrintableItem): ArrayList<LabelItemModel> {
        val labelTemplate = userInputItem.labelTemplate
        val labelElements = labelTemplate?.elements
        // Keeps elements needing input, one per uuid with the first winning, so uuids x, x, y give
        // [x, y]. The result is cached for print's required-field check.
        filteredElements = if (labelTemplate != null && labelElements != null) {
            labelElements.filter {
                it.requiresUserInput()
            }.distinctBy { it.uuid }
        } else {
            null
        }
        return filteredElements?.let { ArrayList(it) } ?: ArrayList()
    }

    fun print() {
        // An empty filtered list passes this check, but a null one blocks printing.
        if (filteredElements?.none { it.required == true && it.value.isNullOrEmpty() } == true) {
            val currentLabel = this.currentPrintableItemsList[this.currentPrintableItemsListIndex]
            // Fill-for-all handling runs only on a group's first item. If that item has no
            // fill-for-each elements, the step ends here without printing.
            if (currentPrintableItemsListIndex == 0) {
                val noLabelElementHasFillForEach = checkFillForAll(currentLabel)
                if (noLabelElementHasFillForEach) {
                    return
                }
            }
            // Prepares the request to print only this item: no bitmap, this item's template, and
            // one copy.
            printRequest.labelBitmap = null
            printRequest.printableBox.labelTemplate = currentLabel.labelTemplate
            printRequest.printableBox.copies = 1
            // For a group of three items the callback moves the index 0→1→2. It then loads the
            // next group, or once all groups are done reports success and sets Done.
            userInputInteractionListener.onContinueAndLoopBack {
                if (currentPrintableItemsListIndex < currentPrintableItemsList.size - 1) {
                    currentPrintableItemsListIndex += 1
                } else if (nextPrintableItemGroupsIndex < printableItemGroups.size) {
                    setUpCurrentPrintableItemsList()
                } else {
                    userInputInteractionListener.onFinishWithSuccess()
                    internalState.value = FillUserInputState.Done
                }
                progressDialogInterface?.dismissDialog()
            }
        }
    }

    /**
     * Copies each fill-for-all element's value by position into the element at the same position
     * in every current-group item with the same entityId, and marks that element already filled.
     */
    private fun setFillForAllValue(currentLabel: PrintableItem?) {
        currentLabel?.let { printableItem ->
            printableItem.labelTemplate?.let { labelTemplateModel ->
                labelTemplateModel.elements?.forEachIndexed { elementIndex, labelItemModel ->
                    if (labelItemModel.fillForAll == true) {
                        val labelValue = labelItemModel.value
                        currentPrintableItemsList.forEach { currentGroupedPrintableItem ->
                            if (currentGroupedPrintableItem.entityId == printableItem.entityId) {
                                currentGroupedPrintableItem.labelTemplate?.elements?.forEachIndexed { index, currentGroupedLabelItemModel ->
                                    if (index == elementIndex) {
                                        currentGroupedLabelItemModel.value = labelValue
                                        currentGroupedLabelItemModel.isAlreadyFilled = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the item is null or has no fill-for-each elements. In that case it sets
     * Done, dismisses the dialog and continues the flow, so print returns early.
     */
    private fun checkFillForAll(currentLabel: PrintableItem?): Boolean {
        val printableItemHasNoFillForEach = currentLabel?.hasNoFillForEach() ?: true
        if (currentLabel?.hasFillForAll() == true) {
            setFillForAllValue(currentLabel)
        }
        if (printableItemHasNoFillForEach) {
            internalState.value = FillUserInputState.Done
            progressDialogInterface?.dismissDialog()
            userInputInteractionListener.onContinue()
        }
        return printableItemHasNoFillForEach
    }


    /**
     * Requires the listener to be set, otherwise the lateinit access throws.
     */
    fun cancel() {
        userInputInteractionListener.onCancel()
    }
}
