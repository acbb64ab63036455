/*
 * Holds one row of the userRole table, which links userId to roleId. Here id is a plain String
 * with no adapter, tenantId and createdBy are non-null, and lastUpdatedBy is the only column that
 * may be null. Adapter converts roleId and userId to and from String columns, and the two Instant
 * columns to and from Double.
 */
package com.bridabex.users.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlin.Double
import kotlin.Long
import kotlin.String
import kotlinx.datetime.Instant

/**
 * One row of the userRole table (the generated row class of the users database).
 */
public data class UserRole(
  public val id: String,
  public val storeNumber: String,
  public val tenantId: String,
  public val roleId: Id,
  public val userId: Id,
  public val createdAt: Instant,
  public val createdBy: String,
  public val lastUpdatedAt: Instant,
  public val lastUpdatedBy: String?,
  public val isRemoved: Long
) {
  /**
   * Lists all ten fields, one per line.
   */
  public override fun toString(): String = """
  |UserRole [
  |  id: $id
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  roleId: $roleId
  |  userId: $userId
  |  createdAt: $createdAt
  |  createdBy: $createdBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()

  public class Adapter(
    public val roleIdAdapter: ColumnAdapter<Id, String>,
    public val userIdAdapter: ColumnAdapter<Id, String>,
    public val createdAtAdapter: ColumnAdapter<Instant, Double>,
    public val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
  )
}
