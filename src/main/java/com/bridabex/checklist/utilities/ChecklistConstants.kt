package com.bridabex.checklist.utilities

// The values of the checklist module's int-def annotations (FilterMode, FilterType, InputStyle,
// StepStatus).

const val FILTER_CLEAR = 0
const val FILTER_SET = 1

const val FILTER_TYPE_CARD_UPDATES = 0
const val FILTER_TYPE_EXPIRED = 1
const val FILTER_TYPE_PENDING_NON_SYNC = 2
const val FILTER_TYPE_SYNC_FAILED = 3

const val INPUT_CLEAR = 0
const val INPUT_CONFIRM = 1

const val VALIDATED = 0
const val VALIDATION_REQUIRED = 1
const val PENDING = 2
