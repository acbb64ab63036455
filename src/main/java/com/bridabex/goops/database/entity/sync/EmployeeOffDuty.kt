/*
 * Room row marking an employee off duty on a date, keyed by employeeKey with offDutyDate and tied
 * to NomeUser.id. The random key is outside the primary key, yet data-class equality includes it.
 */
package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalDate
import androidx.room.Entity
import androidx.room.ForeignKey
import com.bridabex.goops.nome.models.NomeUser


@Entity(tableName = "employeeOffDuty", primaryKeys = ["employeeKey", "offDutyDate"], foreignKeys = [ForeignKey(entity = NomeUser::class, parentColumns = ["id"], childColumns = ["employeeKey"])])
data class EmployeeOffDuty(
    @Expose
    var key: String = UUID.randomUUID().toString(),

    @Expose
    var employeeKey: String = "",

    @Expose
    var offDutyDate: LocalDate = LocalDate.now(),

    ) : BaseSyncModel()
