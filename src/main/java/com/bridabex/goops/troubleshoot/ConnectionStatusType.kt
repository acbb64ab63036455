/*
 * Identifies the three kinds of connection check that a status can describe.
 */
package com.bridabex.goops.troubleshoot

enum class ConnectionStatusType { NETWORK_AVAILABLE, INTERNET_AVAILABLE, SERVER_ALIVE }
