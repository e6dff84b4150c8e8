/*
 * Holds view helpers for the chat screen: colour state lists for tinting, keyboard hiding, dp
 * conversion, a message's time label, and a bottom sheet offering resend and delete for a failed
 * message. The bottom sheet path inflates its layout and applies theme colours and labels from
 * ZDThemeUtil and ZDResourceUtil. It then wires each action to
 * ZDChatActionsInterface.performMessageAction, followed by dismissing the sheet.
 */
package com.zoho.desk.conversation.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.pojo.Chat
import com.zoho.desk.conversation.util.ZDResourceUtil.ZDResourceName
import com.zoho.gc.gc_base.ZDThemeUtil
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.CONTAINER_COLOR
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.ERROR_COLOR
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.HINT
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.ICON_TINT
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY

import kotlin.jvm.JvmStatic

object ZDUIUtil {

    /**
     * Only an enabled row is given. When no row matches, ColorStateList falls back to its default
     * colour, which here is the same color, so the tint does not change with state.
     */
    @JvmStatic
    fun getTintColorList(color: Int): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(color)
        return ColorStateList(states, colors)
    }

    /**
     * Enabled views get color, and disabled views get the theme HINT colour.
     */
    @JvmStatic
    fun getTintColorList1(color: Int): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        val colors = intArrayOf(color, ZDThemeUtil.getColor(HINT))
        return ColorStateList(states, colors)
    }

    /**
     * Clears focus first so the view gives up its cursor, then asks the input method manager to
     * hide the keyboard for the view's window.
     */
    fun closeKeyBoard(view: View) {
        view.clearFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * toInt truncates toward zero, so 1.5dp at density 1.5 gives 2.25 and then 2px.
     */
    fun convertDpToPxInt(dp: Float, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return (dp * metrics.density).toInt()
    }

    /**
     * Inflates the layout with attachToRoot false because the dialog becomes its parent through
     * setContentView. container only supplies layout params and the dialog's context.
     */
    fun openBottomSheet(messageModel: NewChatModel, layoutInflater: LayoutInflater, container: ViewGroup, showDelete: Boolean, actionListener: ZDChatActionsInterface) {
        val moreActionsLayout = layoutInflater.inflate(R.layout.zd_chat_more_action, container, false) as LinearLayout
        val backgroundColor = ZDThemeUtil.getColor(CONTAINER_COLOR)
        moreActionsLayout.setBackgroundColor(backgroundColor)
        val moreActionsBottomSheetDialog =  BottomSheetDialog(container.context)
        val resend = moreActionsLayout.findViewById<TextView>(R.id.resend)
        moreActionsLayout.findViewById<View>(R.id.line).setBackgroundColor(ZDThemeUtil.getColor(ICON_TINT))
        val messageFailed = moreActionsLayout.findViewById<TextView>(R.id.message_failed)
        messageFailed.text = ZDResourceUtil.renderLabel(ZDResourceName.MESSAGE_FAILED)
        val messageFailedInfo = moreActionsLayout.findViewById<TextView>(R.id.message_failed_info)
        messageFailedInfo.text = ZDResourceUtil.renderLabel(ZDResourceName.MESSAGE_FAILED_INFO)
        val delete = moreActionsLayout.findViewById<TextView>(R.id.delete)
        delete.text = ZDResourceUtil.renderLabel(ZDResourceName.DELETE)
        delete.setTextColor(ZDThemeUtil.getColor(ERROR_COLOR))
        delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd_delete, 0, 0, 0)
        // This must run after setCompoundDrawablesWithIntrinsicBounds, because
        // setTextViewDrawableColor tints whatever drawable sits in the start slot at the time of
        // the call.
        setTextViewDrawableColor(delete, ZDThemeUtil.getColor(ERROR_COLOR))
        // GONE removes the delete row from the layout, so no blank space is left behind.
        if (!(showDelete)){
            delete.visibility = View.GONE
        }
        delete.setOnClickListener {

            onDeleteMessageClicked(actionListener, messageModel, moreActionsBottomSheetDialog, it)

        }
        resend.text = ZDResourceUtil.renderLabel(ZDResourceName.RESEND)
        resend.setOnClickListener {

            onResendMessageClicked(actionListener, messageModel, moreActionsBottomSheetDialog, it)

        }
        resend.setTextColor(ZDThemeUtil.getColor(TEXT_COLOR_PRIMARY))
        resend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd_resend, 0, 0, 0)
        setTextViewDrawableColor(resend, ZDThemeUtil.getColor(TEXT_COLOR_SECONDARY))
        messageFailed.setTextColor(ZDThemeUtil.getColor(TEXT_COLOR_PRIMARY))
        messageFailedInfo.setTextColor(ZDThemeUtil.getColor(TEXT_COLOR_PRIMARY))
        moreActionsBottomSheetDialog.setContentView(moreActionsLayout)
        moreActionsBottomSheetDialog.show()
    }

    /**
     * Sends the "deleteMessage" action with this message's session id and message id, then closes
     * the sheet.
     */
    private fun onDeleteMessageClicked(actionListener: ZDChatActionsInterface, messageModel: NewChatModel, moreActionsBottomSheetDialog: BottomSheetDialog, view: View) {
        actionListener.performMessageAction(messageModel.message.chat.sessionId, messageModel.message.chat.messageId, "deleteMessage")
        moreActionsBottomSheetDialog.dismiss()
    }

    /**
     * Sends the "resend" action with this message's session id and message id, then closes the
     * sheet.
     */
    private fun onResendMessageClicked(actionListener: ZDChatActionsInterface, messageModel: NewChatModel, moreActionsBottomSheetDialog: BottomSheetDialog, view: View) {
        actionListener.performMessageAction(messageModel.message.chat.sessionId, messageModel.message.chat.messageId, "resend")
        moreActionsBottomSheetDialog.dismiss()
    }
    

    // Tints only the start (left) compound drawable
    fun setTextViewDrawableColor(textView: TextView, color: Int) {
        val drawables: Array<Drawable?> = textView.compoundDrawables
        // Index 0 is the left drawable in the left, top, right, bottom array. When that slot is
        // null, nothing is tinted.
        val drawable = drawables[0]
        if (drawable != null) {
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other views that share the same resource. SRC_IN keeps the icon's shape and replaces
            // its colour.
            drawable.mutate()
                    .colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    
    /**
     * Shows createdTime as hh:mm a, for example "09:30 PM", whatever the chat status. A timestamp
     * that does not parse leaves the label empty.
     */
    fun setDate(date: TextView, chat: Chat) {
        if (chat.status == "IN_PROGRESS") {
            date.text = ZDDateUtil.convertMillisToString(chat.createdTime, "hh:mm a")
        } else {
            date.text = ZDDateUtil.convertMillisToString(chat.createdTime, "hh:mm a")
        }
    }
}
