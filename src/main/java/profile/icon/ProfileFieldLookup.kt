/*
 * Finds a profile field type by key and reads its icon style; the lookup takes the first entry
 * whose key equals the prefix, or gives null when none matches.
 */
package profile.icon

object ProfileFieldLookup {

    fun findProfileFieldType(prefix: String?, profileFieldTypes: List<ProfileFieldType>): ProfileFieldType? {
        return profileFieldTypes.find { it.key == prefix }
    }

    fun findProfileRepresentation(prefix: String?, profileFieldTypes: List<ProfileFieldType>): ProfileIconStyle? {
        // Null either when no type matches or when the matched type has no iconStyle.
        return findProfileFieldType(prefix, profileFieldTypes)?.iconStyle
    }

    fun hasProfileRepresentation(prefix: String?, profileFieldTypes: List<ProfileFieldType>): Boolean {
        // The lookup result is not used; this always answers false.
        findProfileRepresentation(prefix, profileFieldTypes)
        return false
    }
}
