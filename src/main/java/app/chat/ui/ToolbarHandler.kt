package app.chat.ui

import android.view.View

/** The client's hook on the chat screen's toolbar; none is ever set (ElementConfig gives null). */
interface ToolbarHandler {
    fun setupToolbar(contactName: String, agentId: String?, contactId: String?, onTitleClick: View.OnClickListener?, onMoreClick: View.OnClickListener?)
}
