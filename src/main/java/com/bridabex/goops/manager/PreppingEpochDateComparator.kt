/*
 * Orders schedule models by epochDate ascending, and compareValues sorts null before any non-null
 * value.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import java.util.Comparator

class PreppingEpochDateComparator : Comparator<PreppingThawingScheduleModel>
{
	override fun compare(
		a: PreppingThawingScheduleModel,
		b: PreppingThawingScheduleModel
	): Int = compareValues(a.epochDate, b.epochDate)
}
