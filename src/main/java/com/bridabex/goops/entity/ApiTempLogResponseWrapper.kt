/*
 * Pairs a nullable status string with a required TempLogResultWrapper result.
 */
package com.bridabex.goops.entity

data class ApiTempLogResponseWrapper(
    var status: String? = null,
    var result: TempLogResultWrapper
)
