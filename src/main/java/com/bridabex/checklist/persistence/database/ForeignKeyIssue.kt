package com.bridabex.checklist.persistence.database

// The extension form the save helpers also use (its own file: the same JVM signature as the
// function in ChecklistDataManager.kt).
fun String?.isForeignKeyIssue(): Boolean = isForeignKeyIssue(this)
