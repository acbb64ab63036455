/*
 * Adapts the dynamic-argument REST completion handler to a callback that takes a single error
 * string.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.subventory.services.RestServiceClient

class InventoryTemplateChangesHandler(private val onResult: (String?) -> Unit): RestServiceClient.CompletionHandlerDynamicParams() {
    override fun callback(vararg arguments: Any?) {
        // A missing or non-String first argument becomes null, which the callback sees as success.
        val error = arguments.firstOrNull() as? String
        onResult(error)
    }
}
