/*
 * Limits annotated integer values to FILTER_CLEAR or FILTER_SET, checked at lint time only.
 */
package com.bridabex.checklist.utilities

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(FILTER_CLEAR, FILTER_SET)
internal annotation class FilterMode
