/*
 * Reads the schedules of a location, either for one checklist or all of them; writes come from
 * BaseDao.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ChecklistSchedule

@Dao
abstract class ChecklistScheduleDao : BaseDao<ChecklistSchedule> {

    @Query("SELECT * FROM checklistSchedules WHERE checklistKey = :checklistKey AND locationId = :locationId")
    abstract fun getChecklistSchedules(checklistKey: String, locationId: String): List<ChecklistSchedule>

    /**
     * No filter besides the location, so every stored schedule row of it is returned.
     */
    @Query("SELECT * FROM checklistSchedules WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<ChecklistSchedule>

}
