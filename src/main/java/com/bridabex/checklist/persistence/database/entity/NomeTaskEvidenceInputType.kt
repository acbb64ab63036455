/*
 * Describes one evidence input type as a key and a name, plus inherited sync fields.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeTaskEvidenceInputType(
    @Expose
    val key: String,
    @Expose
    val name: String
) : NomeSyncEntity()
