/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.bridabex.inventory.model.utils

class InventoryDuplicateDataException(message: String) : RuntimeException(message)
