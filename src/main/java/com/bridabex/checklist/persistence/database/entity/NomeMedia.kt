/*
 * Describes one media record by key, where the name, numeric type and file path may each be null.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeMedia (
    @Expose
    val key: String,
    @Expose
    val name: String?,
    @Expose
    val type: Int?,
    @Expose
    val filePath: String?
): NomeSyncEntity()
