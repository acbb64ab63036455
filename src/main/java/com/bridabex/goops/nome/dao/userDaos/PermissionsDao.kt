/*
 * Room DAO for Permissions rows with no queries beyond BaseDao.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.Permissions

@Dao
abstract class PermissionsDao :
    BaseDao<Permissions> {

}
