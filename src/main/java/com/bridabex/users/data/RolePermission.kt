/*
 * Holds one row of the rolePermission table, which links roleId to permissionId and moduleId
 * within a storeNumber and an optional tenantId. roleId is typed Id and stored as a String.
 * permissionId and moduleId are plain Long values, matching the Long ids of Permission and Module.
 * Adapter therefore holds four ColumnAdapters: id and roleId map to String, and createdAt and
 * lastUpdatedAt map to Double.
 */
package com.bridabex.users.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlin.Double
import kotlin.Long
import kotlin.String
import kotlinx.datetime.Instant

/**
 * One row of the rolePermission table (the generated row class of the users database).
 */
public data class RolePermission(
  public val id: Id,
  public val storeNumber: String,
  public val tenantId: String?,
  public val roleId: Id,
  public val permissionId: Long,
  public val moduleId: Long,
  public val createdBy: String?,
  public val createdAt: Instant,
  public val lastUpdatedBy: String?,
  public val lastUpdatedAt: Instant,
  public val isRemoved: Long
) {
  /**
   * Lists all eleven fields, one per line.
   */
  public override fun toString(): String = """
  |RolePermission [
  |  id: $id
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  roleId: $roleId
  |  permissionId: $permissionId
  |  moduleId: $moduleId
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<Id, String>,
    public val roleIdAdapter: ColumnAdapter<Id, String>,
    public val createdAtAdapter: ColumnAdapter<Instant, Double>,
    public val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
  )
}
