/*
 * Copies the media module part of a configuration into the local database on an RxJava io thread.
 * Null store number and tenant arguments fall back to the current store and tenant. Both are
 * stamped onto every record, categories are inserted before media, and then file download starts
 * if auto-download is on. Errors are only printed, and the caller gets no result.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao
import com.bridabex.goops.database.media.dao.NomeMediaDao
import com.bridabex.goops.database.entity.sync.kiosk.MediaModuleWrapper
import com.bridabex.goops.subventory.SubWayApplication

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object MediaModuleConfigurationManager {

    fun addMediaToDbFromConfiguration(
        context: Context,
        mediaModuleWrapper: MediaModuleWrapper?,
        nomeMediaCategoryDao: NomeMediaCategoryDao,
        nomeMediaDao: NomeMediaDao,
        tenantId: String?,
        storeNumber: String?
    ) {
        Observable.fromCallable {
            val mStoreNumber = storeNumber ?: StoreManagerGoOps.currentStoreNumber(context)
            val mTenantId = tenantId ?: TenantManagerGoOps.currentTenant(context)?.key
            // A missing wrapper or section becomes an empty list, so the inserts still run, just
            // with nothing to insert.
            val nomeMediaCategory = mediaModuleWrapper?.nomeMediaCategory?.records ?: arrayListOf()
            val nomeMedia = mediaModuleWrapper?.nomeMedia?.records ?: arrayListOf()

            // If either value is still null, the records are inserted unstamped and keep the store
            // and tenant they already carried.
            if (mStoreNumber != null && mTenantId != null) {
                nomeMediaCategory.forEach {
                    it.storeNumber = mStoreNumber
                    it.tenantId = mTenantId
                }
                nomeMedia.forEach {
                    it.storeNumber = mStoreNumber
                    it.tenantId = mTenantId
                }
            }

            nomeMediaCategoryDao.insertAll(nomeMediaCategory)
            nomeMediaDao.insertAll(nomeMedia)

            if (UserDefaultManager.getMediaAutoDownload()) {
                SubWayApplication.downloadMediaFilesService?.downloadFiles()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }
}
