/*
 * Holds one user's names, role and identifiers, all as nullable strings.
 */
package com.bridabex.goops.nome.models

/**
 * Equality and hashCode cover all five fields.
 */
data class TerminalUser (var firstName: String?,
                         var lastName: String?,
                         var terminalRole: String?,
                         var userPublicID: String?,
                         var employeeId: String?)
