package network.model

import kotlinx.serialization.json.JsonObject

/** An article's details as the history event gives them, kept as raw JSON. */
typealias ArticleDetailJson = JsonObject
