/*
 * Builds a widget group whose widget list is filled at construction from the group type. For
 * "product" it adds three label widgets bound to the product's name, prepping time and thawing
 * time, with display names read from string resources. Any other type gets an empty list. The
 * Context is a plain constructor parameter, so it is used only in init and not kept.
 */
package com.bridabex.goops.entity.customlabel

import android.content.Context

import com.bridabex.accuops.debug.R

import java.util.ArrayList

class CustomLabelEntityWidgetModel(
    id: Int,
    name: String?,
    type: String?,
    context: Context
) :
    CustomLabelWidgetGroupModel(
        id,
        name,
        type
    ) {

    init {
        val widgetModels = ArrayList<CustomLabelWidgetModel>()
        when (type) {
            "product" -> {
                // Each widget id is entityType and entityField joined by a dot, such as
                // "product.name", and entityId is set to the group's id.
                widgetModels.add(
                    CustomLabelWidgetModel(
                        "product.name",
                        "label",
                        context.getString(R.string.name),
                        null,
                        true,
                        "product",
                        "name",
                        id
                    )
                )
                widgetModels.add(
                    CustomLabelWidgetModel(
                        "product.preppingTime",
                        "label",
                        context.getString(R.string.printing_product_prepping_time),
                        null,
                        true,
                        "product",
                        "preppingTime",
                        id
                    )
                )
                widgetModels.add(
                    CustomLabelWidgetModel(
                        "product.thawingTime",
                        "label",
                        context.getString(R.string.printing_product_thawing_time),
                        null,
                        true,
                        "product",
                        "thawingTime",
                        id
                    )
                )
            }
            "menuItem" -> {
            }
            else -> {
            }
        }

        // Assigned last so the inherited list, null by default, is non-null even when no widgets
        // were added.
        this.widgetModels = widgetModels
    }
}
