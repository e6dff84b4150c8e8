/*
 * Names the timer controls (start, resume, pause, reset, undo) and the review dialog being shown,
 * all under the auto_timer_actions category. INSTANCE exposes them through getters that return the
 * static text.
 */
package app.tracking;

public final class AutoTimerEvents {
    public static final int VERSION = 8;
    public static final AutoTimerEvents INSTANCE = new AutoTimerEvents();
    private static String startTimer = "start_timer-auto_timer_actions";
    private static String resumeTimer = "resume_timer-auto_timer_actions";
    private static String pauseTimer = "pause_timer-auto_timer_actions";
    private static String resetTimer = "reset_timer-auto_timer_actions";
    /**
     * The undo name carries the same category as the timer buttons, so it is counted with them
     * rather than with ticket edits.
     */
    private static String undoAction = "undo_action-auto_timer_actions";
    private static String reviewTimerDialogShown = "review_timer_dialog_shown-auto_timer_actions";

    private AutoTimerEvents() {}

    public final String getPauseTimer() {
        return pauseTimer;
    }

    public final String getResetTimer() {
        return resetTimer;
    }

    public final String getResumeTimer() {
        return resumeTimer;
    }

    public final String getUndoAction() {
        return undoAction;
    }

}
