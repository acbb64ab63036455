package com.bridabex.goops.views.activities

import com.bridabex.goops.printflow.cor.result.PrintCallback

// Relies on the default onCancel/onError/onSuccess handling of PrintCallback
internal class LabelSizePrintCallback : PrintCallback
