/*
 * Declares an open class with no members, so it can be subclassed.
 */
package com.bridabex.goops.entity

open class TimersPrintingEvent()
