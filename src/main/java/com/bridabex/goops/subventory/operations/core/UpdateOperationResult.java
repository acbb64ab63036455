/*
 * Result whose serialize output becomes the broadcast's "result" extra.
 */
package com.bridabex.goops.subventory.operations.core;

public class UpdateOperationResult {

    public String serialize() {
        return null;
    }
}
