/*
 * Sorts RecipeNode entries by their parent recipe's name. The primaryLanguage flag, fixed at
 * construction, picks displayName when true and secDisplayName when false.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeNode

class RecipeNodeDisplayNameComparator<T>(private val primaryLanguage: Boolean) : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val node1 = t1 as RecipeNode
        val a = if(primaryLanguage){
            node1.parentRecipe?.displayName;
        }
        else{
            node1.parentRecipe?.secDisplayName;
        }
        val node2 = t2 as RecipeNode
        val b = if(primaryLanguage){
            node2.parentRecipe?.displayName;
        }
        else{
            node2.parentRecipe?.secDisplayName;
        }
        // Names are compared as they are, without lowercasing. A node with no parent recipe or no
        // name yields null, which compareValues sorts first.
        return compareValues(a, b)
    }
}
