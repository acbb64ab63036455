/*
 * Lists users as light or extended stubs, either for a given store number or with no argument.
 */
package com.bridabex.checklist.integration

interface UsersProvider {
    fun getAllUsers(storeNumber: String): List<NomeUserStub>

    fun getAllUsersNoFilter(): List<NomeUserStub>

    fun getAllUsersNoFilterExtended(): List<NomeUserStubExtended>

    fun getAllUsersNoFilterExtendedForStore(storeNumber: String): List<NomeUserStubExtended>
}
