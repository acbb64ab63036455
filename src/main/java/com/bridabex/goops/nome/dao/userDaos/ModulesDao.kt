/*
 * Room DAO for Modules rows with no queries beyond BaseDao.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.Modules

@Dao
abstract class ModulesDao :
    BaseDao<Modules> {

}
