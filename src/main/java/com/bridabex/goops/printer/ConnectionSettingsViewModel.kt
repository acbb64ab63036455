/*
 * Supplies the printer connection settings screen with data from a ConnectionSettingsRepository:
 * which printer types can be connected, their models, setup instructions, label sizes and sensor
 * types. Printer types are read once when the ViewModel is built and then filtered by flavor
 * through PrinterIdentifier. Other lookups go to the repository on each call. Label sizes come
 * either from the sizes Utilities reports as used or, when not connected to the portal, from the
 * predefined models in UserDefaultManager.
 */
package com.bridabex.goops.printer

import android.app.Application
import android.content.Context

import androidx.lifecycle.ViewModel

import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

class ConnectionSettingsViewModel(
    val app: Application,
    private val connectionSettingsRepository: ConnectionSettingsRepository
) : ViewModel(){

    /**
     * Loaded once at construction, so printer types the repository gains later are not seen by
     * this instance.
     */
    private val printerTypes = connectionSettingsRepository.getAllPrinterTypes()

    /**
     * Keeps only the types whose resolved model name PrinterIdentifier accepts for the current
     * flavor (BOHA or GO), then sorts them by printerName.
     */
    public fun getPrinterTypesThatCanBeConnected(): List<PrinterType> {
        val filtered = printerTypes.filter { printerType -> when (Flavor.isBohaOps()) {
            true -> PrinterIdentifier.canBeConnectedToBOHA(getPrinterModel(printerType)?.name)
            false -> PrinterIdentifier.canBeConnectedToGO(getPrinterModel(printerType)?.name)
        } }
        return filtered.sortedBy { it.printerName }
    }

    /**
     * Resolves type to model key, key to stored model, then model string to the enum. A null type
     * still queries the repository with a null key.
     */
    public fun getPrinterModel(printerType: PrinterType?): Parameters.PrinterTypeEnum? {
        val printerModelKey = printerType?.printerModelKey
        val printerModel = connectionSettingsRepository.getPrinterModel(printerModelKey)
        return PrinterIdentifier.getPrinterTypeFromModel(printerModel?.model)
    }

    public fun getPrinterType(printerTypeId: String): PrinterType? {
        return connectionSettingsRepository.getPrinterType(printerTypeId)
    }

    /**
     * Asks the repository for instructions with 1 as the second argument. Null instruction text
     * becomes an empty string; a null type or a null result gives an empty list.
     */
    public fun getFirstPageInstructionsFor(printerType: PrinterType?): List<String> {
        val instructionLinks = printerType?.let { connectionSettingsRepository.getInstructions(it, 1) }
            ?.map { it.instruction ?: "" } ?: listOf()

        return instructionLinks.toMutableList()
    }

    public fun getLabelSizes(context: Context): List<NomeLabelSizes> {
        var labelSizes: List<NomeLabelSizes>

        // Portal case: a used size gets shouldDisplayName set when another used size is equal to
        // it. The count includes the size itself, so with three sizes of which two are equal,
        // those two get true and the third false.
        if (Flavor.isConnectedToPortal()) {
            val usedLabelSizes = Utilities.getUsedLabelSizes(context)
            usedLabelSizes.forEach { usedLabelSize ->
                val sameSizes = usedLabelSizes.filter { Utilities.checkIfLabelSizesEqual(usedLabelSize, it) }
                usedLabelSize.shouldDisplayName = sameSizes.count() != 1
            }
            labelSizes = usedLabelSizes
        }
        else {
            //Go through the predefined label sizes and manually convert them
            labelSizes = UserDefaultManager.preDefinedLabelSizeModels
                .sortedBy { it.id }
                .map { mLabelSize ->
                    val paperWidth = mLabelSize.width.toFloat()
                    val paperHeight = mLabelSize.height.toFloat()
                    val preDefinedLabelSize = NomeLabelSizes(
                        mLabelSize.toString(),
                        paperWidth, paperHeight, // paperLength, paperWidth
                        paperWidth, paperHeight, // labelLength, labelWidth
                        paperWidth, paperHeight, // maxLabelLength, maxLabelWidth
                        false,
                        false,
                        UserDefaultManager.getStoreNumber(),
                        "", // No store address, so a blank one will work here
                        0, // localStoreID
                        "" // Blank store phone number
                    ).apply {
                        // Flags the entry as built here rather than stored, and carries over the
                        // unit of the predefined model.
                        isHardcodedLabel = true
                        labelSizeUnit = mLabelSize.unit
                    }
                    preDefinedLabelSize
                }
        }

        return labelSizes
    }

    /**
     * The two fixed ids and the emulator id skip the repository. The first id and the emulator
     * allow every LabelTypeAv, and the second allows only DIECUT.
     */
    public fun getSensorTypesFor(printerTypeId: String?): List<Parameters.LabelTypeAv> {
        val labelTypes = when (printerTypeId) {
            "0000-0000-0000-0000-0001" -> {
                Parameters.LabelTypeAv.values().toList()
            }
            "0000-0000-0000-0000-0002" -> {
                arrayListOf<Parameters.LabelTypeAv>(Parameters.LabelTypeAv.DIECUT)
            }
            PrinterType.emulatorPrinterType.id -> Parameters.LabelTypeAv.values().toList()
            else -> {
                if (printerTypeId != null) {
                    // Each stored sensor is matched by value to DIECUT, CONTINUOUS or BLACKMARK;
                    // unmatched sensors are dropped, and a null result gives an empty list.
                    connectionSettingsRepository.getSensorTypes(printerTypeId)
                        ?.mapNotNull { sensor ->
                            val validTypes = listOf(Parameters.LabelTypeAv.DIECUT, Parameters.LabelTypeAv.CONTINUOUS, Parameters.LabelTypeAv.BLACKMARK)
                            validTypes
                                .firstOrNull { it.value == sensor.sensorType }
                        }
                        ?.toMutableList() ?: mutableListOf()
                }
                else {
                    // Without an id nothing can be looked up, so every label type is offered.
                    Parameters.LabelTypeAv.values().toList()
                }
            }
        }
        return labelTypes
    }
}
