/*
 * Runs a TCP listener on the configured port and hands each accepted connection to a
 * TcpIpClientHandler on a five-thread pool. start opens the socket and launches a background
 * accept loop. stop closes the socket, which makes the blocked accept throw and ends that loop.
 * status goes from STOPPED to STARTING, then to STARTED, or to ERROR when binding fails.
 */
package com.bridabex.goops.printserver.servers

import com.bridabex.goops.printserver.utilities.PSLog
import com.bridabex.goops.printserver.utilities.PrintServerSettings
import com.bridabex.goops.printserver.utilities.PrintServerStatus
import com.bridabex.goops.printserver.utilities.PrintServerType
import com.bridabex.goops.printserver.worker.PrintQueueInterface
import com.bridabex.goops.subventory.utilities.ZYLog
import java.net.ServerSocket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import kotlin.concurrent.thread

class TcpIpPrintServer(settingsArg: PrintServerSettings, printQueueArg: PrintQueueInterface) : PrintServerInterface {

	//Attributes
	private var server: ServerSocket? = null //to store opened server object
	private var serverThread: Thread? = null //to store server thread
	private val typePrintServer = PrintServerType.TCP_IP

	override var settings: PrintServerSettings = settingsArg

	val printQueue: PrintQueueInterface = printQueueArg

	override var status: PrintServerStatus = PrintServerStatus.STOPPED

	private val MAX_THREAD_QUANTITY = 5
	private val threadPool: ExecutorService = Executors.newFixedThreadPool(MAX_THREAD_QUANTITY)

	//Methods
	override fun start(): Boolean {
		status = PrintServerStatus.STARTING

		// With no "port" key, optInt gives 0, and a ServerSocket on port 0 binds to any free port.
		val port = settings.jsonSettings.optInt("port")

		try {
			server = ServerSocket(port)
			status = PrintServerStatus.STARTED

			PSLog.log(PSLog.TypesOfLog.SERVER_STARTED, port.toString())
		} catch (e: Exception) {
			status = PrintServerStatus.ERROR

			PSLog.log(PSLog.TypesOfLog.ERROR_SERVER_IS_NOT_STARTED, port.toString())

			e.printStackTrace()

			ZYLog.log("Error while trying to start Remote Printing server. Exception: $e")

			return false
		}

		//start thread in which runs the server
		val serverSocket = server
		// The loop uses the local copy, so it keeps its own socket even after stop sets server to
		// null.
		serverThread = thread {
			try {
				while (true) {
					val client = serverSocket?.accept()

					if (client != null) {
						println("PrintServer ${Thread.currentThread()} | Client connected: ${client.inetAddress.hostAddress}")

						var needProcess = false
						// A connection arriving while all five handlers are busy is closed at once
						// instead of waiting in the pool's queue.
						if (threadPool is ThreadPoolExecutor && threadPool.getActiveCount() < MAX_THREAD_QUANTITY) {
							needProcess = true
						}

						if (needProcess) {
							threadPool.execute(
									TcpIpClientHandler(
											client,
											printQueue
									)
							)
						} else {
							PSLog.log(PSLog.TypesOfLog.ERROR_TO_MANY_REQUESTS, MAX_THREAD_QUANTITY.toString(), clientIp = client.inetAddress.hostAddress ?: "")
							client.close()
						}
					}
				}
			} catch (e: Exception) {
				// Any exception ends the loop, including the one accept throws once stop has
				// closed the socket.
				println("PrintServer ${Thread.currentThread()} | Server was STOPPED")
				return@thread
			}
		}

		return true
	}

	/**
	 * The socket is closed before status becomes STOPPED; if close throws, status keeps its
	 * previous value.
	 */
	override fun stop(): Boolean {
		try {
			server?.close()
			server = null
			status = PrintServerStatus.STOPPED

			PSLog.log(PSLog.TypesOfLog.SERVER_STOPPED)

			return true
		} catch (e: Exception) {
			PSLog.log(PSLog.TypesOfLog.ERROR_SERVER_IS_NOT_STOPPED)

			e.printStackTrace()

			ZYLog.log("Error while trying to stop Remote Printing server. Exception: $e")

			return false
		}
	}
}
