/*
 * Fetches media records for an item from two DAOs, returning an empty list whenever a DAO returns
 * null.
 */
package com.bridabex.goops.labelling.viewmodels.repositories

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia

class MediaItemRepository(private var appDatabase: AppDatabase) {

    /**
     * Uses the media report DAO, while the category lookup below uses the media DAO.
     */
    fun getMediasForItem(itemId: String?, variantParentId: String?, storeNumber: String?): List<NomeMedia> {
        return appDatabase.mediaReportDao().getAllMedia(itemId, variantParentId, storeNumber) ?: ArrayList()
    }

    fun getMediaForItemByCategory(storeNumber: String?, categoryId: String, variantParentId: String?): List<NomeMedia> {
        return appDatabase.nomeMediaDao().getMediaByCategoryForItem(storeNumber, categoryId, variantParentId) ?: ArrayList()
    }

}
