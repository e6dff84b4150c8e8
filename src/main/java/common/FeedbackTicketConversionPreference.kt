package common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject

/** A category's feedback-to-ticket preference as the server gives it, kept as raw JSON. */
typealias FeedbackTicketConversionPreference = JsonObject

object FeedbackTicketConversionPreferenceSerializer :
    KSerializer<FeedbackTicketConversionPreference> by JsonObject.serializer()
