/*
 * Single callback through which an implementer is asked to refresh.
 */
package app.ticket.timeline;

public interface TimelineCallback {
    void onRefreshRequested();
}
