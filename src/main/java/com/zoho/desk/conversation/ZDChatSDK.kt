/*
 * Keeps shared chat settings in companion state with getters and setters: remove view and enable
 * log default to false, and auto download defaults to true. `getInstance` creates one `ZDChatSDK`
 * on first use, and `init` only stores the log flag. `clearData` deletes a bot's stored
 * conversation data, reports success through the callback, then clears Glide's image caches.
 */
package com.zoho.desk.conversation

import android.content.Context
import com.bumptech.glide.Glide
import com.zoho.desk.conversation.chat.database.ZDChatDb
import com.zoho.gc.gc_base.ZDChatCallback
import ip.i_2
import ip.n0_2
import ip.z0_2

class ZDChatSDK {
    companion object {
        fun setRemoveView(value: Boolean) {
            removeView = value
        }
        fun setAutoDownload(value: Boolean) {
            autoDownload = value
        }

        fun getRemoveView(): Boolean {
            return removeView
        }
        fun getAutoDownload(): Boolean {
            return autoDownload
        }
        fun getEnableLog(): Boolean {
            return enableLog
        }
        @JvmStatic
        fun getInstance(): ZDChatSDK {
            instance?.let {
                return it
            }?: run {
                instance = ZDChatSDK()
                return instance as ZDChatSDK
            }
        }
        fun setEnableLog(value:Boolean) {
            enableLog = value
        }
        private fun clearLocalData(applicationContext: Context) {
            // the disk cache is cleared in the background, the memory cache right here
            i_2.d(n0_2.a(z0_2.b())) {
                Glide.get(applicationContext).clearDiskCache()
            }
            // An exception from clearing the memory cache is caught and ignored, so it never
            // reaches the caller of `clearData`.
            try {
                Glide.get(applicationContext).clearMemory()
            }catch (e:Exception){

            }
        }
        fun clearData(botId: String,
                      context:Context,
                      clearDataInterface: ZDChatCallback.ZDClearDataCallback) {
            // If the database instance is null, the safe calls skip the deletion, yet `onSuccess`
            // is still called.
            val conversationDatabase = ZDChatDb.getInstance(context)
            i_2.d(n0_2.a(z0_2.b())) {
                conversationDatabase?.newChatDao()?.deleteBotData(botId)
                clearDataInterface.onSuccess()
            }
            // The image caches are cleared right after the block is handed to `i_2.d`, not from
            // inside it, so this does not wait for the callback.
            clearLocalData(context)
        }
        private var instance:ZDChatSDK?= null
        private var enableLog : Boolean = false
        private var autoDownload : Boolean = true
        private var removeView : Boolean = false
    }
    /**
     * The value goes into companion state, so it applies to every caller of `getEnableLog`.
     */
    fun init(enableLog: Boolean){
        setEnableLog(enableLog)
    }
}
