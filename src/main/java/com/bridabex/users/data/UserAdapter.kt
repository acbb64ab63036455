package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

/**
 * This table's timestamp columns are named createdDate and updatedDate, unlike the createdAt pair
 * used elsewhere.
 */
public class `User$Adapter`(
  private val idAdapter: ColumnAdapter<Id, String>,
  private val createdDateAdapter: ColumnAdapter<Instant, Double>,
  private val updatedDateAdapter: ColumnAdapter<Instant, Double>
)
