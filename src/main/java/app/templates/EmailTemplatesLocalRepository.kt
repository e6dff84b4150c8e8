package app.templates

/** The stored email templates under the name the template use cases give them. */
typealias EmailTemplatesLocalRepository = EmailTemplatesRepository
