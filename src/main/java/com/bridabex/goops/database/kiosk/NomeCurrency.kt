package com.bridabex.goops.database.kiosk

/**
 * Only id is required. Inherited fields come from BaseEntity.
 */
data class NomeCurrency(

    var id: String,

    var currency: String? = null,

    var code: String? = null

) : BaseEntity()
