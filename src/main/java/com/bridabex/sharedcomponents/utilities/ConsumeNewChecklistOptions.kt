/*
 * Lists three modes named SERVER, ON and OFF; no behaviour is attached to them here.
 */
package com.bridabex.sharedcomponents.utilities

enum class ConsumeNewChecklistOptions { SERVER, ON, OFF }
