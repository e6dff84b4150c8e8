package common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray

/** A category's translations as the server gives them: a JSON list, kept raw and decoded later. */
typealias Translations = JsonArray

object TranslationsSerializer : KSerializer<Translations> by JsonArray.serializer()
