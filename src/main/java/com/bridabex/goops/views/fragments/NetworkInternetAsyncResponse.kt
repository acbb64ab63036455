/*
 * Callback that delivers the result of an internet check as a pair of flags.
 */
package com.bridabex.goops.views.fragments

interface NetworkInternetAsyncResponse {
    fun onInternetCheckAsyncFinished(output : Pair<Boolean,Boolean>)
}
