/*
 * Callback reporting an account registration's success, or its failure with a message.
 */
package com.bridabex.goops.interfaces

interface AccountRegistrationListener {
    fun onSuccess()
    fun onFailure(message: String)
}
