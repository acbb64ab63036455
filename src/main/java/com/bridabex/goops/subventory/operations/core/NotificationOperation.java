/*
 * Lets an operation supply the broadcast action when none is passed.
 */
package com.bridabex.goops.subventory.operations.core;

public interface NotificationOperation {

    String getNotificationName();
}
