package emailtemplates.usecase

import emailtemplates.model.TemplateData
import usecase.UseCase

/** The templates that a template list request gives, as the template screens show them. */
internal data class TemplateListResponse(val templates: List<TemplateData>) : UseCase.ResponseValue
