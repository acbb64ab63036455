/*
 * Renders a nutrition panel as a vertical Android view. The constructor inflates a fixed template
 * into this LinearLayout. setData then fills the header TextViews, adds one inflated row for each
 * nutrition fact of level 1, 2 or 3, and adds one row for each pair of vitamins. Text fields share
 * one mapping: an empty string clears the view, the sentinel "-1" shows N/A, and anything else is
 * shown. Numeric fields are compared against -1 and otherwise rounded through
 * Utilities.roundDecimal. setData can be called repeatedly because it empties both row containers
 * first, and it sorts the panel's fact and vitamin lists in place by their order field before
 * building rows.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.utilities.Utilities

/**
 * This constructor signature is the one layout inflation calls, so the view can be declared in
 * XML; every lookup in setData relies on the template inflated in init.
 */
class NutritionFactsSimplifiedVertical(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Sentinel for text fields: a field equal to "-1" is shown as NOT_AVAILABLE instead of its raw
     * value.
     */
    private val defaultString = "-1"
    /**
     * Sentinel for numeric fields, compared after toFloat, so any value that converts to exactly
     * -1.0 shows NOT_AVAILABLE, while -1.5 or -0.9 are still rounded and shown.
     */
    private val defaultValue = -1.0f
    private val NOT_AVAILABLE = "N/A"

    /**
     * Kept so setData can inflate fact and vitamin rows with the same inflater obtained in init.
     */
    var inflater: LayoutInflater
    /**
     * Because inflate is called with attachToRoot true, it returns the root passed in, so this
     * holds this view itself and lookups through it search the whole inflated template.
     */
    var parentView: View

    init {
        // The context must be non-null: with null, the safe call yields null and the cast to
        // LayoutInflater throws.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.adprinter_nutritional_simplified_facts, this, true)
    }

    fun setData(nutritionPanel: NutritionPanel?) {
        // Clearing both row containers first keeps repeated setData calls from stacking new rows
        // under the earlier ones.
        parentView.findViewById<LinearLayout>(R.id.nfFactsLayout)?.removeAllViews()
        parentView.findViewById<LinearLayout>(R.id.nfVitaminsLayout)?.removeAllViews()

        // A null panel or null field leaves the TextView with whatever it showed before; otherwise
        // a value such as "2" becomes "2 " followed by the serving_per_container string.
        nutritionPanel?.servingPerContainer?.let { servingPerContainter ->
            if (servingPerContainter.isEmpty())
                findViewById<TextView>(R.id.nfServingPerContainer)?.text =
                    ""
            else if (servingPerContainter == defaultString)
                findViewById<TextView>(R.id.nfServingPerContainer)?.text =
                    NOT_AVAILABLE
            else
                findViewById<TextView>(R.id.nfServingPerContainer)?.text =
                    servingPerContainter + " " + context.getString(R.string.serving_per_container)
        }
        // These four labels come from string resources on every call, independent of the panel, so
        // they are set even when the panel is null.
        findViewById<TextView>(R.id.nutritionFacts)?.text = context?.getString(R.string.nutrition_facts)
        findViewById<TextView>(R.id.servingSize)?.text = context?.getString(R.string.serving_size)
        findViewById<TextView>(R.id.amountPerServing)?.text = context?.getString(R.string.amount_per_serving)
        findViewById<TextView>(R.id.calories)?.text = context.getString(R.string.calories)

        // Same three-way mapping as servings per container, but the value is shown as is, without
        // a suffix.
        nutritionPanel?.servingSize?.let {
            when {
                it.isEmpty() -> findViewById<TextView>(R.id.nfServiceSize)?.text = ""
                it == defaultString -> findViewById<TextView>(R.id.nfServiceSize)?.text = NOT_AVAILABLE
                else -> findViewById<TextView>(R.id.nfServiceSize)?.text = it
            }
        }

        // Only a real calories string changes the text size; an empty string or "-1" keeps the
        // size left by the previous call or by the layout.
        nutritionPanel?.calories?.let {
            when {
                it.isEmpty() -> findViewById<TextView>(R.id.nfCalories)?.text = ""
                it == defaultString -> findViewById<TextView>(R.id.nfCalories)?.text = NOT_AVAILABLE
                else -> {
                    when {
                        // Size depends on the length of the calories string. Up to 3 characters it
                        // uses the pt_22 dimension in pixels. Lengths 4 to
                        // 11 get 38 and lengths 12 to 16 get 28, both in the TextView's default sp
                        // unit. Anything longer gets the unit_8 dimension.
                        it.length <= 3 -> findViewById<TextView>(R.id.nfCalories)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.pt_22))
                        it.length <= 11 -> findViewById<TextView>(R.id.nfCalories)?.textSize = 38.0f
                        it.length <= 16 -> findViewById<TextView>(R.id.nfCalories)?.textSize = 28.0f
                        else -> findViewById<TextView>(R.id.nfCalories)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.unit_8))
                    }

                    // Text is set after the size so the chosen size applies to this string; for
                    // example "250" (3 characters) uses pt_22 and "1,250 kcal" (10 characters)
                    // uses 38.
                    findViewById<TextView>(R.id.nfCalories)?.text = it
                }
            }
        }

        // sortBy reorders the panel's own list, so the caller also sees the facts sorted by order
        // after this call.
        nutritionPanel?.nutritionFacts?.let { nutritionFacts ->
            nutritionFacts.sortBy {
                it.order
            }

            // The level selects one of three row layouts; a fact with any other level falls
            // through the when and adds no row.
            nutritionFacts.forEachIndexed { i, nutritionFact ->
                when (nutritionFact.level) {
                    1 -> {
                        // Inflated against parentView with attachToRoot false, so the row gets
                        // layout params from the parent but is attached only by the addView below.
                        val row: View? = inflater.inflate(R.layout.adprinter_nutritional_fact_level_one, parentView as ViewGroup, false)
                        val helveticaFont = ResourcesCompat.getFont(context, R.font.helvetica)
                        // Level-one rows show the name in bold Helvetica and the percentage in the
                        // bold helveticablack font, while the value keeps plain Helvetica.
                        row?.findViewById<TextView>(R.id.nfLevelOneName)?.setTypeface(helveticaFont, Typeface.BOLD)
                        row?.findViewById<TextView>(R.id.nfLevelOneValue)?.typeface = helveticaFont
                        row?.findViewById<TextView>(R.id.nfLevelOnePercentage)?.setTypeface(ResourcesCompat.getFont(context, R.font.helveticablack), Typeface.BOLD)

                        // A level-one name gets a trailing space, so "Total Fat" shows as "Total
                        // Fat " ahead of the value; levels two and three do not add it.
                        nutritionFact.name?.let {
                            when {
                                it.isEmpty() -> row?.findViewById<TextView>(R.id.nfLevelOneName)?.text = ""
                                it == defaultString -> row?.findViewById<TextView>(R.id.nfLevelOneName)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelOneName)?.text = "$it "
                            }
                        }

                        // The rounded number and the unit are joined without a space, so a unit of
                        // "g" reads directly after the digits.
                        nutritionFact.value?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelOneValue)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelOneValue)?.text = Utilities.roundDecimal(it.toFloat()) + nutritionFact.uom
                            }
                        }

                        // Percentages get a literal "%" after the rounded number and no unit.
                        nutritionFact.percentage?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelOnePercentage)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelOnePercentage)?.text = Utilities.roundDecimal(it.toFloat()) + "%"
                            }
                        }

                        // Compares against the size of the whole list, not of this level, so only
                        // the row for the final fact hides its separator; if that final fact has
                        // an unhandled level, every added row keeps its separator.
                        if (i == nutritionFacts.size - 1)
                            row?.findViewById<View>(R.id.separatorLevelOne)?.visibility = View.GONE

                        // Rows are appended in sorted order, so the on-screen order follows the
                        // order field.
                        findViewById<LinearLayout>(R.id.nfFactsLayout)?.addView(row)
                    }

                    // Level-two rows use plain Helvetica for name and value and bold
                    // helvetica_black for the percentage; the rest mirrors level one, without the
                    // trailing space on the name.
                    2 -> {
                        val row: View? = inflater.inflate(R.layout.adprinter_nutritional_fact_level_two, parentView as ViewGroup, false)
                        val helveticaFont = ResourcesCompat.getFont(context, R.font.helvetica)
                        row?.findViewById<TextView>(R.id.nfLevelTwoName)?.typeface = helveticaFont
                        row?.findViewById<TextView>(R.id.nfLevelTwoValue)?.typeface = helveticaFont
                        row?.findViewById<TextView>(R.id.nfLevelTwoPercentage)?.setTypeface(ResourcesCompat.getFont(context, R.font.helvetica_black), Typeface.BOLD)

                        nutritionFact.name?.let {
                            when {
                                it.isEmpty() -> row?.findViewById<TextView>(R.id.nfLevelTwoName)?.text = ""
                                it == defaultString -> row?.findViewById<TextView>(R.id.nfLevelTwoName)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelTwoName)?.text = it
                            }
                        }

                        nutritionFact.value?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelTwoValue)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelTwoValue)?.text = Utilities.roundDecimal(it.toFloat()) + nutritionFact.uom
                            }
                        }

                        nutritionFact.percentage?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelTwoPercentage)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelTwoPercentage)?.text = Utilities.roundDecimal(it.toFloat()) + "%"
                            }
                        }

                        // Same last-fact rule as level one, using this layout's own separator id.
                        if (i == nutritionFacts.size - 1)
                            row?.findViewById<View>(R.id.separatorNfLevelTwo)?.visibility = View.GONE

                        findViewById<LinearLayout>(R.id.nfFactsLayout)?.addView(row)
                    }

                    // Level three is handled exactly as level two, only with its own layout and
                    // view ids.
                    3 -> {
                        val row: View? = inflater.inflate(R.layout.adprinter_nutritional_fact_level_three, parentView as ViewGroup, false)
                        val helveticaFont = ResourcesCompat.getFont(context, R.font.helvetica)
                        row?.findViewById<TextView>(R.id.nfLevelThreeName)?.typeface = helveticaFont
                        row?.findViewById<TextView>(R.id.nfLevelThreeValue)?.typeface = helveticaFont
                        row?.findViewById<TextView>(R.id.nfLevelThreePercentage)?.setTypeface(ResourcesCompat.getFont(context, R.font.helvetica_black), Typeface.BOLD)

                        nutritionFact.name?.let {
                            when {
                                it.isEmpty() -> row?.findViewById<TextView>(R.id.nfLevelThreeName)?.text = ""
                                it == defaultString -> row?.findViewById<TextView>(R.id.nfLevelThreeName)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelThreeName)?.text = it
                            }
                        }

                        nutritionFact.value?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelThreeValue)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelThreeValue)?.text = Utilities.roundDecimal(it.toFloat()) + nutritionFact.uom
                            }
                        }

                        nutritionFact.percentage?.let {
                            when {
                                it.toFloat() == defaultValue -> row?.findViewById<TextView>(R.id.nfLevelThreePercentage)?.text =
                                    NOT_AVAILABLE
                                else -> row?.findViewById<TextView>(R.id.nfLevelThreePercentage)?.text = Utilities.roundDecimal(it.toFloat()) + "%"
                            }
                        }

                        if (i == nutritionFacts.size - 1)
                            row?.findViewById<View>(R.id.separatorNfLevelThree)?.visibility = View.GONE

                        findViewById<LinearLayout>(R.id.nfFactsLayout)?.addView(row)
                    }
                }
            }
        }

        // Vitamins are sorted in place by order and then laid out two per row: item counter fills
        // the left column and item counter+1 fills the right.
        nutritionPanel?.vitamins?.let {
            it.sortBy {
                it.order
            }
            // Inside the nested lambdas "it" is shadowed by the current name, value or percentage,
            // while at loop level it still refers to the vitamin list.
            var counter = 0
            while (counter < it.size) {
                // Each pass inflates one row and sets Helvetica on all six of its text views
                // before filling them.
                val vitaminRow: View? = inflater.inflate(R.layout.adprinter_nutritional_fact_vitamins, parentView as ViewGroup, false)
                val helveticaFont = ResourcesCompat.getFont(context, R.font.helvetica)
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Name)?.typeface = helveticaFont
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Value)?.typeface = helveticaFont
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Percentage)?.typeface = helveticaFont
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Name)?.typeface = helveticaFont
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Value)?.typeface = helveticaFont
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Percentage)?.typeface = helveticaFont
                // "Vitamin" is shortened to "Vit." anywhere in the name, so "Vitamin C" shows as
                // "Vit. C "; only a name exactly equal to "Potassium" becomes "Potas.", without
                // the trailing space.
                it[counter]?.name?.let {
                    when {
                        it.isEmpty() -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Name)?.text = ""
                        it == defaultString -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Name)?.text =
                            NOT_AVAILABLE
                        else -> when (val vitaminName = it.replace("Vitamin", "Vit.")) {
                            "Potassium" -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Name)?.text = "Potas."
                            else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Name)?.text = "$vitaminName "
                        }
                    }
                }
                // The vitamin value is rounded without a unit; the unit goes into its own UOM view
                // on the next line.
                it[counter]?.value?.let {
                    when {
                        it.toFloat() == defaultValue -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Value)?.text =
                            NOT_AVAILABLE
                        else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Value)?.text = Utilities.roundDecimal(it.toFloat())
                    }
                }
                // The unit is copied without the empty or "-1" checks applied to the other fields.
                vitaminRow?.findViewById<TextView>(R.id.nfVitamin1UOM)?.text = it[counter]?.uom
                // The left percentage starts with a space, so it reads as " 10%" after the unit.
                it[counter]?.percentage?.let {
                    when {
                        it.toFloat() == defaultValue -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Percentage)?.text =
                            NOT_AVAILABLE
                        else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin1Percentage)?.text = " " + Utilities.roundDecimal(it.toFloat()) + "%"
                    }
                }

                // Guard for an odd count: the last row has no second item, so its right half is
                // made INVISIBLE, which hides it but keeps its space in the row.
                if (counter + 1 < it.size) {
                    // Right-column names start with a bullet, so "Vitamin D" shows as "•Vit. D "
                    // and "Potassium" as "•Potas."; empty and "-1" names get no bullet.
                    it[counter + 1]?.name?.let {
                        when {
                            it.isEmpty() -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Name)?.text = ""
                            it == defaultString -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Name)?.text =
                                NOT_AVAILABLE
                            else -> when (val vitaminName = it.replace("Vitamin", "Vit.")) {
                                "Potassium" -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Name)?.text = "•Potas."
                                else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Name)?.text = "•$vitaminName "
                            }
                        }
                    }
                    it[counter + 1]?.value?.let {
                        when {
                            it.toFloat() == defaultValue -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Value)?.text =
                                NOT_AVAILABLE
                            else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Value)?.text = Utilities.roundDecimal(it.toFloat())
                        }
                    }
                    vitaminRow?.findViewById<TextView>(R.id.nfVitamin2UOM)?.text = it[counter + 1]?.uom

                    // With a null percentage the right percentage view keeps whatever text the row
                    // layout gives it.
                    if (it[counter + 1].percentage != null) {
                        it[counter + 1]?.percentage?.let {
                            when {
                                it.toFloat() == defaultValue -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Percentage)?.text =
                                    NOT_AVAILABLE
                                else -> vitaminRow?.findViewById<TextView>(R.id.nfVitamin2Percentage)?.text = " " + Utilities.roundDecimal(it.toFloat()) + "%"
                            }
                        }
                    }
                } else
                    vitaminRow?.findViewById<LinearLayout>(R.id.nfVitamin2Layout)?.visibility = View.INVISIBLE

                // Detects the last row for either parity: with 5 vitamins, rows start at 0, 2 and
                // 4, and 4 == 5-1; with 4 vitamins, rows start at 0 and 2, and 2+1 == 4-1. That
                // row hides its separator.
                if (counter == it.size - 1 || counter + 1 == it.size - 1)
                    vitaminRow?.findViewById<View>(R.id.separatorVitamin)?.visibility = View.GONE

                findViewById<LinearLayout>(R.id.nfVitaminsLayout)?.addView(vitaminRow)
                // Advancing by two consumes both items shown in this row; an empty list runs no
                // pass and adds no rows.
                counter += 2
            }
        }
    }
}
