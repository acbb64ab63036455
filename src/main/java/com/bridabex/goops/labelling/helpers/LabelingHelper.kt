/*
 * Turns recipe trees and extras into display strings for labels, choosing either the primary or
 * the secondary language name. getRecipeNames flattens a roll's nodes and sends each item through
 * getRecipeName. getLongestItem then reduces a name list to its longest entry plus a joined
 * string.
 */
package com.bridabex.goops.labelling.helpers

import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll

class LabelingHelper {
    companion object {
        /**
         * Returns an empty list when the roll or its allNodes is null.
         */
        fun getRecipeNames(
            recipeRoll: RecipeRoll?,
            primaryLanguage: Boolean
        ): ArrayList<String> {
            val toReturn = arrayListOf<String>()
            recipeRoll?.let {
                it.allNodes?.let {
                    //create flattened display model
                    val flattenedDisplayModel: MutableList<RecipeModel> = mutableListOf()
                    // Items are flattened in node order and then item order. For example, nodes
                    // with 2 and 1 items yield 3 models.
                    for (recipeNode in it) {
                        flattenedDisplayModel.addAll(recipeNode.items)
                    }
                    for (recipeModel in flattenedDisplayModel) {
                        val recipeName =
                            getRecipeName(
                                recipeModel.recipeItem,
                                primaryLanguage
                            )
                        // Items with a null name are skipped, so the result can be shorter than
                        // the flattened list. With 3 models and one null name, it returns 2 names.
                        recipeName?.let {
                            toReturn.add(it)
                        }
                    }
                }
            }
            return toReturn
        }

        /**
         * Returns one entry per extra, with a null name becoming "", so the output length always
         * equals extras.size.
         */
        fun getExtrasNames(
            extras: ArrayList<NomeExtra>,
            primaryLanguage: Boolean
        ): List<String>{
           return if(primaryLanguage){
                extras.map { it.displayName ?: "" }
            }else{
               extras.map { it.secDisplayName ?: "" }
            }
        }


        /**
         * The item and recipe results read the name from recipe and the ingredient result reads it
         * from ingredient. A null input or any other subtype gives null.
         */
        private fun getRecipeName(
            selectedRecipe: RecipeItem?,
            primaryLanguage: Boolean
        ): String? {
            return if (selectedRecipe is ItemRecipeResult) {
                if (primaryLanguage) {
                    selectedRecipe.recipe?.displayName
                } else {
                    selectedRecipe.recipe?.secDisplayName
                }
            } else if (selectedRecipe is RecipeRecipeResult) {
                if (primaryLanguage) {
                    selectedRecipe.recipe?.displayName
                } else {
                    selectedRecipe.recipe?.secDisplayName
                }
            } else if (selectedRecipe is RecipeIngredientResult) {
                if (primaryLanguage) {
                    selectedRecipe.ingredient?.displayName
                } else {
                    selectedRecipe.ingredient?.secDisplayName
                }
            } else {
                null
            }
        }


        /**
         * Returns a pair of the longest string and all strings joined; a null or empty list gives
         * ("", "").
         */
        fun getLongestItem(stringList: ArrayList<String>?): Pair<String, String> {
            var longestItem = ""
            var allItems = ""
            var longestItemlenght = 0
            stringList?.let {
                for (variantName in it) {
                    // Each name is prefixed with a space, so the joined string starts with one.
                    // ["ab","cde","fgh"] gives ("cde", " ab cde fgh").
                    allItems += " $variantName"
                    val charSize = variantName.length
                    // The strict > keeps the first of equally long names.
                    if (charSize > longestItemlenght) {
                        longestItemlenght = charSize
                        longestItem = variantName
                    }
                }
            }
            return Pair(longestItem, allItems)

        }
    }
}
