/*
 * Lets a caller react to a snackbar's OK action or its dismissal.
 */
package com.bridabex.goops.subventory.permissions

interface SnackBarCallback {
    fun onSnackBarDismissed()
    fun onSnackBarOK()
}
