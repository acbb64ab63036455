/*
 * Groups item strings from an EPC response by outcome, alongside errors and a query time; every
 * list starts empty, not null.
 */
package com.bridabex.goops.nome.models

class EPCResponse {
    var queryTime: String? = null
    var insertedItems = ArrayList<String>()
    var alreadyExistingItems = ArrayList<String>()
    var failedItems = ArrayList<String>()
    var invalidItems = ArrayList<String>()
    var missingMasterDataItems = ArrayList<String>()
    var errors = ArrayList<ResponseError>()
}
