/*
 * Holds fixed name strings for manual timer actions (start, pause, resume, stop, reset and undo),
 * each ending in -manual_timer_actions and read through INSTANCE's getters.
 */
package app.tracking;

public final class ManualTimerEvents {
  public static final ManualTimerEvents INSTANCE = new ManualTimerEvents();

  private static String undoAction;

  private static String startTimer;

  private static String resumeTimer;

  private static String stopTimer;

  private static String pauseTimer;

  private static String resetTimer;

  static {
      undoAction = "undo_action-manual_timer_actions";
      startTimer = "start_timer-manual_timer_actions";
      resumeTimer = "resume_timer-manual_timer_actions";
      stopTimer = "stop_timer-manual_timer_actions";
      pauseTimer = "pause_timer-manual_timer_actions";
      resetTimer = "reset_timer-manual_timer_actions";
      DEFAULT_COUNT = 8;
  }

  /**
   * Assigned 8 in the static block above, ahead of this declaration, and not read anywhere in this
   * class. Having no initializer, it is not a compile-time constant.
   */
  public static final int DEFAULT_COUNT;

  public final String getPauseTimer() {
      return pauseTimer;
  }

  public final String getResetTimer() {
      return resetTimer;
  }

  public final String getResumeTimer() {
      return resumeTimer;
  }

  public final String getStartTimer() {
      return startTimer;
  }

  public final String getStopTimer() {
      return stopTimer;
  }

  public final String getUndoAction() {
      return undoAction;
  }

  private ManualTimerEvents() {
  }
}
