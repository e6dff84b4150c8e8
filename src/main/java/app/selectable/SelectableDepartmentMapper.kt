package app.selectable

object SelectableDepartmentMapper {

    /**
     * Converts a [LanguageOption] to a [SelectableDepartment]. The option's `isDefault` flag is
     * kept only if [showDefaultIcon] is true.
     */
    @JvmStatic
    fun toSelectable(option: LanguageOption, showDefaultIcon: Boolean): SelectableDepartment =
        SelectableDepartment(
            itemId = option.updatedAt.toString(),
            displayName = option.displayName ?: "",
            defaultSelected = showDefaultIcon && option.isDefault
        )

    /**
     * Keeps list order and size, so an empty list gives an empty list. Each option goes through
     * toSelectable.
     */
    @JvmStatic
    fun toSelectableList(list: List<LanguageOption>, showDefaultIcon: Boolean): List<SelectableDepartment> =
        list.map { toSelectable(it, showDefaultIcon) }
}
