/*
 * Describes one runtime permission request: a request code, the Android permission strings it
 * covers, a title, optional rationale texts for before the request and after partial or permanent
 * denial, and behaviour flags. Equality, hashing and string form are written by hand so that the
 * array is handled by content.
 */
package com.bridabex.sharedcomponents.manager

/**
 * The rationale texts may be null, and isOptional and requireExplanation are false when omitted.
 */
class RuntimePermission(
    val requestCode: Int,
    val androidPermissions: Array<String>,
    val permissionTitle: String,
    val preExplanationRationale: String?,
    val postExplanationRationalePartiallyDenied: String?,
    val postExplanationRationalePermanentlyDenied: String?,
    val insist: Boolean,
    val isOptional: Boolean = false,
    val requireExplanation: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check means a subclass instance never equals
        // a base instance.
        if (javaClass != other?.javaClass) return false

        other as RuntimePermission

        if (requestCode != other.requestCode) return false
        // Arrays compare by reference by default, so contentEquals is needed; the same strings in
        // a different order still make the objects unequal.
        if (!androidPermissions.contentEquals(other.androidPermissions)) return false
        if (permissionTitle != other.permissionTitle) return false
        if (preExplanationRationale != other.preExplanationRationale) return false
        if (postExplanationRationalePartiallyDenied != other.postExplanationRationalePartiallyDenied) return false
        if (postExplanationRationalePermanentlyDenied != other.postExplanationRationalePermanentlyDenied) return false
        if (insist != other.insist) return false
        if (isOptional != other.isOptional) return false
        return requireExplanation == other.requireExplanation
    }

    override fun hashCode(): Int {
        var result = requestCode
        // contentHashCode matches the contentEquals check, so equal objects hash alike; null texts
        // add 0.
        result = 31 * result + androidPermissions.contentHashCode()
        result = 31 * result + permissionTitle.hashCode()
        result = 31 * result + (preExplanationRationale?.hashCode() ?: 0)
        result = 31 * result + (postExplanationRationalePartiallyDenied?.hashCode() ?: 0)
        result = 31 * result + (postExplanationRationalePermanentlyDenied?.hashCode() ?: 0)
        result = 31 * result + insist.hashCode()
        result = 31 * result + isOptional.hashCode()
        result = 31 * result + requireExplanation.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the permission strings rather than the array's identity.
        return "RuntimePermission(requestCode=$requestCode, androidPermissions=${androidPermissions.contentToString()}, " +
                "permissionTitle=$permissionTitle, preExplanationRationale=$preExplanationRationale, " +
                "postExplanationRationalePartiallyDenied=$postExplanationRationalePartiallyDenied, " +
                "postExplanationRationalePermanentlyDenied=$postExplanationRationalePermanentlyDenied, " +
                "insist=$insist, isOptional=$isOptional, requireExplanation=$requireExplanation)"
    }
}
