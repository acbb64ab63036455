/*
 * Loads an item's media records on a background coroutine and publishes them through LiveData. It
 * also offers a category lookup that runs directly on the caller's thread. Loads run in a scope
 * built on a SupervisorJob, so one failed load does not cancel others. Clearing the view model
 * cancels that job.
 */
package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.manager.MediaDataManager
import com.bridabex.goops.manager.UserDefaultManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MediaItemViewModel(
    private var app: Application,
    private var mediaItemRepository: MediaItemRepository,
    private var mediaDataManager: MediaDataManager,
) : AndroidViewModel(app) {

    private val completableJob = SupervisorJob()
    private val coroutineContext = CoroutineScope(Dispatchers.IO + completableJob)
    val mediaCategoryLiveData: MutableLiveData<List<NomeMediaCategory>> = MutableLiveData()
    val mediaLiveData: MutableLiveData<List<NomeMedia>> = MutableLiveData()

    /**
     * Receives any exception rethrown from a launched load, so a failure is printed rather than
     * crashing the app.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        println("Caught $exception with suppressed ${exception.suppressed.contentToString()}")
    }

    override fun onCleared() {
        super.onCleared()

        completableJob.cancel()
    }

    fun getMediasForItem(itemId: String?, variantParentId: String?){

        coroutineContext.launch(handler) {

            try{
                val storeNumber = UserDefaultManager.getStoreNumber()
                val medias = ArrayList<NomeMedia>()
                medias.addAll(mediaItemRepository.getMediasForItem(itemId, variantParentId, storeNumber))

                // postValue is needed because this runs on an IO thread; distinctBy keeps the
                // first record for each id, so ids a, b, a publish as a, b.
                mediaLiveData.postValue(medias.distinctBy { it.id })
            }catch (e: Exception){
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * No coroutine is used, so the database query blocks whichever thread calls this.
     */
    fun getMediaByCategory(storeNumber: String?, categoryId: String, variantParentId: String?): List<NomeMedia> {
        return mediaItemRepository.getMediaForItemByCategory(storeNumber, categoryId, variantParentId)
    }
}
