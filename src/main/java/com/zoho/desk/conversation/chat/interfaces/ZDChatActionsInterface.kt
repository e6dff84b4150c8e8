package com.zoho.desk.conversation.chat.interfaces

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.pojo.ChatLayout
import com.zoho.desk.conversation.pojo.Layout
import com.zoho.desk.conversation.pojo.Message

/**
 * Contract between the chat list and its host. It covers message actions, custom view holders and
 * their binding, and data fetches made by widgets.
 */
interface ZDChatActionsInterface {

    /**
     * Called to perform an action.
     * @param message The message associated with the action.
     * @param action The action to perform.
     * @param requestData A HashMap containing data for the action.
     */
    fun onAction(message: Message, action: String, requestData: HashMap<String, Any>)

    /**
     * Called to perform an action.
     * @param sessionId The session ID associated with the action.
     * @param messageId The message ID associated with the action.
     * @param action The action to perform.
     * @param requestData A HashMap containing data for the action.
     */
    fun onAction(sessionId: String, messageId: String, action: String, requestData: HashMap<String, Any>)


    /**
     * Binds data to the ViewHolder and handles layout-related events.
     * @param viewHolder The RecyclerView.ViewHolder to bind data to.
     * @param position The adapter position of the item.
     * @param newChatModel The chat model containing message information.
     * @param layout The layout associated with the message.
     * @param layoutChat The layout configuration for the chat screen.
     */
    fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, newChatModel: NewChatModel, layout: Layout, layoutChat: ChatLayout)

    /**
     * Binds data to the ViewHolder and handles layout-related events.
     * @param viewHolder The RecyclerView.ViewHolder to bind data to.
     * @param position The adapter position of the item.
     * @param newChatModel The chat model containing message information.
     * @param layout The layout associated with the message.
     * @param layoutChat The layout configuration for the chat screen.
     */
    fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>, newChatModel: NewChatModel, layout: Layout, layoutChat: ChatLayout)

    /**
     * Creates a custom ViewHolder for the RecyclerView item.
     * @param parent The parent ViewGroup.
     * @param viewType The type of the ViewHolder.
     * @param actionListener The listener for chat actions.
     * @return The custom ViewHolder instance.
     */
    fun getCustomHolder(parent: ViewGroup, viewType: Int,actionListener: ZDChatActionsInterface): RecyclerView.ViewHolder

    /**
     * Called to fetch data based on the provided action details.
     *
     * This method is triggered when some action is performed within the widget.
     * It can be used to fetch data according to the provided details, such as
     * the session ID, message ID, and the action being performed. After data is fetched,
     * the provided callback is invoked. The callback parameter is nullable, meaning
     * it can either be invoked with the fetched data or set to null if no callback is required.
     *
     * @param sessionId The unique identifier for the session.
     * @param messageId The unique identifier for the message associated with the action.
     * @param action The action that triggered this fetch operation.
     * @param queryData Additional data required for the fetch operation.
     * @param callback A nullable function that takes a HashMap as its parameter and is invoked
     *                 after data is fetched. Can be set to null if no callback is required.
     */
    fun onDataFetch(sessionId: String, messageId: String, action: String, queryData: HashMap<String, Any>, callback: ((HashMap<String, Any>) -> Unit)?)


    /**
     * Shorthand for actions that carry no request data.
     */
    object DefaultActions {
        fun dispatchAction(actionListener: ZDChatActionsInterface, sessionId: String, messageId: String, action: String) {
            // hashMapOf() builds a new mutable map on each call, so the listener can add entries
            // without any other caller seeing them.
            actionListener.onAction(sessionId, messageId, action, hashMapOf())
        }
    }
}
