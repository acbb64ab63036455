/*
 * A Room result row that pairs a scale's embedded columns with its unit symbol.
 */
package com.bridabex.goops.scale

import androidx.room.Embedded
import com.bridabex.goops.scale.entities.Scale

data class ScaleWithUom(@Embedded val scale: Scale, val uomSymbol: String?)
