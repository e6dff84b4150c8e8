/*
 * Holds three strings, writes them as a JSON object and reads them back from one; reading returns
 * null instead of throwing when the text is not JSON or a key is missing.
 */
package app.screenrecording

import org.json.JSONObject

data class ZAQData(
    val workspaceName: String,
    val deptName: String,
    val transformUrl: String,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toJson, and parsed
     * instances start with true.
     */
    var enabled: Boolean = true

    fun toJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("workspaceName", workspaceName)
        jsonObject.put("deptName", deptName)
        jsonObject.put("transformUrl", transformUrl)
        return jsonObject.toString()
    }

    companion object {
        fun zaqDataFromJson(jsonString: String): ZAQData? {
            return runCatching {
                val jsonObject = JSONObject(jsonString)
                ZAQData(
                    workspaceName = jsonObject.getString("workspaceName"),
                    deptName = jsonObject.getString("deptName"),
                    transformUrl = jsonObject.getString("transformUrl"),
                )
            }.getOrNull()
        }
    }
}
