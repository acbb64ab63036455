package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * Created and updated times map between Instant and a Double column.
 */
public class `Permission$Adapter`(
  private val createdAtAdapter: ColumnAdapter<Instant, Double>,
  private val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
)
