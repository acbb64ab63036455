/*
 * Declares a listener type with no members; ExpandableLinearLayout holds one optional instance.
 */
package com.bridabex.goops.customviews.expandableView

interface ExpandListener {
}
