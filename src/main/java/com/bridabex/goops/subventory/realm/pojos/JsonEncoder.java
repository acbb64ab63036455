/*
 * Package-private hook that lets a pojo encode to JSON through an EncodeVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.manager.EncodeVisitor;

import org.json.JSONObject;

interface JsonEncoder {
    JSONObject encode(EncodeVisitor visitor);
}
