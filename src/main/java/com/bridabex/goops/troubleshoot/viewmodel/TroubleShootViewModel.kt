/*
 * Runs a three-stage connection check for a troubleshooting screen: device network, internet
 * reachability and the server. Each stage's result is published twice, as an UP, DOWN or LOADING
 * item in the repository's status list and as a boolean LiveData. resetConnectionStatuses marks
 * every item as loading, posts the list and then probes the device's active network. A DOWN result
 * cascades downstream: network down forces internet down, and internet down forces server down, so
 * later items never stay loading after an earlier stage fails. The internet and server checks are
 * started separately by callers and report back through callbacks passed to the repository.
 */
package com.bridabex.goops.troubleshoot.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.troubleshoot.ConnectionStatus
import com.bridabex.goops.troubleshoot.ConnectionStatusType
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.repository.TroubleShootRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every result setter finds its item in troubleShootRepository.getItems() by type, changes
 * isActive and reposts the whole list, so the list observer sees all three stages together.
 */
class TroubleShootViewModel : ViewModel() {

    // Data
    private val troubleShootRepository = TroubleShootRepository()

    // Live Data
    val itemsLiveData = MutableLiveData<MutableList<ConnectionStatus>>()
    /**
     * Set to true when the active network has a recognised transport, and false otherwise.
     */
    val networkStatusLiveData = MutableLiveData<Boolean>()
    /**
     * Set to false by setInternetDown, and also indirectly whenever the network check fails.
     */
    val internetStatusLiveData = MutableLiveData<Boolean>()
    private val serverStatusLiveData = MutableLiveData<Boolean>()

    // Methods

    fun getItems() {
        // Posts the repository's list as it stands, without running any check.
        itemsLiveData.postValue(troubleShootRepository.getItems())
    }

    fun resetConnectionStatuses(context: Context?) {

        // Clears UP or DOWN results from a previous run so that the screen shows every stage as
        // loading while the new checks run.
        for (item: ConnectionStatus in troubleShootRepository.getItems()) {
            item.isActive = ConnectionStatusValue.LOADING
        }

        // Log interaction
        ZYLog.logLine("Test connection button clicked [btnRetestConnection]", "Help tools dialog", "")

        itemsLiveData.postValue(troubleShootRepository.getItems())

        // Only the network stage is started here. The internet and server stages must be started
        // by their own methods.
        isNetworkAvailable(context)

    }

    /**
     * Send request to the server. We need to test our connection to the server we need in
     * order for SubVentory to work.
     */
    fun isServerALive() {
        // Catches the exception rethrown inside the launched block, so a failing repository call
        // shows the server as DOWN instead of reaching the default uncaught handler.
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Caught $exception with suppressed ${exception.suppressed.contentToString()}")
            setServerDown()
        }

        viewModelScope.launch(handler) {
            try {
                // The result arrives through the callback. Both setters use postValue, so the
                // result is delivered correctly whichever thread runs the callback.
                troubleShootRepository.isServerALive { serverIsAlive ->
                    if (serverIsAlive) {
                        setServerUp()
                    } else {
                        setServerDown()
                    }
                }
            } catch (exception: Exception) {
                // The stack trace is printed and the exception is rethrown so that the handler
                // above still marks the server as down.
                exception.printStackTrace()
                throw exception
            }
        }
    }

    fun isNetworkAvailable(context: Context?) {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // check network status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, activeNetwork is null when there is no default network.
            // getNetworkCapabilities is then also asked about a null network.
            val network: Network? = connectivityManager.activeNetwork
            val actNw = connectivityManager.getNetworkCapabilities(network)

            // A missing network or missing capabilities is treated the same as no connection.
            if (network != null && actNw != null) {
                // Only the presence of a transport is checked, not whether the network actually
                // reaches the internet. For example, Wi-Fi without internet still counts as UP
                // here, and reachability is left to hasActiveInternetConnection. Any transport
                // other than these four yields false.
                val connectionDetected: Boolean = actNw.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            // wifi
                            true
                        }
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            // mobile
                            true
                        }
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            // ethernet
                            true
                        }
                        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                            // bluetooth
                            true
                        }
                        else -> {
                            // unknown connection
                            false
                        }
                    }
                }

                when (connectionDetected) {
                    true -> {
                        // connection established
                        setNetworkUp()
                    }
                    false -> {
                        // connection not established
                        setNetworkDown()
                    }
                }

            } else {
                // connection not established
                setNetworkDown()
            }

        } else {
            // Before API 23 the NetworkInfo path is used instead. A null activeNetworkInfo becomes
            // false through the elvis operator and so counts as down.
            val activeNetwork = connectivityManager.activeNetworkInfo
            when (activeNetwork?.isConnected ?: false) {
                true -> {
                    // connection established
                    setNetworkUp()
                }
                false -> {
                    // connection not established
                    setNetworkDown()
                }
            }
        }

    }

    fun hasActiveInternetConnection() {
        viewModelScope.launch {
            // The repository call is moved to the IO dispatcher. The setters it triggers use
            // postValue, which may be called from a background thread.
            withContext(Dispatchers.IO) {
                troubleShootRepository.hasInternetConnection { hasInternet ->
                    if (hasInternet) {
                        setInternetUp()
                    } else {
                        setInternetDown()
                    }
                }
            }
        }
    }

    /**
     * In order for SubVentory to work the network must be available else we can not connect to anything.
     */
    private fun setNetworkUp() {
        // connection established
        val statusUp: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.NETWORK_AVAILABLE
            }
        // If no item of this type exists, the safe call skips the update, but the list and the
        // boolean are still posted.
        statusUp?.isActive = ConnectionStatusValue.UP
        itemsLiveData.postValue(troubleShootRepository.getItems())
        networkStatusLiveData.postValue(true)
        ZYLog.logLine("Network test complete", "Network is UP", "")
    }

    /**
     * NOTE: we don't have access to the network.
     */
    private fun setNetworkDown() {
        // connection not established
        val statusDown: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.NETWORK_AVAILABLE
            }
        statusDown?.isActive = ConnectionStatusValue.DOWN
        // Without network the internet cannot be reachable, so the internet item, and through it
        // the server item, are marked DOWN too.
        setInternetDown()
        itemsLiveData.postValue(troubleShootRepository.getItems())
        networkStatusLiveData.postValue(false)
        ZYLog.logLine("Network test complete", "Network is DOWN", "")
    }

    /**
     * In order for SubVentory to work we must have an active internet connection in order to
     * connect to the server.
     */
    private fun setInternetUp() {
        val statusUp: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.INTERNET_AVAILABLE
            }
        statusUp?.isActive = ConnectionStatusValue.UP
        itemsLiveData.postValue(troubleShootRepository.getItems())
        internetStatusLiveData.postValue(true)
        ZYLog.logLine("Internet test complete", "Internet is UP", "")
    }

    /**
     * NOTE: we don't have access to the internet.
     */
    private fun setInternetDown() {
        // connection not established
        val statusDown: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.INTERNET_AVAILABLE
            }
        statusDown?.isActive = ConnectionStatusValue.DOWN
        ZYLog.logLine("Internet test complete", "Internet is DOWN", "")
        // Cascades to the server stage, because the server cannot be reached without internet.
        setServerDown()
        itemsLiveData.postValue(troubleShootRepository.getItems())
        internetStatusLiveData.postValue(false)
    }

    /**
     * NOTE: we can make a connection to the server.
     */
    private fun setServerUp() {
        // Marking the server UP leaves the network and internet items as they are.
        val statusUpServer: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.SERVER_ALIVE
            }
        statusUpServer?.isActive = ConnectionStatusValue.UP
        itemsLiveData.postValue(troubleShootRepository.getItems())
        serverStatusLiveData.postValue(true)
        ZYLog.logLine("Server test complete", "Server is UP", "")
    }

    /**
     * NOTE: we can't make a connection to the server.
     */
    private fun setServerDown() {
        val statusDownServer: ConnectionStatus? =
            troubleShootRepository.getItems().find { connectionStatus ->
                connectionStatus.type == ConnectionStatusType.SERVER_ALIVE
            }
        // This is the end of both cascades, so it changes only the server item, posts the list and
        // sets serverStatusLiveData to false.
        statusDownServer?.isActive = ConnectionStatusValue.DOWN
        ZYLog.logLine("Server test complete", "Server is DOWN", "")
        itemsLiveData.postValue(troubleShootRepository.getItems())
        serverStatusLiveData.postValue(false)
    }

}
