package com.bridabex.goops.utilities

import java.security.MessageDigest
import java.util.Locale

/** Lower-case hex SHA-256 of the UTF-8 text. */
fun String.SHA256(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

@JvmName("sha256Of")
fun SHA256(text: String): String = text.SHA256()

/**
 * A name as it is compared and keyed: surrounding blanks dropped, inner runs of blanks made one
 * space, all lower case.
 */
fun String.removeExcessStringsAndLowerAll(): String =
    trim().replace(Regex("\\s+"), " ").lowercase(Locale.getDefault())

@JvmName("removeExcessStringsAndLowerAllOf")
fun removeExcessStringsAndLowerAll(text: String): String = text.removeExcessStringsAndLowerAll()

/** The text without any blank (file names and paths built from font names). */
fun String.removeSpaces(): String = replace(" ", "")

@JvmName("removeSpacesOf")
fun removeSpaces(text: String): String = text.removeSpaces()

/** The extension of a file URL with its dot, e.g. ".ttf"; empty when the URL has none. */
fun String.getExtensionFromUrlWithDot(): String =
    if (substringBefore("?").substringAfterLast("/").contains(".")) "." + getExtensionFromUrl() else ""

@JvmName("getExtensionFromUrlWithDotOf")
fun getExtensionFromUrlWithDot(url: String): String = url.getExtensionFromUrlWithDot()

/** The text followed by one space, for joining label parts ("1/4 " + "cup " + "(30g)"). */
@JvmName("addSpaceOf")
fun addSpace(text: String?): String = (text ?: "").addSpace()

/** The text in parentheses, e.g. "(30g)". */
fun String.applyParan(): String = "($this)"

@JvmName("applyParanOf")
fun applyParan(text: String): String = text.applyParan()
