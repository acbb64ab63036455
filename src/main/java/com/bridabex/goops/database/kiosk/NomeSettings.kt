package com.bridabex.goops.database.kiosk

/**
 * Only id is required; name and value may be null.
 */
data class NomeSettings(var id: String,
                        var name: String? = null,
                        var value: String? = null
)
