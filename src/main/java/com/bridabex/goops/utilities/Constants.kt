/*
 * Shared top-level constants: string keys for filter categories, media and side names, settings
 * screen IDs and intent extras, plus print-state codes, a date pattern and a checklist filter
 * limit.
 */
package com.bridabex.goops.utilities

const val X_SMALL_LABEL_SIZE = "1"
const val SEVERITY = "SEVERITY"
const val COMPLEXITY = "COMPLEXITY"
const val TIME = "TIME"
const val STATUS = "STATUS"
const val TYPE = "TYPE"
const val LOCATION = "LOCATION"

const val MY_TASKS = "MY_TASKS"
const val CHECKLIST = "CHECKLIST"

const val MEDIA = "Media"
const val NOTE = "Note"

const val LEFT = "Left"
const val RIGHT = "Right"
const val EXTERNAL = "External"

/**
 * Integer print-state codes; the three values are distinct so they can be told apart.
 */
const val CAN_PRINT_GREEN_PRINTER = 0
const val WAS_PRINTED_CLOCK_GRAY = -3
const val CAN_PRINT_CLOCK_GREEN = -2

/**
 * Settings IDs are decimal strings, each one distinct and numbered consecutively from 0 to 16 with
 * no gaps.
 */
const val SETTINGS_GENERAL_ID = "0"
const val SETTINGS_PRINTERS_ID = "1"
const val SETTINGS_KIOSK_ID = "2"
const val SETTINGS_PREPPING_ID = "3"
const val SETTINGS_BREAD_ID = "4"
const val SETTINGS_SYNC_ID = "5"
const val SETTINGS_SUGGESTIONS_ID = "6"
const val SETTINGS_HELP_ID = "7"
const val SETTINGS_ABOUT_ID = "8"
const val SETTINGS_DEV_OPT_ID = "9"
const val SETTINGS_MEDIA_MANAGE_ID = "10"
const val SETTINGS_CHECKLIST_ID = "11"
const val SETTINGS_TIMER_ID = "12"
const val SETTINGS_USER_SESSIONS = "13"
const val SETTINGS_STORAGE_MANAGEMENT_ID = "14"
const val SETTINGS_CUSTOM_LABELS_ID = "15"
const val SETTINGS_INVENTORY_MANAGEMENT = "16"

const val EXTRA_NESTED_SETTING = "EXTRA_NESTED_SETTING"
const val EXTRA_NESTED_SETTING_MESSAGE_DIALOG = "EXTRA_NESTED_SETTING_MESSAGE_DIALOG"

/**
 * Java date pattern: an abbreviated month name, a space, then a two-digit day of the month.
 */
const val USER_DIALOG_ASSIGNMENT_NOTE_DATE_FORMAT = "MMM dd"

const val MAX_NUMBER_CHECKLIST_FILTER = 7
