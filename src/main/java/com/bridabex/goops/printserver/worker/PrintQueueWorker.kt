/*
 * Runs a background print queue that stores print commands in a database table and prints them one
 * at a time. addCommand wraps a command with a random id, its status ordinal and its JSON form,
 * and a coroutine inserts it into the table. A Timer started when the object is built wakes every
 * second, loads the first CREATED row, marks it IN_PROCESS and, for label commands, fills the
 * stored template with the command's values. It then starts a print request and blocks until the
 * print callback counts down a latch. Successful rows are deleted, and any other outcome is
 * written back with its final status.
 */
package com.bridabex.goops.printserver.worker

import android.content.Context

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommand
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.printer.PrinterResult
import com.bridabex.goops.interfaces.PrinterResultInterface
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.OpsPrinterDevice.Tray
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.logging.PrintServerLog
import com.bridabex.goops.printserver.commands.LabelPrintCommand
import com.bridabex.goops.printserver.commands.PrintCommandInterface
import com.bridabex.goops.printserver.utilities.PSLog
import com.bridabex.goops.printserver.utilities.PrintCommandStatus
import com.bridabex.goops.printserver.utilities.PrintCommandType
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.SingletonHolder
import com.bridabex.goops.utilities.Utilities

import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * There is one worker for each process, created through the companion SingletonHolder with a
 * Context that later database and resource calls use.
 */
class PrintQueueWorker private constructor(val context: Context) : PrintQueueInterface {
    companion object : SingletonHolder<PrintQueueWorker, Context>(::PrintQueueWorker)

    /**
     * Holds each command only briefly, between addCommand and the IO coroutine that writes it to
     * the database.
     */
    val queue = ConcurrentLinkedQueue<PrintQueueCommand>()

    /**
     * Aliases that a caller may send as printerHead instead of a device's friendlyName. The word
     * forms are compared in lower case, and the digit forms exactly.
     */
    private val PRINTER_LEFT_ALIAS_1_STR = "left"
    private val PRINTER_LEFT_ALIAS_2_NUM  = "1"
    private val PRINTER_RIGHT_ALIAS_1_STR = "right"
    private val PRINTER_RIGHT_ALIAS_2_NUM = "2"

    /**
     * Both the first delay and the pause between timer runs, in milliseconds.
     */
    private val watchdogTimeout = 1000L

    /**
     * The latch for the print that is currently running. The callbacks in checkPrinterAndPrint
     * read it when they fire, so it must be set before the print request starts. Volatile makes
     * the new value visible to the callback thread.
     */
    @Volatile
    private var pendingPrint: CountDownLatch? = null
    /**
     * Declared after watchdogTimeout because properties are initialised in order. If it came
     * first, startWatchdog would receive 0, and Timer.schedule throws IllegalArgumentException for
     * a period that is not positive.
     */
    private var watchdogTimer = startWatchdog(watchdogTimeout)

    /**
     * Statuses are stored as enum ordinals, so changing the order of PrintCommandStatus changes
     * the meaning of rows already saved.
     */
    override fun addCommand(printCommand: PrintCommandInterface) {
        val printQueueCommand = PrintQueueCommand(
            UUID.randomUUID().toString(),
            printCommand.printStatus.ordinal,
            printCommand.toJsonDB())

        addEntity(printQueueCommand)
    }

    /**
     * Each add is paired with exactly one poll, so the queue drains. With several adds in flight,
     * a coroutine may insert a different command from the one its own call added.
     */
    private fun addEntity(printQueueCommand: PrintQueueCommand) {
        queue.add(printQueueCommand)
        CoroutineScope(Dispatchers.IO).launch {
            this.let {
                queue.poll()?.let {
                    AppDatabase.getAppDatabase(context).printQueueCommandDao().insert(it)
                }
            }
        }
    }

    /**
     * The worker starts polling at construction, with no separate start call.
     */
    private fun startWatchdog(timeout: Long): Timer {
        PrintServerLog.log("PrintServer ${Thread.currentThread()} | PrintQueueWorker::startWatchdog()")
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                checkAndPrintOneCommand()
            }
        }
        // Timer runs every task on its single thread with a fixed delay, so
        // checkAndPrintOneCommand never overlaps itself. While a print is awaited, which can take
        // up to ten minutes, the next tick simply waits.
        timer.schedule(timerTask, timeout, timeout)
        return timer
    }

    /**
     * Handles at most one row per tick, and does nothing when no row is CREATED.
     */
    private fun checkAndPrintOneCommand() {
        val printQueueCommandDao = AppDatabase.getAppDatabase(context).printQueueCommandDao()
        printQueueCommandDao.getFirstCommandWithStatus(PrintCommandStatus.CREATED.ordinal)?.let {
            val printCommand = it
            PrintServerLog.log("PrintServer ${Thread.currentThread()} | printCommand: $printCommand")
            // The row is saved as IN_PROCESS before printing, so the next
            // getFirstCommandWithStatus(CREATED) lookup does not return it again.
            it.status = PrintCommandStatus.IN_PROCESS.ordinal
            printQueueCommandDao.insert(it)

            val jsonObject = JSONObject(printCommand.json ?: "")
            val resultStatus: Int

            // optInt returns 0 when the key is missing, so such a command is compared as if its
            // type were the ordinal-0 PrintCommandType.
            if (jsonObject.optInt("typePrintCommand") == PrintCommandType.LABEL_PRINT_COMMAND.ordinal) {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | LabelPrintCommand")
                resultStatus = printLabelCommand(jsonObject).ordinal
            } else {
                resultStatus = PrintCommandStatus.FAILED.ordinal;
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | Wrong Type of printCommand")
            }

            it.status = resultStatus
            // Only SUCCESS removes the row. FAILED rows are written back and are never retried,
            // because only CREATED rows are fetched.
            if (it.status == PrintCommandStatus.SUCCESS.ordinal) {
                printQueueCommandDao.delete(it)
            } else {
                printQueueCommandDao.insert(it)
            }
        }
    }

    /**
     * Starts from FAILED and reaches SUCCESS in one way only: the template exists and has JSON, is
     * not marked unavailable for remote printing, and has elements. The parameter count and orders
     * must also be valid, and the print callback must report canPrint.
     */
    private fun printLabelCommand(jsonObject: JSONObject): PrintCommandStatus {
        var status = PrintCommandStatus.FAILED
        PrintServerLog.log("PrintServer ${Thread.currentThread()} | printLabelCommand()")
        val labelPrintCommand = LabelPrintCommand(jsonObject)
        // Template names are looked up in lower case using the default locale, so "Price" and
        // "price" find the same template.
        val nomeLabelTemplateDao = AppDatabase.getAppDatabase(context).nomeLabelTemplateDao()
        nomeLabelTemplateDao.getLabelTemplateByName(
            labelPrintCommand.labelName.lowercase(Locale.getDefault()))?.let {
            val nomeLabelTemplate = it
            var jsonLabel = nomeLabelTemplate.json
            if (jsonLabel != null) {
                val labelTemplateModel = Utilities.getLabelTemplateModel(jsonLabel)
                // A null model does not match false here, so it falls through to the let below and
                // ends as FAILED.
                if (labelTemplateModel?.isAvailableForRemotePrinting == false) {
                    PSLog.logPrintQueueWorker(PSLog.TypesOfLog.ERROR_FORMAT_IS_NOT_SUPPORTED,
                        labelPrintCommand.jobId, labelPrintCommand.requestId)
                    status = PrintCommandStatus.FAILED
                } else {
                    labelTemplateModel?.let {
                        val labelTemplateModelNN = it

                        labelTemplateModelNN.elements?.let {
                            val elements = labelTemplateModelNN.elements
                            // An empty elements list gives a count of 0, which then accepts only
                            // an empty listParams.
                            var numOfRemotePrintingElements = 0

                            if (!elements.isNullOrEmpty()) {
                                elements.forEach {
                                    if (it.requireRemotePrinting == true) {
                                        numOfRemotePrintingElements += 1
                                    }
                                }
                            }
                            // Example: three elements, two with requireRemotePrinting true, need
                            // listParams of size exactly 2. Sizes 1 or 3 fail with
                            // ERROR_QUANTITY_VALUES_NOT_VALID.
                            if (labelPrintCommand.listParams.size != numOfRemotePrintingElements) {
                                status = PrintCommandStatus.FAILED
                                PSLog.logPrintQueueWorker(PSLog.TypesOfLog.ERROR_QUANTITY_VALUES_NOT_VALID,
                                    labelPrintCommand.jobId, labelPrintCommand.requestId)
                            } else {

                                // Every remote element takes its value from listParams at its
                                // remotePrintingOrder. Example: with two params ["A","B"], orders
                                // 0 and 1 receive "A" and "B", while an order of 2 or -1 makes the
                                // whole command invalid. Two elements may share an order and then
                                // get the same value. Values already set stay on the model even if
                                // a later element is invalid.
                                var isOrderValid = true
                                elements?.forEach {
                                    if (it.requireRemotePrinting == true) {
                                        val order = it.remotePrintingOrder
                                        if (order != null && order >= 0 && order <
                                            labelPrintCommand.listParams.size) {
                                            it.value = labelPrintCommand.listParams?.get(order)
                                            // Elements of type "date" also have their option set
                                            // to "date" so the value is treated as a date.
                                            if (it.type == "date") {
                                                it.option = "date"
                                            }
                                        } else {
                                            isOrderValid = false
                                        }
                                    }
                                }
                                if (isOrderValid) {
                                    // The status is reset to FAILED before the print request. It
                                    // becomes SUCCESS only if the callback reports canPrint, so a
                                    // print request that ends without canPrint counts as a failure.
                                    status = PrintCommandStatus.FAILED
                                    // The latch is published in pendingPrint before the request
                                    // starts, so a callback that fires at once still finds it and
                                    // counts it down.
                                    val printDone = CountDownLatch(1)
                                    pendingPrint = printDone
                                    checkPrinterAndPrint(
                                        nomeLabelTemplate,
                                        labelTemplateModelNN,
                                        labelPrintCommand.printerHeader,
                                        labelPrintCommand.quantity,
                                        object : PrinterResultInterface {
                                            override fun onSuccess(result: PrinterResult) {
                                                if (result.canPrint) {
                                                    status = PrintCommandStatus.SUCCESS
                                                    PSLog.logPrintQueueWorker(
                                                        PSLog.TypesOfLog.PRINT_JOB_SENT_TO_PRINT,
                                                        labelPrintCommand.jobId,
                                                        labelPrintCommand.requestId
                                                    )
                                                } else {
                                                    PSLog.logPrintQueueWorker(
                                                        PSLog.TypesOfLog.ERROR_PRINTER_IS_NOT_CONFIGURED,
                                                        labelPrintCommand.jobId,
                                                        labelPrintCommand.requestId
                                                    )
                                                }
                                            }

                                        }
                                    )
                                    // A flow that never reports back leaves the command FAILED
                                    // instead of stopping the worker.
                                    printDone.await(10, TimeUnit.MINUTES)
                                } else {
                                    PSLog.logPrintQueueWorker(PSLog.TypesOfLog.ERROR_ORDER_VALUES_NOT_VALID,
                                        labelPrintCommand.jobId, labelPrintCommand.requestId)
                                }
                            }


                        } ?: kotlin.run {
                            // The template model has no elements list.
                            status = PrintCommandStatus.FAILED
                        }
                    } ?: kotlin.run {
                        // The template JSON did not parse into a model.
                        status = PrintCommandStatus.FAILED
                    }

                }
            } else {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | printLabelCommand() noLabelTemplate")
                status = PrintCommandStatus.FAILED
                PSLog.logPrintQueueWorker(PSLog.TypesOfLog.ERROR_FORMAT_IS_NOT_SUPPORTED,
                    labelPrintCommand.jobId, labelPrintCommand.requestId)
            }
        } ?: kotlin.run {
            // No template matched the lowercased name. status is still FAILED from its initial
            // value.
            PrintServerLog.log("PrintServer ${Thread.currentThread()} | printLabelCommand() noLabelTemplate")
            PSLog.logPrintQueueWorker(PSLog.TypesOfLog.ERROR_FORMAT_IS_NOT_SUPPORTED,
                labelPrintCommand.jobId, labelPrintCommand.requestId)
        }

        return status
    }

    /**
     * Builds a PrintableBox for the resolved printer and tray and sends it through PrintActivity.
     * The result reaches callback only through PrintCallback.onSuccess.
     */
    private fun checkPrinterAndPrint(labelTemplate: NomeLabelTemplate, labelTemplateModel: LabelTemplateModel, printerHead: String, copies: Int, callback: PrinterResultInterface) {
        PrintServerLog.log("PrintServer ${Thread.currentThread()} | checkPrinterAndPrint()")
        // May be null when neither the name nor an alias matches a device. The null printer and
        // tray are still placed in the PrintableBox.
        val printer = getPrinterDeviceWithCheck(printerHead)

        val printableBox = PrintableBox(
            uuid = UUID.randomUUID(),
            date = Date(),
            entity = null,
            copies = copies,
            labelTemplateId = labelTemplate.id,
            labelCustomData = LabelCustomData(),
            printerDevice = printer,
            tray = getPrinterTrayWithCheck(printerHead, printer),
            labelTemplate = labelTemplateModel,
            printableModule = OpsPrinterDevice.PrintableModule.Settings
        )

        val applicationRef = SubWayApplication.getAppContext()
        val opsPrintRequest = PrintRequest(
            printableBox,
            PrintRequest.RequestOrigin.Labeling,
            PrintFlowRequestType.Print
        )
        // Requests a print with no user interaction, because a background worker has no user to
        // answer prompts.
        opsPrintRequest.skipUserInteraction = true
        PrintActivity.triggerPrintRequest(applicationRef, opsPrintRequest, object: PrintCallback {
            override fun onSuccess(printResult: PrintResult) {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | checkPrinterAndPrint() onSuccess")
                // The result is forwarded only when printerResult is present. Without it, the
                // latch is still released but status stays FAILED.
                printResult.printerResult?.let {
                    callback.onSuccess(it)
                }
                pendingPrint?.countDown()
            }

            override fun onError(exception: CoRException?) {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | checkPrinterAndPrint() onError")
                // Errors and cancels only release the waiting worker thread, so the command ends
                // as FAILED.
                pendingPrint?.countDown()
            }

            override fun onCancel() {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | checkPrinterAndPrint() onCancel")
                pendingPrint?.countDown()
            }
        })
    }

    /**
     * Tries an exact friendlyName match first. If that fails, a left or right alias selects the
     * device whose friendlyName equals the avery_dennison_printer string resource. Example:
     * "Left", "1", "RIGHT" or "2" all select that device, while "3" returns null.
     */
    private fun getPrinterDeviceWithCheck(printerHead: String): OpsPrinterDevice? {
        PrintServerLog.log("PrintServer ${Thread.currentThread()} | getPrinterDeviceWithCheck() $printerHead")
        val devices = OpsPrinterDevice.getAll()
        var selectedPrinter = devices?.firstOrNull { it.friendlyName == printerHead }

        if (selectedPrinter == null) {
            // The word aliases are lowercased with Locale.US, so the comparison gives the same
            // result whatever the device's language setting.
            if (printerHead.lowercase(Locale.US) == PRINTER_LEFT_ALIAS_1_STR || printerHead == PRINTER_LEFT_ALIAS_2_NUM
                || printerHead.lowercase(Locale.US) == PRINTER_RIGHT_ALIAS_1_STR || printerHead == PRINTER_RIGHT_ALIAS_2_NUM) {
                selectedPrinter = devices?.firstOrNull {
                    it.friendlyName == context.getString(R.string.avery_dennison_printer) }
            }
            if (selectedPrinter == null) {
                PrintServerLog.log("PrintServer ${Thread.currentThread()} | getPrinterDeviceWithCheck() printerNotFound. Print on default")
            }
        }

        return selectedPrinter
    }

    /**
     * Returns the first tray when the device was matched by its exact name. For the alias device,
     * right aliases pick the tray with id "1", and every other head picks id "0". Null is returned
     * when there is no device or no matching tray.
     */
    private fun getPrinterTrayWithCheck(printerHead: String, opsPrinterDevice: OpsPrinterDevice?): Tray? {
        PrintServerLog.log("PrintServer ${Thread.currentThread()} | getPrinterTrayWithCheck() $printerHead")

        var tray: Tray? = null

        opsPrinterDevice?.let {
            if (it.friendlyName == printerHead) {
                tray = it.trays.firstOrNull()
            } else if (it.friendlyName == context.getString(R.string.avery_dennison_printer)) {
                // Example: "Right" or "2" gives "1". "left", "1" or any other head gives "0".
                val trayId = if (printerHead.lowercase(Locale.US) == PRINTER_RIGHT_ALIAS_1_STR || printerHead ==
                    PRINTER_RIGHT_ALIAS_2_NUM) "1" else "0"
                tray = it.trays.firstOrNull { it.id == trayId }
            }
        }

        return tray
    }
}
