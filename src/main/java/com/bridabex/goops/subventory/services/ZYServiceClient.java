/*
 * Picks the service client for a header type, obtaining it through that client's newWithContext.
 * DEFAULT maps to the GoOps client in either flavor. GOVENTORY maps to the GoVentory client only
 * outside the SubOps flavor. Every other type, including GOVENTORY under SubOps, maps to the
 * Subventory client.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;

import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.utilities.Flavor;

public class ZYServiceClient {

    public static SharedServiceClient currentService(Context context, CommonHeaderIdentifier.HeaderType headerType) {
        if (Flavor.isSubOps()) {
            if (headerType == CommonHeaderIdentifier.HeaderType.DEFAULT) {
                // GoOps Endpoint
                return GoOpsServiceClient.newWithContext(context, headerType);
            } else {
                return SubventoryServiceClient.newWithContext(context, headerType);
            }
        } else {
            if (headerType == CommonHeaderIdentifier.HeaderType.DEFAULT) {
                // GoOps Endpoint
                return GoOpsServiceClient.newWithContext(context, headerType);
            } else if (headerType == CommonHeaderIdentifier.HeaderType.GOVENTORY) {
                return GoVentoryServiceClient.newWithContext(context, headerType);
            } else {
                return SubventoryServiceClient.newWithContext(context, headerType);
            }
        }
    }
}
