/*
 * Mutable, unsynchronized holder of pub-sub client settings: user identity and tokens, domain and
 * service, a root coroutine Job, maps of pending request jobs and subscriptions, a connection
 * handler and a chat config.
 */
package com.zoho.pubsub;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import pubsubmodel.PubSubConfigModel;

import java.util.HashMap;

public final class PubSubBuilder {
  public PubSubConfigModel config;
  public String userId = "";
  public String userName = "";
  public String authToken =  "";
  public String deviceToken = "";
  public CompletableJob coroutineScope = JobKt.Job(null);
  public HashMap<String, Job> pendingRequests = new HashMap<>();
  public final HashMap subscriptions = new HashMap();
  public PubSub.PubSubConnectionHandler listener;
  public String domain = "messaging.example";
  public String service = "wms";
  public ZDChatConfig chatConfig;

 /**
  * Each new builder gets a fresh ZDChatConfig with chat, chat presence, org presence and personal
  * presence all enabled.
  */
 public PubSubBuilder() {
    ZDChatConfig config = new ZDChatConfig();
    config.setEnableChat(true);
    config.setEnableChatPresence(true);
    config.setEnableOrgPresence(true);
    config.setEnablePersonalPresence(true);
    this.chatConfig = config;
  }
}
