/*
 * Orders settings revisions by ascending createdDateLong, so the largest value sorts last.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import java.util.Comparator

class PreppingSettingsRevisionCreatedDateComparator : Comparator<PreppingSettingsRevision>
{
	override fun compare(a: PreppingSettingsRevision, b: PreppingSettingsRevision): Int =
		compareValues(a.createdDateLong, b.createdDateLong)
}
