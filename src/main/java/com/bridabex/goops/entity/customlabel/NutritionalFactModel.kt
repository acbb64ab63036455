/*
 * Holds one nutrition fact (a key, a name, two Values and a unit) and rewrites its Values' display
 * text in place, using rounding rules chosen by key. roundValues applies the same rounding to
 * value1 and then to value2. roundNfValues parses the value text as a Float, picks a branch by
 * key, and replaces the text with a rounded number or a fixed string such as "0" or "<1". The
 * three file-level helpers do the numeric rounding. Because each Value is changed in place,
 * anything else holding the same Value instance sees the new text.
 */
package com.bridabex.goops.entity.customlabel

import com.bridabex.goops.utilities.tryParseFloat
import kotlin.math.roundToInt

data class NutritionalFactModel(
    var key: String? = null,
    var name: String? = null,
    var value1: Value? = null,
    var value2: Value? = null,
    var uom: Uom? = null
) {
    var factor: Float? = null
    /**
     * Does nothing when key is null; a null value1 or value2 is skipped inside roundNfValues.
     */
    fun roundValues() {
        key?.let {
            roundNfValues(it, value1)
            roundNfValues(it, value2)
        }
    }

    // Rounds the value (and percentage) according to the rules of the nutrient identified by key
    private fun roundNfValues(key: String, nfValue: Value?) {
        // When nfValue, its text or the parsed result is null, nothing below runs and the Value
        // stays as it was.
        val mNfValue = nfValue?.value?.tryParseFloat()
        val mNfPercentage = nfValue?.percentage
        mNfValue?.let {
            when (key) {
                "D108D5FB-3AC9-478F-BCCD-FC14EC227EEA",
                "F6797DAD-751D-4434-9C52-0FA736AF3965",
                "6EA3EFB6-38BE-473B-B2A2-72DC1C9546CB",
                "5D11F267-01DB-4BC7-B612-B8BEAAE3B936",
                "5C1F140D-938E-4958-8735-CCCEA24B4378" -> {
                    // Example: 0.4 gives "0", 0.7 gives "<1" and 2.6 gives "3".
                    if (it < 0.5) {
                        nfValue?.value = "0"
                    } else if (it < 1.0) {
                        nfValue?.value = "<1"
                    } else if (it >= 1.0) {
                        nfValue?.value = roundUpWholeNumber(it, 1f).toString()
                    }
                    // The percentage rounds to the nearest whole number, with ties going upward as
                    // roundToInt does, so 12.5 becomes 13.0; a null percentage stays null.
                    nfValue?.percentage = mNfPercentage?.roundToInt()?.toFloat()
                }
                "3EB2C22B-2082-4F34-B7BC-F58EFF5EAB18",
                "_keyCaloriesFromSatFat",
                "747EF598-71CA-4DE1-B735-D938E83D1C6F" -> {
                    // Example: 4 gives "0", 23 gives "25" and 64 gives "60".
                    if (it < 5) {
                        nfValue?.value = "0"
                    } else if (it <= 50) {
                        nfValue?.value = roundUpWholeNumber(it, 5f).toString()
                    } else {
                        nfValue?.value = roundUpWholeNumber(it, 10f).toString()
                    }
                    nfValue?.percentage = mNfPercentage?.roundToInt()?.toFloat()
                }
                "_keyMonounsaturatedFat",
                "_keyPolyunsaturated",
                "923afc21-7876-4792-86f0-e505f74783d3",
                "67038F53-FBFD-49CF-8326-3D0A25B05209",
                "899C9542-E1AB-4288-BB2B-8B52F9D9F5BF",
                "2CB65C74-D82D-42F0-90EF-C44F5C7EAEBD" -> {
                    // The first test uses <=, so exactly 0.5 shows "0"; 2.3 gives "2.5" and 7.6
                    // gives "8".
                    if (it <= 0.5) {
                        nfValue?.value = "0"
                    } else if (it < 5f) {
                        nfValue?.value = roundNearestZeroPointFive(it).toString()
                    } else if (it >= 5f) {
                        nfValue?.value = roundUpWholeNumber(it, 1f).toString()
                    }
                    nfValue?.percentage = mNfPercentage?.roundToInt()?.toFloat()
                }
                "63CB620E-F86E-489F-9069-9F60050B2CE2" -> {
                    // Example: 1.5 gives "0", 4 gives "<5" and 12 gives "10".
                    if (it < 2) {
                        nfValue?.value = "0"
                    } else if (it <= 5) {
                        nfValue?.value = "<5"
                    } else if (it > 5) {
                        nfValue?.value = roundUpWholeNumber(it, 5f).toString()
                    }
                    nfValue?.percentage = mNfPercentage?.roundToInt()?.toFloat()
                }
                "FD3AE764-8630-4D64-ACDA-8123D331096F" -> {
                    // Only the text is normalised through Float, so "3" becomes "3.0"; the
                    // percentage is left untouched.
                    nfValue?.value = it.toString()
                }
                "4067C71F-FEA2-43B9-B4BB-D25347C16092",
                "C8C6C2E5-97C0-443F-B6EB-4B3B450F596E" -> {
                    // Example: 3 gives "0", 137 gives "135" and 146 gives "150".
                    if (it < 5) {
                        nfValue?.value = "0"
                    } else if (it <= 140) {
                        nfValue?.value = roundUpWholeNumber(it, 5f).toString()
                    } else if (it > 140) {
                        nfValue?.value = roundUpWholeNumber(it, 10f).toString()
                    }
                    nfValue?.percentage = mNfPercentage?.roundToInt()?.toFloat()
                }
                "4CF9A7F0-21A5-46D9-8B1D-A9C71BD4DF06",
                "95549D63-6262-4413-B918-2DD8169FA2AA",
                "4C76AADB-0DCE-414F-8110-E5718CB639E7",
                "2D0B704A-90A0-4207-AB60-0BA8AE91E6A4",
                "194363A1-2223-4506-B027-D304DCE9A3ED" -> {
                    // Only three of the five keys rewrite the value text; the other two keep their
                    // text and get only the percentage rounding below.
                    when (key) {
                        "95549D63-6262-4413-B918-2DD8169FA2AA" -> {
                            // Example: 84 gives "80".
                            nfValue?.value = roundUpWholeNumber(it, 10f).toString()
                        }
                        "4C76AADB-0DCE-414F-8110-E5718CB639E7" -> {
                            // Example: 1.26 gives "1.3".
                            nfValue?.value = roundNearestZeroPointOne(it).toString()
                        }
                        "2D0B704A-90A0-4207-AB60-0BA8AE91E6A4" -> {
                            nfValue?.value = roundNearestZeroPointOne(it).toString()
                        }
                    }
                    // The step widens as the percentage grows: 7 becomes 8.0 (step 2), 23 becomes
                    // 25.0 (step 5) and 64 becomes 60.0 (step 10).
                    mNfPercentage?.let { percentage ->
                        if (percentage <= 10f) {
                            nfValue?.percentage = roundUpWholeNumber(percentage, 2f).toFloat()
                        } else if (percentage < 50f) {
                            nfValue?.percentage = roundUpWholeNumber(percentage, 5f).toFloat()
                        } else if (percentage > 50f) {
                            nfValue?.percentage = roundUpWholeNumber(percentage, 10f).toFloat()
                        }
                    }
                }
                else -> {}
            }
        }
    }
}


/**
 * Rounds to the nearest multiple of nearestValue rather than always up: 22 with step 5 gives 4.4,
 * then 4, then 20; 23 gives 4.6, then 5, then 25.
 */
private fun roundUpWholeNumber(value: Float, nearestValue: Float): Int {
    return ((value / nearestValue).roundToInt() * nearestValue).roundToInt()
}

/**
 * Doubles the value, rounds it to an integer and halves it, so 2.3 becomes 4.6, then 5, then 2.5.
 */
private fun roundNearestZeroPointFive(value: Float): Float {
    return (value * 2.0f).roundToInt() / 2.0f
}

/**
 * Example: 1.26 becomes 12.6, then 13, then 1.3.
 */
private fun roundNearestZeroPointOne(value: Float): Float {
    return (value * 10.0f).roundToInt() / 10.0f
}
