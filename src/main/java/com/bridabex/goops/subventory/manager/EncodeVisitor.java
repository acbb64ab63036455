/*
 * Visitor that turns a given Location into a JSONObject.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.pojos.Location;

import org.json.JSONObject;

public interface EncodeVisitor {
    JSONObject encode(Location location);
}
