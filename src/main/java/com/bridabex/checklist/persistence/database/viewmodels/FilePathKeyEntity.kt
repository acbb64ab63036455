/*
 * Pairs a file path with its task input execution file key.
 */
package com.bridabex.checklist.persistence.database.viewmodels

class FilePathKeyEntity(val filePath: String, val taskInputExecutionFileKey: String) {
}
