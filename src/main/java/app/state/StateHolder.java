/*
 * Singleton holding the current State, which starts as the no-op DefaultState; onHeaderLoaded
 * resets whichever state is held.
 */
package app.state;

public final class StateHolder {
    public static final StateHolder instance = new StateHolder();
    private static State state = DefaultState.instance;

    private StateHolder() {
    }

    public final State getState() {
        return state;
    }

    public final void onHeaderLoaded() {
        state.reset();
    }
}
