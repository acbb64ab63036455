/*
 * Holds a key, entity name, field name and a string-to-string map of values, plus a removal flag.
 * It is exposed to Gson but is not a Room entity.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.HashMap

class ChecklistTranslation(

    @Expose
    var key: String = "",
    @Expose
    var entity: String = "",
    @Expose
    var field: String = "",
    @Expose
    var values: HashMap<String, String> = HashMap(),
    @Expose
    var isRemoved: Boolean = false

)
