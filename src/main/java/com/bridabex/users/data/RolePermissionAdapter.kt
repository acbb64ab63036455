package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

/**
 * Both the row id and roleId map between Id and a String column; timestamps map to Doubles.
 */
public class `RolePermission$Adapter`(
  private val idAdapter: ColumnAdapter<Id, String>,
  private val roleIdAdapter: ColumnAdapter<Id, String>,
  private val createdAtAdapter: ColumnAdapter<Instant, Double>,
  private val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
)
