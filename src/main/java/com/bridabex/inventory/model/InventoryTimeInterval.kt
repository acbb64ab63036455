/*
 * Links a schedule interval to one deadline time and converts it to a DTO or a database entity.
 * Both conversions require deadlineTime to be set and throw IllegalStateException from
 * checkNotNull when it is null. Equality and hashing use the key and deadlineTime together.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.InventoryTimeIntervalEntity
import com.bridabex.inventory.service.dto.InventoryTimeIntervalDto
import java.util.UUID

class InventoryTimeInterval(
    private val key: String = UUID.randomUUID().toString(),
    var deadlineTime: InventoryTimeScheduleTime? = null
) {

    fun mapToDto(): InventoryTimeIntervalDto {
        return InventoryTimeIntervalDto(
            key = key,
            deadlineTime = checkNotNull(deadlineTime) { "InventoryTimeInterval.deadlineTime cannot be null" }.mapToDto()
        )
    }

    /**
     * The entity keeps only the deadline time's key, plus the owning schedule key supplied by the
     * caller. The deadline time itself must be persisted on its own.
     */
    fun mapToDBEntity(timeScheduleKey: String): InventoryTimeIntervalEntity {
        return InventoryTimeIntervalEntity(
            key = key,
            deadlineTimeKey = checkNotNull(deadlineTime) { "InventoryTimeInterval.deadlineTime cannot be null" }.key,
            timeScheduleKey = timeScheduleKey
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InventoryTimeInterval) {
            return false
        }

        if (key != other.key) {
            return false
        }
        if (deadlineTime != other.deadlineTime) {
            return false
        }
        return true
    }

    /**
     * Mirrors equals: the key hash folded with 31, and a null deadlineTime contributes 0.
     */
    override fun hashCode(): Int {
        var h = key.hashCode()
        h = 31 * h + (deadlineTime?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        return "InventoryTimeInterval(key=$key, deadlineTime=$deadlineTime)"
    }
}
