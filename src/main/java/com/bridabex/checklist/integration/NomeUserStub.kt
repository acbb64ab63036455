/*
 * Lightweight user record whose public id is derived on every read from the private mId.
 */
package com.bridabex.checklist.integration

import com.bridabex.checklist.utilities.removeDashes

data class NomeUserStub(
    private val mId: String,
    val firstName: String?,
    val lastName: String?,
    val isAppCreatedUser: Boolean?,
    val idDash: String? = null,
) {
    /**
     * Only consulted when isAppCreatedUser is exactly true, so a null flag is treated like false.
     */
    private fun getDashLessId(): String {
        return mId.removeDashes()
    }

    // App-created users expose their id without dashes
    val id: String
        get() = if (isAppCreatedUser == true) getDashLessId() else mId
}
