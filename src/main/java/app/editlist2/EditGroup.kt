/*
 * Holds edit-list entries under an arbitrary group key; groupKey just returns groupType.
 */
package app.editlist2

data class EditGroup(val groupType: Any, var editList: List<EditListModel>){
    companion object

    val groupKey: Any
        get() = groupType

    override fun toString(): String {
        return "$groupType $editList"
    }
}
