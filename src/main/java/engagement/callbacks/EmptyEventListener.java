/*
 * Engagement event callback with no members of its own, so it relies only on the interface's
 * defaults.
 */
package engagement.callbacks;

final class EmptyEventListener implements EventHub.EngagementEventCallback {
}
