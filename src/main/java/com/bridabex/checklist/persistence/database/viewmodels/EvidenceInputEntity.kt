/*
 * Holds one evidence text entry with its key and required flag, where only inputText can change.
 */
package com.bridabex.checklist.persistence.database.viewmodels

class EvidenceInputEntity(private val taskInputMetaExecKey: String, var inputText: String, private val isRequired: Boolean?){
    fun getTaskInputMetaExecKey(): String {
        return taskInputMetaExecKey
    }

    /**
     * The flag may be null, so callers must decide how to treat that case.
     */
    fun isRequired():Boolean?{
        return isRequired
    }
}
