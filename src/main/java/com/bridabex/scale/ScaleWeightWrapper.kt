/*
 * Wraps a weight result as either Success carrying a ScaleWeight or the single Error object.
 */
package com.bridabex.scale

sealed class ScaleWeightWrapper {
    data class Success(val weight: ScaleWeight): ScaleWeightWrapper()
    object Error:  ScaleWeightWrapper()
}
