package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * Both timestamps are stored as Double columns and converted to Instant by the given adapters.
 */
public class `Module$Adapter`(
  private val createdAtAdapter: ColumnAdapter<Instant, Double>,
  private val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
)
