/*
 * Holds three print-count settings as strings under short Gson keys and exposes them as integers
 * that default to 1. Its setters keep the two thawing fields exclusive.
 */
package com.bridabex.goops.entity.PreppingProductsConfiguration

import com.google.gson.annotations.SerializedName

class PrintCountData {
    @SerializedName("c")
    var printCountPerLabel: String? = null

    @SerializedName("tc")
    var printCountThawingContainersPerLabel: String? = null

    @SerializedName("tq")
    var printCountThawingQuantityPerLabel: String? = null

    /**
     * Null or non-numeric text such as "2a" falls back to 1, while "3" gives 3.
     */
    val preppingPrintCountContainers get() = printCountPerLabel?.toIntOrNull() ?: 1
    val thawingPrintCountContainers get() = printCountThawingContainersPerLabel?.toIntOrNull() ?: 1
    val printCountQuantity get() =  printCountThawingQuantityPerLabel?.toIntOrNull() ?: 1

    fun setContainersPrepping(value: String){
        printCountPerLabel = value
    }

    /**
     * Clearing the quantity field leaves only the containers mode set for thawing, and
     * setQuantityThawing does the reverse.
     */
    fun setContainersThawing(value: String){
        this.printCountThawingContainersPerLabel = value
        this.printCountThawingQuantityPerLabel = null
    }

    fun setQuantityThawing(value: String){
        this.printCountThawingContainersPerLabel = null
        this.printCountThawingQuantityPerLabel = value
    }

    /**
     * Fields are copied one by one, so reassigning a field on the returned object leaves this one
     * unchanged.
     */
    fun copy(): PrintCountData{
        val obj = PrintCountData()
        obj.printCountPerLabel = this.printCountPerLabel
        obj.printCountThawingContainersPerLabel = this.printCountThawingContainersPerLabel
        obj.printCountThawingQuantityPerLabel = this.printCountThawingQuantityPerLabel
        return obj
    }

}
