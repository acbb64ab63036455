/*
 * Empty class with no fields or members; instances carry only their type.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistSyncCompleted
