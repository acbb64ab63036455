/*
 * Orders label items by ascending alternate_y; compareValues ranks a null value before any other.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.entity.customlabel.LabelItemModel

internal class AlternateYComparator : Comparator<LabelItemModel> {
    override fun compare(a: LabelItemModel, b: LabelItemModel): Int {
        return compareValues((a.alternate_y), (b.alternate_y))
    }
}
