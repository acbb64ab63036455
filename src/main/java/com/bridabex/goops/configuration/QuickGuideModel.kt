/*
 * Quick guide settings with only license and enabled flags, both false unless they are given.
 */
package com.bridabex.goops.configuration

class QuickGuideModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false
)
