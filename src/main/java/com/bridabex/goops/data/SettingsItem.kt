/*
 * Settings row describing one configurable entry: an id and title, an Int type, optional details,
 * an image resource and a value, plus flags for the enabled, selected, portal-configurable and
 * lite states. Several constructor parameters are plain arguments copied into properties with
 * different names, and equals, hashCode and toString work on those properties. Equality and
 * hashing cover twelve of the stored values.
 */
package com.bridabex.goops.data

import kotlin.Pair

class SettingsItem(
    id: String,
    title: String,
    val type: Int,
    private val details: String? = "",
    val imageName: Int? = null,
    isEnabled: Boolean = true,
    var isSelected: Boolean = false,
    var value: Any? = null,
    storageWarning: String? = null,
    val isConfigurableFromPortal: Boolean = false,
    badge: Pair<Int, BadgeType>? = null,
    isLiteVersion: Boolean = false,
    val showDialogToReadSwitchValueDirectly: Boolean = false
) : SettingsRow() {
    /**
     * id becomes key and title becomes name. name is var, so the title can change later, while key
     * stays fixed.
     */
    val key = id
    var name = title
    val active = isEnabled
    val warningMessage = storageWarning
    /**
     * badgeSettings is a reassignable Pair, compared by its two components.
     */
    var badgeSettings = badge
    val liteVersion = isLiteVersion

    /**
     * showDialogToReadSwitchValueDirectly is not compared, so two items that differ only in it are
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsItem) return false

        if (key != other.key) return false
        if (name != other.name) return false
        if (type != other.type) return false
        // details defaults to an empty string, which is not equal to an explicit null.
        if (details != other.details) return false
        if (imageName != other.imageName) return false
        if (active != other.active) return false
        if (isSelected != other.isSelected) return false
        // value is Any?, so this comparison relies on the runtime type's equals. For example, a
        // boxed Int 1 and a Long 1 are unequal.
        if (value != other.value) return false
        if (warningMessage != other.warningMessage) return false
        if (isConfigurableFromPortal != other.isConfigurableFromPortal) return false
        if (badgeSettings != other.badgeSettings) return false
        if (liteVersion != other.liteVersion) return false

        return true
    }

    /**
     * name, isSelected, value and badgeSettings are var and feed this hash. Reassigning any of
     * them on an item kept in a hash-based collection moves it to a different bucket.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (imageName?.hashCode() ?: 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (warningMessage?.hashCode() ?: 0)
        result = 31 * result + (if (isConfigurableFromPortal) 1 else 0)
        result = 31 * result + (badgeSettings?.hashCode() ?: 0)
        result = 31 * result + (if (liteVersion) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SettingsItem(key=$key, name=$name, type=$type, details=$details, imageName=$imageName, active=$active, isSelected=$isSelected, value=$value, warningMessage=$warningMessage, isConfigurableFromPortal=$isConfigurableFromPortal, badgeSettings=$badgeSettings, liteVersion=$liteVersion)"
    }


}
