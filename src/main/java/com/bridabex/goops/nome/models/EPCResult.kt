/*
 * Bundles one operation's outcome: failure details, cancellation and restart flags, plus a
 * response and etag that stay mutable after construction.
 */
package com.bridabex.goops.nome.models

data class EPCResult(
    val failed: Boolean = false,
    val errorMessage: String? = null,
    val errorCode: Int? = null,
    val canceled: Boolean = false,
    val shouldRestart: Boolean = false,
    var epcResponse: EPCResponse? = null,
    var etag: String? = null
)
