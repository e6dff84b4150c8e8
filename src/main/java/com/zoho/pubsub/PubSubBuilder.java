package com.zoho.pubsub;

import coroutines.Job;
import coroutines.JobFactory;
import pubsubmodel.PubSubConfigModel;

import java.util.HashMap;

public final class PubSubBuilder {
  public PubSubConfigModel config;
  public String userId = "";
  public String userName = "";
  public String authToken =  "";
  public String deviceToken = "";
  public Job scope = JobFactory.create(null, 1, null);
  public HashMap pendingRequests = new HashMap();
  /**
   * Final, so this map can be filled but never replaced.
   */
  public final HashMap subscriptions = new HashMap();
  public PubSub.PubSubConnectionHandler listener;
  public String domain = "messaging.example";
  public String service = "wms";
  public ZDChatConfig chatConfig;

 /**
  * Chat and all three presence flags start enabled; callers switch off what they do not want.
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
