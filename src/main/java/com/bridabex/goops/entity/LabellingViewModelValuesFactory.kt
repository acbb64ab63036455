/*
 * Builds a LabelCustomData for one label by creating a LabellingViewModel on the app database and
 * its repositories, loading the given item into it, then copying its state into the result. The
 * item fills view model state through getDataFromViewModel. Nutrition facts are computed from that
 * state by NfHelper only when checkRecipeType accepts the item's variant parent id. Extras and
 * media are then loaded, and every result field comes from a view model getter. A new view model
 * is built on each call, so no state carries over between calls.
 */
package com.bridabex.goops.entity

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.helpers.NfHelper
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.subventory.SubWayApplication

class LabellingViewModelValuesFactory {
    companion object {
        /**
         * nomeItemRecipeSizeKey defaults to null and is passed unchanged to the recipe size DAO
         * lookup; each call opens repositories and runs its own database reads.
         */
        fun initLabelingViewModelGetValues(
            context: Context,
            nomeItemAssociated: NomeItem?,
            nomeItemRecipeSizeKey: String? = null
        ): LabelCustomData {
            val database = AppDatabase.getAppDatabase(context)
            val subwayApplication = SubWayApplication.subWayApplication
            val labellingRepository = LabellingRepository(database)
            val mediaItemrepository = MediaItemRepository(database)
            val injectNomeItemTimerDetailsRepository =
                SubWayApplication.injectNomeItemTimerDetailsRepository()
            val labellingViewModel = LabellingViewModel(
                subwayApplication,
                labellingRepository,
                mediaItemrepository,
                injectNomeItemTimerDetailsRepository
            )
            // Always null, so getDataFromViewModel never receives a menu selection from this
            // factory.
            val selectedMenuId: String? = null
            // The association found for the key, possibly null, is handed to the item's
            // getDataFromViewModel together with the view model.
            val recipeSizeKeySelected =
                database.nomeItemRecipeSizeAssocDao()
                    .getItemRecipeSizeAssocById(nomeItemRecipeSizeKey)
            // Must run before the nutrition and price reads below, since those read view model
            // state that this call may fill; with a null item nothing is loaded and the later
            // fields keep the view model defaults.
            nomeItemAssociated?.getDataFromViewModel(
                labellingViewModel,
                selectedMenuId,
                recipeSizeKeySelected
            )

            // Always null, so getMedias gets a null parent id whenever the item or its
            // variantParentId is null.
            val defaultVariantParentId: String? = null
            // factValues stays null when checkRecipeType rejects the variant parent id, which is
            // also null when no item is given.
            val nutritionalFacts: NutritionalFacts? =
                if (labellingViewModel.checkRecipeType(nomeItemAssociated?.variantParentId)) {
                    // An empty list is handed to getNfPanelIdsWithFactor, so any panel ids it
                    // needs come from view model state rather than from this call.
                    val nfPanelIdsDriveId = ArrayList<NomeExtra>()
                    val nutritionalFactValues =
                        labellingViewModel.getNfPanelIdsWithFactor(nfPanelIdsDriveId)
                    // Net weight goes to computeNFRecipes as a string; product_uom is null when no
                    // size is selected or the size has no uom.
                    val netWeightTotal = labellingViewModel.getTotalNetWeight().toString()
                    val netWeightUOM = labellingViewModel.getNetWeightUOM()
                    val servingPerContainerValue = labellingViewModel.getServingPerContainer()
                    val product_uom = labellingViewModel.getSelectedSize()?.size?.uom
                    NfHelper.computeNFRecipes(
                        context,
                        nutritionalFactValues,
                        netWeightTotal,
                        netWeightUOM,
                        servingPerContainerValue,
                        product_uom
                    )
                } else {
                    null
                }

            // Return values are discarded; these run after the nutrition step and before the
            // getters that fill the result.
            labellingViewModel.getExtras(nomeItemAssociated?.variantParentId)
            labellingViewModel.getMedias(
                nomeItemAssociated?.id,
                nomeItemAssociated?.variantParentId ?: defaultVariantParentId
            )
            // Read before the apply block, then assigned with this. because the local shares the
            // property's name.
            val itemCustomNetWeight = labellingViewModel.getTotalNetWeightToPrint()
            // Every field is read from the view model at this point, so it holds the values left
            // by the calls above.
            return LabelCustomData().apply {
                factValues = nutritionalFacts
                itemCustomPrice = labellingViewModel.getPriceValue()
                customIngredients = labellingViewModel.getSelectedIngredients()
                customAllergens = labellingViewModel.getSelectedAllergens()
                itemRecipeResult = labellingViewModel.getSelectedItemRecipeResult()
                this.itemCustomNetWeight = itemCustomNetWeight
                allGroupTags = labellingViewModel.getAllGroupTags()
                filteredGroupTags = labellingViewModel.getFilteredGroupTags()
                recipeSizeResult = labellingViewModel.getSelectedSize()
                priceResult = labellingViewModel.getSelectedPrice()
                printableRecipes = labellingViewModel.getCombinedRecipesAndIngredients()
            }
        }
    }
}
