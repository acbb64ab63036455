/*
 * Builds an object back from a JSON-style map of keys to values.
 */
package com.bridabex.goops.interfaces

import java.util.HashMap

interface StructJSONDeserialization {
    fun objectFromJSON(json: HashMap<String?, Any?>): Any?
}
