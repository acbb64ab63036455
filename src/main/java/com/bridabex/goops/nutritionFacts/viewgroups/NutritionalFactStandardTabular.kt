/*
 * Renders a nutrition panel as a two-column table, using a layout that the view inflates into
 * itself when it is constructed. setData is the only entry point. It resets fonts, clears the fact
 * columns and the vitamin row, and fills the serving, calorie and heading texts. It then builds
 * one inflated row per nutrition fact and one per vitamin. Facts are sorted, filtered, given
 * shorter names and split between two LinearLayout columns by a running count of shown rows,
 * compared with MAX_NF_PER_COLUMN, which every facts pass recomputes from the list size. Vitamins
 * go into a FlexboxLayout, and throughout, the marker "-1" or -1f is rendered as "N/A".
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.flexbox.FlexboxLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.utilities.Utilities

/**
 * The inflated layout is attached to this view itself, so ids found through findViewById and
 * through parentView resolve in the same tree. setData may be called any number of times after
 * construction, and each call rebuilds the rows.
 */
class NutritionalFactStandardTabular (context: Context?, attrs: AttributeSet?): LinearLayout(context, attrs) {
    /**
     * Text shown wherever a field carries the -1 marker, either as defaultString or as
     * defaultValue.
     */
    private val NOT_AVAILABLE: String = "N/A"
    var parentView: View
    /**
     * Row limit for the first column. It is read only inside the facts branch of setData, which
     * overwrites it first, so the initial 5 never decides the layout.
     */
    private var MAX_NF_PER_COLUMN = 5

    var inflater: LayoutInflater

    /**
     * The string marker for name and serving fields. It is compared by exact equality, so text
     * such as "-1.0" in a name is printed as it stands.
     */
    private val defaultString: String = "-1"
    /**
     * The numeric marker for values and percentages. These are converted to Float before
     * comparing, so any value that converts to -1f, such as -1 or -1.0, shows as N/A.
     */
    private val defaultValue: Float = -1f

    init{
        // Requires a non-null context: a null one reaches the cast to the non-null LayoutInflater
        // type and fails.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns the root it attached to, so parentView is this
        // view. Rows inflated later use it only for layout parameters.
        parentView = inflater.inflate(R.layout.adprinter_nutritional_facts_tabular, this,  true)

    }


    /**
     * A null panel still clears the lists and sets the heading labels and fonts; only the
     * panel-driven text is left empty.
     */
    fun setData(nutritionPanel: NutritionPanel?) {
        // The typeface is loaded once per call and reused for the headings below and for the
        // level-one name views.
        val helveticaBlack = ResourcesCompat.getFont(context, R.font.helveticablack)
        findViewById<TextView>(GoopsR.id.amountPerServing1)?.typeface = helveticaBlack
        findViewById<TextView>(GoopsR.id.div1)?.typeface = helveticaBlack
        findViewById<TextView>(GoopsR.id.amountPerServing2)?.typeface = helveticaBlack
        findViewById<TextView>(GoopsR.id.div2).typeface = helveticaBlack
        // Clearing first lets setData be called again without stacking rows from the previous
        // call. These clears run even when the panel is null.
        parentView.findViewById<LinearLayout>(GoopsR.id.nfFactsLayout1)?.removeAllViews()
        parentView.findViewById<LinearLayout>(GoopsR.id.nfFactsLayout2)?.removeAllViews()
        parentView.findViewById<FlexboxLayout>(GoopsR.id.nfVitaminsLayout)?.removeAllViews()
        // Each panel-driven text is reset before its null checks, so a null panel or a null field
        // never keeps text from an earlier call.
        findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = ""
        if (nutritionPanel != null) {
            // A null servingPerContainer leaves the text empty; only the "-1" marker or a real
            // value change it.
            nutritionPanel.servingPerContainer?.let {
                if (it.isEmpty()) findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = ""
                else if (it == defaultString) findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = NOT_AVAILABLE
                else findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = it + " " + context.getString(R.string.serving_per_container)
            }
        }
        // The heading strings are set on every call, whatever the panel holds.
        findViewById<TextView>(GoopsR.id.nutritionFacts)?.text = context.getString(R.string.nutrition_facts_new_line)
        findViewById<TextView>(GoopsR.id.servingSize)?.text = context.getString(R.string.serving_size)
        findViewById<TextView>(GoopsR.id.calories)?.text = context.getString(R.string.calories)

        findViewById<TextView>(GoopsR.id.nfServiceSize)?.typeface = helveticaBlack
        findViewById<TextView>(GoopsR.id.nutritionFacts)?.typeface = helveticaBlack

        findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = ""
        if (nutritionPanel != null) {
            // Same three-way rule as serving per container: empty stays empty and "-1" becomes
            // N/A. Any other text is shown exactly as given, with no suffix.
            nutritionPanel.servingSize?.let {
                if (it.isEmpty()) findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = ""
                else if (it == defaultString) findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = NOT_AVAILABLE
                else findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = it
            }
        }

        findViewById<TextView>(GoopsR.id.nfCalories)?.text = ""
        if (nutritionPanel != null) {
            // Calories follow the same rule, and the text is printed without a unit.
            nutritionPanel.calories?.let {
                if (it.isEmpty()) findViewById<TextView>(GoopsR.id.nfCalories)?.text = ""
                else if (it == defaultString) findViewById<TextView>(GoopsR.id.nfCalories)?.text = NOT_AVAILABLE
                else findViewById<TextView>(GoopsR.id.nfCalories)?.text = it
            }
        }
        if (nutritionPanel != null) {
            // The vitamin section sits inside this block, so vitamins are drawn only when
            // nutritionFacts is non-null.
            nutritionPanel.nutritionFacts?.let {
                // Rounded up: 10 facts give 5 per column, 11 facts give 6, so every row fits one
                // of the two columns.
                MAX_NF_PER_COLUMN = (it.size + 1)/2
                val sizeOfNutritionFacts = it.size
                // sortBy reorders the panel's own mutable list in place, so the caller's list
                // stays sorted by order after the call. Empty and single-entry lists are left
                // alone.
                if (sizeOfNutritionFacts > 1) it.sortBy { nf -> nf.order }
                var counter = 0
                // index counts every list entry, including skipped ones, while counter counts only
                // shown rows. The separator check uses both; the column choice uses only counter.
                for ((index, nf) in it.withIndex()) {
                    // Skipped entries do not raise counter, so counter numbers only the shown
                    // rows.
                    if (nf.name == null || nf.name!!.contains("Calories from Fat")) {
                        continue
                    }
                    // The shortened names are written back into the panel's entries. A later call
                    // on the same panel sees "Fiber", "Cholest." and so on, which no longer match,
                    // so repeated calls give the same text.
                    if (nf.name == "Dietary Fiber") {
                        nf.name = "Fiber"
                    }
                    if (nf.name == "Cholesterol") {
                        nf.name = "Cholest."
                    }
                    if (nf.name == "Total Carbohydrates") {
                        nf.name = "Total Carb."
                    }
                    if (nf.name == "Saturated Fat") {
                        nf.name = "Sat. Fat"
                    }
                    // Worked split: 7 facts give MAX 4. If one of them is "Calories from Fat", 6
                    // rows remain; counters 1 to 4 go to column one and 5 to 6 go to column two.
                    // Counter never exceeds the list size, which is at most 2*MAX, so no counted
                    // row falls past the second column.
                    counter++
                    when(nf.level) {
                        1 -> {
                            // Rows are inflated with attachToRoot false, so they take layout
                            // parameters from parentView but join a column only through the
                            // addView calls below.
                            val nestedParentView = inflater.inflate(R.layout.adprinter_nutritional_fact_tabular_level_one, parentView as ViewGroup, false)
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.typeface = helveticaBlack
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.typeface = helveticaBlack
                            nf.name?.let {
                                // For added sugars the rounded amount and uom are placed inside
                                // the name text. With no value, only the label "Incl. Added
                                // Sugars" is shown.
                                if (it == "includes Added Sugars") {
                                    nf.value?.let { value ->
                                        val number = value.toFloat()
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = "Incl. " + Utilities.roundDecimal(number) + nf.uom + " Added Sugars"
                                    } ?: kotlin.run {
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = "Incl. Added Sugars"
                                    }
                                } else if (it.isEmpty()) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = ""
                                } else if (it == defaultString) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = NOT_AVAILABLE
                                } else {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = it
                                }
                            }
                            // Font padding is switched on for all three text views of the row,
                            // whatever the layout file sets.
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.includeFontPadding = true
                            // Added-sugars rows leave the value view as inflated, since their
                            // amount already appears in the name.
                            if (nf.name != "includes Added Sugars") {
                                nf.value?.let {
                                    val number = it.toFloat()
                                    // A -1 value shows N/A with no unit. Any other number is
                                    // rounded and followed by the entry's uom.
                                    if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.text = NOT_AVAILABLE
                                    else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.text = Utilities.roundDecimal(number) + nf.uom
                                }
                            }
                            // Percentages get a "%" suffix instead of a unit, and -1 shows N/A.
                            nf.percentage?.let {
                                val number = it.toFloat()
                                if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.text = NOT_AVAILABLE
                                else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.text = Utilities.roundDecimal(number) + "%"
                            }

                            // Here it is the facts list, not the name. The separator is hidden on
                            // the last row overall and on the rows with counter MAX and 2*MAX,
                            // matching the column split below.
                            if (index == it.size - 1 || counter == MAX_NF_PER_COLUMN || counter == MAX_NF_PER_COLUMN * 2) {
                                // With 7 shown facts and MAX 4, the rows counted 4 and 7 lose
                                // their separator: row 4 because it ends column one, row 7 because
                                // it is the last list entry. If the last list entry was skipped,
                                // no shown row is matched by index.
                                nestedParentView.findViewById<View>(GoopsR.id.separatorLevelOne)?.visibility = View.GONE
                            }
                            // Counter 4 still lands in column one when MAX is 4; counter 5 starts
                            // column two.
                            if (counter <= MAX_NF_PER_COLUMN) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout1)?.addView(
                                    nestedParentView
                                )
                            } else if (counter <= MAX_NF_PER_COLUMN * 2) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout2)?.addView(
                                    nestedParentView
                                )
                            }
                        }
                        // Level two repeats level one's steps with its own layout and ids, but it
                        // does not set the bold typeface on the name.
                        2 -> {
                            val nestedParentView = inflater.inflate(R.layout.adprinter_nutritional_fact_tabular_level_two, parentView as ViewGroup, false)
                            nf.name?.let {
                                if (it == "includes Added Sugars") {
                                    nf.value?.let { value ->
                                        val number = value.toFloat()
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = "Incl. " + Utilities.roundDecimal(number) + nf.uom + " Added Sugars"
                                    } ?: kotlin.run {
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = "Incl. Added Sugars"
                                    }
                                } else if (it.isEmpty()) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = ""
                                } else if (it == defaultString) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = NOT_AVAILABLE
                                } else {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = it
                                }
                            }
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.includeFontPadding = true
                            if (nf.name != "includes Added Sugars") {
                                nf.value?.let {
                                    val number = it.toFloat()
                                    if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.text = NOT_AVAILABLE
                                    else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.text = Utilities.roundDecimal(number) + nf.uom
                                }
                            }
                            nf.percentage?.let {
                                val number = it.toFloat()
                                if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.text = NOT_AVAILABLE
                                else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.text = Utilities.roundDecimal(number) + "%"
                            }
                            // Level two hides its own separator id under the same last-entry and
                            // column-end rule as level one.
                            if (index == it.size - 1 || counter == MAX_NF_PER_COLUMN || counter == MAX_NF_PER_COLUMN * 2) {
                                nestedParentView.findViewById<View>(GoopsR.id.separatorNfLevelTwo)?.visibility = View.GONE
                            }
                            if (counter <= MAX_NF_PER_COLUMN) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout1)?.addView(
                                    nestedParentView
                                )
                            } else if (counter <= MAX_NF_PER_COLUMN * 2) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout2)?.addView(
                                    nestedParentView
                                )
                            }
                        }
                        3 -> {
                            // Level three uses the same naming, value, percentage and column rules
                            // with its own layout and ids.
                            val nestedParentView = inflater.inflate(R.layout.adprinter_nutritional_fact_tabular_level_three, parentView as ViewGroup, false)
                            nf.name?.let {
                                // Names containing "Incl." hide the value view entirely. The match
                                // is case-sensitive, so it does not fire for "includes Added
                                // Sugars", whose text becomes "Incl. ..." only in the branch
                                // below.
                                if (it.contains("Incl.")) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.visibility = View.GONE
                            }
                            nf.name?.let {
                                if (it == "includes Added Sugars") {
                                    nf.value?.let { value ->
                                        val number = value.toFloat()
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = "Incl. " + Utilities.roundDecimal(number) + nf.uom + " Added Sugars"
                                    } ?: kotlin.run {
                                        nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = "Incl. Added Sugars"
                                    }
                                } else if (it.isEmpty()) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = ""
                                } else if (it == defaultString) {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = NOT_AVAILABLE
                                } else {
                                    nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = it
                                }
                            }
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.includeFontPadding = true
                            nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.includeFontPadding = true
                            if (nf.name != "includes Added Sugars") {
                                nf.value?.let {
                                    val number = it.toFloat()
                                    if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.text = NOT_AVAILABLE
                                    else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.text = Utilities.roundDecimal(number) + nf.uom
                                }
                            }
                            nf.percentage?.let {
                                val number = it.toFloat()
                                if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.text = NOT_AVAILABLE
                                else nestedParentView.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.text = Utilities.roundDecimal(number) + "%"
                            }
                            // Level three applies the same separator rule, on its own separator
                            // id.
                            if (index == it.size - 1 || counter == MAX_NF_PER_COLUMN || counter == MAX_NF_PER_COLUMN * 2) {
                                nestedParentView.findViewById<View>(GoopsR.id.separatorNfLevelThree)?.visibility = View.GONE
                            }
                            // Level three rows join the same two columns, so rows of all levels
                            // are interleaved by counter in sorted order.
                            if (counter <= MAX_NF_PER_COLUMN) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout1)?.addView(
                                    nestedParentView
                                )
                            } else if (counter <= MAX_NF_PER_COLUMN * 2) {
                                findViewById<LinearLayout>(GoopsR.id.nfFactsLayout2)?.addView(
                                    nestedParentView
                                )
                            }
                        }
                    }
                }

                // The vitamin row is cleared at the top of setData but refilled only here.
                nutritionPanel.vitamins?.let {
                    val sizeOfVitamins = it.size
                    // Stays true until the first vitamin row that passes the filters is built, so
                    // only that row is left without a bullet.
                    var firstShown = true

                    // Like the facts, the vitamin list is sorted in place on the panel.
                    if (sizeOfVitamins > 1) it.sortBy { nf -> nf.order }
                    for (nf in it) {
                        // Any name containing "Vitamin A" or "Vitamin C" is dropped, as are
                        // unnamed entries. Because this is a substring match, a longer name such
                        // as "Vitamin A Palmitate" is dropped too.
                        if (nf.name == null || nf.name!!.contains("Vitamin A")) {
                            continue
                        }
                        if (nf.name == null || nf.name!!.contains("Vitamin C")) {
                            continue
                        }

                        val nestedParentView = inflater.inflate(R.layout.adprinter_nutritional_fact_vitamins_tabular, parentView as ViewGroup, false)
                        // Only the first shown row is unbulleted, even when earlier entries were
                        // skipped.
                        if (firstShown) {
                            firstShown = false
                            nf.name?.let {
                                // An empty name on the first row clears the text; "-1" becomes
                                // N/A.
                                if (it.isEmpty()) nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminName)?.text = ""
                                else if (it == defaultString) nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminName)?.text = NOT_AVAILABLE
                                else nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminName)?.text = it
                            }
                        } else {
                            val builder = StringBuilder()
                            // On later rows a null name becomes an empty string, and an empty name
                            // leaves the view's inflated text untouched, because nothing is set.
                            val vitaminName: String = nf.name?.let {
                                if (it == defaultString) NOT_AVAILABLE
                                else it
                            } ?:kotlin.run {
                                ""
                            }
                            if (vitaminName.isNotEmpty()) {
                                // The bullet and a space go before the name, so "Iron" becomes "•
                                // Iron".
                                builder.append("•")
                                builder.append(" ")
                                builder.append(vitaminName)
                                nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminName)?.text = builder.toString()
                            }
                        }
                        // Vitamin values are rounded but get no unit appended, unlike fact rows.
                        nf.value?.let {
                            val number = it.toFloat()
                            if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminValue)?.text = NOT_AVAILABLE
                            else nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminValue)?.text = Utilities.roundDecimal(number)
                        }
                        // Vitamin percentages follow the fact rows' rule: rounded with a "%"
                        // suffix, or N/A for -1.
                        nf.percentage?.let {
                            val number = it.toFloat()
                            if (number == defaultValue) nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminPercentage)?.text = NOT_AVAILABLE
                            else nestedParentView.findViewById<TextView>(GoopsR.id.nfVitaminPercentage)?.text = Utilities.roundDecimal(number) + "%"
                        }
                        // Rows are appended in sorted order after the filters above. Unlike the
                        // column lookups, this lookup has no safe call.
                        findViewById<FlexboxLayout>(GoopsR.id.nfVitaminsLayout).addView(
                            nestedParentView
                        )
                    }
                }

            }
        }
    }
}
