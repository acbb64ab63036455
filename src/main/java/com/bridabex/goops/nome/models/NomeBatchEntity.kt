package com.bridabex.goops.nome.models

/**
 * Every field except displayOrder has a default or is required, and isRemoved defaults to false
 * rather than null.
 */
class NomeBatchEntity (
    var id: String,
    var menuId: String,
    var name: String,
    var displayOrder: Int? = null,
    var isRemoved: Boolean? = false,
)
