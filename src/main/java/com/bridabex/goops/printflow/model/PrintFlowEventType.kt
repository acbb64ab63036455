/*
 * Names the states a print flow event can carry: setup and selection steps, a warning, two errors,
 * and the finish and cancel outcomes.
 */
package com.bridabex.goops.printflow.model

enum class PrintFlowEventType {
    Idle,
    FillAtPrintTime,
    CheckMissingDPR,
    GetUserSession,
    GetManagerOnDuty,
    GetPrinterSettings,
    SelectPrinter,
    SelectLabelSize,
    WarnAlternatePrinter,
    ErrorPrinterNotReady,
    ErrorTemplateNotFound,
    FinishWithSuccess,
    FinishWithError,
    Cancel
}
