package com.bridabex.checklist.utilities

import androidx.annotation.IntDef

/**
 * Define step status
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(VALIDATED, VALIDATION_REQUIRED, PENDING)
internal annotation class StepStatus
