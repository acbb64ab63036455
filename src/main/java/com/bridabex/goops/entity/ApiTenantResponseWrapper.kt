/*
 * Generic holder that pairs a nullable status string with a result of type T.
 */
package com.bridabex.goops.entity

class ApiTenantResponseWrapper<T>(
    var status: String?,
    var result: T
)
