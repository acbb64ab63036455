/*
 * One session row. A data class with a multi-line toString and an Adapter that groups the column
 * converters for its Instant and Id columns.
 */
package com.bridabex.users.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

public data class UserSession(
  private val key: String,
  private val creationDate: Instant,
  public val expiryDate: Instant,
  public val userName: String,
  private val userId: Id?
) {
  /**
   * trimMargin removes everything up to and including each line's leading '|', leaving the
   * indented field list.
   */
  override fun toString(): String = """
  |UserSession [
  |  key: $key
  |  creationDate: $creationDate
  |  expiryDate: $expiryDate
  |  userName: $userName
  |  userId: $userId
  |]
  """.trimMargin()

  /**
   * Dates are stored as Double and the Id as String. key and userName need no adapter.
   */
  public class Adapter(
    public val creationDateAdapter: ColumnAdapter<Instant, Double>,
    public val expiryDateAdapter: ColumnAdapter<Instant, Double>,
    public val userIdAdapter: ColumnAdapter<Id, String>
  )
}
