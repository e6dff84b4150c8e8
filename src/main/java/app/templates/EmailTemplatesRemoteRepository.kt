package app.templates

/** The email template server calls under the name the template use cases give them. */
typealias EmailTemplatesRemoteRepository = TemplateRepository
