/*
 * Groups an item's name variants, ingredient flag and labelTemplateID; every field is nullable and
 * defaults to null.
 */
package com.bridabex.goops.database.kiosk.result

data class NomeItemNames(var primaryName: String? = null,
                         var secondaryName: String? = null,
                         var recipeName: String? = null,
                         var isIngredient: Boolean? = null,
                         var secRecipeName: String? = null,
                         var labelTemplateID: String? = null)
