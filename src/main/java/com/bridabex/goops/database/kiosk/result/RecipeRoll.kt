package com.bridabex.goops.database.kiosk.result

import java.util.UUID

class RecipeRoll(
    var id: UUID? = null,  // Add id to identify roll
    var rollId: String? = null,  // Add id to identify roll
    var allNodes: ArrayList<RecipeNode> = ArrayList(),
    var visibleNodes: ArrayList<RecipeNode> = ArrayList(),
) {

    /**
     * Equality depends on id alone, while hashCode also folds in both node lists.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RecipeRoll) {
            return false
        }
        return other.id == id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + allNodes.hashCode();
        result = 31 * result + visibleNodes.hashCode();
        return result
    }


}
