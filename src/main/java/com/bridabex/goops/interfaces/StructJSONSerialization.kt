/*
 * Exposes an object as a JSON-style map, which may be null.
 */
package com.bridabex.goops.interfaces

import java.util.HashMap

interface StructJSONSerialization {
    fun mapRepresentation(): HashMap<String?, Any?>?
}
