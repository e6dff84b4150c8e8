/*
 * Defines an AI text rewrite service: initialize it with a Context, check isEnabled, then suspend
 * on a rewrite call.
 */
package app.chat.ui

import android.content.Context

interface AiRewriteApi {
    fun initialize(context: Context?)
    val isEnabled: Boolean
    suspend fun submitRewrite(textToRewrite: String?, selectedLanguage: String?, selectedOptions: Map<String,String?>?,entryPoint: String?,editorName: String?): Any
    suspend fun rewriteText(textToRewrite: String?): Any

    /**
     * The default writes fixed TONE and LENGTH values, replacing any existing entries for those
     * keys.
     */
    fun fillOptions(map: MutableMap<String?, String?>) {
        map["TONE"] = "FORMAL"
        map["LENGTH"] = "SHORTER"
    }
}
