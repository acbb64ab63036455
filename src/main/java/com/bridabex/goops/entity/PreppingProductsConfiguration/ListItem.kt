/*
 * Holds a named item with a current and a maximum TimeUnit value, all mutable.
 */
package com.bridabex.goops.entity.PreppingProductsConfiguration

import com.bridabex.goops.utilities.TimeUnit

class ListItem(var itemName: String, var itemValue: TimeUnit, var itemMaxValue: TimeUnit)
