/*
 * Keeps at most one print server per PrintServerType, built from JSON settings, and every server
 * it creates feeds the same print queue. Callers build a PrintServersSettings, through
 * prepareServersSettings or their own JSON, and pass it to updateSettings. updateSettings hands
 * each array entry to updateServerSettings, which starts, restarts or stops the matching server.
 * isStarted and isError read only the TCP/IP server's status, and stop shuts down the stored
 * servers.
 */
package com.bridabex.goops.printserver.manager

import android.content.Context
import com.bridabex.goops.printserver.servers.PrintServerInterface
import com.bridabex.goops.printserver.servers.TcpIpPrintServer
import com.bridabex.goops.printserver.utilities.PrintServerSettings
import com.bridabex.goops.printserver.utilities.PrintServerStatus
import com.bridabex.goops.printserver.utilities.PrintServerType
import com.bridabex.goops.printserver.utilities.PrintServersSettings
import com.bridabex.goops.printserver.worker.PrintQueueInterface
import com.bridabex.goops.printserver.worker.PrintQueueWorker
import com.bridabex.goops.utilities.SingletonHolder
import org.json.JSONArray

class PrintServerManager private constructor(private val appContext: Context) {

	/**
	 * Singleton holder
	 */
	companion object : SingletonHolder<PrintServerManager, Context>(::PrintServerManager)

	//Attributes
	private var settings: PrintServersSettings? = null

	/**
	 * One queue instance, taken from the worker's singleton, is given to every server created
	 * here, so all accepted jobs land in the same queue.
	 */
	private val printQueue: PrintQueueInterface = PrintQueueWorker.getInstance(appContext)

	private var mapPrintServers: MutableMap<PrintServerType, PrintServerInterface> =
		mutableMapOf() //here we store all print servers managed by this manager

	//Methods
	fun stop() {
		mapPrintServers.forEach { (key, printServer) ->
			printServer.stop()
			mapPrintServers.remove(key)
		}
	}

	/**
	 * Builds a one-element array in the shape updateSettings and updateServerSettings read, e.g.
	 * true and 9100 give [{"type": "TCP/IP","enable": true,"port": 9100}].
	 */
	fun prepareServersSettings(tcpIpEnable: Boolean, tcpIpPort: Int): PrintServersSettings {
		val json =
				"[" +
					"{" +
						"\"type\": \"TCP/IP\"," +
						"\"enable\": $tcpIpEnable," +
						"\"port\": $tcpIpPort" +
					"}" +
				"]"

		val jsonSettings = JSONArray(json)
		val psSettings = PrintServersSettings(jsonSettings)

		return psSettings
	}

	fun updateSettings(settings: PrintServersSettings) {
		val jsonArray = settings.jsonSettings

		(0 until jsonArray.length()).forEach {
			val jsonObject = jsonArray.optJSONObject(it)
			val serverSetting = PrintServerSettings(jsonObject)

			updateServerSettings(serverSetting)
		}

		// The whole settings object is stored only after every entry has been applied.
		this.settings = settings
	}

	fun updateServerSettings(settings: PrintServerSettings) {
		val typeRaw = settings.jsonSettings.optString("type")
		val typePrintServer = PrintServerType.fromString(typeRaw)
		val enable = settings.jsonSettings.optBoolean("enable")

		val printServer: Any? = mapPrintServers[typePrintServer]

		// Settings are compared as JSON text, so an unchanged entry leaves a running server alone
		// instead of restarting it.
		if (
			printServer != null
			&& (printServer as PrintServerInterface).settings.jsonSettings.toString() == settings.jsonSettings.toString()
		) {
			//when settings are still the same - just return without doing anything
			return
		} else {
			//when settings are changed

			when {
				//when server is disabled
				!enable -> {
					// A disabled server is stopped and dropped from the map, except when its
					// status is ERROR, in which case it stays stored.
					if (mapPrintServers[typePrintServer] != null) {
						if (mapPrintServers[typePrintServer]?.status != PrintServerStatus.ERROR) {
							mapPrintServers[typePrintServer]?.stop()
							mapPrintServers.remove(typePrintServer)
						}

					}
				}

				//when server is enabled - we need to update its settings
				mapPrintServers[typePrintServer] != null -> {
					// update keeps the new settings and restarts the server, closing and reopening
					// its socket.
					mapPrintServers[typePrintServer]?.update(settings)
				}

				//when we need to create new printServer
				else -> {
					var newPrintServer: PrintServerInterface? = null

					when(typePrintServer) {
						PrintServerType.TCP_IP -> {
							TcpIpPrintServer(settings, printQueue).also { newPrintServer = it }
						}
						else -> {
							//other server types are not created
						}
					}

					// Only TCP_IP produces a server here, and it is stored even if start()
					// returned false, so its ERROR status stays visible to isError.
					if (newPrintServer != null) {
						newPrintServer?.start()

						if (newPrintServer != null) {
							mapPrintServers[typePrintServer] = newPrintServer!!
						}
					}
				}
			}
		}
	}

	/**
	 * Only the TCP/IP entry is checked, and with no stored server the result is STOPPED.
	 */
	private fun getStatus(): PrintServerStatus {
		val typePrintServer = PrintServerType.TCP_IP
		return mapPrintServers[typePrintServer]?.status ?: PrintServerStatus.STOPPED
	}

	fun isStarted(): Boolean {
		return getStatus() == PrintServerStatus.STARTED
	}

	fun isError(): Boolean {
		return getStatus() == PrintServerStatus.ERROR
	}
}
