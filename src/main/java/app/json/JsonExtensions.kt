@file:JvmName("JsonExtensions")

package app.json

import app.feed.ApiResponseParser
import org.json.JSONArray
import org.json.JSONObject

/** A response body as a JSON array, by ApiResponseParser.toJsonArray (its "data" array, or the object wrapped). */
fun String.toJsonArray(): JSONArray = ApiResponseParser.toJsonArray(this)

/** A response body as a JSON object, by ApiResponseParser.toJsonObject (its "data" object, or the object itself). */
fun String.toJsonObject(): JSONObject = ApiResponseParser.toJsonObject(this)
