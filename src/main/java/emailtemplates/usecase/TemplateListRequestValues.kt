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
internal data class RequestValue(
  val filter: ModuleFilter,
  val refresh: Boolean,
  val templateId: Long? = null,
  val isDefault: Boolean? = null,
  val ids: List<Any>? = null
):UseCase.RequestValues
