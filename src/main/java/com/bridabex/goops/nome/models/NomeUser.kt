/*
 * Holds one user record that Room stores as a row of the nomeUsers table, keyed by id, and that
 * Gson maps to and from JSON, with role carried under the terminalRole key.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * Defaults apply only when an argument is omitted: type starts at 2, both sync counters at 0, and
 * createdDate and updatedDate take the UTC clock at construction, so separately built records get
 * different timestamps.
 */
@Entity(tableName = "nomeUsers")
data class NomeUser(
    @Expose
    @PrimaryKey var id: String,

    @Expose
    var firstName: String? = null,

    @Expose
    var lastName: String? = null,

    @SerializedName("terminalRole")
    @Expose
    var role: String? = null,

    @Expose
    var roleType: Int? = null,

    @Expose
    var employeeId: String? = null,

    @Expose
    var pin: String? = null,

    @Expose
    var serialNumber: String? = null,

    @Expose
    var type: Int? = 2,

    @Expose
    var isRemoved: Boolean = false,

    @Expose
    var storeNumber: String? = null,

    @Expose
    var syncState: Int = 0,

    @Expose
    var nomeSyncState: Int = 0,

    @Expose
    var isCreatedByApp: Boolean? = null,

    @Expose
    var createdDate: LocalDateTime? = LocalDateTime.now(ZoneOffset.UTC),

    @Expose
    var updatedDate: LocalDateTime? = LocalDateTime.now(ZoneOffset.UTC),

    @Expose
    var keyDash: String? = null
) : java.io.Serializable
