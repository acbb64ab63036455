/*
 * Converts user rows from the app database's nomeUsersDao into the checklist module's NomeUserStub
 * and NomeUserStubExtended objects for the UsersProvider interface. Each method runs one DAO
 * query, optionally drops rows without a store number, then maps each row field by field. A null
 * query result becomes an empty list. All four methods choose idDash with the same chain:
 * app-created users take keyDash as stored, otherwise a non-empty keyDash, then a dashed id, then
 * an id hashed through Utilities.md5ToGuid.
 */
package com.bridabex.goops.checklist.integration

import android.content.Context
import com.bridabex.checklist.integration.NomeUserStub
import com.bridabex.checklist.integration.NomeUserStubExtended
import com.bridabex.checklist.integration.UsersProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities

/**
 * Holds no state: every call looks up the database through the application context and builds a
 * new list.
 */
class ChecklistUsersProvider : UsersProvider {
 
    /**
     * Returns only the rows the DAO gives for storeNumber. An app-created user keeps keyDash even
     * when it is null or empty. For a user that is not app-created and has no keyDash, id "ab-12"
     * is returned as is, while id "1234" becomes md5ToGuid("1234").
     */
    override fun getAllUsers(storeNumber: String): List<NomeUserStub> {
        val users = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeUsersDao().getAllUsers(storeNumber)
        return users?.map { user ->
            // Without a stored key, an id that already looks like a GUID is used as is; otherwise one is derived from it
            NomeUserStub(user.id, user.firstName, user.lastName, user.isCreatedByApp,
                if(user.isCreatedByApp == true) user.keyDash else
                    if(!user.keyDash.isNullOrEmpty()) user.keyDash else
                        if(user.id.contains("-")) user.id else
                            Utilities.md5ToGuid(user.id))
        } ?: listOf()
    }


    /**
     * Fetches every user, then keeps only rows whose storeNumber is neither null nor empty. A null
     * DAO result skips both filter and map and yields an empty list.
     */
    override fun getAllUsersNoFilter(): List<NomeUserStub> {
        val users = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeUsersDao().getAllUsersNoFilter()
        return users?.filter {
            !it.storeNumber.isNullOrEmpty() 
        }?.map { user ->
            NomeUserStub(
                mId = user.id,
                firstName = user.firstName,
                lastName = user.lastName,
                isAppCreatedUser = user.isCreatedByApp,
                idDash = if (user.isCreatedByApp == true) user.keyDash else if (!user.keyDash.isNullOrEmpty()) user.keyDash else if (user.id.contains("-")) user.id else Utilities.md5ToGuid(
                    user.id
                )
            )
        } ?: listOf()
    }

    /**
     * Uses the same query and store-number filter as getAllUsersNoFilter, but also copies role,
     * employee id, pin, serial number, removal flag, store and dates.
     */
    override fun getAllUsersNoFilterExtended(): List<NomeUserStubExtended> {
        val users = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeUsersDao().getAllUsersNoFilter()
        return users?.filter {
            !it.storeNumber.isNullOrEmpty()
        }?.map { user ->
            NomeUserStubExtended(
                mId = user.id,
                firstName = user.firstName,
                lastName = user.lastName,
                role = user.role,
                employeeId = user.employeeId,
                pin = user.pin,
                isAppCreatedUser = user.isCreatedByApp,
                serialNumber = user.serialNumber,
                isRemoved = user.isRemoved,
                storeNumber = user.storeNumber,
                createdDate = user.createdDate,
                updatedDate = user.updatedDate,
                idDash = if (user.isCreatedByApp == true) user.keyDash else if (!user.keyDash.isNullOrEmpty()) user.keyDash else if (user.id.contains("-")) user.id else Utilities.md5ToGuid(
                    user.id
                )
            )
        } ?: listOf()
    }

    /**
     * Has no storeNumber filter of its own. It maps whatever getAllUsersNoFilterForStore returns
     * into the extended stub, with the same idDash choice.
     */
    override fun getAllUsersNoFilterExtendedForStore(storeNumber: String): List<NomeUserStubExtended> {
        val users = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeUsersDao().getAllUsersNoFilterForStore(storeNumber)
        return users?.map { user ->
            NomeUserStubExtended(
                mId = user.id,
                firstName = user.firstName,
                lastName = user.lastName,
                role = user.role,
                employeeId = user.employeeId,
                pin = user.pin,
                isAppCreatedUser = user.isCreatedByApp,
                serialNumber = user.serialNumber,
                isRemoved = user.isRemoved,
                storeNumber = user.storeNumber,
                createdDate = user.createdDate,
                updatedDate = user.updatedDate,
                idDash = if (user.isCreatedByApp == true) user.keyDash else if (!user.keyDash.isNullOrEmpty()) user.keyDash else if (user.id.contains("-")) user.id else Utilities.md5ToGuid(
                    user.id
                )
            )
        } ?: listOf()
    }
}
