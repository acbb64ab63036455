/*
 * Status subtype marking a scale-label print result with its message.
 */
package com.bridabex.goops.labelling.viewmodels

class ScalePrintStatus(message: String?) : PrintStatus(message)
