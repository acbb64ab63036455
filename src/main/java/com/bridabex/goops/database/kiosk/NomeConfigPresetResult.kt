/*
 * Pairs a config preset with text-styling fields as a Room query result type.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Embedded

data class NomeConfigPresetResult(
    @Embedded var configPreset: NomeConfigPreset? = null,

    var bgColor: String? = null,

    var txtColor: String? = null,

    var isBold: Boolean? = null,

    var isItalic: Boolean? = null,

    var isUnderline: Boolean? = null,

    )
