/*
 * Orders users by lowercased first name, then last name, compared as one joined string.
 */
package com.bridabex.goops.switchingUsers

import com.bridabex.goops.nome.models.NomeUser
import java.util.Locale
import kotlin.comparisons.compareValues

internal class NomeUserNameComparator : Comparator<NomeUser> {
    override fun compare(user1: NomeUser, user2: NomeUser): Int {
        // A null name becomes the text "null" in the template; Locale.US avoids locale-specific
        // lowercasing.
        val user1FullName = "${user1.firstName?.toLowerCase(Locale.US)} ${user1.lastName?.toLowerCase(Locale.US)}"
        val user2FullName = "${user2.firstName?.toLowerCase(Locale.US)} ${user2.lastName?.toLowerCase(Locale.US)}"
        return compareValues(user1FullName, user2FullName)
    }
}
