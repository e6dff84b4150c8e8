package emailtemplates.usecase

import emailtemplates.model.EmailTemplate
import emailtemplates.model.EmailTemplateItem
import emailtemplates.model.TemplateData

/** [toUiModels] of a repository result's data, which holds the stored templates. */
@Suppress("UNCHECKED_CAST")
internal fun Any?.toUiModels(): List<TemplateData> = toUiModels(this as Iterable<EmailTemplate>)

/**
 * Converts a collection of [EmailTemplate] domain entities to [TemplateData] models.
 *
 * This function performs two main operations:
 * 1. Converts all entities to their basic representation
 * 2. Adds a "Starred Templates" entry for every entity whose count is positive
 *
 * @return A list of [TemplateData] objects.
 */
internal  fun toUiModels(list: Iterable<EmailTemplate>): List<TemplateData> {
  val result = list.mapTo(arrayListOf()) { it.toUiModel() }
  // Only entities with a non-null, positive count get an extra entry. With counts 3, null and 0,
  // the result holds 3 plain items plus 1 starred copy.
  val defaultTemplates = list.filter { it.count != null && it.count!! > 0 }.mapTo(arrayListOf()) {
    // Only the title changes; is_default and all other fields are copied as they are.
    it.toUiModel(isDefault = true)
  }
  // Starred copies come after all plain entries, so an id can appear twice.
  result.addAll(defaultTemplates)
  // Returns a read-only copy of the built list.
  return result.toList()
}

/**
 * Converts a single [EmailTemplate] to a [TemplateData] model.
 *
 * @param isDefault When true, the title is replaced with "Starred Templates".
 * @return A [TemplateData] object containing the converted data.
 */
 fun EmailTemplate.toUiModel(isDefault: Boolean = false): TemplateData =
  TemplateData(id, owner_id, org_id, if (isDefault) "Starred Templates" else title, modified_at, count, is_default)

/**
 * Converts a [TemplateData] back to an [EmailTemplateItem] entity.
 *
 * The item wraps a copy of this model with all of its properties.
 *
 * @return An [EmailTemplateItem] entity populated with data from this model.
 */
 fun TemplateData.toDataModel(): EmailTemplateItem = EmailTemplateItem(
  TemplateData(id, owner_id, org_id, title, modified_at, count, isDefault)
)
