/*
 * Wraps a nullable locationCode, which has no default and must be passed.
 */
package com.bridabex.goops.nome.models

data class TerminalAssign(
        var locationCode: String?
) {
}
