/*
 * Visitor that decodes into a given Location and may throw any exception.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.pojos.Location;

public interface DecodeVisitor {
    void decode(Location location)
            throws Exception;
}
