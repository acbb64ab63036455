package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.bridabex.goops.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemDataForHowTos
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.StickyHeaderDecoration
import com.bridabex.goops.views.activities.PreppingHowTosActivity

class PreppingFragment : MvvmFragment(), View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    private var alphabeticallyAdapterDecorator: StickyHeaderDecoration? = null
    var dialogToolTip: FloatingViewManager? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null
    var preppingThawingMapFromDB: Map<String, PreppingThawingItem>? = null

    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    private var sortedAlphabatically: Boolean = false
    private var searchedFilteredPreppingGroups: ArrayList<PreppingItemData>? = null
    var scheduleStatus: PreppingScheduleStatus? = null

    private fun getViewLocationOnScreen(view: ViewGroup): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    private var dialogPreppingPrintOptions: FloatingViewManager? = null

    private var collapsedPositions: ArrayList<Int> = ArrayList()
    private var printFilterOn: Boolean = false
    private var isSearchVisible: Boolean = false
    var activityType = ""
    var predictedDictionary: HashMap<String, Double>? = null
    var printedDictionary: HashMap<String, Int>? = null
    var allowPartialMap: Map<String, Boolean>? = null
    private var isTablet = true

    private var preppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()
    private var printedPreppingGroupsCategory: ArrayList<PreppingItemsGroup>? = null
    private var shelfLifeValuesMap :  Map<String, Map<String, Int>>? = null
    var printCountMap: Map<String, PrintCountData>? = null

    /**
     * On phones the column is only hidden, because the weight change applies only to the tablet
     * header.
     */
    private fun changeLayoutSimplifiedVersion() {
        if (isTablet) {
            val params = requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams as LinearLayout.LayoutParams
            // When the quantity column's layout params are not LinearLayout params, the cast fails
            // and its weight counts as 0, so the product column keeps the weight it already has.
            val quantityWeight = try {
                val params = requireView().findViewById<RelativeLayout>(R.id.quantity).layoutParams as LinearLayout.LayoutParams
                params.weight
            } catch (e : Exception){
                0f
            }
            // The product column takes over the weight of the hidden quantity column, so the row
            // keeps its total width (for example 2 + 1 gives a product weight of 3).
            params.weight += quantityWeight
            requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.quantity).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.quantity).visibility = View.GONE
        }
    }

    /**
     * Works like changeLayoutSimplifiedVersion, but here the cast of the cambros params has no
     * guard, so a non-LinearLayout parent throws.
     */
    private fun hideCambrosFromPreppingThawingHeader() {
        if (isTablet) {
            val params = requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams as LinearLayout.LayoutParams
            val paramsQuantity = requireView().findViewById<RelativeLayout>(R.id.cambros).layoutParams as LinearLayout.LayoutParams
            params.weight += paramsQuantity.weight
            requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.cambros).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cambros).visibility = View.GONE
        }
    }


    /**
     * Loads the allow-partial configuration and then the printing dictionary before sorting,
     * because both adapters read those maps when they are built. The callback runs and the
     * progress bar is hidden only after the data is loaded, and nothing at all runs when the
     * fragment has no context.
     */
    private fun fillPreppingItemData(callback: () -> Unit) {
        context?.let { contextNew ->
            initAllowPartialConfiguration(contextNew) {
                loadPrintingDictionary(contextNew) {
                    if (sortedAlphabatically) {
                        this.sortAlphabetically()
                    } else {
                        this.sortCategory()
                    }
                    callback()
                    setProgressBarState(false)
                }
            }
        }
    }

    private fun sortAlphabetically() {
        // The chosen order is saved before the view is updated, so it stays the same next time
        // even if the fragment has no context now.
        UserDefaultManager.setPreppingSortingAlphabetically(true)
        ZYLog.logLine("Sorting alphabetically", "Prepping page", "")
        context?.let { contextNew ->
            if (isTablet) {
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.invisible()
            }
            sortedAlphabatically = true
            view?.findViewById<ImageView>(R.id.sort)
                ?.setImageResource(R.drawable.ic_display_categorized)
            // The alphabetical adapter is built only once and reused on later sorts; the category
            // adapter is dropped so that switching back rebuilds it from the current fields.
            if (schedulerAlphabeticallyAdapter == null) {
                schedulerCategoryAdapter = null
                view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                    ?.removeAllViews()
                // The adapter keeps these fields as they are now; if a map is replaced later, this
                // adapter is not rebuilt while it is non-null.
                schedulerAlphabeticallyAdapter = SchedulerAdapter(
                    contextNew,
                    searchedFilteredPreppingGroups,
                    this,
                    preppingThawingMapFromDB,
                    allowPartialMap,
                    printCountMap,
                    scheduleStatus,
                    activityType,
                    scheduleModel,
                    printedDictionary,
                    predictedDictionary,
                    shelfLifeValuesMap,
                    isTablet
                )
            }
            removeLoading()
            view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                ?.adapter = schedulerAlphabeticallyAdapter
        }
    }

    private fun sortCategory() {
        UserDefaultManager.setPreppingSortingAlphabetically(false)
        ZYLog.logLine("Sorting categories", "Prepping page", "")
        context?.let { contextNew ->
            sortedAlphabatically = false
            // Sorting by category switches off the print filter and search state and resets their
            // icons, so only the alphabetical list keeps them.
            printFilterOn = false
            view?.findViewById<ImageView>(R.id.printFilter)
                ?.setImageResource(R.drawable.ic_filter)
            isSearchVisible = false
            if (isTablet) {
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.visible()
            }
            view?.findViewById<ImageView>(R.id.searchIcon)
                ?.setImageResource(R.drawable.ic_search_filter_gray)
            view?.findViewById<ImageView>(R.id.sort)
                ?.setImageDrawable(contextNew.getDrawable(R.drawable.ic_display_alphabetically))

            // Mirrors the alphabetical branch: the alphabetical adapter is dropped, its
            // sticky-header decoration is taken off the list, and the old rows are removed before
            // the category adapter is attached.
            if (schedulerCategoryAdapter == null) {
                schedulerAlphabeticallyAdapter = null
                alphabeticallyAdapterDecorator?.let { decorator ->
                    view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                        ?.removeItemDecoration(decorator)
                }
                view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                    ?.removeAllViews()
                schedulerCategoryAdapter = SchedulerCategoryAdapter(
                    contextNew,
                    printedPreppingGroupsCategory,
                    this,
                    preppingThawingMapFromDB,
                    allowPartialMap,
                    printCountMap,
                    collapsedPositions,
                    scheduleStatus,
                    activityType,
                    scheduleModel,
                    printedDictionary,
                    predictedDictionary,
                    shelfLifeValuesMap,
                    isTablet
                )
                // The toggle listener is set only when the category adapter is created, so it is
                // not stacked up each time the user re-sorts by category.
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.setOnClickListener {
                        // Toggle between collapsing every category and expanding all of them
                        if (collapsedPositions.isEmpty()) {
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        contextNew,
                                        R.drawable.expand_checklist_circle_button
                                    )
                                )
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setRotation(0f)
                            // Adds every index from 0 through preppingGroupsCategory.size
                            // inclusive, so with 3 groups the list becomes [0, 1, 2, 3]; the
                            // adapter shares this same list, so it sees the change after
                            // notifyDataSetChanged.
                            for (x in 0..preppingGroupsCategory.size) {
                                collapsedPositions.add(x)
                            }
                        } else {
                            collapsedPositions.clear()
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        contextNew,
                                        R.drawable.expand_checklist_circle_button
                                    )
                                )
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setRotation(90f)
                        }
                        schedulerCategoryAdapter?.notifyDataSetChanged()
                    }
            }

            removeLoading()
            view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                ?.adapter = schedulerCategoryAdapter
        }
    }

    override fun onShowHowToClick(preppingItemData: PreppingItemData) {
        loadHowToImage(preppingItemData)
    }

    override fun onShowHowToCategoryClick(preppingItemData: PreppingItemData) {
        loadHowToImage(preppingItemData)
    }

    private fun loadHowToImage(preppingItemData: PreppingItemData) {
        dialogToolTip?.hideWithAnimation()

        // A copy of the documents is made into a new list, so the How-Tos screen does not hold the
        // item's own list; a null prepDocuments gives an empty list.
        val howTosItemData = PreppingItemDataForHowTos().apply {
            this.itemName = preppingItemData.itemName
            preparationImageUrl = preppingItemData.preparationImageUrl
            preparationImage = preppingItemData.preparationImage
            preparationVideoUrl = preppingItemData.preparationVideoUrl
            prepDocuments = arrayListOf()
            preppingItemData.prepDocuments?.let {
                prepDocuments?.addAll(it)
            }
        }

        val intent = Intent(activity, PreppingHowTosActivity::class.java).apply {
            putExtra("DATA", howTosItemData)
            putExtra("IS_FROM_TABLET", isTablet)
        }

        val options = context?.let {
            ActivityOptionsCompat.makeCustomAnimation(
                it,
                R.anim.fade_in,
                R.anim.fade_out
            )?.toBundle()
        }
        // Request code 7189 marks this launch when its result comes back; the options are null
        // when there is no context, so the activity starts without the fade animation.
        startActivityForResult(intent, 7189, options)
    }

    private var previewLabelDialogFragment: PreviewLabelDialogFragment? = null

    override fun onPrintedLabelClick(
        preppingItemData: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        printedCount: Int?,
        viewGroup: ViewGroup
    ) {
        // Check if the dialog is visible
        val isDialogVisible: Boolean? = previewLabelDialogFragment?.isVisible

        // While the preview dialog is showing, a label click prints at once in the dialog's mode:
        // reprint when preppingNormalPrint is false, otherwise a normal category print. After that
        // the dialog is closed and its reference cleared.
        if (isDialogVisible == true) {
            if (previewLabelDialogFragment?.preppingNormalPrint == false) {
                onReprintClicked(
                    preppingItemData,
                    preppingThawingItem,
                    printedCount
                )
            } else {
                onCategoryPrint(
                    preppingItemData,
                    preppingThawingItem,
                    printedCount
                )
            }

            // Close the dialog
            previewLabelDialogFragment?.dismiss()
            previewLabelDialogFragment = null

        } else {

            // Hide the existing floating view if it is showing
            dialogPreppingPrintOptions?.hideWithAnimation {
                // Show the floating view again at the clicked view group
                dialogPreppingPrintOptions?.showWithAnimation(viewGroup)
            }

            // Look up the print option buttons
            val buttonReprint = dialogPreppingPrintOptions?.floatingView?.findViewById<Button>(R.id.buttonReprint)
            val buttonNormalPrint = dialogPreppingPrintOptions?.floatingView?.findViewById<Button>(R.id.buttonNormalPrint)

            // Set button click listeners
            buttonReprint?.setOnClickListener {
                onReprintClicked(preppingItemData, preppingThawingItem, printedCount)
                dialogPreppingPrintOptions?.hideWithAnimation()
            }
            buttonNormalPrint?.setOnClickListener {
                onCategoryPrint(preppingItemData, preppingThawingItem, printedCount)
                dialogPreppingPrintOptions?.hideWithAnimation()
            }
            // Show the quantity layout
            val confirmLayout = requireView().findViewById<RelativeLayout>(R.id.dialogQuantityLayout)
            confirmLayout.visibility = View.VISIBLE
        }
    }
}
