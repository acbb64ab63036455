/*
 * Lifecycle observer that calls Utilities.clearCookies each time the observed lifecycle reaches
 * ON_STOP; ON_START triggers an empty handler.
 */
package com.bridabex.goops.utilities

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleObserver(context: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Utilities.clearCookies()
    }
}
