/*
 * Holds an employee key paired with a user name, both mutable and non-null.
 */
package com.bridabex.goops.entity

class EmployeeOffDutyEntity(
        var employeeKey: String,
        var userName: String
)
