/*
 * Background work that downloads a chat file and records its local path on the stored message.
 * doWork reads the target from the input data and asks the token hook for credentials.
 * downloadMedia then builds a Retrofit service for the given domain and fetches the file. When a
 * response arrives, the file is saved and, depending on downloadFor, either a layout value or the
 * attachment JSON is updated in the chat store.
 */
package com.zoho.gc.livechat.network

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.zoho.desk.conversation.chat.database.NewChatDataStoreFactory
import com.zoho.desk.conversation.chat.database.NewChatDataStoreInterface
import com.zoho.desk.conversation.pojo.ZDAttachment
import com.zoho.gc.gc_base.Logger
import com.zoho.gc.gc_base.ZDChatCallback
import com.zoho.gc.gc_base.ZohoGCUtil
import com.zoho.gc.gc_base.ZohoNetworkProvider
import com.zoho.gc.livechat.asap.network.AttachmentDownloader
import com.zoho.gc.livechat.asap.network.ZDASAPGCNetworkInterface
import com.zoho.gc.livechat.util.ChatLauncher

import ip.i_2
import ip.z0_2

import kotlinx.coroutines.CoroutineScope

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ZDDownloadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {

        // Only url is nullable, and every other key falls back to an empty string.
        val url = inputData.getString("url")
        val fileName = inputData.getString("fileName") ?: ""
        val messageId = inputData.getString("messageId") ?: ""
        val layoutId = inputData.getString("layoutId") ?: ""
        val downloadFor = inputData.getString("downloadFor") ?: ""
        val appId = inputData.getString("appId") ?: ""
        val domain = inputData.getString("domain") ?: ""
        // A missing or empty url skips all work but still yields success.
        if(url?.isNotEmpty() == true) {
            ZohoGCUtil.getTokenHook().invoke(object : ZDChatCallback.ZDTokenHook {
                // A token failure is swallowed, so no download is attempted.
                override fun onFailed(exception: Exception) {
                }

                override fun onTokenReceived(token: String) {
                    val mHeaderParam = HashMap<String, Any>()
                    // The token goes into an Authorization header that is passed on to the
                    // download request.
                    mHeaderParam["Authorization"] = "Zoho-oauthtoken $token"
                    downloadMedia(url, domain, fileName, messageId, appId, layoutId, downloadFor, mHeaderParam)
                }

                // In guest mode the file is downloaded with no headers.
                override fun goAsGuest() {
                    downloadMedia(url, domain, fileName, messageId, appId, layoutId, downloadFor, HashMap<String, Any>())
                }

            })
        }
        // Success is returned whether or not a token arrived or the download worked.
        return Result.success()
    }

    fun saveLayoutValue(messageId: String, filePath: String, layoutId: String) {
        i_2.d(CoroutineScope(z0_2.b()), block = {
            //save the layout value to database
            val ncdsi: NewChatDataStoreInterface = NewChatDataStoreFactory.create(applicationContext)
            val message = ncdsi.findMessage(messageId)
            if(message != null) {
                // find takes the first layout with this id, and if none matches, nothing is
                // written.
                val layout = message.chatLayouts.find { it.id == layoutId }
                if(layout != null) {
                    layout.value = filePath
                    // Only the changed layout is sent back, wrapped in a one-item list.
                    ncdsi.updateChatLayout(arrayListOf(layout))
                }
            }
        })
    }

    fun saveAttachmentPath(messageId: String, filePath: String) {
        i_2.d(CoroutineScope(z0_2.b()), block = {
            //save the attachment path to database
            val ncdsi: NewChatDataStoreInterface = NewChatDataStoreFactory.create(applicationContext)
            val message = ncdsi.findMessage(messageId)
            if(message != null) {
                val gson = Gson()
                // typeObject holds the attachment as JSON. It is parsed, given the local path as
                // its url and written back, so any JSON keys that ZDAttachment does not declare
                // are lost.
                val attachment = gson.fromJson(message.chat.typeObject, ZDAttachment::class.java)
                attachment.url = filePath
                val updatedAttachmentStr = gson.toJson(attachment)
                val fileMessage = message.chat
                fileMessage.typeObject = updatedAttachmentStr
                ncdsi.updateChat(fileMessage)
            }
        })
    }

    fun downloadMedia(
        url: String,
        domain: String,
        fileName: String,
        messageId: String,
        appId: String,
        layoutId: String,
        downloadFor: String,
        mHeaderParam: HashMap<String, Any>
    ) {
        Logger.checkAndLogMessage("media url to be downloaded $url")
        NetworkInitializer()
        val client = ZohoNetworkProvider.clientBuilder.a(DomainInterceptor(domain)).b()
        // baseUrl needs a valid http or https URL, so the empty default domain makes this throw.
        // An absolute download url later overrides the base through @Url.
        val retrofit = Retrofit.Builder().baseUrl(domain)
            .addConverterFactory(GsonConverterFactory.create()).client(client).build()
                .create(ZDASAPGCNetworkInterface::class.java)

        // Download errors go to ErrorIgnoringCallback and are dropped.
        CallbackFactory.CallbackBuilder.build(
            ErrorIgnoringCallback(),
            object : ResponseCallback {
                override fun onResponse(response: Response<*>) {

                    // The non-null assertion throws if the response has no body. The path returned
                    // by saveFile is what gets recorded. Any downloadFor other than LAYOUT or
                    // ATTACHMENT, including the empty default, saves the file but records nothing.
                    ChatLauncher.saveFile(applicationContext, appId, fileName, response.body()!! as ResponseBody).let { path ->
                        when (downloadFor) {
                            "LAYOUT" -> {
                                saveLayoutValue(messageId = messageId, path, layoutId)
                            }
                            "ATTACHMENT" -> {
                                saveAttachmentPath(messageId = messageId, path)
                            }
                        }

                    }

                }

            }
        ).let {
            // AttachmentDownloader receives the service built above, the combined callback and the
            // auth headers.
            AttachmentDownloader(retrofit)
            .downloadAttachment(it, url, mHeaderParam)
        }
    }

}
