/*
 * Builds the fixed list of three connectivity checks (network, internet, server), each starting in
 * LOADING, and offers two probes that report reachability as a Boolean through a listener. The
 * list is created on the first getItems call, and the same instance is returned afterwards, so
 * anyone holding it shares state with the repository. isServerALive enqueues a Retrofit call and
 * answers asynchronously. hasInternetConnection opens a blocking HTTP connection and calls its
 * listener on the calling thread before returning, so it cannot run on Android's main thread.
 */
package com.bridabex.goops.troubleshoot.repository

import com.bridabex.accuops.debug.R
import com.bridabex.goops.nome.services.NomeRetrofitClient
import com.bridabex.goops.nome.services.NomeRetrofitServices
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.troubleshoot.ConnectionStatus
import com.bridabex.goops.troubleshoot.ConnectionStatusType
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.utilities.TerminalSharedPreferences

import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TroubleShootRepository {

    /**
     * Null until the first getItems call; after that it holds the list every later call returns.
     */
    private var items: ArrayList<ConnectionStatus>? = null
    /**
     * If the client factory returns null, this is null and isServerALive never calls its listener.
     */
    private val nomeRetrofitServices =
        NomeRetrofitClient.getClientAreYouAlive(SubWayApplication.getAppContext())
            ?.create(NomeRetrofitServices::class.java)

    fun getItems(): MutableList<ConnectionStatus> {
        // The add order fixes row order: network at index 0, internet at 1, server at 2.
        if (items == null) {
            items = arrayListOf()

            // Network Connective Status
            items?.add(
                ConnectionStatus(
                    ConnectionStatusType.NETWORK_AVAILABLE,
                    SubWayApplication.getAppContext().getString(R.string.network_status),
                    ConnectionStatusValue.LOADING
                )
            )

            // Internet Connective Status
            items?.add(
                ConnectionStatus(
                    ConnectionStatusType.INTERNET_AVAILABLE,
                    SubWayApplication.getAppContext().getString(R.string.internet_status),
                    ConnectionStatusValue.LOADING
                )
            )

            // Server Connective Status
            items?.add(
                ConnectionStatus(
                    ConnectionStatusType.SERVER_ALIVE,
                    SubWayApplication.getAppContext().getString(R.string.server_status),
                    ConnectionStatusValue.LOADING
                )
            )

        }

        // The elvis only satisfies the type of the mutable property; after the block above, items
        // is already set.
        return this.items ?: arrayListOf()
    }

    fun isServerALive(listener: (isActive: Boolean) -> Unit) {
        this.nomeRetrofitServices?.isServerAlive()?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // A null body becomes the text "null" and yields false; matching ignores case,
                    // so "yes!" gives true but "YES" gives false.
                    if (response.body().toString().equals("YES!", ignoreCase = true)) {
                        listener(true)
                    } else {
                        listener(false)
                    }

                } else {
                    // A non-2xx HTTP reply counts as not alive.
                    listener(false)
                }
            }

            // Transport errors and failures to convert the body also report false.
            override fun onFailure(call: Call<String>, t: Throwable) {
                listener(false)
            }

        })
    }

    fun hasInternetConnection(listener: (isActive: Boolean) -> Unit) {
        var urlConnection: HttpURLConnection? = null
        try {
            // The URL comes from the PREFS_INTERNET_CHECK_URL preference, falling back to the
            // built-in default.
            urlConnection =
                URL(TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
                    .getString("PREFS_INTERNET_CHECK_URL", "https://clients1.google.com/generate_204")).openConnection() as HttpURLConnection
            urlConnection.setRequestProperty("User-Agent", "Test")
            urlConnection.setRequestProperty("Connection", "close")
            // Only connecting is bounded to 2000 ms; reading responseCode uses the connection's
            // default read timeout.
            urlConnection.setConnectTimeout(2000)
            // A redirect, as a captive portal or proxy answers with, is not followed.
            urlConnection.instanceFollowRedirects = false
            urlConnection.connect()

            // Success means the check URL itself answered with a 2xx code; a redirect or an error
            // reply does not count as internet access.
            listener(urlConnection.responseCode in 200..299)
        } catch (e: Exception) {
            // Any exception, such as a malformed URL, a timeout or an IO error, is logged and
            // reported as false.
            e.printStackTrace()
            println("Caught $e with suppressed ${Arrays.toString(e.suppressed)}")
            listener(false)
        } finally {
            // Runs on every path, releasing the connection whether the probe succeeded or threw.
            urlConnection?.disconnect()
        }
    }

}
