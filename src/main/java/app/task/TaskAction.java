/*
 * Base for an action that runs through execute, which subclasses define.
 */
package app.task;

public abstract class TaskAction {
    public abstract void execute();
}
