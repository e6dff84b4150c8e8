/*
 * No-op State singleton; the private constructor makes instance its only object.
 */
package app.state;

public final class DefaultState implements State {
    public static final DefaultState instance = new DefaultState();

    private DefaultState() {
    }

    @Override
    public void reset() {
    }
}
