package emailtemplates.model

/**
 * An email template as the template lists show it. `name` is the folder it is listed under:
 * a starred template also shows as a copy in the "Starred Templates" folder. starredOrder is its
 * place among the starred ones (null or 0: not starred); archivedAt is the default flag of the
 * stored template (non-null: it can't be unstarred).
 */
data class TemplateData(
    val id: Long,
    val departmentId: Long,
    val columnName: String,
    val name: String,
    val subject: String,
    val starredOrder: Int?,
    val archivedAt: Int?,
) {
    val owner_id: Long get() = departmentId
    val org_id: String get() = columnName
    val title: String get() = name
    val folderName: String get() = name
    val modified_at: String get() = subject
    val count: Int? get() = starredOrder
    val position: Int? get() = starredOrder
    val isDefault: Int? get() = archivedAt
}
