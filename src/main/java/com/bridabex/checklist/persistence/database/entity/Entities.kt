/*
 * Integer sync-state constants and an MD5 hex helper for strings.
 */
package com.bridabex.checklist.persistence.database.entity

import java.security.MessageDigest

import kotlin.text.Charsets

/**
 * The values run from NOT_SYNCED 0 to UPLOADING 4, but they are not declared in numeric order.
 */
const val SYNCED = 2
const val UPLOAD = 3

const val NOT_SYNCED = 0
const val SYNCING = 1
const val UPLOADING = 4

/**
 * Hashes the string's UTF-8 bytes and formats each byte as two lowercase hex digits, giving 32
 * characters.
 */
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(this.toByteArray(Charsets.UTF_8))
    return digest.fold("", { str, it -> str + "%02x".format(it) })
}
