package model

/** The stored email template (written in emailtemplates.model). */
typealias EmailTemplate = emailtemplates.model.EmailTemplate
