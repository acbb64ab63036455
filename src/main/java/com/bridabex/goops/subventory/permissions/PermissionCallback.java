package com.bridabex.goops.subventory.permissions;

/**
 * Passed to PermissionUtils.requestPermissions, which calls it only when every requested
 * permission is already held.
 */
public interface PermissionCallback
{
  /** Callback interface for Permissions set. */

  /**
   * Method to be called, in case permissions have already been granted before requesting.
   */
  void permissionsAlreadyGranted();

}
