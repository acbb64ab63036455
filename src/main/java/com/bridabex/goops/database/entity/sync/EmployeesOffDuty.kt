/*
 * Room entity and Gson-exposed record marking an employee as off duty at a UTC date-time,
 * optionally for a store, with a soft-delete flag and creation and update timestamps.
 */
package com.bridabex.goops.database.entity.sync

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

@Entity(tableName = "employeesOffDuty")
data class EmployeesOffDuty(

    @PrimaryKey
    @ColumnInfo(name = "key")
    @Expose
    val key: String = UUID.randomUUID().toString(),

    @ColumnInfo(name = "employeeKey")
    @Expose
    var employeeKey: String = "",

    @ColumnInfo(name = "offDutyDateUTC")
    @Expose
    val offDutyDateUTC: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC),

    @ColumnInfo(name = "isRemoved")
    @Expose
    var isRemoved: Boolean = false,

    @ColumnInfo(name = "storeNumber")
    @Expose
    var storeNumber: String? = null,

    @ColumnInfo(name = "createdDate")
    @Expose
    var createdDate: LocalDateTime? = LocalDateTime.now(ZoneOffset.UTC),

    @ColumnInfo(name = "updatedDate")
    @Expose
    var updatedDate: LocalDateTime? = LocalDateTime.now(ZoneOffset.UTC),
) {
}
