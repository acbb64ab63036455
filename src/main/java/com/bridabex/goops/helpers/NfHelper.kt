/*
 * Combines the nutrition panels of several recipe items into one scaled list of nutrition facts.
 * computeNFRecipes divides each item's factor by the servings per container and loads each item's
 * panel from the database. It tags every fact with that factor, groups the facts by key, and sums
 * the scaled values and daily-value percentages for each key, building special text for allergens,
 * serving size and servings per container. getCalculatedDailyValue turns one scaled amount into a
 * percentage, using the database daily value or a fixed fallback table. The merged list is
 * serialized to JSON and wrapped in NutritionalFacts together with the RACC data.
 */
package com.bridabex.goops.helpers

import android.content.Context
import com.google.gson.Gson
import com.mcxiaoke.koi.ext.round
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao
import com.bridabex.goops.entity.customlabel.NutritionalFactModel
import com.bridabex.goops.entity.customlabel.Uom
import com.bridabex.goops.entity.customlabel.Value
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.addSpace
import com.bridabex.goops.utilities.applyParan
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.roundToInt

object NfHelper {
    /**
     * Resolved from the application context when the object is first used, while the panel lookups
     * in computeNFRecipes use the caller's context.
     */
    private val nomeNutritionalFactDetailDao: NomeNutritionalFactDetailDao =
        AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeNutritionalFactDetailDao()


    // Combines the nutritional panels of the given items into one set of facts;
    // returns null when recipe management is disabled.
    fun computeNFRecipes(
        context: Context,
        calculatedList: ArrayList<NutritionalFactItem>?,
        totalNetWeight: String? = null,
        servingSizeUom: String? = null,
        servingPerContainer: Float? = null,
        servingPerContainerUOM: String? = null,
        raccData: RaccData? = null
    ): NutritionalFacts? {
        val hasRecipeManagement = NomeSettingsManager.getSettingValue("hasRecipeManagement")
        // Any stored value other than null or a case-insensitive "false" lets the computation run.
        if (hasRecipeManagement == null || hasRecipeManagement.equals("false", true)) return null

        // A null servingPerContainer counts as one serving. The per-serving weight is the total
        // net weight divided by the count, so "240" over 4 servings gives 60, and a missing or
        // unparseable weight gives 0.
        val servingPerContainerInt = round(servingPerContainer ?: 1f).toInt()
        val servingSize = (totalNetWeight?.toFloatOrNull() ?: 0f) / servingPerContainerInt

        if (servingPerContainerInt != 1) {
            // if servingPerContainer is 1, then simply skip all this
            calculatedList?.forEach { nutritionalFactItem ->
                // divide the calculated NF factor by servingPerContainer
                val currentFactor = nutritionalFactItem.factor ?: 1f
                // Written back into the caller's items, so after the call each item holds its
                // per-serving factor: 0.5 with 4 servings becomes 0.125, and a null factor becomes
                // 1/4. Calling again with the same list divides again.
                nutritionalFactItem.factor = currentFactor / servingPerContainerInt
            }
        }

        // Receives one merged model per key, in grouping order; this list is what gets serialized
        // at the end.
        val combinedNf = arrayListOf<NutritionalFactModel>()
        val allKeys = arrayListOf<String?>()

        // get NF Ids for all items from calculatedList
        allKeys.addAll(calculatedList?.map { it.nutritionalPanelId } ?: emptyList())

        // for each panelId, load the corresponding NomeNutritionalPanel values
        // and attach the item's factor to each of its facts

        // here, we'll try to get all nutritionalFacts created by nutritionalPanels
        val nfModels = arrayListOf<NutritionalFactModel>()
        // Items without a panel id contribute nothing, and so does a panel id with no stored panel
        // or no fact values. Every fact of a panel is stamped with its item's factor, so facts
        // from the same panel share one scale.
        calculatedList?.forEach { nutritionalFactItem ->
            if (nutritionalFactItem.nutritionalPanelId != null) {
                val nfPanel = AppDatabase
                    .getAppDatabase(context)
                    .nomeNutritionalPanelDao()
                    .getNutritionalPanel(nutritionalFactItem.nutritionalPanelId!!)
                val allFactValues = nfPanel?.factValues?.let { NutritionalFacts(it) }
                allFactValues?.factValues?.forEach { nfModel: NutritionalFactModel ->
                    nfModel.factor = nutritionalFactItem.factor
                    nfModels.add(nfModel)
                }
            }
        }

        // Apply exception for Saturated+Trans fat
        var saturatedTransFat = nfModels.firstOrNull {
            it.key.equals("923afc21-7876-4792-86f0-e505f74783d3", true)
        }
        // Only the first Saturated+Trans entry is considered. When its value1 is missing, it is
        // filled with the sum of the value1 of the first saturated fat and first trans fat
        // entries, with missing or unparseable ones counting as 0; for example 2 and 0.5 give
        // "2.5". With no such entry, nothing changes.
        val value1 = saturatedTransFat?.value1?.value
        if (value1 == null) {
            val saturatedFat: Float = nfModels.firstOrNull {
                it.key.equals("2CB65C74-D82D-42F0-90EF-C44F5C7EAEBD", true)
            }?.value1?.value?.toFloatOrNull() ?: 0f
            val transFat: Float = nfModels.firstOrNull {
                it.key.equals("899C9542-E1AB-4288-BB2B-8B52F9D9F5BF", true)
            }?.value1?.value?.toFloatOrNull() ?: 0f

            saturatedTransFat?.value1 = Value((saturatedFat + transFat).toString())
        }

        // The same fill for the second value column, read from value2 of the two fats.
        val value2 = saturatedTransFat?.value2?.value
        if (value2 == null) {
            val saturatedFat: Float = nfModels.firstOrNull {
                it.key.equals("2CB65C74-D82D-42F0-90EF-C44F5C7EAEBD", true)
            }?.value2?.value?.toFloatOrNull() ?: 0f
            val transFat: Float = nfModels.firstOrNull {
                it.key.equals("899C9542-E1AB-4288-BB2B-8B52F9D9F5BF", true)
            }?.value2?.value?.toFloatOrNull() ?: 0f

            saturatedTransFat?.value2 = Value((saturatedFat + transFat).toString())
        }

        // group the facts of all panels by their key
        val groupByKey = nfModels.groupBy { it.key }.toMutableMap()

        // add serving per container and serving size to groupByKey

        // serving per container - FD3AE764-8630-4D64-ACDA-8123D331096F
        val nfServingPerContainer = NutritionalFactModel(
            "FD3AE764-8630-4D64-ACDA-8123D331096F",
            "Serving per Container", Value("", 0f), Value("", 0f)
        )
        val nfServingSize = NutritionalFactModel(
            "33E8705E-2F79-479D-8D6C-7CD6048AB6F1",
            "Serving Size", Value("", 0f), Value("", 0f)
        )


        // These placeholder rows make sure both serving rows appear even when no panel carries
        // them; their text is built later in the when block.
        if (!groupByKey.keys.contains("FD3AE764-8630-4D64-ACDA-8123D331096F")) {
            // add serving/container
            groupByKey["FD3AE764-8630-4D64-ACDA-8123D331096F"] = arrayListOf(nfServingPerContainer)
        }

        val servingSizeKey = "33E8705E-2F79-479D-8D6C-7CD6048AB6F1"
        if (!groupByKey.keys.contains(servingSizeKey)) {
            // add serving size
            groupByKey[servingSizeKey] = arrayListOf(nfServingSize)
        }

        // Fetched once for all keys, the two serving rows included, rather than once per key
        // inside the loop.
        val dailyValues =
            nomeNutritionalFactDetailDao.getDailyValuesByIDs(listOfIDs = groupByKey.keys.map { it.toString().lowercase() })

        groupByKey.forEach { (key, listNfModel) ->
            val nutritionalFactModel: NutritionalFactModel = listNfModel[0]
            // These flags stay null unless at least one panel yields a number, so a key whose
            // values never parse keeps the first model's original text instead of being
            // overwritten with 0.0.
            var isValue1NotNull: Boolean? = null
            var isValue2NotNull: Boolean? = null
            var isPercentage1NotNull: Boolean? = null
            var isPercentage2NotNull: Boolean? = null

            val allAllergens1 = arrayListOf<String>()
            val allAllergens2 = arrayListOf<String>()
            var calculatedValue1 = BigDecimal("0.0")
            var calculatedValue2 = BigDecimal("0.0")
            var calculatedPercentage1 = BigDecimal("0.0")
            var calculatedPercentage2 = BigDecimal("0.0")

            // Ten significant digits are used when parsing the factor and value1.
            val mathContext = MathContext(10)
            listNfModel.forEach { nfModel: NutritionalFactModel ->
                // check for allergen
                if (key == "214DA3B2-4027-40B1-947F-EB35E1223304") {
                    // this is an allergen
                    nfModel.value1?.value?.let { allAllergens1.add(it) }
                    nfModel.value2?.value?.let { allAllergens2.add(it) }
                } else {
                    // if there's no racc, still divide with 1 (no change)
                    val factor = BigDecimal((nfModel.factor ?: 1f).toString(), mathContext)
                    val divisor =
                        BigDecimal.valueOf(raccData?.factor?.toLong()
                            ?: 1 // in case racc value is null, set 1 to avoid throwing and exception
                        )
                    // Worked example: value "12" times factor 0.125 gives 1.500. divide with a
                    // rounding mode keeps the dividend's scale, so with a RACC factor of 4 the
                    // result is 0.375, still three decimals.
                    val mValue1 = nfModel.value1?.value?.toBigDecimalOrNull(mathContext)
                        ?.multiply(factor)?.divide(divisor, RoundingMode.HALF_EVEN)
                    val mValue2 = nfModel.value2?.value?.toBigDecimalOrNull()
                        ?.multiply(factor)?.divide(divisor, RoundingMode.HALF_EVEN)

                    // calculate daily value
                    val dailyValue: Int? = dailyValues?.firstOrNull { it.id == key }?.dailyValue
                    // Percentages are computed for each panel's contribution and then summed, so
                    // the total matches the percentage of the summed amount up to rounding.
                    val mPercentage1 = getCalculatedDailyValue(dailyValue, key, mValue1)
                    val mPercentage2 = getCalculatedDailyValue(dailyValue, key, mValue2)

                    if (mValue1 != null) {
                        isValue1NotNull = true
                        calculatedValue1 = calculatedValue1.add(mValue1)
                    }
                    if (mPercentage1 != null) {
                        isPercentage1NotNull = true
                        calculatedPercentage1 = calculatedPercentage1.add(mPercentage1)
                    } else {
                        // getCalculatedDailyValue returns null only for the two keys it excludes,
                        // so this clears the merged percentage just for those keys; other keys
                        // with no known daily value get 0 instead.
                        nutritionalFactModel.value1?.percentage = null
                    }
                    if (mValue2 != null) {
                        isValue2NotNull = true
                        calculatedValue2 = calculatedValue2.add(mValue2)
                    }
                    if (mPercentage2 != null) {
                        isPercentage2NotNull = true
                        calculatedPercentage2 = calculatedPercentage2.add(mPercentage2)
                    } else {
                        nutritionalFactModel.value2?.percentage = null
                    }
                }
            }

            // Allergen texts from all panels are joined with commas in panel order, with
            // duplicates kept.
            when (key) {
                "214DA3B2-4027-40B1-947F-EB35E1223304" -> {
                    // allergen
                    nutritionalFactModel.value1?.value = allAllergens1.joinToString(",")
                    nutritionalFactModel.value2?.value = allAllergens2.joinToString(",")
                }

                "FD3AE764-8630-4D64-ACDA-8123D331096F" -> {
                    // serving per container
                    nutritionalFactModel.value1?.value = if (raccData != null) {
                        val about =
                            if (raccData.showAbout) addSpace(context.getString(R.string.about)) else ""
                        // For example, a RACC factor of 4 with 4 servings per container gives
                        // "16", preceded by the about text when showAbout is set.
                        about + raccData.factor?.times(servingPerContainerInt)
                    } else {
                        // Without RACC data, the rounded serving count itself is shown.
                        servingPerContainerInt.toString()
                    }
                    nutritionalFactModel.uom = Uom(servingPerContainerUOM, servingPerContainerUOM)
                }

                servingSizeKey -> {
                    nutritionalFactModel.value1?.value = if (raccData != null) {
                        // A factor of 1 shows "1"; any other factor shows a fraction such as
                        // "1/4".
                        val factorValue = when (raccData.factor) {
                            1 -> "${raccData.factor}"
                            else -> "1/${raccData.factor}"
                        }
                        // The per-serving weight is divided again by the RACC factor and rounded,
                        // so 60 over 4 gives "15". It is then joined with servingSizeUom, as in
                        // "15g", before applyParan; hideNetWeightValue drops this part entirely.
                        val resultValue = (servingSize / (raccData.factor ?: 1)).roundToInt().toString()
                        val applyValueAndUom = if (raccData.hideNetWeightValue) {
                            ""
                        } else if (resultValue.isNotEmpty()) servingSizeUom?.let {
                            applyParan("$resultValue$it")
                        } ?: applyParan(resultValue)
                        else ""
                        val display = if (raccData.servingDisplayName.isNullOrEmpty()) {
                            ""
                        } else addSpace(raccData.servingDisplayName)

                        // e.g. "1/4 cup (30g)" (note: the display part is optional)
                        "${addSpace(factorValue)}$display$applyValueAndUom"
                    } else {
                        servingSize.roundToInt().toString()
                    }
                    // With RACC data the second unit is left blank, since the unit already sits
                    // inside the value text.
                    nutritionalFactModel.uom =
                        Uom(servingSizeUom, if (raccData != null) "" else servingSizeUom)
                }

                else -> {
                    // The sums replace the stored values. BigDecimal.toString keeps the scale, as
                    // in "0.375", until roundValues runs below.
                    if (isValue1NotNull == true)
                        nutritionalFactModel.value1?.value = calculatedValue1.toString()
                    if (isValue2NotNull == true)
                        nutritionalFactModel.value2?.value = calculatedValue2.toString()
                    if (isPercentage1NotNull == true)
                        nutritionalFactModel.value1?.percentage = calculatedPercentage1.toFloat()
                    if (isPercentage2NotNull == true)
                        nutritionalFactModel.value2?.percentage = calculatedPercentage2.toFloat()
                }
            }

            // In dual mode the two serving rows skip roundValues. Without RACC data or dual mode,
            // every row is rounded.
            if (raccData != null && raccData.isDual) {
                // set value to dual and percentage to dual if dual calculation is needed
                // temporarily hold value1 and percentages and replace them after dualization
                if (nutritionalFactModel.key != "FD3AE764-8630-4D64-ACDA-8123D331096F" &&
                    nutritionalFactModel.key != servingSizeKey
                ) {
                    // value2 takes the value and percentage returned by getDualValue for the RACC
                    // factor, so the summed value2 computed above is discarded for these rows.
                    val dual = nutritionalFactModel.value1?.getDualValue(raccData.factor)
                    val original = nutritionalFactModel.value1?.copy()

                    // put the dual values into value2
                    nutritionalFactModel.value2?.percentage = dual?.percentage
                    nutritionalFactModel.value2?.value = dual?.value

                    // restore value1 from the original
                    nutritionalFactModel.value1?.percentage = original?.percentage
                    nutritionalFactModel.value1?.value = original?.value

                    // round values
                    nutritionalFactModel.roundValues()
                }
            } else {
                nutritionalFactModel.roundValues()
            }
            combinedNf.add(nutritionalFactModel)
        }

        // Parsed through the same NutritionalFacts constructor used for stored panel values, so
        // the result reads like a panel loaded from the database.
        val json = Gson().toJson(combinedNf)
        val nutritionalFacts = NutritionalFacts(json)
        nutritionalFacts.raccData = raccData

        return nutritionalFacts
    }

    /**
     * Returns the percentage of the daily value that nfValue represents. The two keys in the first
     * branch yield null; every other key yields a number, which is 0 when nfValue is null or no
     * daily value is known.
     */
    private fun getCalculatedDailyValue(
        dailyValueFromDB: Int?,
        key: String?,
        nfValue: BigDecimal?
    ): BigDecimal? {
        var dailyValue: BigDecimal? = null
        var finalValue: BigDecimal? = BigDecimal.valueOf(0)

        when (key) {
            "5D11F267-01DB-4BC7-B612-B8BEAAE3B936", "899C9542-E1AB-4288-BB2B-8B52F9D9F5BF" -> {
                // calorie > do not calculate daily for calories and trans fat
                finalValue = null
            }

            else -> {
                // A stored daily value of 0 counts as missing, which avoids a division by zero,
                // and falls through to the fixed table.
                val tempDailyValue = when (dailyValueFromDB) {
                    0 -> null
                    else -> dailyValueFromDB
                }

                if (tempDailyValue != null) {
                    dailyValue = BigDecimal.valueOf(tempDailyValue.toLong())
                } else {
                    // Keys are lowercased on both sides, so the match ignores case whichever form
                    // the key arrives in.
                    val tempDailyValue2: Int? = when (key?.lowercase(Locale.getDefault())) {
                        "67038F53-FBFD-49CF-8326-3D0A25B05209".lowercase(Locale.getDefault()) -> 78 // Total Fat
                        "2CB65C74-D82D-42F0-90EF-C44F5C7EAEBD".lowercase(Locale.getDefault()) -> 20 // Saturated Fat
                        "D108D5FB-3AC9-478F-BCCD-FC14EC227EEA".lowercase(Locale.getDefault()) -> 275 // Total Carbohydrates
                        "6EA3EFB6-38BE-473B-B2A2-72DC1C9546CB".lowercase(Locale.getDefault()) -> 50 // Dietary Fibre
                        "5C1F140D-938E-4958-8735-CCCEA24B4378".lowercase(Locale.getDefault()) -> 50 // Total Sugars
                        "F6797DAD-751D-4434-9C52-0FA736AF3965".lowercase(Locale.getDefault()) -> 28 // Protein
                        "C8C6C2E5-97C0-443F-B6EB-4B3B450F596E".lowercase(Locale.getDefault()) -> 4700 // Potassium
                        "63CB620E-F86E-489F-9069-9F60050B2CE2".lowercase(Locale.getDefault()) -> 300 // Cholesterol
                        "4067C71F-FEA2-43B9-B4BB-D25347C16092".lowercase(Locale.getDefault()) -> 2300 // Sodium
                        "95549D63-6262-4413-B918-2DD8169FA2AA".lowercase(Locale.getDefault()) -> 1300 // Phosphorus
                        "2D0B704A-90A0-4207-AB60-0BA8AE91E6A4".lowercase(Locale.getDefault()) -> 18 // Iron
                        "4CF9A7F0-21A5-46D9-8B1D-A9C71BD4DF06".lowercase(Locale.getDefault()) -> 900 // Vitamin A
                        "194363A1-2223-4506-B027-D304DCE9A3ED".lowercase(Locale.getDefault()) -> 90 // Vitamin C
                        "4C76AADB-0DCE-414F-8110-E5718CB639E7".lowercase(Locale.getDefault()) -> 20 // Vitamin D
                        "899C9542-E1AB-4288-BB2B-8B52F9D9F5BF".lowercase(Locale.getDefault()) -> 78 // Trans fat
                        "923afc21-7876-4792-86f0-e505f74783d3".lowercase(Locale.getDefault()) -> 20 // Saturated+Trans fat
                        else -> null // this lets us default to 0 for daily values
                    }

                    if (tempDailyValue2 != null) dailyValue = BigDecimal.valueOf(tempDailyValue2.toLong())
                }

                // compute for final daily value
                if (nfValue != null) {
                    // Example: a sodium amount of 57.500 against 2300 gives 0.025, and times 100
                    // that is 2.500.
                    if (dailyValue != null) {
                        // The quotient is taken to 16 significant digits before being scaled by
                        // 100, so "10" / 2300 keeps its fraction whatever the scale of nfValue.
                        finalValue =
                            nfValue.divide(dailyValue, MathContext.DECIMAL64)
                                .multiply(BigDecimal.valueOf(100))
                    }
                }
            }
        }

        return finalValue
    }
}
