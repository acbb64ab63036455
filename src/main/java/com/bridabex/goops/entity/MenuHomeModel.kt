/*
 * Menu entry state with position, licensed and comingSoon flags, badge count and running time.
 */
package com.bridabex.goops.entity

data class MenuHomeModel(
    var licensed : Boolean? = true,
    var comingSoon : Boolean? = false,
    var menuPosition: Int,
    var badgeCount: Int = 0,
    var runningTimeInMilliseconds: Long? = null
)
