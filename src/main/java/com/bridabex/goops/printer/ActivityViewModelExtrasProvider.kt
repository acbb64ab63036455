/*
 * Supplies CreationExtras for an activity-scoped ViewModel: the given producer's result, else the
 * attached host activity's defaults.
 */
package com.bridabex.goops.printer

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider(
    val extrasProducer: (() -> CreationExtras)?,
    val fragment: Fragment
) : () -> CreationExtras {

    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
