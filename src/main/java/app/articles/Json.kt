package app.articles

import kotlinx.serialization.json.Json

/** The JSON format the knowledge-base code decodes stored and received JSON with. */
internal val json: Json get() = DateTimeUtils.getJson()
