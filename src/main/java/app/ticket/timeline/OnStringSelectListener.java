/*
 * Callback that receives a single selected string value.
 */
package app.ticket.timeline;

public interface OnStringSelectListener {

    public void onStringSelected(String data);
}
