/*
 * Contract for reading and setting visibility and highlight flags, singly or together.
 */
package app.flow;

public interface DisplayState {
    boolean isVisible();

    boolean isHighlighted();

    void setVisible(boolean visible);

    void setHighlighted(boolean highlighted);

    void setState(boolean visible, boolean highlighted);
}
