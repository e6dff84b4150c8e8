/*
 * Supplies two fixed strings through static getters: the reply action name and the text-reply key
 * name.
 */
package app.notification;

public abstract class ReplyNotificationKeys {
   private static final String replyAction = "imReplyAction";
   private static final String keyTextReply = "KEY_TEXT_REPLY";

   public static final String getReplyAction() {
      return replyAction;
   }

   public static final String getKeyTextReply() {
      return keyTextReply;
   }
}
