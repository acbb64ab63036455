/*
 * Bus event carrying an artist string, a time string and milliseconds.
 */
package com.bridabex.goops.utilities.bus.events.usersession

class UpdateUserSession(val artist: String, val time: String, val milliseconds: Long)
