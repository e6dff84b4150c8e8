/*
 * TimerTask that launches a coroutine in the given scope on each tick to resubscribe the pub-sub
 * client, passing along every credential and setting captured at construction. It also cancels its
 * timer once the connection Job is no longer active, so the ticks stop after the connection ends.
 * All fields are final and set only in the constructor.
 */
package com.zoho.pubsub;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import pubsubmodel.PubSubConfigModel;

import java.util.Timer;
import java.util.TimerTask;

public final class PubSubTask extends TimerTask {
  public PubSubTask(CoroutineScope scope, Job connection, Timer timer, PubSub pubSub, ForwardingCallback listener, String apiKey, String username, String password, String domain, String region, String clientId, String deviceId, String appName, PubSubConfigModel config, String sessionToken) {
    this.scope = scope;
    this.connection = connection;
    this.timer = timer;
    this.pubSub = pubSub;
    this.listener = listener;
    this.apiKey = apiKey;
    this.username = username;
    this.password = password;
    this.domain = domain;
    this.region = region;
    this.clientId = clientId;
    this.deviceId = deviceId;
    this.appName = appName;
    this.config = config;
    this.sessionToken = sessionToken;
  }

  @Override
  public void run() {
    // The launch does not wait: run returns without waiting for resubscribeCoroutine, and the
    // resulting Job is not kept.
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, continuation) ->
        ResubscribeCoroutineKt.resubscribeCoroutine(pubSub, listener, apiKey, username, password, domain, region, clientId, deviceId, appName, config, sessionToken, continuation));
    // This check runs after the launch, so the tick that finds the connection inactive still
    // launches one resubscribe coroutine before Timer.cancel stops future runs.
    if (!connection.isActive()) {
      timer.cancel();
    }

  }

  public final CoroutineScope scope;
  public final Job connection;
  public final Timer timer;
  public final PubSub pubSub;
  public final ForwardingCallback listener;
  public final String apiKey;
  public final String username;
  public final String password;
  public final String domain;
  public final String region;
  public final String clientId;
  public final String deviceId;
  public final String appName;
  public final PubSubConfigModel config;
  public final String sessionToken;
}
