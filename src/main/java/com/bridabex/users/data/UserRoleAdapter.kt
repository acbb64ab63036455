package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

/**
 * No row id adapter: only roleId and userId map to String columns, and timestamps map to Doubles.
 */
public class `UserRole$Adapter`(
  private val roleIdAdapter: ColumnAdapter<Id, String>,
  private val userIdAdapter: ColumnAdapter<Id, String>,
  private val createdAtAdapter: ColumnAdapter<Instant, Double>,
  private val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
)
