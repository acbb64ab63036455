package com.bridabex.goops.crashreporter.utils

/**
 * Crash reporter exception subtype that carries only a message, unchecked.
 */
internal class CrashReporterNotInitializedException(message: String) : CrashReporterException(message)
