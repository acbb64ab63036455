/*
 * Holds a product together with its parent product, both of which are nullable.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.subventory.realm.pojos.Product

class BreadFlavor {
    var product: Product? = null
    var parent: Product? = null
}
