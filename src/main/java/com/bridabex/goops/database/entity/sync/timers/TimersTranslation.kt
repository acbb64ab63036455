/*
 * One translation record for Gson, with every field marked @Expose: key, entity, field, a
 * string-to-string values map and a removal flag.
 */
package com.bridabex.goops.database.entity.sync.timers

import com.google.gson.annotations.Expose

class TimersTranslation(

    @Expose
    var key: String = "",

    @Expose
    var entity: String = "",

    @Expose
    var field: String = "",

    @Expose
    var values: HashMap<String, String> = hashMapOf(),

    @Expose
    var isRemoved: Boolean = false
)
