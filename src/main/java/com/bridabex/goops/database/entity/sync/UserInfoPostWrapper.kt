/*
 * Wraps a list of UsersRoles that starts empty rather than null.
 */
package com.bridabex.goops.database.entity.sync

import com.bridabex.goops.nome.models.UsersRoles

class UserInfoPostWrapper {
    var userRoles: ArrayList<UsersRoles>? = ArrayList()
}
