/*
 * Implements PrintCallback with no overrides, so every member keeps its interface default.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.printflow.cor.result.PrintCallback

class PrintDiscoveryCallback : PrintCallback
