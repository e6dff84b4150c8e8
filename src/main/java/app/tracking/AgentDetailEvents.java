/*
 * Holds fixed name strings for agent-detail actions: the name clicks and mentions that lead to
 * agent details, duration range changes, and tickets or time entries opened from them. Callers use
 * the single INSTANCE and its getters, which return private static final fields assigned once in
 * the static block. Each value is an action name, a hyphen, then the suffix agent_details.
 */
package app.tracking;

public final class AgentDetailEvents {
  public static final AgentDetailEvents INSTANCE = new AgentDetailEvents();

  /**
   * The string is longer than the field name: getAgentNameClicked returns
   * ticket_detail_view_agent_name_clicked-agent_details, so a search by string should start with
   * ticket_detail_view_.
   */
  private static final String agentNameClicked;

  private static final String ticketCommentAgentMentionClicked;

  private static final String feedsListAgentMentionClicked;

  private static final String feedsDetailAgentMentionClicked;

  private static final String activitiesCommentAgentMentionClicked;

  private static final String settingsPageViewProfileClicked;

  private static final String conversationAgentImageClicked;

  /**
   * Six duration choices: last 30 days, last 7 days, last month, last week, current week and
   * current month. Each string is duration_changed_to_ plus the choice, for example
   * duration_changed_to_last_7_days-agent_details.
   */
  private static final String durationChangedToLast30Days;

  private static final String durationChangedToLast7Days;

  private static final String durationChangedToLastMonth;

  private static final String durationChangedToLastWeek;

  private static final String durationChangedToCurrentWeek;

  private static final String durationChangedToCurrentMonth;

  private static final String agentInfoScreenViewed;

  private static final String agentHappinessRatingViewed;

  private static final String ticketOpenedFromAgentDetails;

  private static final String timeEntryOpenedFromAgentDetails;

  /**
   * The getters return their static fields unchanged and are final instance methods reached
   * through INSTANCE. Reading INSTANCE from another class initializes this class first, so they
   * return the values set below.
   */
  public final String getActivitiesCommentAgentMentionClicked() {
      return activitiesCommentAgentMentionClicked;
  }

  public final String getAgentHappinessRatingViewed() {
      return agentHappinessRatingViewed;
  }

  public final String getAgentInfoScreenViewed() {
      return agentInfoScreenViewed;
  }

  public final String getConversationAgentImageClicked() {
      return conversationAgentImageClicked;
  }

  public final String getDurationChangedToCurrentMonth() {
      return durationChangedToCurrentMonth;
  }

  public final String getDurationChangedToCurrentWeek() {
      return durationChangedToCurrentWeek;
  }

  public final String getDurationChangedToLast30Days() {
      return durationChangedToLast30Days;
  }

  public final String getDurationChangedToLast7Days() {
      return durationChangedToLast7Days;
  }

  public final String getDurationChangedToLastMonth() {
      return durationChangedToLastMonth;
  }

  public final String getDurationChangedToLastWeek() {
      return durationChangedToLastWeek;
  }

  public final String getFeedsDetailAgentMentionClicked() {
      return feedsDetailAgentMentionClicked;
  }

  public final String getFeedsListAgentMentionClicked() {
      return feedsListAgentMentionClicked;
  }

  public final String getSettingsPageViewProfileClicked() {
      return settingsPageViewProfileClicked;
  }

  public final String getTicketCommentAgentMentionClicked() {
      return ticketCommentAgentMentionClicked;
  }

  public final String getAgentNameClicked() {
      return agentNameClicked;
  }

  public final String getTicketOpenedFromAgentDetails() {
      return ticketOpenedFromAgentDetails;
  }

  public final String getTimeEntryOpenedFromAgentDetails() {
      return timeEntryOpenedFromAgentDetails;
  }

  static {
      // Every string field is static final with no initializer, so the compiler requires each to
      // be assigned exactly once here. Dropping or repeating a line is a compile error, and the
      // values are not compile-time constants.
      agentNameClicked = "ticket_detail_view_agent_name_clicked-agent_details";
      ticketCommentAgentMentionClicked = "ticket_comment_view_agent_mention_clicked-agent_details";
      feedsListAgentMentionClicked = "feeds_list_view_agent_mention_clicked-agent_details";
      feedsDetailAgentMentionClicked = "feeds_detail_view_agent__mention_clicked-agent_details";
      activitiesCommentAgentMentionClicked = "activities_comment_view_agent_mention_clicked-agent_details";
      settingsPageViewProfileClicked = "settings_page_view_agent_view_profile_clicked-agent_details";
      conversationAgentImageClicked = "conversation_agent_image_clicked-agent_details";
      durationChangedToLast30Days = "duration_changed_to_last_30_days-agent_details";
      durationChangedToLast7Days = "duration_changed_to_last_7_days-agent_details";
      durationChangedToLastMonth = "duration_changed_to_last_month-agent_details";
      durationChangedToLastWeek = "duration_changed_to_last_week-agent_details";
      durationChangedToCurrentWeek = "duration_changed_to_current_week-agent_details";
      durationChangedToCurrentMonth = "duration_changed_to_current_month-agent_details";
      agentInfoScreenViewed = "agent_info_screen_viewed-agent_details";
      agentHappinessRatingViewed = "agent_happiness_rating_viewed-agent_details";
      ticketOpenedFromAgentDetails = "ticket_opened_from_agent_details-agent_details";
      timeEntryOpenedFromAgentDetails = "time_entry_opened_from_agent_details-agent_details";
  }

  /**
   * The private constructor keeps INSTANCE, which is built before this block runs, the only
   * object. It reads no field, so that early construction sees no unset value.
   */
  private AgentDetailEvents() {
  }
}
