package com.bridabex.goops.database.kiosk.result

import java.util.UUID

class RecipeRoll(
    var id: UUID? = null,  // Add id to identify roll
    var rollId: String? = null,  // Add id to identify roll
    var allNodes: ArrayList<RecipeNode> = ArrayList(),
    var visibleNodes: ArrayList<RecipeNode> = ArrayList(),
) {

    /**
     * Equality and hashCode depend on id alone.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RecipeRoll) {
            return false
        }
        return other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}
