package com.bridabex.goops.entity.PreppingSettings

/**
 * A manually entered product value in a prepping or thawing slot of the prepping settings reply.
 * The app reads no field of it; it only keeps the lists.
 */
class ManualPercentages
