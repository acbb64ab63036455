/*
 * For reprints, this replaces the box's template with the one saved in the template history, so
 * the label matches the earlier print. Non-reprints pass through unchanged. The history row is
 * looked up by a report id and an entity id that depend on the entity type. For TimerInfo, the
 * report id first comes from the print report of the entity's timer. A found row overwrites the
 * template id and the template model, which is parsed from the stored JSON. The DAO queries run on
 * whichever thread calls handle, and next is called once at the end in every case.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.nome.dao.PrintReportDao
import com.bridabex.goops.nome.dao.TemplateHistoryDao
import com.bridabex.goops.nome.models.NomeTemplateHistory
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.utilities.Utilities

class GetLabelHistoryItemHandler(appContext: Context): PrintCoRHandler(appContext) {

    /**
     * The database and both DAOs are fetched once for each handler instance and reused for every
     * request it handles.
     */
    private val appDatabase: AppDatabase = AppDatabase.getAppDatabase(appContext)
    private val printReportDao: PrintReportDao = appDatabase.printReportDao()
    private val nomeTemplateHistoryDao: TemplateHistoryDao = appDatabase.nomeTemplateHistoryDao()

    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        val printableBox = coRRequest.printableBox
        val entity = printableBox.entity

        if(printableBox.isReprint) {
            var nomeTemplateHistory: NomeTemplateHistory? = null
            // An entity of any other type leaves the box's template as it is.
            when(entity) {
                is NomeItem -> {
                    nomeTemplateHistory = nomeTemplateHistoryDao.getLabelTemplate(printableBox.reportId, entity.variantParentId)
                    // As in the other branches, without a history row the box keeps its template.
                    nomeTemplateHistory?.let {
                        printableBox.labelTemplateId = it.templateId
                        printableBox.labelTemplate?.let { templateModel ->
                            templateModel.name = it.templateName
                        }
                        // The template model is rebuilt from the JSON stored with the history row,
                        // replacing the model that was on the box.
                        printableBox.labelTemplate = Utilities.getLabelTemplateModel(it.labelTemplateJson)
                    }
                }

                is NomeExtra -> {
                    nomeTemplateHistory = nomeTemplateHistoryDao.getLabelTemplate(printableBox.reportId, entity.id)
                    nomeTemplateHistory?.let {
                        printableBox.labelTemplateId = it.templateId
                        printableBox.labelTemplate?.let { templateModel ->
                            templateModel.name = it.templateName
                        }
                        printableBox.labelTemplate = Utilities.getLabelTemplateModel(it.labelTemplateJson)
                    }
                }

                is TimerInfo -> {
                    // If the timer or its print report is missing, a null report id goes into the
                    // history lookup.
                    val printReport = printReportDao.getPrintReportByItemID(entity.timer?.id)
                    nomeTemplateHistory = nomeTemplateHistoryDao.getLabelTemplate(printReport?.id, entity.id)
                    nomeTemplateHistory?.let {
                        printableBox.labelTemplateId = it.templateId
                        printableBox.labelTemplate?.let { templateModel ->
                            templateModel.name = it.templateName
                        }
                        printableBox.labelTemplate = Utilities.getLabelTemplateModel(it.labelTemplateJson)
                    } ?: run {
                        // Only the timer branch clears isReprint when no history row is found.
                        // Later handlers that check it, such as FillAtPrintTimeHandler, then treat
                        // the box as a new print.
                        printableBox.isReprint = false
                    }
                }
            }
        }

        next(coRRequest, coRResult, callback)
    }

}
