/*
 * Holds one settings sync payload mapped from JSON by Gson. Each array key in the constructor
 * fills one nullable list of stores, settings, printer, user or scale records. As a PortalData
 * subtype, it can be passed wherever that type is expected.
 */
package com.bridabex.goops.database.entity.sync.settings

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.printer.PrinterModel
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.entity.printer.PrinterTypePage
import com.bridabex.goops.database.entity.printer.PrinterTypePageAssignedInstruction
import com.bridabex.goops.database.entity.printer.PrinterTypeSensorType
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelAssignedUoM
import com.bridabex.goops.scale.entities.ScaleModelType

import java.util.ArrayList

/**
 * Every property defaults to null, so a key missing from the JSON leaves its list null rather than
 * empty, and readers must null-check it. The JSON key "userArray" is read into the property users,
 * so renaming a property leaves the wire format unchanged. The generated equals and copy cover all
 * eleven lists.
 */
data class PortalSettingsData(
    @SerializedName("storeArray")  var storeArray: ArrayList<NomeStore>? = null,
    @SerializedName("settingsArray") var settingsArray: ArrayList<NomeSettings>? = null,
    @SerializedName("printerModelArray") var printerModelArray: ArrayList<PrinterModel>? = null,
    @SerializedName("printerTypeArray") var printerTypeArray: ArrayList<PrinterType>? = null,
    @SerializedName("printerTypePageArray") var printerTypePageArray: ArrayList<PrinterTypePage>? = null,
    @SerializedName("printerTypePageAssignedInstructionArray") var printerTypePageAssignedInstructionArray: ArrayList<PrinterTypePageAssignedInstruction>? = null,
    @SerializedName("printerTypeSensorTypeArray") var printerTypeSensorTypeArray: ArrayList<PrinterTypeSensorType>? = null,
    @SerializedName("userArray") var users: ArrayList<NomeUser>? = null,
    @SerializedName("scaleModelTypeArray") var scaleModelTypeArray: java.util.ArrayList<ScaleModelType>? = null,
    @SerializedName("scaleModelArray") var scaleModelArray: java.util.ArrayList<ScaleModel>? = null,
    @SerializedName("scaleModelAssignedUoMArray") var scaleModelAssignedUoMArray: ArrayList<ScaleModelAssignedUoM>? = null

): PortalData()
