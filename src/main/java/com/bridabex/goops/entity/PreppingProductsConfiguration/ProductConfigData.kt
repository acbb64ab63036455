/*
 * Holds a product's partial-allowance flag, its prepping and thawing label strings, and three
 * print-count strings under the same Gson keys as PrintCountData. Print counts move between the
 * two classes through getPrintCountData and modifyFromPrintCountData. getJsonItemsToBeAdded lists
 * the counts that are set as key/value pairs. update merges another instance into this one,
 * overwriting only the fields that are non-null in the other instance.
 */
package com.bridabex.goops.entity.PreppingProductsConfiguration

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ProductConfigData {
    var allowPartial:Boolean? = null
    var printLabelPrepping:String? = null
    var printLabelThawing:String? = null
    @SerializedName("c")
    var printCountPerLabel:String? = null
    @SerializedName("tq")
    var printCountThawingQuantityPerLabel:String? = null
    @SerializedName("tc")
    var printCountThawingContainersPerLabel:String? = null

    /**
     * Copies all three counts, nulls included, so a thawing mode cleared in data is cleared here
     * too.
     */
    fun modifyFromPrintCountData(data: PrintCountData){
        printCountPerLabel = data.printCountPerLabel
        printCountThawingQuantityPerLabel = data.printCountThawingQuantityPerLabel
        printCountThawingContainersPerLabel = data.printCountThawingContainersPerLabel
    }

    /**
     * Null fields are skipped, so the new object keeps its own null defaults for them.
     */
    fun getPrintCountData(): PrintCountData{
        val data = PrintCountData()
        printCountPerLabel?.let { data.printCountPerLabel = it }
        printCountThawingQuantityPerLabel?.let { data.printCountThawingQuantityPerLabel = it }
        printCountThawingContainersPerLabel?.let { data.printCountThawingContainersPerLabel = it }
        return data
    }

    /**
     * Pairs use the serialized keys c, tq and tc in that order, and null counts are left out, so a
     * config with all counts null gives an empty list.
     */
    fun getJsonItemsToBeAdded(): ArrayList<Pair<String, String>>{
        val dic = arrayListOf<Pair<String, String>>()
        this.printCountPerLabel?.let {
            dic.add(Pair("c", it))
        }
        this.printCountThawingQuantityPerLabel?.let {
            dic.add(Pair("tq", it))
        }
        this.printCountThawingContainersPerLabel?.let {
            dic.add(Pair("tc", it))
        }
        return dic
    }

    /**
     * A null in new never erases a value here. For example, a new instance with only
     * printLabelThawing set changes just that field, so unlike modifyFromPrintCountData it cannot
     * clear a thawing mode.
     */
    fun update(new: ProductConfigData){
        new.allowPartial?.let {
            this.allowPartial = it
        }
        new.printLabelPrepping?.let {
            this.printLabelPrepping = it
        }
        new.printLabelThawing?.let {
            this.printLabelThawing = it
        }
        new.printCountPerLabel?.let {
            this.printCountPerLabel = it
        }
        new.printCountThawingQuantityPerLabel?.let {
            this.printCountThawingQuantityPerLabel = it
        }
        new.printCountThawingContainersPerLabel?.let {
            this.printCountThawingContainersPerLabel = it
        }
    }

}
