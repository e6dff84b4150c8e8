/*
 * Builds a NewChatDataStore backed by the NewChatDao of the shared ZDChatDb instance.
 */
package com.zoho.desk.conversation.chat.database

import android.content.Context

internal class NewChatDataStoreFactory {
    companion object {
        fun create(context: Context):NewChatDataStoreInterface{
            return NewChatDataStore(ZDChatDb.getInstance(context)!!.newChatDao())
        }
    }
}
