/*
 * Empty abstract base type for timeline items; it declares no members or behaviour.
 */
package app.ticket.timeline;

public abstract class BaseTimelineItem {
}
