/*
 * Downloads menu image files through a MenuImagesManager built from the context, after logging
 * entry. No result or error from the download is copied into fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.manager.MenuImagesManager
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.CoroutineScope

class GetMenuImages(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private var isManualSync: Boolean
) :
    SyncOperation(
        context,
        fullResponse,
        coroutineScope,
        false,
        true,
        false
    )
{
    override suspend fun executeOperation() {
        ZYLog.log("getMenuImages", "in function executeOperation")
        val menuImagesManager = MenuImagesManager(context)
        // Any outcome of fetchFiles stays inside the manager, and the operation ends once the call
        // returns.
        menuImagesManager.fetchFiles()
    }
}
