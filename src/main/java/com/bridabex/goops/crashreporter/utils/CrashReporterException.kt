package com.bridabex.goops.crashreporter.utils

/**
 * Unchecked base exception for crash reporter errors, open for subtypes.
 */
internal open class CrashReporterException(message: String) : RuntimeException(message)
