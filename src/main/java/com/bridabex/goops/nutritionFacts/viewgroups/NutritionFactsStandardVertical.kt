/*
 * A LinearLayout that inflates a nutrition-facts layout into itself when constructed and is then
 * filled by setData from a NutritionPanel. setData first empties the facts and vitamins
 * containers, so it can be called again without rows piling up. It then writes the serving and
 * calorie header texts, adds one inflated row per nutrition fact, with the row layout chosen by
 * the fact's level, and adds one row per pair of vitamins. Text fields equal to "-1" and numeric
 * fields equal to -1 show "N/A". The inflater and root view that init sets up are reused by every
 * setData call.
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
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.utilities.Utilities

class NutritionFactsStandardVertical(context: Context?, attrs: AttributeSet?) :
  LinearLayout(context, attrs) {
  /**
   * Set in init and reused by setData to inflate every fact and vitamin row.
   */
  var inflater: LayoutInflater
  /**
   * inflate is called with this layout as root and attachToRoot true, so it returns the root
   * itself; findViewById on parentView and on this search the same tree.
   */
  var parentView: View

  init {
    // A non-null context is required: if context is null, the cast of null to the non-null
    // LayoutInflater type throws.
    inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // The layout's children are attached directly under this view, so the ids used in setData
    // resolve only after this line has run.
    parentView = inflater.inflate(R.layout.adprinter_nutritional_facts, this, true)
  }

  /**
   * These properties are initialized after the init block runs, because Kotlin runs initializers
   * in declaration order, so init must not read them.
   */
  private val NOT_AVAILABLE: String = "N/A"
  /**
   * Sentinel for string fields (serving size, servings per container, calories, names): an exact
   * "-1" is shown as NOT_AVAILABLE.
   */
  private val defaultString = "-1"
  /**
   * Sentinel for numeric fields: a value or percentage whose toFloat() equals -1.0 is shown as
   * NOT_AVAILABLE.
   */
  private val defaultValue = -1.0f

  fun setData(nutritionPanel: NutritionPanel?) {
    // Clearing both containers first keeps a repeated call from appending a second set of rows;
    // this runs even when nutritionPanel is null.
    parentView.findViewById<LinearLayout>(GoopsR.id.nfFactsLayout)?.removeAllViews()
    parentView.findViewById<LinearLayout>(GoopsR.id.nfVitaminsLayout)?.removeAllViews()
    if (nutritionPanel != null) {
      val servingPerContainer = nutritionPanel.servingPerContainer
      // Three cases: empty gives a blank line, "-1" gives N/A, and anything else is followed by
      // the localized suffix, e.g. "4" gives "4 " plus the serving_per_container string. A null
      // field leaves whatever text was there before.
      if (servingPerContainer != null && servingPerContainer.isEmpty()) {
        findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = ""
      } else if (servingPerContainer != null && servingPerContainer == defaultString) {
        findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text = NOT_AVAILABLE
      } else if (servingPerContainer != null) {
        findViewById<TextView>(GoopsR.id.nfServingPerContainer)?.text =
          "$servingPerContainer ${context.getString(R.string.serving_per_container)}"
      }
    }
    // The header labels are reset from string resources on every call, whether or not a panel is
    // supplied.
    findViewById<TextView>(GoopsR.id.nutritionFacts)?.text =
      context?.getString(R.string.nutrition_facts)
    findViewById<TextView>(GoopsR.id.servingSize)?.text = context?.getString(R.string.serving_size)
    findViewById<TextView>(GoopsR.id.amountPerServing)?.text =
      context?.getString(R.string.amount_per_serving)
    findViewById<TextView>(GoopsR.id.calories)?.text = context.getString(R.string.calories)

    if (nutritionPanel != null) {
      val servingSize = nutritionPanel.servingSize
      // Same empty / "-1" / value rule as servings per container, but the value is shown with no
      // suffix.
      if (servingSize != null && servingSize.isEmpty()) {
        findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = ""
      } else if (servingSize != null && servingSize == defaultString) {
        findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = NOT_AVAILABLE
      } else if (servingSize != null) {
        findViewById<TextView>(GoopsR.id.nfServiceSize)?.text = "$servingSize"
      }
    }
    //set the calories
    if (nutritionPanel != null) {
      val calories = nutritionPanel.calories
      // Calories follow the same empty / "-1" rule; only a real value reaches the size selection
      // below.
      if (calories != null && calories.isEmpty()) {
        findViewById<TextView>(GoopsR.id.nfCalories)?.text = ""
      } else if (calories != null && calories == defaultString) {
        findViewById<TextView>(GoopsR.id.nfCalories)?.text = NOT_AVAILABLE
      } else if (calories != null) {
        // The branch order matters because each branch only sees lengths the earlier ones did not
        // take. For example, "250" (3 chars) gets the pt_22 dimension, "1200 kcal" (9) gets 38sp,
        // a 14-char string gets 28sp, and 17 or more chars get unit_8.
        when {
          calories.length <= 3 -> {
            // getDimension already returns pixels, so the size is set in pixels as it is.
            findViewById<TextView>(GoopsR.id.nfCalories)?.setTextSize(
              TypedValue.COMPLEX_UNIT_PX,
              context.resources.getDimension(R.dimen.pt_22)
            )
          }

          calories.length <= 11 -> {
            // The textSize property setter takes scaled pixels (sp), unlike the explicit
            // COMPLEX_UNIT_PX branches.
            findViewById<TextView>(GoopsR.id.nfCalories)?.textSize = 38F
          }

          // Because the branch above takes lengths of 11 or less, only 12 to 16 reach here.
          calories.length in 12..16 -> {
            findViewById<TextView>(GoopsR.id.nfCalories)?.textSize = 28F
          }

          else -> {
            // Text longer than 16 characters falls through to the unit_8 dimension, applied in
            // pixels.
            findViewById<TextView>(GoopsR.id.nfCalories)?.setTextSize(
              TypedValue.COMPLEX_UNIT_PX,
              context.resources.getDimension(R.dimen.unit_8)
            )
          }
        }

        findViewById<TextView>(GoopsR.id.nfCalories)?.text = "$calories"
      }

    }
    if (nutritionPanel != null) {
      val nutritionFacts = nutritionPanel.nutritionFacts
      if (nutritionFacts != null) {
        if (nutritionFacts.size > 1) {
          // sortBy sorts the panel's own list in place and is stable, so facts with equal order
          // keep their incoming sequence; the caller's list is left reordered.
          nutritionFacts.sortBy {
            it.order
          }
        }
        // The index is kept only to find the final element, whose separator is hidden. Facts whose
        // level is not 1, 2 or 3 produce no row.
        for ((counter, nutri) in nutritionFacts.withIndex()) {
          when (nutri.level) {
            1 -> {
              // Inflating with the parent but attachToRoot false gives the row LinearLayout params
              // without attaching it; it is attached to nfFactsLayout at the end of this branch.
              val view = inflater.inflate(
                R.layout.adprinter_nutritional_fact_level_one,
                parentView as ViewGroup,
                false
              )
              // The font is loaded again for every row. Level one uses Helvetica for the name
              // (bold) and the value, and Helvetica Black bold for the percentage.
              val typeFace = ResourcesCompat.getFont(
                context,
                R.font.helvetica
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.setTypeface(
                typeFace,
                Typeface.BOLD
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.setTypeface(
                typeFace
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.setTypeface(
                ResourcesCompat.getFont(
                  context,
                  R.font.helveticablack
                ), Typeface.BOLD
              )

              // Only level one appends a trailing space to the name; the empty and "-1" cases
              // match the header fields.
              if (nutri.name != null && nutri.name!!.isEmpty()) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = ""
              } else if (nutri.name != null && nutri.name == defaultString) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = NOT_AVAILABLE
              } else if (nutri.name != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOneName)?.text = "${nutri.name} "
              }
              // The value is converted to Float and compared with the -1 sentinel. Otherwise the
              // rounded number is followed directly by the unit with no space, e.g. value 5 with
              // uom "g".
              if (nutri.value != null && nutri.value!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.text = NOT_AVAILABLE
              } else if (nutri.value != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOneValue)?.text =
                  "${Utilities.roundDecimal(nutri.value!!.toFloat())}${nutri.uom}"
              }
              // The percentage uses the same sentinel test and, when valid, has "%" appended to
              // the rounded number.
              if (nutri.percentage != null && nutri.percentage!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.text = NOT_AVAILABLE
              } else if (nutri.percentage != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelOnePercentage)?.text =
                  "${Utilities.roundDecimal(nutri.percentage!!.toFloat())}%"
              }
              // Hides the divider under the row at the last index of the sorted list, so nothing
              // is drawn after the final row.
              if (counter == nutritionFacts.size - 1) {
                view?.findViewById<View>(GoopsR.id.separatorLevelOne)?.visibility = View.GONE
              }
              findViewById<LinearLayout>(GoopsR.id.nfFactsLayout)?.addView(view)

            }
            // Level two matches level one except that the name is not bold, has no trailing space,
            // and uses its own separator id.
            2 -> {
              val view = inflater.inflate(
                R.layout.adprinter_nutritional_fact_level_two,
                parentView as ViewGroup, false
              )
              val typeFace = ResourcesCompat.getFont(
                context,
                R.font.helvetica
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.setTypeface(typeFace)
              view?.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.setTypeface(
                typeFace
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.setTypeface(
                ResourcesCompat.getFont(
                  context,
                  R.font.helveticablack
                ), Typeface.BOLD
              )

              if (nutri.name != null && nutri.name!!.isEmpty()) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = ""
              } else if (nutri.name != null && nutri.name == defaultString) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = NOT_AVAILABLE
              } else if (nutri.name != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoName)?.text = "${nutri.name}"
              }
              if (nutri.value != null && nutri.value!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.text = NOT_AVAILABLE
              } else if (nutri.value != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoValue)?.text =
                  "${Utilities.roundDecimal(nutri.value!!.toFloat())}${nutri.uom}"
              }
              if (nutri.percentage != null && nutri.percentage!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.text = NOT_AVAILABLE
              } else if (nutri.percentage != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelTwoPercentage)?.text =
                  "${Utilities.roundDecimal(nutri.percentage!!.toFloat())}%"
              }
              if (counter == nutritionFacts.size - 1) {
                view?.findViewById<View>(GoopsR.id.separatorNfLevelTwo)?.visibility = View.GONE
              }
              findViewById<LinearLayout>(GoopsR.id.nfFactsLayout)?.addView(
                view
              )
            }
            // Level three repeats the level-two filling with its own layout and view ids.
            3 -> {
              val view = inflater.inflate(
                R.layout.adprinter_nutritional_fact_level_three,
                parentView as ViewGroup, false
              )
              val typeFace = ResourcesCompat.getFont(
                context,
                R.font.helvetica
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.setTypeface(typeFace)
              view?.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.setTypeface(
                typeFace
              )
              view?.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.setTypeface(
                ResourcesCompat.getFont(
                  context,
                  R.font.helveticablack
                ), Typeface.BOLD
              )

              if (nutri.name != null && nutri.name!!.isEmpty()) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = ""
              } else if (nutri.name != null && nutri.name == defaultString) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = NOT_AVAILABLE
              } else if (nutri.name != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreeName)?.text = "${nutri.name}"
              }
              if (nutri.value != null && nutri.value!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.text = NOT_AVAILABLE
              } else if (nutri.value != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreeValue)?.text =
                  "${Utilities.roundDecimal(nutri.value!!.toFloat())}${nutri.uom}"
              }
              if (nutri.percentage != null && nutri.percentage!!.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.text = NOT_AVAILABLE
              } else if (nutri.percentage != null) {
                view?.findViewById<TextView>(GoopsR.id.nfLevelThreePercentage)?.text =
                  "${Utilities.roundDecimal(nutri.percentage!!.toFloat())}%"
              }
              // Same last-index test as the other levels, here applied to the level-three
              // separator.
              if (counter == nutritionFacts.size - 1) {
                view?.findViewById<View>(GoopsR.id.separatorNfLevelThree)?.visibility = View.GONE
              }
              findViewById<LinearLayout>(GoopsR.id.nfFactsLayout)?.addView(
                view
              )
            }
          }
        }
      }
    }
    //set the vitamins
    if (nutritionPanel != null) {
      val vitamins = nutritionPanel.vitamins
      if (vitamins != null) {
        if (vitamins.size > 1) {
          vitamins.sortBy {
            it.order
          }
        }
        // Each row holds two vitamins, counter and counter + 1. With 5 vitamins the rows start at
        // 0, 2 and 4, and the last row has only a left half.
        for (counter in vitamins.indices step 2) {
          val view = inflater.inflate(
            R.layout.adprinter_nutritional_fact_vitamins,
            parentView as ViewGroup, false
          )
          val typeFace = ResourcesCompat.getFont(
            context,
            R.font.helvetica
          )
          view?.findViewById<TextView>(GoopsR.id.nfVitamin1Name)?.setTypeface(typeFace)
          view?.findViewById<TextView>(GoopsR.id.nfVitamin1Value)?.setTypeface(typeFace)
          view?.findViewById<TextView>(GoopsR.id.nfVitamin1Percentage)?.setTypeface(typeFace)
          //set typeface for vitamin 2 Name Value and percentage
          view?.findViewById<TextView>(GoopsR.id.nfVitamin2Name)?.setTypeface(typeFace)
          view?.findViewById<TextView>(GoopsR.id.nfVitamin2Value)?.setTypeface(typeFace)
          view?.findViewById<TextView>(GoopsR.id.nfVitamin2Percentage)?.setTypeface(typeFace)
          // Left half. Null entries or null names leave that text view as inflated.
          vitamins[counter]?.let { vit ->
            vit.name?.let { name ->
              if (name.isEmpty()) {
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Name)?.text = ""
              } else if (name == defaultString) {
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Name)?.text = NOT_AVAILABLE
              } else {
                // "Vitamin C" becomes "Vit. C " with a trailing space. "Potassium" has no
                // "Vitamin" to replace, so it reaches the exact match and is shortened to
                // "Potas.".
                val vitaminName = name.replace("Vitamin", "Vit.")
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Name)?.text =
                  if (vitaminName == "Potassium") "Potas." else "$vitaminName "
              }
            }
          }
          vitamins[counter]?.let { vit ->
            vit.value?.let {
              if (it.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Value)?.text = NOT_AVAILABLE
              } else {
                // Unlike fact rows, the unit is not appended here; it goes in its own UOM view
                // below.
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Value)?.text = Utilities.roundDecimal(it.toFloat())
              }
            }
          }
          // The unit is assigned directly, even when the entry or its uom is null.
          view?.findViewById<TextView>(GoopsR.id.nfVitamin1UOM)?.text = vitamins[counter]?.uom

          vitamins[counter]?.let { vit ->
            vit.percentage?.let {
              if (it.toFloat() == defaultValue) {
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Percentage)?.text = NOT_AVAILABLE
              } else {
                // The percentage gets a leading space before the rounded number and "%".
                view?.findViewById<TextView>(GoopsR.id.nfVitamin1Percentage)?.text = " ${
                  Utilities.roundDecimal(it.toFloat())
                }%"
              }

            }
          }
          // A right half exists only when a next vitamin exists; otherwise the else branch hides
          // that half.
          if (counter + 1 < vitamins.size) {
            //set name Value and percentage for vitamin 2

            vitamins[counter + 1]?.let { vit ->
              vit.name?.let { name ->
                if (name.isEmpty()) {
                  view?.findViewById<TextView>(GoopsR.id.nfVitamin2Name)?.text = ""
                } else if (name == defaultString) {
                  view?.findViewById<TextView>(GoopsR.id.nfVitamin2Name)?.text = NOT_AVAILABLE
                } else {
                  val vitaminName = name.replace("Vitamin", "Vit.")
                  // The right-hand name is prefixed with a bullet, e.g. "Vitamin D" becomes "•Vit.
                  // D ", and Potassium becomes "•Potas.".
                  view?.findViewById<TextView>(GoopsR.id.nfVitamin2Name)?.text =
                    if (vitaminName == "Potassium") "•Potas." else "•$vitaminName "
                }

              }
            }
            vitamins[counter + 1]?.let { vit ->
              vit.value?.let {
                if (it.toFloat() == defaultValue) {
                  view?.findViewById<TextView>(GoopsR.id.nfVitamin2Value)?.text = NOT_AVAILABLE
                } else {
                  view?.findViewById<TextView>(GoopsR.id.nfVitamin2Value)?.text =
                    Utilities.roundDecimal(it.toFloat())
                }
              }
            }

            // The right-hand unit is also set directly from the next entry.
            view?.findViewById<TextView>(GoopsR.id.nfVitamin2UOM)?.text = vitamins[counter + 1]?.uom
            if (vitamins[counter + 1].percentage != null) {
              vitamins[counter + 1]?.let { vit ->
                vit.percentage?.let {
                  if (it.toFloat() == defaultValue) {
                    view?.findViewById<TextView>(GoopsR.id.nfVitamin2Percentage)?.text = NOT_AVAILABLE
                  } else {
                    view?.findViewById<TextView>(GoopsR.id.nfVitamin2Percentage)?.text = " ${
                      Utilities.roundDecimal(it.toFloat())
                    }%"
                  }

                }
              }
            }

          } else {

            // INVISIBLE, unlike GONE, keeps the space of the empty right half in the layout.
            view?.findViewById<LinearLayout>(GoopsR.id.nfVitamin2Layout)?.visibility = View.INVISIBLE
          }
          // Hides the divider on the final row: with an odd count the row starts at the last index
          // (5 vitamins: counter 4), and with an even count its pair ends there (4 vitamins:
          // counter 2, 3 == 3).
          if (counter == vitamins.size - 1 || counter + 1 == vitamins.size - 1) {
            view?.findViewById<View>(GoopsR.id.separatorVitamin)?.visibility = View.GONE
          }
          // Rows are added in sorted order, below any vitamin rows already added during this call.
          findViewById<LinearLayout>(GoopsR.id.nfVitaminsLayout)?.addView(
            view
          )
        }
      }
    }
  }

}
