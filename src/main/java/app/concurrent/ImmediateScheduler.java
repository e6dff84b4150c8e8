/*
 * Stateless singleton ValuesStore, reached only through the shared INSTANCE.
 */
package app.concurrent;

public final class ImmediateScheduler implements ValuesStore {
    public static final ImmediateScheduler INSTANCE = new ImmediateScheduler();

    private ImmediateScheduler() {
    }
}
