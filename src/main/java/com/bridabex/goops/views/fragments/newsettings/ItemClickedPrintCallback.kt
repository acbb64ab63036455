package com.bridabex.goops.views.fragments.newsettings

import com.bridabex.goops.printflow.cor.result.PrintCallback

/**
 * A PrintCallback with an empty body, relying on the interface's own members.
 */
class ItemClickedPrintCallback() : PrintCallback
