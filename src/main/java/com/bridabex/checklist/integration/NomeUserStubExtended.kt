/*
 * Fuller user record that adds role, store, pin, serial number, a removal flag and timestamps. As
 * a data class, its equals, hashCode and copy cover every constructor field, private ones
 * included.
 */
package com.bridabex.checklist.integration

import com.bridabex.checklist.utilities.removeDashes
import org.threeten.bp.LocalDateTime

data class NomeUserStubExtended(
    private var mId: String,
    var firstName: String?,
    var lastName: String?,
    private var role: String?,
    private var employeeId: String?,
    private var pin: String?,
    private val isAppCreatedUser: Boolean?,
    private var serialNumber: String?,
    var isRemoved: Boolean,
    private var storeNumber: String?,
    var createdDate: LocalDateTime?,
    var updatedDate: LocalDateTime?,
    var idDash: String?
) {

    /**
     * isAppCreatedUser is a val, so the branch the id getter takes is fixed at construction.
     */
    private fun getDashLessId(): String {
        return mId.removeDashes()
    }

    // App-created users expose their id without dashes
    val id: String
        get() = if (isAppCreatedUser == true) getDashLessId() else mId
}
