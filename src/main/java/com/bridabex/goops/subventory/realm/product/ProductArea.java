/*
 * Named product areas, including catch-all any values and a none option.
 */
package com.bridabex.goops.subventory.realm.product;

public enum ProductArea
{
    ordering,
    deliveryInventory,
    weekEndingInventory,

    anyInventory,
    any,

    none;
}
