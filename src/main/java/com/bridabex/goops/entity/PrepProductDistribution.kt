/*
 * Holds ordered prep time slots and totals the percentages of the in-prep slot that covers a given
 * time.
 */
package com.bridabex.goops.entity

class PrepProductDistribution {
    var distribution: ArrayList<PrepDistribution>? =  ArrayList()

    /**
     * An unmatched time gives index -1, coerced to 0. If that slot is not in prep, the nearest
     * in-prep slot at or below it is used, else the highest-indexed in-prep slot; first throws
     * when no slot is in prep.
     */
    fun percentage(time: Long): Double {
        val indexFromTime = distribution?.indexOfFirst { it.prepTime == time }?.coerceAtLeast(0)
        val selectedFromTime = indexFromTime?.let { distribution?.get(it) }
        if (selectedFromTime != null && selectedFromTime.existsInPrep == true) {
            return totalPercentages(selectedFromTime)
        } else {
            var belowFromTime = distribution?.slice(indexFromTime!! downTo 0)?.firstOrNull {
                it.existsInPrep == true
            }
            if (belowFromTime == null) {
                belowFromTime = distribution?.slice(((distribution?.size ?: 0) - 1) downTo indexFromTime!!)?.first {
                    it.existsInPrep == true
                }
            }
            return totalPercentages(belowFromTime)
        }
    }

    /**
     * Sums from the start slot forward, wrapping to index 0, and stops before the next in-prep
     * slot; for [in 10, out 20, in 30, out 40], starting at 30 gives 30+40=70.
     */
    private fun totalPercentages(fromDistribution: PrepDistribution?): Double {
        val startingPrepIndex = distribution?.indexOfFirst { it.prepTime == fromDistribution?.prepTime }
        var allCellsCompleted = false
        var i = startingPrepIndex
        var total = 0.0
        while (!allCellsCompleted) {
            total += distribution?.get(i ?: 0)?.percentage ?: 0.0
            if ((i ?: 0) + 1 < (distribution?.size ?: 0)) {
                i = i?.plus(1)
                allCellsCompleted = distribution?.get(i ?: 0)?.existsInPrep ?: false
            } else {
                i = 0
                allCellsCompleted = distribution?.get(i ?: 0)?.existsInPrep ?: false
            }
        }

        return total
    }
}
