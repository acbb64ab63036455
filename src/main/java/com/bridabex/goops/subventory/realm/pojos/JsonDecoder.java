/*
 * Package-private hook that lets a pojo decode by accepting a DecodeVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.manager.DecodeVisitor;

interface JsonDecoder {
    void decode(DecodeVisitor visitor) throws Exception;
}
