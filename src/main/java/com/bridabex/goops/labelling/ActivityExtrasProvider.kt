/*
 * Supplies view model creation extras, taking them from the caller's producer whenever one is
 * given.
 */
package com.bridabex.goops.labelling

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *
 * ### Params
 * - extrasProducer: kotlin.Function0<androidx.lifecycle.viewmodel.CreationExtras?>?
 * - fragment: androidx.fragment.app.Fragment
 *
 */
class ActivityExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?,
                             private val fragment: Fragment) : () -> CreationExtras {
    /**
     * A missing producer or a null result falls back to the host activity's defaults;
     * requireActivity throws if the fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
