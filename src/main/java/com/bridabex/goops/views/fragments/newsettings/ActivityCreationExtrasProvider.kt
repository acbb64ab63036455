/*
 * Supplies view model creation extras from the caller's producer, or from the host activity's
 * defaults when no producer is given.
 */
package com.bridabex.goops.views.fragments.newsettings

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity fallback only applies when the producer is null, and requireActivity throws if
     * the fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?:
    fragment.requireActivity().defaultViewModelCreationExtras
}
