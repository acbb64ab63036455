/*
 * Groups account, status and location values with a nullable list of TerminalUser records.
 */
package com.bridabex.goops.nome.models

/**
 * As a data class, equality and hashCode cover all eight fields.
 */
data class TerminalSerialInfo (
    var message: String?,
    var accountId: Int?,
    var statusId: Int?,
    var locationId: Int?,
    var noLoginRequired: Boolean?,
    var userManagement: Int?,
    var reprint: String?,
    var users: ArrayList<TerminalUser>?
)
