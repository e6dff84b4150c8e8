/*
 * Keeps per-user state for a publish/subscribe connection and routes connection, chat and message
 * events through AdapterRegistry and ChatHandlers. One shared PubSub maps each user id to a
 * PubSubBuilder, which is created on first access. init fills that builder, wraps the caller's
 * connection handler and sends a connect request if the adapter is not connected. subscribe runs a
 * coroutine under a per-subscription Job that is a child of the user's coroutineScope, stores the
 * Job under psKey and attaches an UnsubscribeOnCancel handler to it. disconnect cancels those
 * children before closing the adapter, and incoming messages fan out through
 * MessageHandlerDispatcher to handlers added with addMessageHandler.
 */
package com.zoho.pubsub

import app.chat.adapter.AdapterRegistry
import app.chat.adapter.ChatHandlers
import com.zoho.pubsub.handlers.ZBotHandler
import com.zoho.pubsub.handlers.ZChannelHandler
import com.zoho.pubsub.handlers.ZChatHandler
import com.zoho.pubsub.handlers.ZConnectionHandler
import com.zoho.pubsub.handlers.ZContactsHandler
import com.zoho.pubsub.handlers.ZEntityChatHandler
import com.zoho.pubsub.handlers.ZEventHandler
import com.zoho.pubsub.handlers.ZMessageHandler
import com.zoho.wms.common.exception.WMSCommunicationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import product.LogSource
import protocol.ConnectionException
import protocol.Packet
import protocol.Request
import pubsubmodel.PubSubConfigModel
import java.util.Hashtable
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

class PubSub {

    /**
     * Per-user builders, reached only through getPubSubProperties. The key is nullable, so
     * onFailed with a null userId gets its own builder under the null key.
     */
    private val userProperties = HashMap<String?, PubSubBuilder>()

    /**
     * Replaced with a new client on every init call.
     */
    internal var httpClient: PubSubHttpClient = PubSubHttpClient()

    /**
     * Get-or-create under the instance lock, so two threads asking for the same new user get one
     * shared builder. Every getter below goes through here, so reading a value for an unknown user
     * creates an empty builder and returns its default.
     */
    @Synchronized
    internal fun getPubSubProperties(userId: String?): PubSubBuilder {
        return userProperties[userId] ?: run {
            val pubSubBuilder = PubSubBuilder()
            userProperties[userId] = pubSubBuilder
            pubSubBuilder
        }
    }

    companion object {
        private var instance : PubSub? = null

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): PubSub {
            if (instance == null) {
                instance = PubSub()
            }
            return instance as PubSub
        }

    }

    /**
     * Swaps the outer handler inside the listener that init created, instead of building a new
     * listener. If the builder has no listener yet, the safe calls skip both assignments and the
     * registry receives the listener as it stands.
     */
    fun setConnectionHandler(userId: String, connectionHandler: ZConnectionHandler) {
        getPubSubProperties(userId).listener?.handler = connectionHandler
        getPubSubProperties(userId).listener?.userId = userId
        AdapterRegistry.registerHandler(userId, getPubSubProperties(userId).listener)
    }

    /**
     * init, connect and the listener's network-up and reconnect paths read chatConfig.wmsConfig
     * from here. A config set here is therefore used by the next connect request.
     */
    fun setChatConfig(userId: String, chatConfig: ZDChatConfig) {
        getPubSubProperties(userId).chatConfig = chatConfig
    }

    fun init(
        userId: String,
        insId: String?,
        connectionHandler : ZConnectionHandler,
        token : PubSubConfigModel,
        prd : LogSource,
        domain: String) {

        getPubSubProperties(userId).config = token
        val list = domain.split(".")
        getPubSubProperties(userId).service = "wms"
        getPubSubProperties(userId).domain = domain
        httpClient = PubSubHttpClient()
        // The wrapper lets onConnect store the session values in the builder before it forwards
        // the event to the caller's handler.
        getPubSubProperties(userId).listener = PubSubConnectionHandler(insId, connectionHandler, token, prd)
        // userId is not a constructor argument, so it must be assigned before any callback needs
        // to look up the builder.
        getPubSubProperties(userId).listener?.userId = userId
        AdapterRegistry.registerHandler(userId, getPubSubProperties(userId).listener)
        // Incoming messages for this user reach MessageHandlerDispatcher, which forwards them to
        // the handlers registered with addMessageHandler.
        ChatHandlers.registerWatcher(userId, MessageHandlerDispatcher(userId))

        try {
            // The connect request goes out only when the adapter is not connected yet. Both
            // exception types are printed and swallowed, so init returns normally even if this
            // first request fails.
            if(!isConnected(userId)){
                AdapterRegistry.send(userId,insId ,token ,prd , getPubSubProperties(userId).chatConfig.wmsConfig,Hashtable<Any?, Any?>())
            }

        } catch (e: ConnectionException) {
            e.printStackTrace()
            e.message
        } catch (e: WMSCommunicationException) {
            e.printStackTrace()
            e.message
        }
    }

    /**
     * This is an inner class, so its callbacks reach the outer instance's builders. Every callback
     * passes the event on to the current handler, and network-up and reconnect also resend the
     * connect request when the adapter is not connected.
     */
    inner class PubSubConnectionHandler(
        private val insId: String?,
        handler: ZConnectionHandler,
        private val token: PubSubConfigModel,
        private val prd: LogSource
    ): ZConnectionHandler() {
        override fun onOpen() {
            handler?.onOpen()
        }
        /**
         * The session values are stored under builder fields with different names: wmsid goes in
         * userId, sid in userName, rsid in authToken, and addinfo["nname"] in deviceToken. For
         * example, an addinfo without "nname" stores "" as the deviceToken.
         */
        override fun onConnect(wmsid: String, orgid: String, rsid: String, sid: String, xa: String, addinfo: Hashtable<Any?, Any?>) {
            getPubSubProperties(userId).userId = wmsid
            getPubSubProperties(userId).userName = sid
            getPubSubProperties(userId).authToken = rsid
            getPubSubProperties(userId).deviceToken = (addinfo["nname"]?:"").toString()
            handler?.onConnect(wmsid, orgid, rsid, sid, xa, addinfo) }
        override fun onNetworkUp() {
            handler?.onNetworkUp()
            // Unlike init, this path catches no exceptions, so a failing send propagates to
            // whoever delivered the event.
            if(!isConnected(userId)){
                AdapterRegistry.send(userId,insId ,token ,prd,getPubSubProperties(userId).chatConfig.wmsConfig,Hashtable<Any?, Any?>())
            }
        }

        override fun onReconnect() {
            handler?.onReconnect()
            if(!isConnected(userId)){
                AdapterRegistry.send(userId,insId ,token ,prd,getPubSubProperties(userId).chatConfig.wmsConfig,Hashtable<Any?, Any?>())
            }
        }

        override fun onBeforeconnect() {
            handler?.onBeforeconnect()
        }

        override fun onDisconnect(status: Boolean) {
            handler?.onDisconnect(status)
        }

        /**
         * This field is mutable so setConnectionHandler can replace the outer handler without
         * re-registering the listener.
         */
        var handler: ZConnectionHandler? = handler
    }

    fun connect(userId: String,
                insId: String?,
                token : PubSubConfigModel,
                prd: LogSource) {
        // The request is sent even when the adapter is already connected, and failures are not
        // caught.
        AdapterRegistry.send(userId,insId ,token ,prd , getPubSubProperties(userId).chatConfig.wmsConfig,Hashtable<Any?, Any?>())
    }

    fun disconnect(userId: String) {
        // Each subscription and unsubscribe Job is created as a child of this scope, so cancelling
        // the children also fires their completion handlers. The message handlers are then dropped
        // and the adapter is closed.
        getPubSubProperties(userId).coroutineScope.cancelChildren()
        removeMessageHandler(userId)
        AdapterRegistry.closeAdapter(userId)
    }

    fun destroy(userId: String) {
        disconnect(userId)
        clearSid(userId)
    }

    fun process(userId: String, request: Request) {
        AdapterRegistry.addMessageListener(userId, request)
    }

    fun process(userId: String, task: Packet) {
        AdapterRegistry.addStatusListener(userId, task)
    }

    /**
     * Cancelling the stored Job runs the UnsubscribeOnCancel handler that subscribe attached to
     * it. An unknown psKey does nothing.
     */
    fun unSubscribe(userId: String, psKey: String) {
        getPubSubProperties(userId).pendingRequests.remove(psKey)?.cancel()
    }

    fun isConnected(userId: String) : Boolean {
        return AdapterRegistry.isConnected(userId)
    }

    /**
     * These four getters return the values that onConnect stored. Before the first connect they
     * return the builder's defaults.
     */
    fun getSid(userId: String): String {
        return getPubSubProperties(userId).userName
    }

    fun getRsid(userId: String): String {
        return getPubSubProperties(userId).authToken
    }

    fun getWmsId(userId: String): String {
        return getPubSubProperties(userId).userId
    }

    fun getDname(userId: String): String {
        return getPubSubProperties(userId).deviceToken
    }

    fun getChatConfig(userId: String): ZDChatConfig {
        return getPubSubProperties(userId).chatConfig
    }

    fun subscribe(
        userId: String,
        presenceCallback: NetworkCallback,
        psKey: String,
        prd: LogSource,
        authId: String,
        authType: String,
        config: String,
        subscriptionTime: Long
    ) {
        // A connected adapter is required, and a plain Exception is thrown otherwise.
        if (!isConnected(userId)) {
            throw Exception("PubSub must be initialised")
        }
        // The Job is a child of the user's scope, so disconnect cancels it. Its coroutines run on
        // the IO dispatcher.
        val mySyncScope = Job(getPubSubProperties(userId).coroutineScope)
        val coroutineScope = CoroutineScope(mySyncScope.plus(Dispatchers.IO))
        val subscribeCallback = SubscribeCallback(
            presenceCallback,
            this@PubSub,
            userId,
            authType,
            prd.prd,
            authId,
            getPubSubProperties(userId).deviceToken,
            config,
            psKey,
            subscriptionTime,
            mySyncScope,
            coroutineScope
            )
        coroutineScope.launch {
            // The builder values here are read when the coroutine starts. The values for
            // UnsubscribeOnCancel below are read now, during this call.
            subscribeCoroutine(
                this@PubSub,
                subscribeCallback,
                getPubSubProperties(userId).userId,
                authType,
                prd.prd,
                getPubSubProperties(userId).userName,
                authId,
                getPubSubProperties(userId).deviceToken,
                config,
                psKey,
                getPubSubProperties(userId).config,
                userId
            )
        }
        mySyncScope.invokeOnCompletion(UnsubscribeOnCancel(
            this@PubSub,
            userId,
            subscribeCallback,
            getPubSubProperties(userId).userId,
            authType,
            prd.prd,
            getPubSubProperties(userId).userName,
            authId,
            getPubSubProperties(userId).deviceToken,
            config,
            psKey,
            getPubSubProperties(userId).config)
        )
        // An earlier subscription under the same psKey is cancelled first, which fires its
        // unsubscribe handler. Then the new Job takes its place, so each psKey holds at most one
        // pending Job.
        getPubSubProperties(userId).pendingRequests.remove(psKey)?.cancel()
        getPubSubProperties(userId).pendingRequests[psKey] = mySyncScope

    }

    // Runs the subscription task repeatedly on its own timer, every `period` milliseconds.
    internal fun looper(
        userId: String,
        callback: NetworkCallback,
        wmsId: String,
        authType: String,
        prd: String,
        sid: String,
        authId: String,
        dname: String,
        config: String,
        psKey: String,
        token: PubSubConfigModel?,
        period: Long,
        job: Job,
        scope: CoroutineScope
    ) {
        // The callback is wrapped together with userId and psKey before the task receives it.
        val looperCallback = ForwardingCallback(callback, this, userId, psKey)
        // Each call creates its own Timer and passes it into PubSubTask along with the Job and
        // scope.
        val timer = Timer()
        // The first run is one period after the call and the later runs follow at a fixed rate.
        // For example, a period of 30000 gives runs at 30 s, 60 s, 90 s and so on, and runs that
        // start late are caught up back to back.
        timer.scheduleAtFixedRate(
            PubSubTask(
                scope,
                job,
                timer,
                this,
                looperCallback,
                wmsId,
                authType,
                prd,
                sid,
                authId,
                dname,
                config,
                psKey,
                token,
                userId
            ),
            period,
            period
        )
    }

    internal fun onFailed(userId: String?, callback: NetworkCallback, psKey: String?, error: Any) {
        // The caller's callback is told about the failure before the pending Job is cancelled.
        callback.onFailed(error)
        // A server error (PubSubCredentials) carries its own psKey, which takes precedence over the one passed
        // in.
        val key = if (error is PubSubCredentials) error.psKey else psKey
        // Cancelling the Job fires its completion handler. If the key has no Job, nothing happens.
        getPubSubProperties(userId).pendingRequests.remove(key)?.cancel()
    }

    internal fun unSubscribe(
        userId: String,
        callback: NetworkCallback,
        wmsId: String,
        authType: String,
        prd: String,
        sid: String,
        authId: String,
        dname: String,
        config: String,
        psKey: String,
        token: PubSubConfigModel?
    ) {
        // The Job is a child of the user's scope and is handed to unsubscribeCoroutine. It is not
        // stored in pendingRequests, so only disconnect can cancel it.
        val unsubscribeJob = Job(getPubSubProperties(userId).coroutineScope)
        CoroutineScope(unsubscribeJob.plus(Dispatchers.IO)).launch {
            unsubscribeCoroutine(
                this@PubSub,
                callback,
                wmsId,
                authType,
                prd,
                sid,
                authId,
                dname,
                config,
                psKey,
                token,
                userId,
                unsubscribeJob
            )
        }
    }

    /**
     * The set methods replace the user's handler in ChatHandlers, while the add and remove methods
     * below register or unregister one handler among several.
     */
    fun setChatHandler(userId: String, chatHandler: ZChatHandler) {
        ChatHandlers.replaceChatHandler(userId,chatHandler)
    }

    fun setChannelHandler(userId: String,channelHandler: ZChannelHandler) {
        ChatHandlers.replaceChannelHandler(userId,channelHandler)
    }

    fun setEntityChatHandler(userId: String,entityChatHandler: ZEntityChatHandler) {
        ChatHandlers.replaceEntityChatHandler(userId,entityChatHandler)
    }

    fun setContactsHandler(userId: String,contactsHandler: ZContactsHandler){
        ChatHandlers.setPresenceListener(userId,contactsHandler)
    }

    fun addChatHandler(userId: String,chatHandler: ZChatHandler){
        ChatHandlers.registerChatHandler(userId,chatHandler)
    }
    /**
     * A NullPointerException from the registry is swallowed here. The channel variant below has no
     * such guard.
     */
    fun removeChatHandler(userId: String,chatHandler: ZChatHandler){
        try {
            ChatHandlers.unregisterChatHandler(userId,chatHandler)
        } catch (e: NullPointerException) {
            // ignored
        }
    }

    fun addEntityChatHandler(userId: String,entityChatHandler: ZEntityChatHandler){
        ChatHandlers.registerEntityChatHandler(userId,entityChatHandler)
    }

    fun removeEntityChatHandler(userId: String,entityChatHandler: ZEntityChatHandler){
        try {
            ChatHandlers.unregisterEntityChatHandler(userId,entityChatHandler)
        } catch (e: NullPointerException) {
            // ignored
        }
    }

    fun addChannelHandler(userId: String,channelHandler: ZChannelHandler){
        ChatHandlers.registerChannelHandler(userId,channelHandler)
    }

    fun removeChannelHandler(userId: String,channelHandler: ZChannelHandler){
        ChatHandlers.unregisterChannelHandler(userId,channelHandler)
    }

    fun addBotHandler(userId: String,botHandler: ZBotHandler){
        ChatHandlers.registerBotHandler(userId,botHandler)
    }

    fun removeBotHandler(userId: String,botHandler: ZBotHandler){
        try {
            ChatHandlers.unregisterBotHandler(userId,botHandler)
        } catch (e: NullPointerException) {
            // ignored
        }
    }

    fun sendInfoMessage(userId: String,recipants: String? ,message: Any?, eventHandler: ZEventHandler) {
        ChatHandlers.sendMessage(userId,recipants,message,eventHandler)
    }

    fun removeMessageHandler(userId: String, messageHandler: ZMessageHandler) {
        // The handler list lives in the user's builder under the same userId key. Once the last
        // handler is removed, the whole entry is dropped, so the dispatcher then forwards nothing.
        val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
        handlers?.let {
            it.remove(messageHandler)
            if (it.isEmpty()) {
                removeMessageHandler(userId)
            }
        }
    }

    fun removeMessageHandler(userId: String) {
        getPubSubProperties(userId).subscriptions.remove(userId)
    }

    fun setNoReconnect(userId: String) {
        AdapterRegistry.resetAdapter(userId)
    }

    fun updateOauthToken(userId: String,token: String?,expiryTime: Long){
        AdapterRegistry.updateOauthToken(userId,token,expiryTime)
    }

    fun clearSid(userId: String) {
        AdapterRegistry.clearSid(userId)
    }

    fun hold(userId: String) {
        AdapterRegistry.pause(userId)
    }

    fun resume(userId: String) {
        AdapterRegistry.sync(userId)
    }

    fun isHold(userId: String): Boolean {
        return AdapterRegistry.isActive(userId)
    }

    /**
     * Each callback first calls the base implementation, then forwards the event to the user's
     * current handler list. The list is looked up on every event, so a handler added later
     * receives the next event. When no list exists, only the base implementation runs.
     */
    inner class MessageHandlerDispatcher(private val userId: String) : ZMessageHandler() {

        override fun onMessage(type: Int?, obj: Any?) {
            super.onMessage(type, obj)
            // Iterating a CopyOnWriteArrayList works on a snapshot, so a handler may remove itself
            // inside its callback without breaking the loop.
            val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
            handlers?.forEach { handler ->
                handler.onMessage(type, obj)
            }
        }

        override fun onCustomMessage(`object`: Any?) {
            super.onCustomMessage(`object`)
            val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
            handlers?.forEach { handler ->
                handler.onCustomMessage(`object`)
            }
        }

        override fun onZohoMessage(
            domain: LogSource?,
            service: Any?,
            isRevoked: String?,
            isAuthenticated: String?,
            platformId: String?,
            feedUserId: String?,
            active: Any?,
            injectInstanceId: String?,
            serviceName: String?,
            param1: String?,
            param2: String?,
            param3: String?
        ) {
            super.onZohoMessage(
                domain,
                service,
                isRevoked,
                isAuthenticated,
                platformId,
                feedUserId,
                active,
                injectInstanceId,
                serviceName,
                param1,
                param2,
                param3
            )
            val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
            handlers?.forEach { handler ->
                handler.onZohoMessage(
                    domain,
                    service,
                    isRevoked,
                    isAuthenticated,
                    platformId,
                    feedUserId,
                    active,
                    injectInstanceId,
                    serviceName,
                    param1,
                    param2,
                    param3
                )
            }
        }

        override fun onCrossProductMessage(domain: LogSource?, object1: Any?) {
            super.onCrossProductMessage(domain, object1)
            val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
            handlers?.forEach { handler ->
                handler.onCrossProductMessage(
                    domain,
                    object1
                )
            }
        }

        override fun onACSMessage(service: String?, object1: Any?) {
            super.onACSMessage(service, object1)
            val handlers = getPubSubProperties(userId).subscriptions[userId] as MutableList<ZMessageHandler>?
            handlers?.forEach { handler ->
                handler.onACSMessage(
                    service,
                    object1
                )
            }
        }
    }

    fun addMessageHandler(userId: String, messageHandler: ZMessageHandler) {
        // The list is created on the first add and is the CopyOnWriteArrayList that the dispatcher
        // iterates.
        val handlers = getPubSubProperties(userId).subscriptions.getOrPut(userId) {
            CopyOnWriteArrayList<ZMessageHandler>()
        } as MutableList<ZMessageHandler>
        // The contains check keeps duplicates out, so a handler added twice still receives each
        // event only once, and one removal takes it out.
        if (!handlers.contains(messageHandler)) {
            handlers.add(messageHandler)
        }

    }

}
