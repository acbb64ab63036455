/*
 * Builds a linear, comma-separated nutrition label inside this LinearLayout and fills it from a
 * NutritionPanel. The construction step inflates the fixed skeleton into the layout itself.
 * setData then writes the header texts and the servings, serving-size and calories lines, mapping
 * the "-1" sentinel to "N/A". It sorts the panel's nutritionFacts by order and adds one inflated
 * row per fact of level 1, 2 or 3 to the nfFactsLayout flexbox. It then does the same for the
 * vitamins other than Vitamin A and C. setData changes the panel it is given, because it sorts its
 * lists in place and shortens some names, and it never clears nfFactsLayout, so each call adds its
 * rows after any rows already there.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.flexbox.FlexboxLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.utilities.Utilities

/**
 * Needs both the inflated skeleton (ids nutritionFacts, nfServings, nfCalories, nfFactsLayout and
 * so on) and the row layouts to come from the same R class imported above.
 */
class NutritionFactsStandardLinear(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Shown in place of any field whose value equals one of the two sentinels below.
     */
    private val NOT_AVAILABLE = "N/A"
    /**
     * Sentinel for name and count fields, compared as exact text, so "-1.0" does not match it.
     */
    private val defaultString = "-1"
    /**
     * Sentinel for numeric fields, compared after toFloat, so "-1", "-1.0" and "-1.00" all match
     * it.
     */
    private val defaultValue = -1f
    var inflater: LayoutInflater
    /**
     * Because the skeleton is inflated with attachToRoot set to true, inflate returns the root, so
     * this is this same layout; rows use it only as the parent for their layout params.
     */
    var parentView: View

    init {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.adprinter_nutritional_facts_linear, this, true)
    }

    /**
     * Fills the header, then the facts, then the vitamins, in that order, so vitamin rows always
     * follow fact rows in the flexbox. A null panel leaves only the fixed labels and a lone comma
     * for calories.
     */
    fun setData(nutritionPanel: NutritionPanel?) {
        this.findViewById<TextView>(R.id.nutritionFacts)?.text = context?.getString(R.string.nutrition_facts)
        this.findViewById<TextView>(R.id.amountPerServing)?.text = context?.getString(R.string.linear_amount_per_serving)
        this.findViewById<TextView>(R.id.calories)?.text = context.getString(R.string.calories)

        // Label followed by the value, for example "4" gives label+"4" and "-1" gives label+"N/A";
        // a null panel or null field leaves only the label.
        val servings = StringBuilder()
        servings.append(context.getString(R.string.linear_servings))
        nutritionPanel?.let {
            it.servingPerContainer?.let { data: String ->
                if (data == defaultString)
                    servings.append(NOT_AVAILABLE)
                else
                    servings.append(data)
            }
        }
        this.findViewById<TextView>(R.id.nfServings)?.text = servings.toString()

        // Same rule as servings, applied to servingSize.
        val servingSize = StringBuilder()
        servingSize.append(context.getString(R.string.linear_serving_size))
        nutritionPanel?.let {
            it.servingSize?.let { data ->
                if (data == defaultString)
                    servingSize.append(NOT_AVAILABLE)
                else
                    servingSize.append(data)
            }
        }
        this.findViewById<TextView>(R.id.servingSize)?.text = servingSize.toString()

        // No label here: "150" becomes " 150," and "-1" becomes " N/A,". A missing value still
        // leaves ",", because the comma is appended unconditionally.
        val calories = StringBuilder()
        nutritionPanel?.let {
            it.calories?.let { cals ->
                if (cals == defaultString) {
                    calories.append(" $NOT_AVAILABLE")
                }
                else {
                    calories.append(" $cals")
                }
            }
        }
        calories.append(",")
        this.findViewById<TextView>(R.id.nfCalories)?.text = calories.toString()

        //sets nutrition facts
        nutritionPanel?.let {
            it.nutritionFacts?.let { nutritionFacts ->
                if (nutritionFacts.size > 1) {
                    // Sorts the caller's list in place; the rows below are added in this order.
                    nutritionFacts.sortBy { nfact -> nfact.order }
                }
                nutritionFacts.forEach { fact ->
                    if (fact.name?.contains("Calories from Fat") == false) {
                        // These renames are written back into the fact objects, so the panel keeps
                        // the short names after this call.
                        if (fact.name == "Dietary Fiber") {
                            fact.name = "Fiber"
                        }
                        if (fact.name == "Cholesterol") {
                            fact.name = "Cholest."
                        }
                        if (fact.name == "Total Carbohydrates") {
                            fact.name = "Total Carb."
                        }
                        if (fact.name == "Saturated Fat") {
                            fact.name = "Sat. Fat"
                        }
                        // A null level skips the fact, and levels other than 1, 2 and 3 fall into
                        // the empty else branch.
                        fact.level?.let { level ->
                            when (level) {
                                1 -> {
                                    // Inflated without attaching, using parentView only for layout
                                    // params; the row is added to the flexbox at the end of this
                                    // branch.
                                    val view = inflater.inflate(
                                        R.layout.adprinter_nutritional_fact_linear_level_one, parentView as ViewGroup, false
                                    )
                                    val typeface = ResourcesCompat.getFont(context, R.font.helvetica)
                                    // Only level-one names are bold; this is the single visual
                                    // difference from the level 2/3 rows.
                                    view.findViewById<TextView>(R.id.nfFactName)?.setTypeface(typeface, Typeface.BOLD)
                                    view.findViewById<TextView>(R.id.nfFactValue)?.setTypeface(typeface)
                                    view.findViewById<TextView>(R.id.nfFactPercentage)?.setTypeface(typeface)
                                    fact.name?.let {
                                        // Added sugars are written into the name field as one
                                        // phrase, "(Incl. <amount><uom> Added Sugars,<pct>% DV),".
                                        // A missing percentage counts as 0, and a missing value
                                        // gives "(Incl. Added Sugars),". value must be numeric,
                                        // because toFloat throws NumberFormatException otherwise.
                                        if (fact.name == "includes Added Sugars") {
                                            fact.value?.let { value ->
                                                val amount: Float = value.toFloat()
                                                view.findViewById<TextView>(R.id.nfFactName)?.let { it.text = "(Incl. ${Utilities.roundDecimal(amount)}${fact.uom} Added Sugars,${Utilities.roundDecimal(fact.percentage?.toFloat() ?: 0f)}% DV)," }
                                            } ?: run {
                                                view.findViewById<TextView>(R.id.nfFactName)?.let { it.text = "(Incl. Added Sugars)," }
                                            }
                                        } else if (it == defaultString) {
                                            view.findViewById<TextView>(R.id.nfFactName)?.let { it.text = "$NOT_AVAILABLE" }
                                        } else {
                                            view.findViewById<TextView>(R.id.nfFactName)?.let { it.text = fact.name }
                                        }

                                    }
                                    // Skipped for added sugars so the amount is not shown twice.
                                    // "-1.0" shows "N/A"; otherwise the rounded number is followed
                                    // by uom, for example "12" and "g" give roughly "12g".
                                    if(fact.name != "includes Added Sugars") {
                                        fact.value?.let { value ->
                                            if (value.toFloat() == defaultValue) {
                                                view.findViewById<TextView>(R.id.nfFactValue)?.let { it.text = "$NOT_AVAILABLE" }
                                            } else {
                                                view.findViewById<TextView>(R.id.nfFactValue)?.let { it.text = "${Utilities.roundDecimal(value.toFloat())}${fact.uom}" }
                                            }
                                        }
                                    }
                                    // The percentage field carries the row's trailing comma: "(5%
                                    // DV)," for a value, "N/A," for the sentinel, and just ","
                                    // when percentage is null.
                                    if(fact.name != "includes Added Sugars") {
                                        fact.percentage?.let { percentage ->
                                            if (percentage.toFloat() == defaultValue) {
                                                view.findViewById<TextView>(R.id.nfFactPercentage)?.let { it.text = "$NOT_AVAILABLE," }
                                            } else {
                                                view.findViewById<TextView>(R.id.nfFactPercentage)?.let { it.text = "(${Utilities.roundDecimal(percentage.toFloat())}% DV)," }
                                            }
                                        } ?: run {
                                            view.findViewById<TextView>(R.id.nfFactPercentage)?.let { it.text = "," }
                                        }
                                    }
                                    this.findViewById<FlexboxLayout>(R.id.nfFactsLayout)?.addView(view)
                                }
                                // Levels 2 and 3 share one row layout and the same text rules as
                                // level one, with no bold name.
                                2, 3 -> {
                                    // Same inflate-then-add pattern as the level-one branch, using
                                    // the level-two ids.
                                    val view = inflater.inflate(
                                        R.layout.adprinter_nutritional_fact_linear_level_two, parentView as ViewGroup, false
                                    )
                                    val typeface = ResourcesCompat.getFont(context, R.font.helvetica)
                                    view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.setTypeface(typeface)
                                    view.findViewById<TextView>(R.id.nfFactLevelTwoValue)?.setTypeface(typeface)
                                    view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.setTypeface(typeface)
                                    fact.name?.let {
                                        // Same added-sugars phrase as level one, so sub-items
                                        // still read "(Incl. …),".
                                        if (fact.name == "includes Added Sugars") {
                                            fact.value?.let { value ->
                                                val amount: Float = value.toFloat()
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = "(Incl. ${Utilities.roundDecimal(amount)}${fact.uom} Added Sugars,${Utilities.roundDecimal(fact.percentage?.toFloat() ?: 0f)}% DV)," }
                                            } ?: run {
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = "(Incl. Added Sugars)," }
                                            }
                                        } else if (it == defaultString) {
                                            view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = "$NOT_AVAILABLE" }
                                        } else {
                                            view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = fact.name }
                                        }

                                    }
                                    // Value and percentage follow the level-one rules exactly, so
                                    // every fact row ends with a comma.
                                    if(fact.name != "includes Added Sugars") {
                                        fact.value?.let { value ->
                                            if (value.toFloat() == defaultValue) {
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoValue)?.let { it.text = "$NOT_AVAILABLE" }
                                            } else {
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoValue)?.let { it.text = "${Utilities.roundDecimal(value.toFloat())}${fact.uom}" }
                                            }
                                        }
                                    }
                                    if(fact.name != "includes Added Sugars") {
                                        fact.percentage?.let { percentage ->
                                            if (percentage.toFloat() == defaultValue) {
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "$NOT_AVAILABLE," }
                                            } else {
                                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "(${Utilities.roundDecimal(percentage.toFloat())}% DV)," }
                                            }
                                        } ?: run {
                                            view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "," }
                                        }
                                    }
                                    // Appended after earlier rows, keeping the sorted fact order.
                                    this.findViewById<FlexboxLayout>(R.id.nfFactsLayout)?.addView(view)
                                }
                                else -> {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            }
        }

        // Vitamins use the level-two row but fill only name and percentage; the value field is
        // never set.
        nutritionPanel?.let { np ->
            np.vitamins?.let {
                if (it.size > 1) {
                    // Sorted in place like the facts, which also changes the caller's list.
                    it.sortBy { vitamin -> vitamin.order }
                }
                // idx counts the skipped Vitamin A and C entries too, so the final "." goes to
                // whichever shown row sits last in the full sorted list. A null name is skipped,
                // as with the facts.
                it.forEachIndexed { idx, element ->
                    if (element.name?.contains("Vitamin A") == false &&
                        element.name?.contains("Vitamin C") == false
                    ) {
                        // The abbreviation is stored back into the vitamin object.
                        if (element.name == "Potassium") {
                            element.name = "Potas."
                        }
                        val view = inflater.inflate(
                            R.layout.adprinter_nutritional_fact_linear_level_two, parentView as ViewGroup, false
                        )
                        val typeface = ResourcesCompat.getFont(context, R.font.helvetica)
                        view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.setTypeface(typeface)
                        view.findViewById<TextView>(R.id.nfFactLevelTwoValue)?.setTypeface(typeface)
                        view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.setTypeface(typeface)
                        element.name?.let {
                            // A name equal to "-1" shows as N/A, as with the facts.
                            if (it == defaultString) {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = "$NOT_AVAILABLE" }
                            } else {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoName)?.let { it.text = element.name }
                            }
                        }
                        // Unlike the facts, the sentinel gives "N/A" with no comma here, because
                        // the punctuation below is appended afterwards, for example "(15% DV)," or
                        // "N/A.".
                        element.percentage?.let { result ->
                            if (result.toFloat() == defaultValue) {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "$NOT_AVAILABLE" }
                            } else {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "(${Utilities.roundDecimal(result.toFloat())}% DV)" }
                            }
                            // Here it is the vitamins list, so the size test tells whether this
                            // element is the last one.
                            if(idx < it.size - 1) {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.append(",") }
                            }
                            else {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.append(".") }
                            }
                        } ?: run {
                            // With no percentage, the field holds only the separator, "," or ".".
                            if(idx < it.size - 1) {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "," }
                            }
                            else {
                                view.findViewById<TextView>(R.id.nfFactLevelTwoPercentage)?.let { it.text = "." }
                            }
                        }
                        // Vitamin rows go after all fact rows in the same flexbox.
                        this.findViewById<FlexboxLayout>(R.id.nfFactsLayout)?.addView(view)
                    }
                }
            }
        }
    }
}
