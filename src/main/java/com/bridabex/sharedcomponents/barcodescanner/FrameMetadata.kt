package com.bridabex.sharedcomponents.barcodescanner

/**
 * Size of a camera preview frame (NV21) and the clockwise rotation in degrees that turns it upright.
 */
class FrameMetadata(val width: Int, val height: Int, val rotation: Int)
