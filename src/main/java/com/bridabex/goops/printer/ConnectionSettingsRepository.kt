/*
 * Reads printer setup data from AppDatabase DAOs: printer types, models, per-page instructions and
 * sensor types. It adds a built-in emulator printer type and model that exist only in code, so
 * lookups for the emulator key skip the database.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterModel
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.entity.printer.PrinterTypePageAssignedInstruction
import com.bridabex.goops.database.entity.printer.PrinterTypeSensorType

class ConnectionSettingsRepository(
    private val appDatabase: AppDatabase
) {
    /**
     * The DAO list is copied into a mutable list and the emulator type is appended last, so the
     * result always has at least one entry even when the table is empty.
     */
    fun getAllPrinterTypes(): List<PrinterType> =
        appDatabase.printerTypeDao()
            .getAll()
            .toMutableList()
            .apply {
                add(PrinterType.emulatorPrinterType)
            }

    fun getPrinterType(id: String): PrinterType? =
        appDatabase.printerTypeDao().getPrinterType(id)

    /**
     * The emulator's model key is matched before the DAO is queried, and a null id returns null
     * without any database access.
     */
    fun getPrinterModel(id: String?): PrinterModel? =
        when (id) {
            // For emulator
            PrinterType.emulatorPrinterType.printerModelKey ->
                PrinterModel.emulatorPrinterModel
            null -> null
            else -> appDatabase.printerModelDao()
                .getPrinterModel(id)
        }

    /**
     * Two lookups: first the page row for this type and page number, then that page's assigned
     * instructions; null means no such page exists, as opposed to an empty list.
     */
    fun getInstructions(printerType: PrinterType, pageNumber: Int): List<PrinterTypePageAssignedInstruction>? =
        appDatabase.printerTypePageDao()
            .getPage(printerType.id, pageNumber)
            ?.let {
                appDatabase.printerTypePageAssignedInstructionDao()
                    .getInstructions(it.id)
            }

    fun getSensorTypes(printerTypeId: String): List<PrinterTypeSensorType> =
        appDatabase.printerTypeSensorTypeDao()
            .getSensorTypesForPrinterType(printerTypeId)
}
