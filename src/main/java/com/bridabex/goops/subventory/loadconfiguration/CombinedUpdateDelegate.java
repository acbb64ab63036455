/*
 * Callbacks CombinedUpdateManager uses to drive the UI during an update check: showing and hiding
 * progress, running the store configuration update itself, and receiving the final result.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.utilities.SVError;

public interface CombinedUpdateDelegate {
    void showProgressHUD(String message);
    void hideProgressHUD();
    void performStoreConfigUpdateWithStore(Store store, RestServiceClient.CompletionHandlerDynamicParams completionHandler);
    void finishedWithStoreConfigUpdate(Boolean wasUpdated, SVError error);
}
