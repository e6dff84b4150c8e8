package emailtemplates.model

/**
 * A stored email template (table EmailTemplates): its id, department, name, folder, subject, the
 * order it has among the starred templates (null or 0 when not starred) and the default flag
 * (a default template can't be unstarred). The row id is apart from the template id.
 * The list mapper reads the fields under its own names: owner_id = departmentId, org_id = name,
 * title = folder, modified_at = subject, count = templateOrder, is_default = isDefault.
 */
class EmailTemplate(
    val emailTemplateId: Long,
    val departmentId: Long,
    val name: String,
    val folder: String,
    val subject: String,
    val templateOrder: Int?,
    val isDefault: Int?,
) {
    private var rowId: Long = 0L

    fun getEntityId(): Long = rowId

    fun setEntityId(id: Long) {
        rowId = id
    }

    val id: Long get() = emailTemplateId
    val owner_id: Long get() = departmentId
    val org_id: String get() = name
    val title: String get() = folder
    val modified_at: String get() = subject
    val count: Int? get() = templateOrder
    val is_default: Int? get() = isDefault
}
