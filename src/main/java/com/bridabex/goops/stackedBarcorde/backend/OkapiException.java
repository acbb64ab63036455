/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.bridabex.goops.stackedBarcorde.backend;

public class OkapiException extends RuntimeException {
    public OkapiException(String message) {
        super(message);
    }
}
