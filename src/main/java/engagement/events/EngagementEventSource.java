/*
 * Marker interface that adds nothing to EngagementEventBase and only names engagement event
 * sources as a type.
 */
package engagement.events;

import core.EngagementEventBase;

public interface EngagementEventSource extends EngagementEventBase {
}
