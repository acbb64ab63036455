package com.bridabex.goops.views.fragments

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.mcxiaoke.koi.ext.ceil
import com.bridabex.goops.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingGroupItemsAssociation
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.percentageFormatWithSign
import com.bridabex.goops.views.ArrowsPopupWindow
import kotlin.jvm.internal.Ref

class PreppingFragment : MvvmFragment(), View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    var scheduleID: String? = null
    lateinit var storeNumber: String
    var activityType: String? = null
    var returnFromHowTos: Boolean = false
    private var liteVersion: Boolean = false

    private var preppingGroupsCategory = ArrayList<PreppingItemsGroup>()
    private var searchedFilteredPreppingGroups = ArrayList<PreppingItemData>()
    private var preppingGroupsAlphabeticallyPreppingCounts = ArrayList<PreppingItemDataForCounts>()
    private var countingListAlphabeticallyPreppingCounts = ArrayList<PreppingItemDataForCounts>()
    var predictedDictionary: HashMap<String, Double> = HashMap()
    var allowPartialMap: Map<String, Boolean> = HashMap()

    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    private var dialogBulkChangeQuantity: ArrowsPopupWindow? = null
    private var quantityTextView: TextView? = null

    var productConfigurationMap: Map<String, PreppingProductsConfiguration>? = null
    var latestConfiguration: PreppingProductsConfiguration? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null
    private var countsDialogFragment: PreppingCountsFragment? = null

    companion object {
        private const val PERCENTAGE_MAX = 100
        private const val PERCENTAGE_INTERVAL = 5
        private const val PERCENTAGE_MIN = -100
    }

    private fun applyChangeQuantityValue(
        fragment: PreppingFragment,
        preppingItemData: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        isCambros: Boolean,
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        view: View,
    ) {
        // A non-numeric quantity text throws here. Any value under 1 counts as zero, and zero
        // skips the whole update.
        var quantity = fragment.quantityTextView?.text.toString().toDouble()
        if (quantity < 1.0) {
            quantity = 0.0
        }
        if (quantity != 0.0) {
            val containerValue = PreppingThawingManager.calculateContainerValue(
                fragment.context,
                preppingItemData,
                preppingThawingItem,
                fragment.activityType,
                -1,
                isCambros,
                quantity,
                false,
                preppingThawingItem?.let { fragment.getConfiguration(it) }
            )
            var newContainerValue: Double
            // This path is taken only when the default behaviour is overridden and the item is not
            // in cambros. One is taken off the typed count, floored at zero, and the rest is
            // multiplied by the item factor, or by 1.0 if there is no factor. Example: typed 3
            // with factor 4 gives (3 - 1) * 4 = 8.
            if (fragment.shouldChangeDefaultBehavior() && !isCambros) {
                quantity -= 1.0
                if (quantity < 1.0) {
                    quantity = 0.0
                }
                newContainerValue = quantity * (preppingItemData.factor?.toDouble() ?: 1.0)
            } else {
                newContainerValue = containerValue
            }
            // Cambros show the raw value. Other items show whole containers, rounded up.
            if (isCambros) {
                fragment.quantityTextView?.text = Utilities.roundDecimal(newContainerValue)
            } else {
                // Example: value 10 with factor 4 shows ceil(2.5) = 3. With a null factor the text
                // is left unchanged.
                preppingItemData.factor?.toDouble()
                    ?.let { factor ->
                        fragment.quantityTextView?.text = Utilities.roundDecimal(
                            ceil(newContainerValue / factor)
                        )
                    }
            }
            // The listener always gets the unrounded value. After that the percentage is reset to
            // zero, because the typed quantity replaces any percentage-based suggestion.
            fragment.onQuantityChanged(newContainerValue, preppingItemData)
            // reset the percentage to zero
            updateChangeQuantityPercentage(percentage, percentageTextView, fragment, 0)
        }
    }

    fun showCountDialog(fromClick: Boolean) {
        // Returning from how-tos suppresses one automatic show of the counts dialog. The flag is
        // cleared on every call, so the next automatic call shows it again.
        if (returnFromHowTos && !fromClick) {
            returnFromHowTos = false
            return
        }
        returnFromHowTos = false
        val groupAssociationList = ArrayList<PreppingGroupItemsAssociation>()
        for (category in preppingGroupsCategory) {
            for (item in category.items) {
                groupAssociationList.add(
                    PreppingGroupItemsAssociation(
                        item.inventoryItemKey,
                        category.groupName
                    )
                )
            }
        }
        // This copies the entries into a new HashMap, since the property is only typed as a
        // read-only Map.
        val allowPartialMapModified = HashMap<String, Boolean>()
        for (item in allowPartialMap.entries) {
            allowPartialMapModified[(item.key)] = (item.value)
        }

        val fm: FragmentManager? = activity?.supportFragmentManager
        countsDialogFragment = PreppingCountsFragment.newInstance(
            scheduleID,
            storeNumber,
            activityType,
            countingListAlphabeticallyPreppingCounts,
            preppingGroupsAlphabeticallyPreppingCounts,
            groupAssociationList,
            predictedDictionary,
            allowPartialMapModified,
            subTitle = "${scheduleModel?.type} - ${scheduleModel?.time}"
        )
        countsDialogFragment?.showsDialog
        // The dialog is shown only while the fragment is attached to an activity. Otherwise
        // nothing happens, but countsDialogFragment still holds the new instance.
        fm?.let { countsDialogFragment?.show(it, "VISIBLE_FRAGMENT") }
    }


    private fun increaseChangeQuantityPercentage(
        fragment: PreppingFragment,
        percentage: Ref.IntRef,
        preppingItemData: PreppingItemData,
        isCambros: Boolean,
        mContext: Context,
        percentageTextView: TextView?,
        view: View,
    ) {
        // In the lite version the quantity dialog is dismissed and a message is shown. When
        // suggestions are disabled the button does nothing.
        if (!liteVersion) {
            if (!UserDefaultManager.disableSuggestions) {
                // The check runs before the step, so the value moves in steps of 5 and stops once
                // it reaches 100. For example, 95 becomes 100, and 100 stays at 100.
                if (percentage.element < PERCENTAGE_MAX) {
                    updateChangeQuantityPercentage(
                        percentage,
                        percentageTextView,
                        fragment,
                        percentage.element + PERCENTAGE_INTERVAL
                    )
                    // A null result leaves the quantity text as it was. Cambros show the value
                    // itself; other items show it divided by the factor and rounded up.
                    val newQuantity = onPercentageChanged(percentage.element, preppingItemData)
                    newQuantity?.let {
                        if (isCambros) {
                            fragment.quantityTextView?.text = Utilities.roundDecimal(it)
                        } else {
                            preppingItemData.factor?.toDouble()
                                ?.let { factor ->
                                    fragment.quantityTextView?.text = Utilities.roundDecimal(
                                        ceil(it / factor)
                                    )
                                }
                        }
                    }
                }
            }
        } else {
            fragment.dialogChangeQuantity?.dismiss()
            showLiteVersionMessage(mContext)
        }
    }

    private fun decreaseChangeQuantityPercentage(
        fragment: PreppingFragment,
        percentage: Ref.IntRef,
        preppingItemData: PreppingItemData,
        isCambros: Boolean,
        mContext: Context,
        percentageTextView: TextView?,
        view: View,
    ) {

        // This mirrors the increase: the lite version dismisses the dialog and disabled
        // suggestions ignore the tap.
        if (!liteVersion) {
            if (!UserDefaultManager.disableSuggestions) {
                // The value steps down by 5 and stops once it reaches -100.
                if (percentage.element > PERCENTAGE_MIN) {
                    updateChangeQuantityPercentage(
                        percentage,
                        percentageTextView,
                        fragment,
                        percentage.element - PERCENTAGE_INTERVAL
                    )
                    val newQuantity = fragment.onPercentageChanged(percentage.element, preppingItemData)
                    newQuantity?.let {
                        if (isCambros) {
                            fragment.quantityTextView?.text = Utilities.roundDecimal(it)
                        } else {
                            preppingItemData.factor?.toDouble()
                                ?.let { factor ->
                                    fragment.quantityTextView?.text = Utilities.roundDecimal(
                                        ceil(it / factor)
                                    )
                                }
                        }
                    }
                }
            }
        } else {
            fragment.dialogChangeQuantity?.dismiss()
            showLiteVersionMessage(mContext)
        }
    }


    /**
     * A null key, or a key missing from the map, falls back to latestConfiguration. The result is
     * null only if that is null too.
     */
    private fun getConfigurationByKey(key: String?): PreppingProductsConfiguration? {
        key?. let {configKey ->
            return productConfigurationMap?.get(configKey)?: latestConfiguration
        }?: return latestConfiguration
    }

    /**
     * The same fallback applies: a null item, a null configKey or an unknown key all return
     * latestConfiguration.
     */
    fun getConfiguration(preppingThawingItem: PreppingThawingItem?): PreppingProductsConfiguration? {
        preppingThawingItem?. let {thawingItem ->
            thawingItem.configKey?.let { configKey ->
                return productConfigurationMap?.get(configKey) ?: latestConfiguration
            } ?: return latestConfiguration
        } ?:return latestConfiguration
    }

    private fun showBulkChangeQuantityDialog(view: View) {
        context?.let { mContext ->
            Utilities.hideKeyboard(activity)
            dialogBulkChangeQuantity?.show(
                view,
                ContextCompat.getColor(mContext, R.color.colorPrimary)
            )
            val popupView = dialogBulkChangeQuantity?.view
            val cancelButton = popupView?.findViewById<TextView>(R.id.btn_prep_bulk_change_cancel)
            val applyButton = popupView?.findViewById<TextView>(R.id.btn_prep_bulk_change_apply)
            val percentageTextView = popupView?.findViewById<TextView>(R.id.percentageTextView)
            val incrementPercentageButton =
                popupView?.findViewById<ImageView>(R.id.incrementPercentage)
            val decrementPercentageButton =
                popupView?.findViewById<ImageView>(R.id.decrementPercentage)
            // The IntRef is shared by the increment, decrement and apply listeners, so they all
            // read and change one value for as long as the popup is open.
            var percentage = Ref.IntRef()
            percentage.element = getGlobalPercentage()
                // The stored value is a whole percent, and the formatter receives a fraction. For
                // example, 15 is passed as 0.15.
                percentageTextView?.text = percentageFormatWithSign((percentage.element.toDouble() / 100))
                // This rewrites the same text and also sets its colour to white.
                updateBulkPercentage(percentage, percentageTextView, this, percentage.element)
                incrementPercentageButton?.setOnClickListener {
                    increaseBulkPercentage(percentage, percentageTextView, this, it)
                }
                decrementPercentageButton?.setOnClickListener {
                    decreaseBulkPercentage(percentage, percentageTextView, this, it)
                }
            val fragment = this
            applyButton?.setOnClickListener {
                // Apply works only on the currently searched or filtered list, and skips items
                // whose bottles/containers are disabled. Each call passes only the shared
                // percentage, and its return value is not used here.
                val cambrosPreppingGroups = searchedFilteredPreppingGroups.filter { element ->
                    !element.disableBottlesContainers
                }
                for (item in cambrosPreppingGroups) {
                    onPercentageChanged(percentage.element, item)
                }
                fragment.dialogBulkChangeQuantity?.dismiss()
            }
            cancelButton?.setOnClickListener {
                fragment.dialogBulkChangeQuantity?.dismiss()
            }
            val presentView = requireView()
            // The quantity overlay in the fragment layout is made visible. This throws if the
            // fragment has no view.
            presentView.findViewById<RelativeLayout>(R.id.dialogQuantityLayout).visibility =
                View.VISIBLE
        }
    }

    /**
     * This is the single place that stores the bulk percentage and refreshes its label. The
     * increment and decrement paths both go through it.
     */
    private fun updateBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        value: Int,
    ) {
        percentage.element = value
        percentageTextView?.text = percentageFormatWithSign(value.toDouble() / 100)
        percentageTextView?.setTextColor(
            ContextCompat.getColor(
                fragment.requireContext(),
                R.color.white
            )
        )

    }

    private fun increaseBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        view: View,
    ) {

        // The bulk step is 5 and is only taken while the value is below 100.
        if (percentage.element < PERCENTAGE_MAX) {
            percentage.element += PERCENTAGE_INTERVAL
            updateBulkPercentage(
                percentage,
                percentageTextView,
                fragment,
                percentage.element
            )
        }
    }

    private fun decreaseBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        view: View,

        ) {
        // The bulk step is 5 and is only taken while the value is above -100.
        if (percentage.element > PERCENTAGE_MIN) {
            percentage.element -= PERCENTAGE_INTERVAL
            updateBulkPercentage(
                percentage,
                percentageTextView,
                fragment,
                percentage.element
            )
        }
    }
}
