/*
 * Thin suspending wrapper that returns the DAO's unsynced template query result unchanged.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.database.interfaces.MainDao

/*
 * Fetching the custom label templates
 */
suspend fun fetchCustomLabelTemplates(mainDao: MainDao): List<CustomLabelTemplate> {
    // No filtering or mapping happens here.
    return mainDao.fetchUnsyncedCustomLabelTemplate()
}
