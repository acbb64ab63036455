/*
 * Holds one row of the role table. Besides the audit columns it carries key, storeNumber, an
 * optional tenantId and isDefault, which is kept as a Long like isRemoved. Adapter needs three
 * ColumnAdapters: one maps id to and from a String column, and two map createdAt and lastUpdatedAt
 * to and from Double. The remaining columns use their stored types.
 */
package com.bridabex.users.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlin.Double
import kotlin.Long
import kotlin.String
import kotlinx.datetime.Instant

/**
 * One row of the role table (the generated row class of the users database).
 */
public data class Role(
  public val id: Id,
  public val key: String,
  public val storeNumber: String,
  public val tenantId: String?,
  public val name: String,
  public val description: String,
  public val isDefault: Long,
  public val createdBy: String?,
  public val createdAt: Instant,
  public val lastUpdatedBy: String?,
  public val lastUpdatedAt: Instant,
  public val isRemoved: Long
) {
  /**
   * Lists all twelve fields, one per line.
   */
  public override fun toString(): String = """
  |Role [
  |  id: $id
  |  key: $key
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  name: $name
  |  description: $description
  |  isDefault: $isDefault
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<Id, String>,
    public val createdAtAdapter: ColumnAdapter<Instant, Double>,
    public val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
  )
}
