/*
 * Contract that exposes a user-filter TextView and the count of filtered users.
 */
package com.bridabex.goops.checklist

import android.widget.TextView

interface TaskListFragmentListener {
    val filterUserText :TextView
    val numberUsersFiltered: Int
}
