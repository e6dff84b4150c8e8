/*
 * Runnable that, when run, calls EventHub.dispatch with its stored hub and the argument 0.
 */
package engagement.callbacks;

final class EventSourceRunner implements Runnable {

    private final EventHub source;

    EventSourceRunner(EventHub source) {
        this.source = source;
    }

    @Override
    public final void run() {
        EventHub.dispatch(source, 0);
    }
}
