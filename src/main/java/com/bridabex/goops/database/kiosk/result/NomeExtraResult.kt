package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeExtra

/**
 * Pairs an extra with whether it is required; isRequired may be null and defaults to false.
 */
data class NomeExtraResult(var extra: NomeExtra, var isRequired: Boolean? = false)
