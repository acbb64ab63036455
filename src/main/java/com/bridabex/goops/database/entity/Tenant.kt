package com.bridabex.goops.database.entity

import java.util.Locale
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity
class Tenant(@PrimaryKey var tenantId: String, var name: String, var loginType: Int) {

    /**
     * The name is the display text, as used by list adapters.
     */
    override fun toString(): String {
        return name
    }

    /**
     * Equality ignores name and loginType and compares tenantId case-insensitively; hashCode
     * does the same to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Tenant) {
            if (tenantId
                    .lowercase(Locale.US) == other.tenantId
                    .lowercase(Locale.US)
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return tenantId.lowercase(Locale.US).hashCode()
    }
}
