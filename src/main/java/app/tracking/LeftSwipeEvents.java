/*
 * Holds fixed name strings, one per left-swipe action preference choice, read through the single
 * INSTANCE's getters. The static block sets each field once and also sets DEFAULT_COUNT to 8.
 */
package app.tracking;

public final class LeftSwipeEvents {
  public static final LeftSwipeEvents INSTANCE = new LeftSwipeEvents();

  /**
   * Each string is left_swipe_action_preference_, then the choice, then
   * -left_swipe_action_preference; for example, none gives
   * left_swipe_action_preference_none-left_swipe_action_preference. These fields are not final, so
   * the compiler does not check that the block assigns them.
   */
  private static String nonePreference;

  private static String readUnreadPreference;

  private static String assignPreference;

  private static String movePreference;

  private static String pickPreference;

  private static String morePreference;

  private static String closeReopenPreference;

  static {
      nonePreference = "left_swipe_action_preference_none-left_swipe_action_preference";
      readUnreadPreference = "left_swipe_action_preference_read_unread-left_swipe_action_preference";
      assignPreference = "left_swipe_action_preference_assign-left_swipe_action_preference";
      movePreference = "left_swipe_action_preference_move-left_swipe_action_preference";
      pickPreference = "left_swipe_action_preference_pick-left_swipe_action_preference";
      morePreference = "left_swipe_action_preference_more-left_swipe_action_preference";
      closeReopenPreference = "left_swipe_action_preference_close_reopen-left_swipe_action_preference";
      DEFAULT_COUNT = 8;
  }

  /**
   * Assigned in the block above, before this declaration. With no initializer it is not a
   * compile-time constant, so readers get 8 once this class initializes.
   */
  public static final int DEFAULT_COUNT;

  public final String getAssignPreference() {
      return assignPreference;
  }

  public final String getCloseReopenPreference() {
      return closeReopenPreference;
  }

  public final String getMorePreference() {
      return morePreference;
  }

  public final String getMovePreference() {
      return movePreference;
  }

  public final String getNonePreference() {
      return nonePreference;
  }

  public final String getPickPreference() {
      return pickPreference;
  }

  public final String getReadUnreadPreference() {
      return readUnreadPreference;
  }

  private LeftSwipeEvents() {
  }
}
