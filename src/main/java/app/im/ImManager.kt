/*
 * ImManager keeps process-wide IM state in one shared instance: configuration, the auth interface,
 * base URL, caches and the chat repository. initialize must run first, because later calls read
 * its lateinit fields; it builds the base URL through the auth interface, picks a DatabaseProvider
 * and, when an org id is present, creates the ZIMServiceDependency and ChatRepository that
 * initSessionService can later rebuild for another org. Message calls go through that repository
 * and map results into app models, and they do nothing when no repository exists.
 * Sessions-fragment setup stores the FragmentManager and reports screen indexes through
 * navigationEvents, while subscribeToPubSub reuses or opens the pub-sub channel keyed by zuid and
 * org.
 */
package app.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.headers.ChatUtils
import app.headers.ChatUiHelper
import app.headers.ImConfig
import app.headers.SdkAuthAdapter
import app.headers.ReplyStatusResolver

import app.storage.PrefsStore
import app.sync2.ChannelSyncManager
import app.notification.NotificationHelper
import security.AuthHeaderSource
import security.PayloadEncryptionBridge
import display.config.ElementConfig
import app.agent.photo.DatabaseProvider
import sdk.ChatRepository
import app.agent.photo.ZIMServiceDependency
import app.fragments.ImFragment
import app.im.model.MessageMapper
import app.im.model.Message as UserMessage
import alnotor.CannedDataModel
import alnotor.CannedMessageMapper
import com.zoho.im.core.ZIMHostingServiceType
import com.zoho.im.sdk.core.IMSDKException
import com.zoho.im.sdk.core.domain.IMError as IMErrorModel
import com.zoho.im.sdk.core.domain.toIMError
import com.zoho.im.sdk.ui.ZohoIMActivity
import com.zoho.im.sdk.ui.attachment.AttachmentFragment
import com.zoho.im.sdk.ui.chatinfo.ChatInfoFragment
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.pubsub.IMMessageHandler
import com.zoho.im.sdk.ui.sessions.SessionsFragment
import com.zoho.im.sdk.ui.utils.views.TemplateFilter
import com.zoho.im.sdk.ui.template.TemplateSearchDialog
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.pubsub.PubSub
import presence.PubSubConnectionHandler
import pubsubmodel.PubSubConfigModel
import product.LogSource
import kotlinx.coroutines.runBlocking
import com.zoho.support.util.OAuthHelper
import org.json.JSONObject

class ImManager {
    companion object {
        /**
         * Created eagerly when the companion loads; the JvmName rename keeps the property getter
         * from clashing on the JVM with the getInstance() function below.
         */
        @get:JvmName("instanceValue") val instance = ImManager()
        fun getInstance(): ImManager {
            return instance
        }
        /** Per channel id, when its agent list was last fetched (epoch millis as text). */
        val sharedCache = HashMap<String,String>()
    }
    /**
     * Assigned only by initialize; clear() reads it through the singleton, so calling clear()
     * before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    var sessionId:String=""
    lateinit var serviceName: ZIMHostingServiceType
    var serviceOrgId:String?=""
    var fragmentManager: FragmentManager?=null
    lateinit var imClientInterface: ElementConfig
    /**
     * Stays -1 until a sessions-fragment setup stores the container view id.
     */
    private var containerId:Int=-1

    var departmentMap:Map<String, Any>?=null

    var recentItems: ArrayList<String>? = null
    val threadCache=HashMap<String,Any>()
    lateinit var imUiConfiguration: IMConfig
    /**
     * reset() puts this back to -1.
     */
    var selectedPosition=-1
    lateinit var coreConfig: AuthHeaderSource

    private var extraData : Map<String, Any>?=null
    var attributeMap:Map<String,Any>?=null

    /**
     * Clears only per-selection values; the repository, configuration and caches stay as they are,
     * and the null serviceOrgId makes openIM throw until an org is set again.
     */
    fun reset() {
        serviceOrgId = null
        departmentMap = null
        attributeMap = null
        selectedPosition = -1
        sessionId = ""
    }

    lateinit var platformDependency: DatabaseProvider

    /**
     * Only initialize (with a non-empty org id) and initSessionService assign this, so it is null
     * until one of them has an org to work with.
     */
    var sessionService: ChatRepository?=null
        private set
    var zuid:String=""
        private set
    /**
     * Built once with its own PrefsStore when the singleton is created; clear() empties its cache
     * but keeps the instance.
     */
    val networkConfig: ChannelSyncManager = ChannelSyncManager(PrefsStore())
    var chatFeature: NotificationHelper?=null
        private set
    lateinit var baseUrl:String
    /**
     * Kept only to build the ChatRepository; each rebuild replaces it with a fresh dependency.
     */
    private var sessionRequest: ZIMServiceDependency?=null
    var toolbar: androidx.appcompat.widget.Toolbar?=null
    /** Tells the host the IM level (getFragmentIndex of the fragment in the container) after each back-stack change. */
    @JvmField val navigationEvents = NavigationEvents()

    /**
     * Holds at most one observer: observe replaces any earlier one, and emit does nothing when
     * none is set.
     */
    class NavigationEvents {
        private var observer: androidx.core.util.Consumer<Int>? = null
        fun observe(observer: androidx.core.util.Consumer<Int>) { this.observer = observer }
        fun emit(level: Int) { observer?.accept(level) }
    }
    val messageCache=HashMap<String, Any>()
    val attachmentCache=HashMap<String,Any>()
    val userCache=HashMap<String,Any>()

    lateinit var imSdkConfiguration: ImConfig

    /**
     * Closes the current repository, then deletes the "im.db" database through the application
     * context and clears the sync cache; sessionService still points at the closed repository
     * afterwards.
     */
    fun clear() {
        sessionService?.close()
        ImManager.getInstance().appContext.deleteDatabase("im.db")
        networkConfig.clearCache()
    }

    /**
     * Checks whether a feature is enabled; false when no feature helper is set up.
     */
    fun checkFeature(context: Context, map: Map<String,String>?): Boolean {
        // chatFeature is non-null only when initialize ran with autoSync enabled, so otherwise
        // this falls through to false.
        if(ImManager.getInstance().chatFeature!=null){
            return ImManager.getInstance().chatFeature!!.handleNotification(context,map)
        }
        return false
    }

    /**
     * Initializes the SDK. The client interface must provide an auth interface.
     */
    fun initialize(
        context: Context,
        imUiConfiguration: IMConfig,
        imSdkConfiguration: ImConfig,
        clientInterface: ElementConfig,
        map: Map<String, Any>?,
        zuid: String,
        serviceOrgId: String,
        serviceName: String,
        coreConfig: AuthHeaderSource
    ) {
        this.coreConfig = coreConfig
        appContext = context
        // Turns the plain service-name string into the hosting-service type that the session
        // dependency needs.
        this.serviceName = ChatUiHelper.parseHostingServiceType(serviceName)
        this.serviceOrgId = serviceOrgId
        this.zuid = zuid
        this.imUiConfiguration = imUiConfiguration
        this.imSdkConfiguration = imSdkConfiguration
        imClientInterface = clientInterface
        extraData = map
        // The fields above are assigned before this check, so a missing auth interface still
        // leaves them set when the exception is thrown.
        if (clientInterface.auth == null) {
            throw IMSDKException("authInterface is mandatory and must be initialized")
        } else {
            baseUrl = clientInterface.auth?.buildHeader(
                "https://" + this.imSdkConfiguration.serviceName + "." + this.imSdkConfiguration.domain + "/",
                context
            )!!
            if (imSdkConfiguration.autoSync)
                chatFeature = NotificationHelper()
            // An empty or null productName selects the single-argument DatabaseProvider; otherwise
            // the product name is passed along.
            if (TextUtils.isEmpty(this.imSdkConfiguration.productName)) {
                platformDependency = DatabaseProvider(context)
            } else {
                platformDependency =
                    DatabaseProvider(
                        context,
                        imSdkConfiguration.productName
                    )
            }
            // The session dependency is built with an empty session id.
            sessionId = ""
            // With an empty org id no repository is created here, so sessionService keeps its
            // earlier value until initSessionService runs.
            if (!TextUtils.isEmpty(serviceOrgId)) {
                sessionRequest = ZIMServiceDependency(
                    sessionId,
                    serviceOrgId,
                    this.serviceName,
                    baseUrl,
                    null,
                    this.imSdkConfiguration.productName,
                    this.imSdkConfiguration.cipherKey,
                    map,
                    PayloadEncryptionBridge(coreConfig),
                    this.imSdkConfiguration.trackingEnabled
                )

                sessionService = ChatRepository(platformDependency, sessionRequest!!,
                    SdkAuthAdapter(imClientInterface.auth!!))
            }

        }
    }

    /** Initializes the chat session endpoints for the given service org.
     * @param serviceOrgId service org id
     */
    fun initSessionService(serviceOrgId: String) {
        // Reads baseUrl, serviceName, imSdkConfiguration and platformDependency, so initialize
        // must have completed; the map stored by initialize is reused as extra data.
        this.serviceOrgId = serviceOrgId

        sessionRequest = ZIMServiceDependency(
            sessionId, serviceOrgId, serviceName, baseUrl, null, imSdkConfiguration.productName,
            imSdkConfiguration.cipherKey,extraData, PayloadEncryptionBridge(coreConfig), imSdkConfiguration.trackingEnabled
        )
        // Each call replaces sessionService with a new repository for this org.
        sessionService =
            ChatRepository(platformDependency, sessionRequest!!, SdkAuthAdapter(imClientInterface.auth!!))
    }

    /** Sends a canned message to the given session and channel.
     * @param receiverType Either "agent" or "department"
     */
    fun sendCannedMessage(
        sessionId: String,
        channelId: String,
        cannedMessage: CannedDataModel,
        receiverId: String,
        receiverType: String,
        language: String,
        onSuccess: (UserMessage, Int) -> Unit,
        onFailure: (UserMessage?, IMErrorModel) -> Unit
    ) {
        // When sessionService is null the safe call skips everything and neither callback runs; on
        // success the source is converted to an Int code through ReplyStatusResolver.
        ImManager.getInstance().sessionService?.sendCannedMessage(
            sessionId, channelId, CannedMessageMapper(cannedMessage).getModel(), receiverId, receiverType,language, null,
            onSuccess = { message, _, source ->
                onSuccess(MessageMapper(message).toMessage(), with(ReplyStatusResolver) { source.toSourceCode() })
            },
            onFailure = { userMessage, errorModel ->
                if (userMessage != null) {
                    onFailure(MessageMapper(userMessage).toMessage(), errorModel.toIMError())
                } else {
                    onFailure(null, errorModel.toIMError())
                }

            })
    }

    fun fetchMessage(
        sessionId: String,
        messageId: String,
        onSuccess: (String?, Int) -> Unit,
        onFailure: (IMErrorModel) -> Unit
    ) {
        // Same delivery pattern as sendCannedMessage: the raw data string is passed through, and
        // with no repository nothing is called back.
        ImManager.getInstance().sessionService?.getMessageById(
            sessionId, messageId,
            { data, source ->
                onSuccess(data, with(ReplyStatusResolver) { source.toSourceCode() })
            },
            { error ->
                onFailure(error.toIMError())
            })
    }

    fun openIM(activity: Activity?,sessionId: String,fromBP:Boolean) {
        // Checks the stored serviceOrgId, not an argument, so initialize or a sessions setup must
        // have set a non-empty org first.
        if(TextUtils.isEmpty(serviceOrgId)){
            throw IMSDKException("service orgId cannot be null while opening IM")
        }else {
            // The activity opens straight into the conversation for sessionId, and the fromBP flag
            // is passed under its own key.
            val mIntent = Intent(activity, ZohoIMActivity::class.java)
            mIntent.putExtras(Bundle())
            mIntent.putExtra("openIMConversation", true)
            mIntent.putExtra("sessionId", sessionId)
            mIntent.putExtra("KEY_FROMBLUEPRINT",fromBP)
            activity?.startActivity(mIntent)
        }
    }

    /**
     * Rebuilds the repository for this org before showing the list, then replaces the container's
     * content with a SessionsFragment and puts it on the back stack under the same tag.
     */
    fun initSessionsFragment(manager: FragmentManager,viewId:Int,serviceOrgId: String){
        if(TextUtils.isEmpty(serviceOrgId)){
            throw IMSDKException("service orgId cannot be null while initializing sessions")

        }else {
            ChatUtils.logMessage(" department id and map on initialize -> "+ImManager.getInstance().departmentMap)
            initSessionService(serviceOrgId)
            fragmentManager = manager
            // Each call registers another listener.
            manager.addOnBackStackChangedListener(ChatUtils.getBackStackListener())
            // After each back-stack change, emits the index of whatever fragment is now in the
            // container; for example, a MessageFragment emits 1, an untracked fragment emits -1,
            // and an empty container emits nothing.
            manager.addOnBackStackChangedListener { manager.findFragmentById(viewId)?.let { navigationEvents.emit(getFragmentIndex(it)) } }
            containerId = viewId
            val fragment: Fragment = SessionsFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            // commit() is asynchronous, so the fragment is attached later and not when this method
            // returns.
            manager.beginTransaction()
                .replace(viewId, fragment, "sessionsFragment")
                .addToBackStack("sessionsFragment").commit()
        }
    }

    /**
     * Same setup as initSessionsFragment, except the caller's bundle becomes the fragment's
     * arguments.
     */
    fun initSessionsFragmentWithBundle(manager: FragmentManager,viewId:Int,serviceOrgId: String,bundle: Bundle){
        if(TextUtils.isEmpty(serviceOrgId)){
            throw IMSDKException("service orgId cannot be null while initializing sessions")
        }else {
            ChatUtils.logMessage(" department id and map on initialize -> "+ImManager.getInstance().departmentMap)
            initSessionService(serviceOrgId)
            fragmentManager = manager
            manager.addOnBackStackChangedListener(ChatUtils.getBackStackListener())
            manager.addOnBackStackChangedListener { manager.findFragmentById(viewId)?.let { navigationEvents.emit(getFragmentIndex(it)) } }
            containerId = viewId
            val fragment: Fragment = SessionsFragment()
            fragment.arguments = bundle
            manager.beginTransaction()
                .replace(viewId, fragment, "sessionsFragment")
                .addToBackStack("sessionsFragment").commit()
        }
    }

    fun showWhatsAppTemplate(supportFragmentManager: FragmentManager?,  channelId: String,serviceOrgId: String?,sessionId: String? ,fromBP: Boolean) {
        // A null FragmentManager throws at the !!; the dialog is shown with the "whatsapptemplate"
        // tag.
        TemplateSearchDialog.newInstance("",channelId,null,serviceOrgId,false,sessionId,fromBP).show(supportFragmentManager!!, "whatsapptemplate")
    }

    var participants:List<TemplateFilter>?=null

    /**
     * Expects "addInfo" to be a JSON string holding extraProps.orgId; a missing or non-string
     * value, bad JSON or a missing key all end in the catch and return null.
     */
    fun getOrgId(dataMap: Map<String, Any>): String? {
        return try {
            JSONObject(dataMap["addInfo"]as String).getJSONObject("extraProps").getString("orgId")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Maps a fragment to its screen index; -1 for fragments that are not tracked.
     */
    fun getFragmentIndex(frag: Fragment): Int {
        // Checks run in order and the first match wins; for example, a ChatInfoFragment returns 4,
        // and any other type falls through to -1.
        try {
            if (frag is SessionsFragment) {
                return 0
            }
            if (frag is MessageFragment) {
                return 1
            }
            if (frag is AttachmentFragment) {
                return 2
            }
            if (frag is ImFragment) {
                return 3
            }
            if (frag is ChatInfoFragment) {
                return 4
            }
        } catch (e: ClassCastException) {
        }
        return -1
    }

    /**
     * The channel key built from zuid and org is used both to check for an existing connection and
     * to register the client. When a connection exists, only presence is subscribed; otherwise a
     * token is fetched and the client is set up.
     */
    suspend fun subscribeToPubSub(imOrgId: String, zuid: String) {
        try {
            val iamToken = ChatUiHelper.buildChannelKey(zuid, imOrgId)
            val isConnected = PubSub.getInstance().isConnected(iamToken)
            ChatUtils.logWithTag("is connected $isConnected","PEX: ")

            if (isConnected) {
                ChatUiHelper.subscribePresence(imOrgId, zuid)
            } else {
                    // A missing token throws an IMSDKException, which the catch below records
                    // instead of passing it on.
                    val token = OAuthHelper.fetchTokenWithExpiry()
                        ?: throw IMSDKException("WMSOauthToken is null")
                    ChatUtils.logWithTag(" iam pex token fetched","PEX: ")
                    // The refresh callback fetches a fresh token synchronously when the pub-sub client asks for one
                    val oAuthToken = PubSubConfigModel.create(token.getToken()) { callback ->
                        runBlocking {
                            // runBlocking holds the thread that asked for the refresh until the
                            // new token arrives; a failed refresh hands null back to the client.
                            val refreshed = OAuthHelper.fetchTokenWithExpiry()
                            callback.onTokenReceived(
                                iamToken,
                                if (refreshed != null) PubSubConfigModel(refreshed.getToken(), refreshed.getExpiryTime()) else null
                            )
                        }
                    }.apply {
                        setServiceName("ZohoIM")
                        setTopic("messages")
                        setScope("ALL")
                        setUserId(zuid)
                    }
                    // A null auth interface or account name throws a NullPointerException at the
                    // !!, which the IMSDKException catch does not handle.
                    PubSub.getInstance().init(
                        iamToken,
                        null,
                        PubSubConnectionHandler(zuid,imOrgId),
                        oAuthToken, LogSource("IM")
                        , imClientInterface.auth?.getAccountName()!!
                    )
                    // The message handler is attached to the same channel key right after init, so
                    // incoming messages reach IMMessageHandler.
                    PubSub.getInstance().addMessageHandler(iamToken, IMMessageHandler())
                    ChatUtils.logWithTag(" init pubsub >> IM", "PEX: ")
            }
        } catch (e: IMSDKException) {
            // The error text with its stack trace goes to the client's attachmentHandler; when
            // that handler is null, nothing is recorded.
            ImManager.getInstance().imClientInterface.attachmentHandler
                ?.saveAttachment(
                    "PEX: ",
                    "im subscribe exception : ${ChatUtils.stackTraceToString(e)}"
                )
        }
    }

}
