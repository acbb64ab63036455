/*
 * Merges server items into the database in chunks of 100, with one findInIds query and one
 * insertAllEntities write per chunk. Before writing, compareEntities is called on each response
 * item that already has a stored row, passing that row. For example, 250 items make chunks of 100,
 * 100 and 50, so there are three queries and three writes.
 */
package com.bridabex.goops.utilities

import android.util.Log

import com.bridabex.goops.database.entity.UpdatableEntity
import com.bridabex.goops.database.interfaces.UpdatableDao

class DataBaseInsertionsUtil {
    private val TESTING_TAG = "DB_TEST_TAG"

    fun insertOrUpdateFromResponseToDB(
        allItemsFromResponse: ArrayList<UpdatableEntity>,
        itemsDao: UpdatableDao
    ) {
        Log.d(TESTING_TAG, "allItemsFromResponse size: ${allItemsFromResponse.size}")

        // The items are looked up and written in chunks, one id query per chunk
        val chunkSize = 100

        allItemsFromResponse.chunked(chunkSize).forEach { chunk: List<UpdatableEntity> ->
            val listOfIds: List<String> = chunk.map { it.identifier() }
            val listFoundInDb: List<UpdatableEntity>? = itemsDao.findInIds(listOfIds)
            Log.d(TESTING_TAG, "listFoundInDb size: ${listFoundInDb?.size}")

            // If findInIds returns null, the map is null, no item counts as existing, and the
            // whole chunk is written as new.
            val listOfIdsFoundInDb: Map<String, UpdatableEntity>? = listFoundInDb?.associateBy { it.identifier() }
            val listToBeUpdated = chunk.filter {
                listOfIdsFoundInDb?.containsKey(it.identifier()) == true
            }
            Log.d(TESTING_TAG, "listToBeUpdated size: ${listToBeUpdated.size}")

            listToBeUpdated.forEach { entityFromResponse ->
                listOfIdsFoundInDb?.get(entityFromResponse.identifier())?.let { entityFromDb ->
                    entityFromResponse.compareEntities(entityFromDb)
                }
            }

            // subtract compares by equals and returns a set, so equal items repeated in the new
            // part are written once.
            val listToBeInserted = chunk.subtract(listToBeUpdated)
            val allListToDb = listToBeUpdated + listToBeInserted
            Log.d(TESTING_TAG, "listToBeInserted to the db size: ${allListToDb.size}")

            itemsDao.insertAllEntities(allListToDb)
        }
    }
}
