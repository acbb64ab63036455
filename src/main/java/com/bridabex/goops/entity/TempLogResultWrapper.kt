/*
 * Wraps a list of TempLogFileModel records in a data class.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.TempLogFileModel

data class TempLogResultWrapper(var templogs: List<TempLogFileModel>)
