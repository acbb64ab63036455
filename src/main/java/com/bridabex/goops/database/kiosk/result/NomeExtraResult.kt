/*
 * Room flattens the NomeExtra columns into this result and adds a nullable isRequired flag.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeExtra
import androidx.room.Embedded

data class NomeExtraResult(@Embedded var extra: NomeExtra, var isRequired: Boolean? = false)
