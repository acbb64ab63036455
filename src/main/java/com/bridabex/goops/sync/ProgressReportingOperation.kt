/*
 * Declares an abstract base whose only state is a private queue of observers.
 */
package com.bridabex.goops.sync

import java.util.LinkedList
import java.util.Queue

abstract class ProgressReportingOperation  {
    private val observers: Queue<Any> = LinkedList()

}
