/*
 * Helpers for user keys and device identity. getKeyForNomeUser hashes normalized names plus a
 * store number and retries with a counter until no stored user has that key. getDeviceSerialNumber
 * returns the device serial, which a saved setting can override. shouldSwapDeviceRegistrationId
 * compares that serial with the ID kept in preferences: it saves the serial on first use and
 * reports both values when they differ.
 */
package com.bridabex.goops.nome

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.md5
import com.bridabex.goops.utilities.removeExcessStringsAndLowerAll
import java.security.MessageDigest

object NomeUtils {

    /**
     * Returns the digest as uppercase hex, two characters per byte, so SHA-256 gives 64
     * characters. The masks remove the sign extension from toInt: byte 0xAB becomes -85, whose
     * shifted value masks to 10 and low nibble to 11, giving "AB".
     */
    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }

    fun getSHA256(input: String): String {
        return hashString("SHA-256", input)
    }

    fun getKeyForNomeUser(firstName: String, lastName: String, storeNumber: String): String {
        val mFirstName = firstName.removeExcessStringsAndLowerAll()
        val mLastName = lastName.removeExcessStringsAndLowerAll()
        val context = SubWayApplication.appContext
        var generatedKey = (mFirstName + mLastName + storeNumber).md5()
        val allUsers = AppDatabase.getAppDatabase(context).nomeUsersDao().getAllUsersNoFilter()

        var tempUser = allUsers?.find { it.id == generatedKey }
        var loopIndex = 1
        // The counter goes between the last name and the store number. With names "a", "b" and
        // store "42", if md5 of "ab42" is taken, md5 of "ab142" is tried, then "ab242", and so on.
        // A null user list returns the first key.
        while (tempUser != null) {
            generatedKey = (mFirstName + mLastName + loopIndex + storeNumber).md5()
            tempUser = allUsers?.find { it.id == generatedKey }
            loopIndex++
        }

        return generatedKey
    }

    /**
     * Saves the current serial on first use. On a later mismatch it returns (saved, current)
     * without overwriting the saved value, so every call keeps reporting the pair until the
     * preference changes. A null serial counts as an empty string.
     */
    fun shouldSwapDeviceRegistrationId(context: Context): Pair<String, String>? {
        val swappedDRID = getDeviceSerialNumber(context) ?: ""
        val localDBRID =
            TerminalSharedPreferences.getInstance(context).getString("deviceRegistrationID", "")

        // No ID saved locally yet, store the current one.
        if (localDBRID.isEmpty()) {
            TerminalSharedPreferences.getInstance(context)
                .saveString("deviceRegistrationID", swappedDRID)
            return null
        }

        // Saved ID differs from the current one, return both.
        if (localDBRID != swappedDRID) return Pair(localDBRID, swappedDRID)

        return null
    }

    fun getDeviceSerialNumber(context: Context): String? {
        return if (EnvironmentManager.isEnvironmentSwitchingAllowed()) {
            val storedNumber =
                TerminalSharedPreferences(context).getString("SERIAL_NUMBER_SETTINGS")
            // A non-empty stored setting replaces the device serial only when environment
            // switching is allowed; values not listed below are returned as they are.
            if (storedNumber.isNotEmpty()) {
                // Maps test device aliases to their serial numbers.
                when (storedNumber) {
                    "alphaTablet" -> "R52K815XWZL"
                    "alphaDevice" -> "0d1699d4e3173190"
                    "bravoDevice" -> "BravoDevice"
                    "charlieTerminal" -> "030d79d4ea9dbbc4"
                    "bravoTerminal" -> "031bb9d4e3173190"
                    "deltaTerminal" -> "0a0f29d4ea9dbba8"
                    else -> storedNumber
                }
            } else {
                Utilities.getSerialNumber(context)
            }
        } else {
            Utilities.getSerialNumber(context)
        }
    }
}
