/*
 * Holds a nullable MainDao and offers no operations on it.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.database.interfaces.MainDao

class RetardersRepository(
        private val userDao : MainDao?) {
}
