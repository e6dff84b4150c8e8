/*
 * Holds a list of views under a view type, together with header and selection flags.
 */
package app.velmetia

import com.zoho.support.obraTia.domain.model.ModuleViewType

class ModuleViewGroup(val groupType: ModuleViewType, var viewsList: List<*>, val hasHeader: Boolean, val isSelected: Boolean) {
    companion object {}

    /**
     * Equal when group type, flags and list hash match; the list hash depends on its
     * elements.
     */
    override fun equals(other: Any?): Boolean {
        // Two groups built from separate lists with matching elements are equal, since equal lists
        // hash alike.
        return other is ModuleViewGroup && other.groupType == groupType && other.isSelected == isSelected &&
            other.hasHeader == hasHeader && other.viewsList.hashCode() == viewsList.hashCode()
    }

    /**
     * Uses the same four parts as equals, so equal groups share a hash.
     */
    override fun hashCode(): Int {
        var hash = groupType.hashCode()
        hash = hash.plus(isSelected.hashCode())
        hash = hash.plus(hasHeader.hashCode())
        hash = hash.plus(viewsList.hashCode())
        return hash
    }

    override fun toString(): String {
        return "$groupType $viewsList"
    }
}
