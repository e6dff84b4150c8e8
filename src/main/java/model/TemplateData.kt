package model

/** An email template as the lists show it (written in emailtemplates.model). */
typealias TemplateData = emailtemplates.model.TemplateData
