package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

/**
 * Ids are stored as String columns; the two timestamps are stored as Doubles.
 */
public class `Role$Adapter`(
  private val idAdapter: ColumnAdapter<Id, String>,
  private val createdAtAdapter: ColumnAdapter<Instant, Double>,
  private val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
)
