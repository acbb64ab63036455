/*
 * Holds one row of the permission table: a name plus the same audit columns as Module, without a
 * description. Adapter supplies the ColumnAdapters for createdAt and lastUpdatedAt, whose Instant
 * values are stored as Double. Every other column maps directly.
 */
package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import kotlin.Double
import kotlin.Long
import kotlin.String
import kotlinx.datetime.Instant

/**
 * One row of the permission table (the generated row class of the users database).
 */
public data class Permission(
  public val id: Long,
  public val name: String,
  public val createdBy: String?,
  public val createdAt: Instant,
  public val lastUpdatedBy: String?,
  public val lastUpdatedAt: Instant,
  public val isRemoved: Long
) {
  /**
   * Prints one field per line inside "Permission [ ... ]".
   */
  public override fun toString(): String = """
  |Permission [
  |  id: $id
  |  name: $name
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()

  public class Adapter(
    public val createdAtAdapter: ColumnAdapter<Instant, Double>,
    public val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
  )
}
