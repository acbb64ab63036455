/*
 * Callback receiving the selected price result, which may be null.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.database.kiosk.result.PriceResult

interface PriceInterface {
    fun onPriceSelected(priceResult: PriceResult?)
}
