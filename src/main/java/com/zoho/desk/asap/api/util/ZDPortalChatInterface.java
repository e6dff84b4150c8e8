package com.zoho.desk.asap.api.util;

import android.app.Activity;
import android.content.Context;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.DeskUserProfile;

/**
 * What a live-chat module hands to ZohoDeskAPIImpl.setChatInterface: the SDK starts chat with the
 * portal's chat keys, turns its push on or off and passes on the signed-in user's profile; the
 * portal screens open the chat through it and ask whether the business hours allow it now.
 */
public interface ZDPortalChatInterface {

    void initChat(Context context, String appKey, String accessKey, ZohoDeskPortalSDK.DataCenter dataCenter, boolean isExplicitInit);

    void enablePush(String fcmToken, boolean enable);

    void setUserPref(DeskUserProfile userProfile);

    void startChat(Activity activity);

    boolean isChatAllowedInBusinessHours(Context context);
}
