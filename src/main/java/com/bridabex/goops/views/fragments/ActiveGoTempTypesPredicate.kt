/*
 * Filters GoTempType objects, passing only those whose workflowKey appears in the enabled workflow
 * list given at construction.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.realm.pojos.GoTempType
import com.bridabex.goops.subventory.utilities.CollectionUtils

internal class ActiveGoTempTypesPredicate(
  private val enabledWorkflows: List<String>
) : CollectionUtils.PredicateBlock() {
  override fun callback(evaluatedObject: Any): Boolean =
    enabledWorkflows.contains((evaluatedObject as GoTempType).workflowKey)
}
