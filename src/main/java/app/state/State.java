package app.state;

/**
 * What StateHolder keeps; reset clears it (DefaultState keeps nothing).
 */
public interface State {

    void reset();
}
