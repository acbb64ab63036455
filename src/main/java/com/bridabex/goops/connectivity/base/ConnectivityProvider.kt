/*
 * Watches the default network with one ConnectivityManager callback, registered while at least one
 * listener is attached. A capability change becomes ConnectedState with the internet flag, and a
 * lost network becomes NotConnectedState. Each state is posted to the main thread for every
 * listener. A newly added listener is called at once with a state read from the active network.
 */
package com.bridabex.goops.connectivity.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

/**
 * Tells its listeners when the default network comes, goes or gains/loses internet access (the
 * sign-in host pings the server on each change). A listener gets the current state when it is
 * added.
 */
class ConnectivityProvider private constructor(context: Context) {

    interface ConnectivityStateListener {
        fun onStateChange(state: NetworkState)
    }

    sealed class NetworkState {
        object NotConnectedState : NetworkState()
        data class ConnectedState(val hasInternet: Boolean) : NetworkState()
    }

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<ConnectivityStateListener>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            // For example, a Wi-Fi network joined without the internet capability gives
            // ConnectedState(false).
            dispatch(stateOf(capabilities))
        }

        override fun onLost(network: Network) {
            dispatch(NetworkState.NotConnectedState)
        }
    }

    fun addListener(listener: ConnectivityStateListener) {
        listeners.add(listener)
        // This runs on the caller's thread before registering, so the first state the listener
        // sees comes from the active network.
        listener.onStateChange(getNetworkState())
        // The callback is registered only when the set goes from empty to one listener.
        if (listeners.size == 1) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }
    }

    fun removeListener(listener: ConnectivityStateListener) {
        // Unregistering happens only when the last listener actually leaves.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    fun getNetworkState(): NetworkState {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return if (capabilities == null) NetworkState.NotConnectedState else stateOf(capabilities)
    }

    private fun stateOf(capabilities: NetworkCapabilities): NetworkState =
        NetworkState.ConnectedState(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))

    private fun dispatch(state: NetworkState) {
        // A snapshot is iterated, so listeners can remove themselves while being notified.
        handler.post { listeners.toList().forEach { it.onStateChange(state) } }
    }

    companion object {
        /**
         * Each call makes a separate provider with its own listeners and callback.
         */
        fun createProvider(context: Context): ConnectivityProvider = ConnectivityProvider(context)
    }
}
