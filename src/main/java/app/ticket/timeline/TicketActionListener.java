/*
 * Callback for a refresh request and for a change of the shown page.
 */
package app.ticket.timeline;

public interface TicketActionListener {
    public void onRefresh();

    public void onPageChanged(int position);
}
