/*
 * Passes only GoTempType objects flagged isDefaultInGroup; anything that is not a GoTempType
 * throws on the cast.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.realm.pojos.GoTempType
import com.bridabex.goops.subventory.utilities.CollectionUtils

internal class DefaultGoTempTypePredicate : CollectionUtils.PredicateBlock() {
  override fun callback(evaluatedObject: Any): Boolean =
    (evaluatedObject as GoTempType).isDefaultInGroup
}
