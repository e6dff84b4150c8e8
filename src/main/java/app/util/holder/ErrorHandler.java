/*
 * Callback taking a throwable with extra details and returning a boolean.
 */
package app.util.holder;

public interface ErrorHandler {
    boolean handle(Throwable throwable, Object details);
}
