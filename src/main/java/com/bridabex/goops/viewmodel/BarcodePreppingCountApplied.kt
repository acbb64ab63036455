/*
 * Event that reports a prepping count for an item; either field may be null.
 */
package com.bridabex.goops.viewmodel

class BarcodePreppingCountApplied(val inventoryItemKey: String? = null, val count: Int? = null)
    : SharingViewModelEvent()
