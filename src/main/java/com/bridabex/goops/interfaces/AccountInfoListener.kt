/*
 * Receives an account-info lookup result: a possibly null AccountInfo, or a failure message.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.nome.models.AccountInfo

interface AccountInfoListener {
    fun onAccountInfoSuccess(accountInfo: AccountInfo?)
    fun onAccountInfoFailure(message: String)
}
