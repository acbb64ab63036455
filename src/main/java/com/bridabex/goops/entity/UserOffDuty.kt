/*
 * Pairs a non-null employee key with a mutable off-duty flag.
 */
package com.bridabex.goops.entity

class UserOffDuty(
        var employeeKey: String,
        var offDuty: Boolean
)
