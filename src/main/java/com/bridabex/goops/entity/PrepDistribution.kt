/*
 * One prepTime slot with its percentage and existsInPrep flag, read by PrepProductDistribution.
 */
package com.bridabex.goops.entity

class PrepDistribution {
    var prepTime: Long? = 0L
    var percentage: Double? = 0.0
    var existsInPrep: Boolean? = false
}
