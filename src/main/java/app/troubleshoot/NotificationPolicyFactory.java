/*
 * Builds an Android NotificationManager.Policy by passing its five int arguments, in the same
 * order, to the Policy constructor. Each call returns a new Policy.
 */
package app.troubleshoot;

import android.app.NotificationManager;

public abstract class NotificationPolicyFactory {
    public static NotificationManager.Policy createPolicy(int priorityCategories, int priorityCallSenders, int priorityMessageSenders, int suppressedVisualEffects, int priorityConversationSenders) {
        return new NotificationManager.Policy(priorityCategories, priorityCallSenders, priorityMessageSenders, suppressedVisualEffects, priorityConversationSenders);
    }
}
