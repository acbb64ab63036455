/*
 * Groups three nullable codes that identify an account and its location.
 */
package com.bridabex.goops.entity

data class AccountLoginCredentials(
    val accountCode: String?,
    val locationCode: String?,
    val locationNumber: String?
)
