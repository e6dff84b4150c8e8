package com.zoho.im.sdk.ui.template

import android.content.Context
import app.chat.ui.ViewFactory
import app.im.ImManager
import com.zoho.im.sdk.ui.utils.views.BaseListItemView
import com.zoho.im.sdk.ui.utils.views.IMDataPayload

/**
 * Supplies no row view of its own; it only provides data through fetchItems.
 */
class LanguageTemplateProvider : ViewFactory {

    override fun createItemView(context: Context): BaseListItemView? {
        return null
    }

    override fun fetchItems(
        position: Int,
        onSuccess: ((List<IMDataPayload>, Int) -> Unit),
        onFailure: ((Int, String) -> Unit)
    ) {
        val sessionService = ImManager.instance.sessionService
        if (sessionService == null) {
            onFailure(position, "Session service unavailable")
            return
        }
        sessionService.fetchTemplateLanguages({
            list, _ ->
            val languages = ArrayList<IMDataPayload>()
            list.forEach {
                val map = hashMapOf<String, Any>(
                    "languageObj" to it
                )
                // Each language becomes one payload labelled by its name, with the whole object
                // kept under "languageObj".
                languages.add(IMDataPayload(it.language, null, null, map))
            }
            // Position is passed back unchanged so the caller can match this result to its
            // request.
            onSuccess(languages.toMutableList(), position)
        }, { onFailure(position, "Failed to fetch template languages") })
    }


}
