/*
 * Holds two flags: whether a task can be completed and whether to prompt.
 */
package com.bridabex.goops.views.fragments

class TaskCompletePair(val canTaskBeComplete: Boolean, val shouldPrompt: Boolean)
