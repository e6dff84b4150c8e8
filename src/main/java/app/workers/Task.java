/*
 * Base for units of work; each subclass puts its work in run.
 */
package app.workers;

public abstract class Task {
    public abstract void run();
}
