/*
 * A check can be in one of three states: still running, failed or succeeded.
 */
package com.bridabex.goops.troubleshoot

enum class ConnectionStatusValue { LOADING, DOWN, UP }
