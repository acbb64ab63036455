package com.bridabex.checklist.integration

/**
 * Source of user lists; the NoFilter variants may contain null entries.
 */
interface UsersProvider {
    fun getAllUsers(storeNumber: String): List<NomeUserStub>

    val allUsersNoFilter: List<NomeUserStub?>

    val allUsersNoFilterExtended: List<NomeUserStubExtended?>

    fun getAllUsersNoFilterExtendedForStore(storeNumber: String): List<NomeUserStubExtended?>
}
