/*
 * Names the supported media kinds as string constants, with a source-only annotation that lets
 * lint restrict a String to these five values.
 */
package com.bridabex.checklist.utilities

import androidx.annotation.StringDef

object MediaConstants {
    @StringDef(
        IMAGE,
        AUDIO,
        VIDEO,
        PDF,
        NOT_SUPPORTED
    )
    @Retention(
        AnnotationRetention.SOURCE
    )
    internal annotation class MediaType
    internal const val IMAGE = "IMAGE"
    internal const val AUDIO = "AUDIO"
    internal const val VIDEO = "VIDEO"
    internal const val PDF = "PDF"
    internal const val NOT_SUPPORTED = "NOT_SUPPORTED"
}
