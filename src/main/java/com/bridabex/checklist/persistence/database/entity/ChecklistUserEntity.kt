package com.bridabex.checklist.persistence.database.entity

import com.bridabex.checklist.utilities.md5ToGuid
import com.bridabex.checklist.utilities.removeDashes

class ChecklistUserEntity(
    val mId: String,
    val firstName: String,
    val lastName: String,
    val isManager: Boolean = false,
    val isAppCreatedUser: Boolean?,
    val userIdDash: String? = null
) : java.io.Serializable {
    // The stored value is only written; reads always derive the id from mId / userIdDash.
    var id: String = mId
        get() = when {
            // App-created users keep their mId without dashes; otherwise a dashed id is preferred,
            // and only an undashed id with no dashed alternative is hashed into a GUID.
            isAppCreatedUser == true -> mId.removeDashes()
            mId.contains('-') -> mId
            !userIdDash.isNullOrEmpty() && userIdDash?.contains('-') == true -> userIdDash
            else -> mId.md5ToGuid()
        }
}
