/*
 * Captures the generic type ArrayList<PreppingThawingScheduleModel> so Gson can deserialize JSON
 * into that list type despite type erasure.
 */
package com.bridabex.goops.manager

import com.google.gson.reflect.TypeToken
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel

class SchedulesFromJsonTypeToken internal constructor() : TypeToken<ArrayList<PreppingThawingScheduleModel>>()
