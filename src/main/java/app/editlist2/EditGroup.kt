package app.editlist2

/**
 * editList is a var and is part of equals and hashCode.
 */
data class EditGroup(val groupType: Any, var editList: List<EditListModel>){
    companion object

    fun getGroupKey() : Any {
        return groupType
    }

    override fun toString(): String {
        return "$groupType $editList"
    }
}
