package templateview

/** A row of the template list (written in emailtemplates.model). */
typealias EmailTemplateItem = emailtemplates.model.EmailTemplateItem
