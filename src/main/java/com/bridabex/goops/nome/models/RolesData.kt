/*
 * Groups the role, module, permission and role-permission lists under their JSON array keys. Each
 * list is mutable, nullable and starts as null.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.SerializedName

data class RolesData(@SerializedName("rolesArray")
                     var roles: ArrayList<Roles>? = null,
                     @SerializedName("modulesArray")
                     var modules: ArrayList<Modules>? = null,
                     @SerializedName("permissionsArray")
                     var permissions: ArrayList<Permissions>? = null,
                     @SerializedName("rolePermissionsArray")
                     var rolePermissions: ArrayList<RolesPermissions>? = null
)
