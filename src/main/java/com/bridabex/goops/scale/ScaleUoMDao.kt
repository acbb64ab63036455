/*
 * Room data-access object for assigned units that adds nothing to BaseDao's inherited methods.
 */
package com.bridabex.goops.scale

import androidx.room.Dao
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.scale.entities.ScaleModelAssignedUoM

@Dao
abstract class ScaleUoMDao : BaseDao<ScaleModelAssignedUoM>
