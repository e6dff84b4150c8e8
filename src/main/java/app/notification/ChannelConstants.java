/*
 * Exposes the fixed notification channel id string through a static getter.
 */
package app.notification;

public abstract class ChannelConstants {
   private static final String channelId = "IMChannel";

   public static final String getChannelId() {
      return channelId;
   }
}
