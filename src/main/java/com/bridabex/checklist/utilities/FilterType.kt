package com.bridabex.checklist.utilities

import androidx.annotation.IntDef

/**
 * Define filter type
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(FILTER_TYPE_CARD_UPDATES, FILTER_TYPE_EXPIRED, FILTER_TYPE_PENDING_NON_SYNC, FILTER_TYPE_SYNC_FAILED)
internal annotation class FilterType
