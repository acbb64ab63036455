package com.bridabex.goops.nome.models

/**
 * Plain class, not data: equality is by reference, so matching brandId and userPublicId pairs
 * differ.
 */
class UserBrandAssoc (
        var brandId: String,
        var userPublicId: String
)
