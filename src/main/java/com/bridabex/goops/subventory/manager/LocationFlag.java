/*
 * Location flags, each constant holding its camel-case string in the public rawValue field.
 */
package com.bridabex.goops.subventory.manager;

public enum LocationFlag {

    Cool("cool"),
    LooseOnly("looseOnly"),
    ReverseEntry("reverseEntry"),
    Delivery("delivery"),
    AllowParentRows("allowParentRows");

    public String rawValue;

    LocationFlag(String flag) {
        rawValue = flag;
    }
}
