/*
 * Holds one row of the user table. Unlike the other tables, its timestamps are createdDate and
 * updatedDate, and it has no createdBy or lastUpdatedBy columns. type, isRemoved and roleType are
 * stored as Long. Adapter maps id to a String column and both dates to Double.
 */
package com.bridabex.users.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlin.Double
import kotlin.Long
import kotlin.String
import kotlinx.datetime.Instant

/**
 * One row of the user table (the generated row class of the users database).
 */
public data class User(
  public val id: Id,
  public val key: String,
  public val firstName: String,
  public val lastName: String,
  public val employeeId: String?,
  public val storeNumber: String,
  public val type: Long,
  public val isRemoved: Long,
  public val createdDate: Instant,
  public val updatedDate: Instant,
  public val pin: String,
  public val roleType: Long
) {
  /**
   * Lists all twelve fields, one per line, inside "User [ ... ]".
   */
  public override fun toString(): String = """
  |User [
  |  id: $id
  |  key: $key
  |  firstName: $firstName
  |  lastName: $lastName
  |  employeeId: $employeeId
  |  storeNumber: $storeNumber
  |  type: $type
  |  isRemoved: $isRemoved
  |  createdDate: $createdDate
  |  updatedDate: $updatedDate
  |  pin: $pin
  |  roleType: $roleType
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<Id, String>,
    public val createdDateAdapter: ColumnAdapter<Instant, Double>,
    public val updatedDateAdapter: ColumnAdapter<Instant, Double>
  )
}
