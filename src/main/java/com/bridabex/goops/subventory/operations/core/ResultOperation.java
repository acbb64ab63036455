package com.bridabex.goops.subventory.operations.core;

/**
 * An operation that leaves a result; BackgroundOperationManager broadcasts it with the
 * operation's notification.
 */
public interface ResultOperation {

    UpdateOperationResult getResult();
}
