/*
 * Status subtype marking a price-label print result with its message.
 */
package com.bridabex.goops.labelling.viewmodels

class PricePrintStatus(message: String?) : PrintStatus(message)
