/*
 * Records which label template was used for each real print, as a step in a chain of print
 * handlers. A history record is built from the print report id, an entity id and the template
 * serialized to JSON. On a first print, image sources in the template are swapped for their MD5
 * hashes before serialization. The record is then stored with one row per distinct image and one
 * link row per image. Previews skip all of this, and control passes to the next handler in every
 * case.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.google.gson.Gson
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.ReportImageEntities
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.nome.models.NomeTemplateHistory
import com.bridabex.goops.printflow.PrintableEntity
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.utilities.Utilities

class CreateLabelHistoryItemHandler(
    appContext: Context
) : PrintCoRHandler(appContext) {
    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        val printableBox = coRRequest.printableBox
        val printableEntity: PrintableEntity? = printableBox.entity
        // Previews store no history and go straight on to the next handler.
        if (printableBox.isPreview) {
            next(coRRequest, coRResult, callback)
            return
        }
        printableBox.printReport?.let { printReport ->
            val reportImages = handleLabelTemplateImages(printableBox.isReprint, printableBox.labelTemplate)
            var templateInfo: NomeTemplateHistory? = null
            // NomeItem is keyed by its variantParentId, while NomeExtra and TimerInfo use their
            // own id. Any other entity type, or a null entity, leaves templateInfo null, so
            // nothing is saved.
            if (printableEntity is NomeItem)  templateInfo = NomeTemplateHistory(printReport.id, printableEntity.variantParentId, printableBox.labelTemplateId, printableBox.labelTemplate?.name, Gson().toJson(printableBox.labelTemplate))
            else if (printableEntity is NomeExtra) templateInfo = NomeTemplateHistory(printReport.id, printableEntity.id, printableBox.labelTemplateId, printableBox.labelTemplate?.name, Gson().toJson(printableBox.labelTemplate))
            else if (printableEntity is TimerInfo) templateInfo = NomeTemplateHistory(printReport.id, printableEntity.id, printableBox.labelTemplateId, printableBox.labelTemplate?.name, Gson().toJson(printableBox.labelTemplate))
            if (templateInfo != null) {
                saveTemplateHistory(templateInfo, reportImages)
            }
        }
        next(coRRequest, coRResult, callback)
    }

    private fun handleLabelTemplateImages(isReprint: Boolean, labelTemplate: LabelTemplateModel?) : List<ReportImageEntities.ReportImageEntity> {
        val images = mutableListOf<ReportImageEntities.ReportImageEntity>()
        // On a reprint the list stays empty, so no image rows or links are written.
        if (!isReprint) { // only collect new images on first print
            labelTemplate?.elements?.filter { it.type == "image" }?.forEach { mElement ->
                mElement.imgSrc?.let { imageSrc ->
                    val hash = Utilities.md5(imageSrc)
                    val image = ReportImageEntities.ReportImageEntity(hash, imageSrc)
                    mElement.imgSrc = hash // replace the image data with its hash
                    images.add(image)
                }
            }
        }
        // Equal sources give equal hashes, so two elements with the same image keep only the first
        // entry.
        val seenHashes = HashSet<String>()
        val distinctImages = images.filter { image ->
            val newHash = image.imageHash
            if (seenHashes.add(newHash)) {
                true
            } else {
                false
            }
        }
        return distinctImages
    }

    private fun saveTemplateHistory(templateHistory: NomeTemplateHistory, reportImages: List<ReportImageEntities.ReportImageEntity>) {
        val appDatabase = AppDatabase.getAppDatabase(appContext)
        // The id returned here links each image row to this history record below; it is narrowed
        // to Int.
        val templateHistoryId = appDatabase.nomeTemplateHistoryDao().insertWithId(templateHistory)
        appDatabase.reportImageDao().insertAll(reportImages)
        appDatabase.reportImageTemplateHistoryDao().insertAll(reportImages.map { ReportImageEntities.ReportImageTemplateHistoryAssoc(0, templateHistoryId.toInt(), it.imageHash) })
    }

}
