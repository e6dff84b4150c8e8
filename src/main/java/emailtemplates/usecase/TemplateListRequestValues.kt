package emailtemplates.usecase

import ai.result.ModuleFilter
import usecase.UseCase

/**
 * Data class representing request parameters for templates.
 *
 * It implements the [UseCase.RequestValues] interface to participate in the module architecture.
 *
 * @property filter The [ModuleFilter] containing filtering parameters.
 * @property refresh Whether the data should be refreshed.
 * @property templateId An optional template ID. Defaults to `null`.
 * @property isDefault A flag indicating whether to fetch default templates. Defaults to `null`.
 * @property ids An optional list of template IDs to fetch.
 */
data class RequestValue(
  val filter: ModuleFilter,
  val refresh: Boolean = false,
  val templateId: Long? = null,
  val isDefault: Boolean? = null,
  val ids: List<Any>? = null
):UseCase.RequestValues

/** The template list request under the name the template screens and use cases give it. */
typealias TemplateListRequestValues = RequestValue
