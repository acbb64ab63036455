/*
 * Pairs an employee key with a user name, with no behavior.
 */
package com.bridabex.checklist.persistence.database.viewmodels

class UserEntity(val employeeKey: String,
                 val userName: String)
