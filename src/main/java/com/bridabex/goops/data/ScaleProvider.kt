/*
 * Supplies the default Scale, or null when none is available.
 */
package com.bridabex.goops.data

import com.bridabex.goops.scale.entities.Scale

interface ScaleProvider {
    fun getDefaultScale(): Scale?
}
