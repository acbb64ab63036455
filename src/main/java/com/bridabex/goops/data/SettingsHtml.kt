/*
 * SettingsRow variant that carries text, up to two optional descriptions and an optional
 * bullet-point flag, compared by value over all five fields.
 */
package com.bridabex.goops.data

/**
 * key is private but is still used by equals, hashCode and toString.
 */
class SettingsHtml(
    private val key: String,
    val text: String,
    val description: String?,
    val secondDescription: String?,
    val showBulletPoint: Boolean?
) : SettingsRow() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsHtml) return false

        if (key != other.key) return false
        if (text != other.text) return false
        if (description != other.description) return false
        if (secondDescription != other.secondDescription) return false
        // showBulletPoint is a nullable Boolean, so null, true and false are three distinct states
        // here. A null flag hashes as 0, just like an absent description.
        if (showBulletPoint != other.showBulletPoint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (secondDescription?.hashCode() ?: 0)
        result = 31 * result + (showBulletPoint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingsHtml(key=$key, text=$text, description=$description, secondDescription=$secondDescription, showBulletPoint=$showBulletPoint)"
    }
}
