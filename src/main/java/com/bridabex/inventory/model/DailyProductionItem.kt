/*
 * Models one product row of a daily production report: how many were made, carried in and labelled
 * bad, how many were left in the evening and morning, and how the morning leftover splits into
 * carry-over and throw-away. Getters derive available stock, packages sold and sales amount from
 * these counts. The recalculate methods keep the split consistent after a count changes, clearing
 * values that no longer fit. mapToDBEntity copies every field into a persistence entity under a
 * given report key.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.DailyProductionItemEntity

import java.util.Date
import java.util.UUID

data class DailyProductionItem(
    var key: String = UUID.randomUUID().toString(),
    val itemId: String,
    val menuId: String? = null,
    val variantParentId: String? = null,
    val itemName: String? = null,
    val variantParentName: String? = null,
    val name: String,
    val shelfLife: Int,
    val price: Double?,

    var made: Int,
    var carriedOverFromPreviousDay: Int,

    var badLabels: Int,
    var userBadLabels: Int? = null, // actual badLabelCount = userBadLabelCount ?: badLabelCount

    var eveningLeft: Int? = null,
    var morningLeft: Int? = null,
    var throwAway: Int? = null,
    var carryOver: Int? = null,

    var itemCode: String?,
    var categoryKey: String?,
    var categoryName: String?,

    var eveningLeftDate: Date? = null,

    private var syncStatus: Int = 3,
    private val createdDate: Date = Date(),
    private val updatedDate: Date = Date()
) {


    /**
     * Built once at construction from the id fields and the price in cents, truncated by toInt;
     * for example itemId "A", no menuId, variantParentId "V" and price 2.5 give "A--V-250".
     */
    val itemCompositeKey: String = "$itemId-${menuId ?: ""}-${variantParentId ?: ""}-${((price ?: 0.0) * 100).toInt()}"

    val actualBadLabels: Int
        get() = userBadLabels ?: badLabels

    /**
     * Example: 2 carried over plus 10 made minus 1 bad label gives 9.
     */
    val available: Int
        get() = carriedOverFromPreviousDay + made - actualBadLabels

    /**
     * Stays null until a morning count exists; with 9 available and 3 left in the morning, 6 were
     * sold.
     */
    val packagesSold: Int?
        get() = if (morningLeft != null) {
            available - morningLeft!!
        } else {
            null
        }

    /**
     * Null when either the sold count or the price is missing.
     */
    val salesAmount: Double?
        get() {
            val packagesSold = packagesSold ?: return null
            val price = price ?: return null
            return price * packagesSold
        }

    val isFilled: Boolean
        get() {
            return this.morningLeft != null && this.throwAway != null && this.carryOver != null
        }

    /**
     * Only items whose shelfLife exceeds 1440 can carry stock over; the others must throw all
     * leftovers away.
     */
    val isCarriableOver: Boolean
        get() {
            return this.shelfLife > 1440
        }

    fun recalculateMorningLeft() {
        if (morningLeft == null) {
            return
        }
        // A morning count above what was available cannot stand, so it is cleared together with
        // the split it fed.
        if (morningLeft!! > available) {
            morningLeft = null
            carryOver = null
            throwAway = null
        }
    }

    fun recalculateEveningLeft() {
        if (eveningLeft == null) {
            return
        }

        // Clearing the evening count also stamps eveningLeftDate with the current time.
        if (eveningLeft!! > available) {
            eveningLeft = null
            this.eveningLeftDate = Date()
        }
    }

    /**
     * Derives whichever of carryOver and throwAway is missing from morningLeft, and clears both
     * whenever they cannot add up to it.
     */
    fun recalculateCarryOverAndThrowAway() {
        // Without a morning count the split has nothing to sum to.
        if (morningLeft == null && carryOver != null && throwAway != null) {
            carryOver = null
            throwAway = null
        }

        if (morningLeft == null) {
            return
        }

        // Non-carriable items send the whole morning leftover to throw-away.
        if (!isCarriableOver) {
            throwAway = morningLeft
            carryOver = 0
        } else if (morningLeft == 0 && carryOver == null && throwAway == null) {
            carryOver = 0
            throwAway = 0
        } else if (carryOver != null && throwAway != null) {
            if (morningLeft != carryOver!! + throwAway!!) {
                carryOver = null
                throwAway = null
            }
        } else if (carryOver != null) {
            if (morningLeft!! < carryOver!!) {
                carryOver = null
                throwAway = null
            } else {
                throwAway = morningLeft!! - carryOver!!
            }
        } else if (throwAway != null) {
            if (morningLeft!! < throwAway!!) {
                carryOver = null
                throwAway = null
            } else {
                carryOver = morningLeft!! - throwAway!!
            }
        }

        // Final guard so any filled pair always sums exactly to morningLeft.
        if (carryOver != null && throwAway != null) {
            if (morningLeft != carryOver!! + throwAway!!) {
                carryOver = null
                throwAway = null
            }
        }
    }

    /**
     * With a morning count, carryOver becomes morningLeft minus throwAway; without one,
     * morningLeft is rebuilt as carryOver plus throwAway only when both exist.
     */
    fun recalculateCarryOverAndMorningLeft() {
        if (morningLeft == null) {
            if (throwAway != null) {
                morningLeft =
                    if (carryOver != null) {
                        carryOver!! + throwAway!!
                    } else {
                        null
                    }
            }
        } else {
            carryOver =
                if (throwAway != null) {
                    morningLeft!! - throwAway!!
                } else {
                    null
                }
        }
    }

    /**
     * Mirror of recalculateCarryOverAndMorningLeft with throwAway as the derived value.
     */
    fun recalculateThrowAwayAndMorningLeft() {
        if (morningLeft == null) {
            if (carryOver != null) {
                morningLeft =
                    if (throwAway != null) {
                        throwAway!! + carryOver!!
                    } else {
                        null
                    }
            }
        } else {
            throwAway =
                if (carryOver != null) {
                    morningLeft!! - carryOver!!
                } else {
                    null
                }
        }
    }

    fun mapToDBEntity(dailyProductionReportKey: String): DailyProductionItemEntity {
        return DailyProductionItemEntity(
            key = key,
            dailyProductionReportKey = dailyProductionReportKey,
            itemId = itemId,
            menuId = menuId,
            variantParentId = variantParentId,

            itemName = itemName,
            variantParentName = variantParentName,
            name = name,
            shelfLife = shelfLife,
            price = price,
            made = made,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            badLabels = badLabels,
            userBadLabels = userBadLabels,
            eveningLeft = eveningLeft,
            morningLeft = morningLeft,
            throwAway = throwAway,
            carryOver = carryOver,

            itemCode = itemCode,
            categoryKey = categoryKey,
            categoryName = categoryName,

            eveningLeftDate = eveningLeftDate,
            syncStatus = syncStatus,
            createdDate = createdDate,
            updatedDate = updatedDate
        )
    }

    companion object {

    }

    /**
     * Compares only the count fields; names, price, codes and dates are ignored.
     */
    fun gotModified(other: DailyProductionItem): Boolean {
        return made != other.made ||
            carriedOverFromPreviousDay != other.carriedOverFromPreviousDay ||

            badLabels != other.badLabels ||
            userBadLabels != other.userBadLabels ||

            eveningLeft != other.eveningLeft ||
            morningLeft != other.morningLeft ||
            throwAway != other.throwAway ||
            carryOver != other.carryOver
    }
}
