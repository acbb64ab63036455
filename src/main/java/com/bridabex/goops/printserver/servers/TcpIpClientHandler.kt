/*
 * Handles one accepted TCP connection: reads a single brace-delimited request, validates it, turns
 * it into a LabelPrintCommand for the shared queue and closes the socket on every path. The body
 * between the first '{' and the next '}' is split on '|' into print job, format, printer, quantity
 * and any extra parameters. Inside a field, &#124;, &#123; and &#125; stand for literal |, { and
 * }. Each rejection is logged with the client address before closing.
 */
package com.bridabex.goops.printserver.servers

import com.bridabex.goops.printserver.commands.LabelPrintCommand
import com.bridabex.goops.printserver.utilities.PSLog
import com.bridabex.goops.printserver.worker.PrintQueueInterface
import java.io.IOException
import java.net.Socket
import java.util.NoSuchElementException
import java.util.Scanner
import java.util.UUID

/**
 * Class to process request from remote client and print
 */
class TcpIpClientHandler(private val clientSocket: Socket, private val printQueue: PrintQueueInterface) : Runnable {

	private val reader = Scanner(clientSocket.getInputStream())
	private val MAX_REQUEST_DURATION_MSECS = 60000
	private val MAX_REQUEST_SIZE_BYTES = 16000
	private val MAX_QUANTITY = 200

	override fun run() {
		clientSocket.setSoTimeout(MAX_REQUEST_DURATION_MSECS)
		val clientIp = clientSocket.getInetAddress().getHostAddress() ?: ""

		val start = System.currentTimeMillis()
		// Scanner reports a read timeout or a closed stream as NoSuchElementException, and so does
		// receiveRequest at its deadline, so the elapsed time is what separates a too-slow request
		// from an empty one.
		val rawRequest = try { receiveRequest() } catch (e: NoSuchElementException) {

			if(System.currentTimeMillis() - start > MAX_REQUEST_DURATION_MSECS) {
				PSLog.log(PSLog.TypesOfLog.ERROR_REQUEST_DURATION_IS_TOO_LONG, clientIp = clientIp)
			} else {
				PSLog.log(PSLog.TypesOfLog.ERROR_REQUEST_IS_EMPTY, clientIp = clientIp)
			}

			shutdown()
			return
		} catch (e: Exception) {
			// Reached, among other cases, when the first line does not begin with '{'.
			PSLog.log(PSLog.TypesOfLog.ERROR_REQUEST_IS_NOT_VALID, clientIp = clientIp)
			shutdown()
			return
		}

		// E.g. "{abc|Lbl|P1|3}" gives "abc|Lbl|P1|3"; anything after the first '}' is ignored.
		val resultRequest = rawRequest.substringAfter("{").substringBefore("}")

		//check validity of the request before processing
		if(resultRequest.length == 0) {
			PSLog.log(PSLog.TypesOfLog.ERROR_REQUEST_IS_EMPTY, clientIp = clientIp)

			shutdown()
			return
		}

		// A missing '}' means receiveRequest stopped at the size limit, so that case is also
		// logged as too large.
		if(resultRequest.length > MAX_REQUEST_SIZE_BYTES || !rawRequest.contains("}")) {
			PSLog.log(PSLog.TypesOfLog.ERROR_REQUEST_IS_TOO_LARGE, clientIp = clientIp)

			shutdown()
			return
		}

		// Splitting happens before decoding, so an encoded pipe stays inside its field:
		// "abc|Lbl|P1|3|x&#124;y" gives five parts and the extra parameter x|y.
		val requestParts = resultRequest.split('|')
		if(requestParts.size < 4) {
			PSLog.log(PSLog.TypesOfLog.ERROR_INPUT_IS_NOT_RECOGNIZED, rawData = rawRequest, clientIp = clientIp)

			shutdown()
			return
		}

		var valueRequestPart: String
		val printJob: String //1st part in request
		val format: String //2nd part in request
		val printer: String //3rd part in request
		var quantity: Int //4th part in request
		val printParams = mutableListOf<String>()

		//mandatory params
		//mandatory param #1 - print job data
		valueRequestPart = requestParts[0]
		printJob = decodeValue(valueRequestPart)

		//mandatory param #2 - label name or format name in templates
		valueRequestPart = requestParts[1]
		format = decodeValue(valueRequestPart)

		//mandatory param #3 - printer name
		valueRequestPart = requestParts[2]
		printer = decodeValue(valueRequestPart)

		//mandatory param #4 - quantity
		try {
			valueRequestPart = requestParts[3]

			// An empty quantity is logged as zero; text such as "3a" makes toInt throw and is
			// logged as not valid.
			if(valueRequestPart.isNotEmpty()){

				quantity = valueRequestPart.toInt()
			} else {
				PSLog.log(PSLog.TypesOfLog.ERROR_QUANTITY_IS_ZERO, rawData = rawRequest, clientIp = clientIp)

				shutdown()
				return
			}
		} catch (e: Exception) {
			PSLog.log(PSLog.TypesOfLog.ERROR_QUANTITY_IS_NOT_VALID, rawData = rawRequest, clientIp = clientIp)

			shutdown()
			return
		}

		//optional params
		for (i in 4 until requestParts.size) {
			valueRequestPart = requestParts[i]

			val decodedParam = decodeValue(valueRequestPart)
			printParams.add(decodedParam)
		}

		//validations
		//validation of format
		if(format.length == 0) {
			PSLog.log(PSLog.TypesOfLog.ERROR_FORMAT_IS_MISSING, rawData = rawRequest, clientIp = clientIp)

			shutdown()
			return
		}

		//validation of quantity
		if(quantity < 0) {
			PSLog.log(PSLog.TypesOfLog.ERROR_QUANTITY_IS_NOT_VALID, rawData = rawRequest, clientIp = clientIp)

			shutdown()
			return
		} else if(quantity == 0) {
			PSLog.log(PSLog.TypesOfLog.ERROR_QUANTITY_IS_ZERO, rawData = rawRequest, clientIp = clientIp)

			shutdown()
			return
		} else if(quantity > MAX_QUANTITY) {
			PSLog.log(PSLog.TypesOfLog.ERROR_QUANTITY_IS_TOO_BIG, details = MAX_QUANTITY.toString(), rawData = rawRequest, clientIp = clientIp)
			shutdown()
			return
		}

		val newCommand = LabelPrintCommand(printJob, quantity)
		newCommand.labelName = format
		newCommand.printerHeader = printer
		newCommand.listParams = printParams.toList()
		// A fresh random id ties this command to the PRINT_JOB_PROCESSED log entry below.
		newCommand.requestId = UUID.randomUUID().toString()

		//add command to print queue
		printQueue.addCommand(newCommand)

		PSLog.log(PSLog.TypesOfLog.PRINT_JOB_PROCESSED, newCommand.requestId, rawData = rawRequest, clientIp = clientIp)

		shutdown()
	}

	/**
	 * Turns the three entity codes back into the characters they stand for; text without them
	 * comes back unchanged.
	 */
	private fun decodeValue(sourceText: String): String {
		var result = sourceText

		result = result.replace("&#124;", "|")
		result = result.replace("&#123;", "{")
		result = result.replace("&#125;", "}")

		return result
	}

	private fun receiveRequest(): String {
		var request = ""
		val deadline = System.currentTimeMillis() + MAX_REQUEST_DURATION_MSECS

		// Lines are appended until one contains '}' or the total reaches MAX_REQUEST_SIZE_BYTES
		// characters; nextLine drops line breaks, so a multi-line request is joined without them.
		while (request.length < MAX_REQUEST_SIZE_BYTES) {

			val remaining = deadline - System.currentTimeMillis()
			if(remaining <= 0) {
				throw NoSuchElementException()
			}
			// The socket timeout shrinks to what is left of the overall deadline, so a series of
			// slow lines cannot stretch the request past 60 seconds in total.
			clientSocket.setSoTimeout(remaining.toInt())

			request += reader.nextLine()

			if(!request.startsWith("{")) {
				//here we throw exception with non-recognized command (when we don't find '{' at the request start)
				throw IOException("ERROR_INPUT_NOT_RECOGNIZED")
			} else if(request.contains("}")) {
				//here we return when we find '}' in the request
				println("PrintServer ${Thread.currentThread()} | receiveRequest() | Request: $request")

				return request
			}
		}

		//request reached the size limit without a closing '}'
		return request
	}

	private fun shutdown() {
		clientSocket.close()

		println("PrintServer ${Thread.currentThread()} | shutdown() | ${clientSocket.getInetAddress().getHostAddress()} closed the connection")
	}
}
