/*
 * Holds one check's type, its display name and its current, changeable status.
 */
package com.bridabex.goops.troubleshoot

data class ConnectionStatus(val type: ConnectionStatusType, val name: String, var isActive: ConnectionStatusValue)
