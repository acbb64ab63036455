/*
 * Enumerates three states: success, loading and error.
 */
package com.bridabex.checklist.persistence.database.viewmodels

enum class Status {
    SUCCESS, LOADING, ERROR
}
