/*
 * Tests that CheckMissingDPRHandler holds a labelling print while the request's blocking check
 * reports the day's report missing, and lets it through once it does not. The listener only
 * records the alert callback it gets, so the test answers the alert itself. One callback collects
 * outcomes in order across both runs.
 */
package com.bridabex.goops.printflow.cor.handler

import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckMissingDPRHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener
import com.bridabex.goops.subventory.SubWayApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 39: a label print waits at the missing-DPR alert while the day's report is missing. */
@RunWith(RobolectricTestRunner::class)
class CheckMissingDPRHandlerTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private var alert: UserInputInteractionListener? = null
    /**
     * Stores the alert's callback instead of showing UI, so alert stays null if the handler never
     * asks for the alert.
     */
    private val handler = CheckMissingDPRHandler(app, object : CheckMissingDPRHandlerListener {
        override fun showDPRMissingAlertUI(callback: UserInputInteractionListener) { alert = callback }
    })

    @Test
    fun aLabelPrintIsHeldWhileTheReportIsMissingAndGoesOnOnceItIsIn() {
        var reportMissing = true
        val outcomes = mutableListOf<String>()
        val callback = object : CoRCallback<PrintResult>() {
            override fun onSuccess(coRResult: PrintResult) { outcomes.add("printed") }
            override fun onFatalError(coRException: CoRException?) { outcomes.add("error") }
            override fun onCancel() { outcomes.add("cancelled") }
        }
        // A new request for each run; its provider reads reportMissing when called, so changing
        // the flag affects the second request.
        fun print() = PrintRequest(PrintRequest.emptyPrintableBox, PrintRequest.RequestOrigin.Labeling).apply {
            printBlockingProvider = { answer -> answer(reportMissing) }
        }

        handler.triggerHandler(print(), PrintResult(), callback)
        assertEquals(emptyList<String>(), outcomes)
        alert!!.onCancel()
        assertEquals(listOf("cancelled"), outcomes)

        // Cleared so the assertNull below proves the second run raised no alert.
        alert = null
        reportMissing = false
        handler.triggerHandler(print(), PrintResult(), callback)
        assertNull(alert)
        assertEquals(listOf("cancelled", "printed"), outcomes)
    }
}
