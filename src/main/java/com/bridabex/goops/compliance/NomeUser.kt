package com.bridabex.goops.compliance

/**
 * A user as the compliance picker lists them: the key, the names and the key's dashed (GUID) form.
 */
data class NomeUser(val id: String, val firstName: String?, val lastName: String?, val idDash: String? = null) : java.io.Serializable {
    /** The full name the list is sorted and shown by. */
    val name: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
