/*
 * Serializable pairing of an optional associated item and an optional size key.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.kiosk.NomeItem

import java.io.Serializable

data class TimersPrintableData(var nomeItemAssociated: NomeItem?, var sizeKey: String?) : Serializable
