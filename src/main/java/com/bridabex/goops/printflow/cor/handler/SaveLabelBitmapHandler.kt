/*
 * Saves the label bitmap under the request's label image name when one is present, skips the save
 * when it is null, and continues the chain either way.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.utilities.Utilities

/**
 * This handler class is used to save the result label bitmap, if present.
 */
class SaveLabelBitmapHandler(appContext: Context) : PrintCoRHandler(appContext){
    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        coRRequest.labelBitmap?.let{
            Utilities.saveBitmap(it, appContext, coRRequest.labelImageName)
        }
        // This runs whether or not a bitmap was saved, so this step never stops the chain.
        next(coRRequest, coRResult, callback)
    }
}
