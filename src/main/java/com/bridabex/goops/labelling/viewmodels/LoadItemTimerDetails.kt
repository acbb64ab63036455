/*
 * Fetches an item's timer details from the view model's repository and posts them to
 * mItemTimerDetails.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.NomeItem

suspend fun loadItemTimerDetails(model: LabellingViewModel, item: NomeItem) {
    model.mItemTimerDetails.postValue(model.timerDetailsRepository.getTimerDetails(item));
}
