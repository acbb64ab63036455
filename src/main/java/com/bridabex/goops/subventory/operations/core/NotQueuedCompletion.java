/*
 * Callback given the error when an exclusive operation is refused.
 */
package com.bridabex.goops.subventory.operations.core;

import com.bridabex.goops.subventory.utilities.SVError;

public abstract class NotQueuedCompletion {
    public abstract void callback(SVError error);
}
