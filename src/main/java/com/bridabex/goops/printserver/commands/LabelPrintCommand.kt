/*
 * Holds one label print job that is saved to and restored from a JSON string. The JSONObject
 * constructor reads the job id and quantity, then calls fromJsonDB to fill in the label name,
 * printer header, request id and parameter list. toJsonDB writes all of these back, so the
 * JSONObject constructor can parse its output again.
 */
package com.bridabex.goops.printserver.commands

import com.bridabex.goops.printserver.utilities.PrintCommandStatus
import com.bridabex.goops.printserver.utilities.PrintCommandType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LabelPrintCommand(
    jobIdArg: String,
    quantityArg: Int
): PrintCommandInterface {
    val jobId: String = jobIdArg
    val quantity: Int = quantityArg
    var labelName: String = ""
    var printerHeader: String = ""
    var listParams: List<String> = mutableListOf()
    var requestId: String = ""

    /**
     * Missing keys give an empty string for jobId and 0 for quantity.
     */
    constructor(jsonObject: JSONObject) : this (
        jsonObject.optString("jobId"),
        jsonObject.optInt("quantity")
    ) {
        fromJsonDB(jsonObject)
    }

    fun getTypePrintCommand(): PrintCommandType {
        return PrintCommandType.LABEL_PRINT_COMMAND
    }

    override val printStatus: PrintCommandStatus = PrintCommandStatus.CREATED

    fun fromJsonDB(jsonObject: JSONObject) {
        labelName = jsonObject.optString("labelName")
        printerHeader = jsonObject.optString("printerHeader")
        requestId = jsonObject.optString("requestId")
        // A missing or non-array params entry becomes an empty list instead of an error.
        val tmpJsonParamsArray = jsonObject.optJSONArray("params") ?: JSONArray()
        val tmpListParams = mutableListOf<String>()
        for (i in 0 until tmpJsonParamsArray.length()) {
            val jsonTmp = tmpJsonParamsArray.optJSONObject(i).optString("value")
            tmpListParams.add(jsonTmp)
        }
        listParams  = tmpListParams.toList()
    }

    @Throws(JSONException::class)
    override fun toJsonDB(): String {
        val json = JSONObject()
        // Stores the enum ordinal, so reordering the PrintCommandType constants changes what saved
        // strings mean. fromJsonDB never reads this key.
        json.put("typePrintCommand", getTypePrintCommand().ordinal)
        json.put("jobId", jobId)
        json.put("quantity", quantity)
        json.put("labelName", labelName)
        json.put("printerHeader", printerHeader)
        json.put("requestId", requestId)

        // Wraps each parameter in an object, so ["A","B"] becomes [{"value":"A"},{"value":"B"}],
        // the shape fromJsonDB reads.
        val jsonParamsArray = JSONArray()
        for (item in listParams) {
            val jsonTmp = JSONObject()
            jsonTmp.put("value", item)
            jsonParamsArray.put(jsonTmp)
        }
        json.put("params",jsonParamsArray)
        return json.toString()
    }
}
