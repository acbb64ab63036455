package com.bridabex.checklist.utilities

import androidx.annotation.IntDef

/**
 * Define input style
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(INPUT_CLEAR, INPUT_CONFIRM)
internal annotation class InputStyle
