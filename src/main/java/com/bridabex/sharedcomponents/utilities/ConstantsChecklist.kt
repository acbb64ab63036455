/*
 * Top-level constants shared across modules: a date pattern, section names, request codes, print
 * status codes and label sizes.
 */
package com.bridabex.sharedcomponents.utilities

const val DATE_FORMAT = "MM/dd/yyyy"

const val CHECKBOX = "Checkboxes"

const val MEDIA = "Media"

const val LEFT = "Left"
const val RIGHT = "Right"
const val NOTE = "Note"

const val REQUEST_CONNECT_DEVICE = 3
const val REQUEST_ENABLE_BT     = 2
/**
 * 0xFE and 0xFD are 254 and 253, so all four request codes here are distinct.
 */
const val MAIN_QUERY_PRINTER_STATUS = 0xFE
const val REQUEST_PRINT_LABEL = 0xFD

const val EXTRA_DEVICE_MAC_ADDRESS = "device_mac_address"
const val BREAD_USAGE_REPORT = "com.bridabex.goops.utilities.BREAD_USAGE_REPORT"
const val GEOFENCE_RADIUS = 500

/**
 * Zero and -2 mark printable states, while -1 and -3 mark printed ones.
 */
const val CAN_PRINT_GREEN_PRINTER = 0 //green Text
const val CAN_PRINT_CLOCK_GREEN = -2  //green clock

const val WAS_PRINTED_GRAY_PRINTER = -1 //gray Text
const val WAS_PRINTED_CLOCK_GRAY = -3  // gray clock

const val X_SMALL_LABEL_SIZE = "1"
const val SMALL_LABEL_SIZE = "2"

const val ACCU_PRINT_BRIEF_SIZE : String = "1"
const val ACCU_PRINT_FULL_SIZE : String = "2"
