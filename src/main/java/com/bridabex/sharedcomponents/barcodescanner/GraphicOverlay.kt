package com.bridabex.sharedcomponents.barcodescanner

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * View laid over the camera preview; the camera source and the frame processors are given it with
 * each frame.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
