/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistPerEmployeeClicked
