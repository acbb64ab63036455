/*
 * Another empty class; its instances hold no data beyond their type.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistSyncCompletedFail
