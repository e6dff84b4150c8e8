package com.zoho.livechat.android;

import com.zoho.commons.ChatComponent;

import java.util.Locale;

/**
 * Stand-in for the live-chat engine's chat calls that the portal SDK makes. The in-tree
 * src/main/java/com/zoho/livechat/android/ZohoLiveChat.java needs the engine itself (LiveChatUtil,
 * DeviceConfig, CursorUtility and more, nowhere in this tree) and stays out of the build; delete this file
 * when it comes in. It opens no chat and registers no push token.
 */
public class ZohoLiveChat
{
	public static class Chat
	{
		public static void show()
		{
		}

		public static void setLanguage(Locale locale)
		{
		}

		public static void setVisibility(ChatComponent chatComponent, boolean show)
		{
		}
	}

	public static class Notification
	{
		public static void enablePush(String token, boolean isTestDevice)
		{
		}
	}
}
