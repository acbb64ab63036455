/*
 * Stores an Id as one string by joining its key and store number with #_#. For example,
 * Id("a","12") becomes "a#_#12".
 */
@file:JvmName("IdKt")

package com.bridabex.delightUtils

import com.squareup.sqldelight.ColumnAdapter

val idAdapter =
    object : ColumnAdapter<Id, String> {
        override fun decode(databaseValue: String): Id {
            // Only the first two pieces are used. A value without the separator gives one piece,
            // and keys[1] then throws.
            val keys = databaseValue.split("#_#")
            return Id(keys[0], keys[1])
        }

        override fun encode(value: Id) = "${value.key}#_#${value.storeNumber}"
    }
