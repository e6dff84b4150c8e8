/*
 * Tracks whether a chat message was skipped and draws its skip button. isSkipped looks in the
 * message's chat.meta JSON array for a GC_SKIPPED entry. skipButton uses that flag and
 * chatModel.isClickable to set the label, visibility and theme colors. Its click listener calls
 * onSkipped, which sends "onMessageSkipped" through DefaultActions with an empty request map.
 */
package com.zoho.desk.conversation.chat.util

import android.graphics.Color
import android.view.View
import com.google.android.material.button.MaterialButton
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.pojo.Layout
import com.zoho.desk.conversation.pojo.Message
import com.zoho.desk.conversation.util.ZDUIUtil
import com.zoho.gc.gc_base.ZDThemeUtil
import org.json.JSONArray
import org.json.JSONObject

class ZDSkipUtil {

    companion object {

        fun NewChatModel.isSkipped(): Boolean {
            return message.isSkipped()
        }

        /**
         * Returns the boolean of the first meta entry named GC_SKIPPED, where only "true", in any
         * letter case, gives true. An empty meta string, no matching entry, or an error while
         * reading the entries all give false.
         */
        fun Message.isSkipped(): Boolean {
            val meta = chat.meta
            return if (meta.isNotEmpty()) {
                val allMeta = JSONArray(meta)
                try {
                    for (i in 0 until allMeta.length()) {
                        val metaObj = allMeta.getJSONObject(i)
                        if (metaObj.get("name").toString() == "GC_SKIPPED")
                            return metaObj.get("value").toString().toBoolean()
                    }
                    return false
                } catch (exe: Exception) {
                    return false
                }
            } else {
                return false
            }
        }

        fun onSkipped(actionsHandler: ZDChatActionsInterface, chatModel: NewChatModel) {
            ZDChatActionsInterface.DefaultActions.dispatchAction(
                actionsHandler,
                chatModel.message.chat.sessionId,
                chatModel.message.chat.messageId,
                "onMessageSkipped"
            )
        }

        fun skipButton(
            messageSkipButton: MaterialButton,
            chatModel: NewChatModel,
            layoutDetail: Layout,
            actionsHandler: ZDChatActionsInterface
        ) {
            val layoutObj = JSONObject(layoutDetail.content)
            val isSkipped = chatModel.isSkipped()
            // The layout content JSON holds two labels: "value" is shown once skipped and "text"
            // is shown before.
            messageSkipButton.text = layoutObj.getString(if (isSkipped) "value" else "text")
            // The button is hidden only when the message is neither skipped nor clickable.
            messageSkipButton.visibility =
                if (isSkipped || chatModel.isClickable) View.VISIBLE else View.GONE
            messageSkipButton.isSelected = isSkipped
            messageSkipButton.setBackgroundColor(if (isSkipped) ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT) else Color.TRANSPARENT)
            messageSkipButton.setTextColor(
                ZDThemeUtil.getColor(if (isSkipped) ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY else ZDThemeUtil.ZDColorEnum.COLOR_ACCENT)
            )
            messageSkipButton.rippleColor =
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColorWithAlpha(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT, 0.1f))
            messageSkipButton.strokeColor =
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT))
            messageSkipButton.setOnClickListener {
                // isSkipped is captured at bind time, so taps on an already-skipped button do
                // nothing. Turning clickability off before dispatching stops a second tap from
                // sending the action again.
                if (chatModel.isClickable && !isSkipped) {
                    messageSkipButton.isClickable = false
                    onSkipped(actionsHandler, chatModel)
                }
            }
        }
    }
}
