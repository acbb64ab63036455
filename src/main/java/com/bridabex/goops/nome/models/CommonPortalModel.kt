/*
 * Carries one optional serial number, null by default.
 */
package com.bridabex.goops.nome.models

data class CommonPortalModel(var serialNumber: String? = null)
