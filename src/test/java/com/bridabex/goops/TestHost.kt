package com.bridabex.goops

import android.os.Looper
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.backend.BackendServer

/**
 * Runs the main looper (at least once) until [value] gives a result (anything but null or false) and returns it;
 * fails once [timeoutMs] has passed.
 */
fun <T> waitFor(what: String = "a condition", timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { if (it != false) return it }
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** Starts the backend stand-in and makes it the app's custom server, with exact alarms allowed as the start path needs. */
fun startBackendAsCustomServer(): BackendServer = BackendServer().also {
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(it.baseUrl))
}
