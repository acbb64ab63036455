/*
 * Collects shared view-model events and forwards the data of each BarcodeDetected event to the
 * fragment's processBarcode. Events of any other type fall through the when and are ignored.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.viewmodel.BarcodeDetected
import com.bridabex.goops.viewmodel.SharingViewModelEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SISignInFragmentBarcodeEventCollector(private val signInFragment: SISignInFragment) : FlowCollector<SharingViewModelEvent> {
  override suspend fun emit(value: SharingViewModelEvent) {
      when (value) {
          is BarcodeDetected -> {

              // A detection whose barcodeData is null returns early and is not processed.
              val decodedData = value.barcodeData ?: return

              signInFragment.processBarcode(decodedData)
          }
      }
  }
}
