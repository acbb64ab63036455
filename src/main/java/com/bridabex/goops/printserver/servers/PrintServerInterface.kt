/*
 * Contract for a print server: settings, a status, start and stop, with update built on them as a
 * restart that applies new settings.
 */
package com.bridabex.goops.printserver.servers

import com.bridabex.goops.printserver.utilities.PrintServerSettings
import com.bridabex.goops.printserver.utilities.PrintServerStatus

interface PrintServerInterface {

	var settings: PrintServerSettings

	val status: PrintServerStatus

	fun start(): Boolean

	fun stop(): Boolean

	/**
	 * start runs only when stop returned true, and the new settings are kept either way.
	 */
	fun update(settings: PrintServerSettings): Boolean {
		this.settings = settings

		return stop() && start()
	}
}
