/*
 * One edit-list entry: an arbitrary item with selection, reorder and visibility flags.
 */
package app.editlist2

data class EditListModel(
        var itemModel: Any,
        val canBeSelected: Boolean,
        var isSelected: Boolean,
        val canBeReordered: Boolean,
        val isVisible: Boolean,
        val displayName : String
)
