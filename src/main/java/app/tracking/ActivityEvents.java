/*
 * Holds fixed name strings for user actions in the activities screens, such as opening a task from
 * the feed, applying a filter or swiping to complete an activity. Callers reach them through the
 * single INSTANCE and its getters. Each getter only reads a private static field, and the static
 * block at the end of the class assigns every string field once. Each value is an action name, a
 * hyphen, then the shared suffix action_from_activities_module. No method changes a field, so the
 * strings stay fixed once the class has initialized.
 */
package app.tracking;

/**
 * Final, with only a private constructor, so INSTANCE is the only object this class creates. The
 * getters are instance methods over static data, so any call through INSTANCE returns the same
 * String objects.
 */
public final class ActivityEvents {
  /**
   * Java runs static initializers in text order, so this object is built before the static block
   * at the bottom assigns any string. The empty constructor reads nothing, but a constructor that
   * called a getter would get null. Code in another class that reads INSTANCE triggers the whole
   * class initialization first, so by then the getters return the assigned names.
   */
  public static final ActivityEvents INSTANCE = new ActivityEvents();

  /**
   * Not final, unlike several fields below, so the compiler does not check that the static block
   * assigns it. It gets its value near the end of that block, and deleting that line would make
   * the getter return null rather than fail to compile.
   */
  private static String activitiesListFromTicketDetails;

  /**
   * A blank static final: the static block must assign it exactly once or the class does not
   * compile. Because it has no initializer it is not a compile-time constant, so its value is read
   * at run time rather than copied into other classes.
   */
  private static final String onboardingAccessModule;

  private static final String onboardingNotNow;

  private static final String activitiesModuleSelection;

  /**
   * Its string carries an extra -activity_module segment before the shared suffix, giving two
   * hyphens. Splitting at the first hyphen yields multiselect_in_activity_list, while splitting at
   * the last yields multiselect_in_activity_list-activity_module as the action part.
   */
  private static final String multiselectInActivityList;

  /**
   * The three mass-action names differ only in the verb: mass_action_activity_delete, _update and
   * _assign, each followed by the shared suffix.
   */
  private static final String massActionActivityDelete;

  private static final String massActionActivityUpdate;

  private static final String massActionActivityAssign;

  private static final String activityAddCallFromActivitiesList;

  /**
   * Close and apply pair with openActivitySortAndFilter further down. All three strings share the
   * activity_sort_and_filter stem, so open, close and apply can be matched on that stem.
   */
  private static final String closeActivitySortAndFilter;

  private static final String applyActivitySortAndFilter;

  /**
   * The filter names are three prefixes (all, upcoming, spam) crossed with tasks, events, calls
   * and activities, twelve fields in all. Plurals are not uniform: getAllTasksFilter returns
   * all_tasks_filter-..., but getUpcomingTaskFilter and getSpamTaskFilter return
   * upcoming_task_filter-... and spam_task_filter-.... Search for the exact string rather than
   * deriving it from the field name.
   */
  private static String allTasksFilter;

  private static String allEventsFilter;

  private static String allCallsFilter;

  private static String upcomingEventsFilter;

  private static String upcomingCallsFilter;

  private static String upcomingTaskFilter;

  private static String upcomingActivitiesFilter;

  private static final String spamCallsFilter;

  private static String spamEventsFilter;

  private static String spamTaskFilter;

  private static String spamActivitiesFilter;

  private static String allActivitiesFilter;

  /**
   * Module-level filter clear and apply, distinct from the sort-and-filter close and apply above.
   * These strings start with activity_module_filter_, while those start with close_ or
   * apply_activity_sort_and_filter.
   */
  private static final String activityModuleFilterClear;

  private static final String activityModuleFilterApply;

  /**
   * Opening an item from the feed list, one field per kind: task, event, call. The
   * notification-list, add-comment-from-feed, deeplinking and push-notification groups below
   * follow the same split, and in each group only the call member is declared final.
   */
  private static String feedListTaskOpen;

  private static String feedListEventOpen;

  private static final String feedListCallOpen;

  private static String notificationListTaskOpen;

  private static String notificationListEventOpen;

  private static final String notificationListCallOpen;

  private static String taskAddCommentFromFeed;

  private static String eventAddCommentFromFeed;

  private static final String callAddCommentFromFeed;

  /**
   * From here to editActivityFromDetail the strings name actions on the activity detail view:
   * assignee, status and time changes, time entries, comments and attachments. Most end their
   * action part in _from_detail or _in_detail.
   */
  private static String openActivityDetails;

  private static String changeAssigneeFromDetail;

  private static String activityStatusChangeInDetail;

  private static String activityTimeChangeInDetail;

  private static String openTimeEntryFromDetail;

  private static String addTimeEntryFromDetail;

  private static String addCommentFromDetail;

  private static String editCommentFromDetail;

  private static String deleteCommentFromDetail;

  private static String openAttachmentFromDetail;

  private static String addAttachmentFromDetail;

  /**
   * There are two attachment groups. The activity's own attachments have share, open_on_phone,
   * save, print and delete, while comment attachments have open, share, open_on_phone, save and
   * print. Their strings start with activity_attachment_ and activity_comment_attachment_
   * respectively.
   */
  private static String activityAttachmentShare;

  private static String activityAttachmentOpenOnPhone;

  private static String activityAttachmentSave;

  private static String activityAttachmentPrint;

  private static String activityAttachmentDelete;

  private static String activityCommentAttachmentOpen;

  private static String activityCommentAttachmentShare;

  private static String activityCommentAttachmentOpenOnPhone;

  private static String activityCommentAttachmentSave;

  private static String activityCommentAttachmentPrint;

  private static String editActivityFromDetail;

  private static String deleteActivityFromDetail;

  /**
   * Swipe names. The reopen and complete strings end their action part in _swipe_action, as in
   * reopen_activity_from_swipe_action, while delete and assign use _swipe_option and
   * _swipe_options, so the field name alone does not give the string.
   */
  private static String deleteActivityFromSwipeOption;

  private static String reopenActivityFromSwipe;

  private static String completeActivityFromSwipe;

  private static String assignActivityFromSwipeOptions;

  /**
   * Open counterparts to the close and apply names above, both final: getOpenActivitySortAndFilter
   * returns open_activity_sort_and_filter-action_from_activities_module.
   */
  private static final String openActivitySortAndFilter;

  private static final String openActivityFilterOptions;

  /**
   * A single name for any sort choice: the string sort_option_used carries no sort key, so which
   * option was picked is not encoded here.
   */
  private static String sortOptionUsed;

  /**
   * Adding a task or event, either from the activities list or from ticket details. The call
   * counterpart is activityAddCallFromActivitiesList above, whose string begins with
   * activity_add_call rather than add_call.
   */
  private static String addTaskFromActivitiesList;

  private static String addEventFromActivitiesList;

  private static String addTaskFromTicketDetails;

  private static String addEventFromTicketDetails;

  private static String viewContactFromDetail;

  private static String viewTicketFromDetail;

  private static String changeAssigneeFromList;

  /**
   * Timer and time-entry names: the timer click on the detail view, time-entry edit and delete,
   * and the redirect to a time entry from the timer.
   */
  private static String activityDetailTimerClick;

  private static String activityTimeEntryEdit;

  private static String activityTimeEntryDelete;

  private static String activityTimeEntryRedirectFromTimer;

  /**
   * Opening a task, event or call from a deep link, then the same three from a push notification.
   */
  private static String deeplinkingTaskOpen;

  private static String deeplinkingEventOpen;

  private static final String deeplinkingCallOpen;

  private static String pushNotificationTaskOpen;

  private static String pushNotificationEventOpen;

  private static final String pushNotificationCallOpen;

  /**
   * Four names that share a marketplace_ prefix in their strings: view event, view task, edit
   * activity and route to events.
   */
  private static String marketplaceViewEvent;

  private static String marketplaceViewTask;

  private static String marketplaceEditActivity;

  private static String marketplaceRouteToEvents;

  /**
   * Public constant set to 8 in the static block; nothing in this class reads it. As a blank final
   * it is not a compile-time constant, so classes that read it get the value at run time after
   * this class initializes.
   */
  public static final int DEFAULT_COUNT;

  /**
   * Each getter below returns one static field unchanged, and they are final instance methods, so
   * callers write ActivityEvents.INSTANCE.getX(). Compare results with equals: string literals are
   * interned, so the same literal elsewhere is the same object, but a string built at run time is
   * not.
   */
  public final String getActivitiesListFromTicketDetails() {
      return activitiesListFromTicketDetails;
  }

  public final String getOnboardingAccessModule() {
      return onboardingAccessModule;
  }

  public final String getOnboardingNotNow() {
      return onboardingNotNow;
  }

  public final String getActivitiesModuleSelection() {
      return activitiesModuleSelection;
  }

  public final String getActivityAddCallFromActivitiesList() {
      return activityAddCallFromActivitiesList;
  }

  public final String getActivityAttachmentDelete() {
      return activityAttachmentDelete;
  }

  public final String getActivityAttachmentOpenOnPhone() {
      return activityAttachmentOpenOnPhone;
  }

  public final String getActivityAttachmentPrint() {
      return activityAttachmentPrint;
  }

  public final String getActivityAttachmentSave() {
      return activityAttachmentSave;
  }

  public final String getActivityAttachmentShare() {
      return activityAttachmentShare;
  }

  public final String getActivityCommentAttachmentOpen() {
      return activityCommentAttachmentOpen;
  }

  public final String getActivityCommentAttachmentOpenOnPhone() {
      return activityCommentAttachmentOpenOnPhone;
  }

  public final String getActivityCommentAttachmentPrint() {
      return activityCommentAttachmentPrint;
  }

  public final String getActivityCommentAttachmentSave() {
      return activityCommentAttachmentSave;
  }

  public final String getActivityCommentAttachmentShare() {
      return activityCommentAttachmentShare;
  }

  public final String getActivityDetailTimerClick() {
      return activityDetailTimerClick;
  }

  public final String getActivityModuleFilterApply() {
      return activityModuleFilterApply;
  }

  public final String getActivityModuleFilterClear() {
      return activityModuleFilterClear;
  }

  public final String getActivityStatusChangeInDetail() {
      return activityStatusChangeInDetail;
  }

  public final String getActivityTimeChangeInDetail() {
      return activityTimeChangeInDetail;
  }

  public final String getActivityTimeEntryDelete() {
      return activityTimeEntryDelete;
  }

  public final String getActivityTimeEntryEdit() {
      return activityTimeEntryEdit;
  }

  public final String getActivityTimeEntryRedirectFromTimer() {
      return activityTimeEntryRedirectFromTimer;
  }

  public final String getAddAttachmentFromDetail() {
      return addAttachmentFromDetail;
  }

  public final String getAddCommentFromDetail() {
      return addCommentFromDetail;
  }

  public final String getAddEventFromActivitiesList() {
      return addEventFromActivitiesList;
  }

  public final String getAddEventFromTicketDetails() {
      return addEventFromTicketDetails;
  }

  public final String getAddTaskFromActivitiesList() {
      return addTaskFromActivitiesList;
  }

  public final String getAddTaskFromTicketDetails() {
      return addTaskFromTicketDetails;
  }

  public final String getAddTimeEntryFromDetail() {
      return addTimeEntryFromDetail;
  }

  public final String getAllActivitiesFilter() {
      return allActivitiesFilter;
  }

  public final String getAllCallsFilter() {
      return allCallsFilter;
  }

  public final String getAllEventsFilter() {
      return allEventsFilter;
  }

  public final String getAllTasksFilter() {
      return allTasksFilter;
  }

  public final String getApplyActivitySortAndFilter() {
      return applyActivitySortAndFilter;
  }

  public final String getAssignActivityFromSwipeOptions() {
      return assignActivityFromSwipeOptions;
  }

  public final String getCallAddCommentFromFeed() {
      return callAddCommentFromFeed;
  }

  public final String getChangeAssigneeFromDetail() {
      return changeAssigneeFromDetail;
  }

  public final String getChangeAssigneeFromList() {
      return changeAssigneeFromList;
  }

  public final String getCloseActivitySortAndFilter() {
      return closeActivitySortAndFilter;
  }

  public final String getCompleteActivityFromSwipe() {
      return completeActivityFromSwipe;
  }

  public final String getDeeplinkingCallOpen() {
      return deeplinkingCallOpen;
  }

  public final String getDeeplinkingEventOpen() {
      return deeplinkingEventOpen;
  }

  public final String getDeeplinkingTaskOpen() {
      return deeplinkingTaskOpen;
  }

  public final String getDeleteActivityFromDetail() {
      return deleteActivityFromDetail;
  }

  public final String getDeleteActivityFromSwipeOption() {
      return deleteActivityFromSwipeOption;
  }

  public final String getDeleteCommentFromDetail() {
      return deleteCommentFromDetail;
  }

  public final String getEditActivityFromDetail() {
      return editActivityFromDetail;
  }

  public final String getEditCommentFromDetail() {
      return editCommentFromDetail;
  }

  public final String getEventAddCommentFromFeed() {
      return eventAddCommentFromFeed;
  }

  public final String getFeedListCallOpen() {
      return feedListCallOpen;
  }

  public final String getFeedListEventOpen() {
      return feedListEventOpen;
  }

  public final String getFeedListTaskOpen() {
      return feedListTaskOpen;
  }

  public final String getMarketplaceEditActivity() {
      return marketplaceEditActivity;
  }

  public final String getMarketplaceRouteToEvents() {
      return marketplaceRouteToEvents;
  }

  public final String getMarketplaceViewEvent() {
      return marketplaceViewEvent;
  }

  public final String getMarketplaceViewTask() {
      return marketplaceViewTask;
  }

  public final String getMassActionActivityAssign() {
      return massActionActivityAssign;
  }

  public final String getMassActionActivityDelete() {
      return massActionActivityDelete;
  }

  public final String getMassActionActivityUpdate() {
      return massActionActivityUpdate;
  }

  public final String getMultiselectInActivityList() {
      return multiselectInActivityList;
  }

  public final String getNotificationListCallOpen() {
      return notificationListCallOpen;
  }

  public final String getNotificationListEventOpen() {
      return notificationListEventOpen;
  }

  public final String getNotificationListTaskOpen() {
      return notificationListTaskOpen;
  }

  public final String getOpenActivityDetails() {
      return openActivityDetails;
  }

  public final String getOpenActivityFilterOptions() {
      return openActivityFilterOptions;
  }

  public final String getOpenActivitySortAndFilter() {
      return openActivitySortAndFilter;
  }

  public final String getOpenAttachmentFromDetail() {
      return openAttachmentFromDetail;
  }

  public final String getOpenTimeEntryFromDetail() {
      return openTimeEntryFromDetail;
  }

  public final String getPushNotificationCallOpen() {
      return pushNotificationCallOpen;
  }

  public final String getPushNotificationEventOpen() {
      return pushNotificationEventOpen;
  }

  public final String getPushNotificationTaskOpen() {
      return pushNotificationTaskOpen;
  }

  public final String getReopenActivityFromSwipe() {
      return reopenActivityFromSwipe;
  }

  public final String getSortOptionUsed() {
      return sortOptionUsed;
  }

  public final String getSpamActivitiesFilter() {
      return spamActivitiesFilter;
  }

  public final String getSpamCallsFilter() {
      return spamCallsFilter;
  }

  public final String getSpamEventsFilter() {
      return spamEventsFilter;
  }

  public final String getSpamTaskFilter() {
      return spamTaskFilter;
  }

  public final String getTaskAddCommentFromFeed() {
      return taskAddCommentFromFeed;
  }

  public final String getUpcomingActivitiesFilter() {
      return upcomingActivitiesFilter;
  }

  public final String getUpcomingCallsFilter() {
      return upcomingCallsFilter;
  }

  public final String getUpcomingEventsFilter() {
      return upcomingEventsFilter;
  }

  public final String getUpcomingTaskFilter() {
      return upcomingTaskFilter;
  }

  public final String getViewContactFromDetail() {
      return viewContactFromDetail;
  }

  public final String getViewTicketFromDetail() {
      return viewTicketFromDetail;
  }

  static {
      // These assignments run once, during class initialization, and their order has no effect
      // because none reads another field. A worked split:
      // open_activity_details-action_from_activities_module divides at its last hyphen into
      // open_activity_details and action_from_activities_module.
      allTasksFilter = "all_tasks_filter-action_from_activities_module";
      allEventsFilter = "all_events_filter-action_from_activities_module";
      upcomingEventsFilter = "upcoming_events_filter-action_from_activities_module";
      upcomingTaskFilter = "upcoming_task_filter-action_from_activities_module";
      spamEventsFilter = "spam_events_filter-action_from_activities_module";
      spamTaskFilter = "spam_task_filter-action_from_activities_module";
      allActivitiesFilter = "all_activities_filter-action_from_activities_module";
      feedListTaskOpen = "feed_list_task_open-action_from_activities_module";
      feedListEventOpen = "feed_list_event_open-action_from_activities_module";
      notificationListTaskOpen = "notification_list_task_open-action_from_activities_module";
      notificationListEventOpen = "notification_list_event_open-action_from_activities_module";
      taskAddCommentFromFeed = "task_add_comment_from_feed-action_from_activities_module";
      eventAddCommentFromFeed = "event_add_comment_from_feed-action_from_activities_module";
      openActivityDetails = "open_activity_details-action_from_activities_module";
      changeAssigneeFromDetail = "change_assignee_from_detail-action_from_activities_module";
      activityStatusChangeInDetail = "activity_status_change_in_detail-action_from_activities_module";
      activityTimeChangeInDetail = "activity_time_change_in_detail-action_from_activities_module";
      openTimeEntryFromDetail = "open_time_entry_from_detail-action_from_activities_module";
      addTimeEntryFromDetail = "add_time_entry_from_detail-action_from_activities_module";
      addCommentFromDetail = "add_comment_from_detail-action_from_activities_module";
      editCommentFromDetail = "edit_comment_from_detail-action_from_activities_module";
      deleteCommentFromDetail = "delete_comment_from_detail-action_from_activities_module";
      openAttachmentFromDetail = "open_attachment_from_detail-action_from_activities_module";
      addAttachmentFromDetail = "add_attachment_from_detail-action_from_activities_module";
      activityAttachmentShare = "activity_attachment_share-action_from_activities_module";
      activityAttachmentOpenOnPhone = "activity_attachment_open_on_phone-action_from_activities_module";
      activityAttachmentSave = "activity_attachment_save-action_from_activities_module";
      activityAttachmentPrint = "activity_attachment_print-action_from_activities_module";
      activityAttachmentDelete = "activity_attachment_delete-action_from_activities_module";
      activityCommentAttachmentOpen = "activity_comment_attachment_open-action_from_activities_module";
      activityCommentAttachmentShare = "activity_comment_attachment_share-action_from_activities_module";
      activityCommentAttachmentOpenOnPhone = "activity_comment_attachment_open_on_phone-action_from_activities_module";
      activityCommentAttachmentSave = "activity_comment_attachment_save-action_from_activities_module";
      activityCommentAttachmentPrint = "activity_comment_attachment_print-action_from_activities_module";
      editActivityFromDetail = "edit_activity_from_detail-action_from_activities_module";
      deleteActivityFromDetail = "delete_activity_from_detail-action_from_activities_module";
      deleteActivityFromSwipeOption = "delete_activity_from_swipe_option-action_from_activities_module";
      reopenActivityFromSwipe = "reopen_activity_from_swipe_action-action_from_activities_module";
      completeActivityFromSwipe = "complete_activity_from_swipe_action-action_from_activities_module";
      assignActivityFromSwipeOptions = "assign_activity_from_swipe_options-action_from_activities_module";
      sortOptionUsed = "sort_option_used-action_from_activities_module";
      addTaskFromActivitiesList = "add_task_from_activities_list-action_from_activities_module";
      addEventFromActivitiesList = "add_event_from_activities_list-action_from_activities_module";
      addTaskFromTicketDetails = "add_task_from_ticket_details-action_from_activities_module";
      addEventFromTicketDetails = "add_event_from_ticket_details-action_from_activities_module";
      viewContactFromDetail = "view_contact_from_detail-action_from_activities_module";
      viewTicketFromDetail = "view_ticket_from_detail-action_from_activities_module";
      // This is the first field declared but it is assigned here, mid-block. Its position does not
      // matter because no earlier step in initialization reads it.
      activitiesListFromTicketDetails = "activities_list_from_ticket_details-action_from_activities_module";
      changeAssigneeFromList = "change_assignee_from_list-action_from_activities_module";
      activityDetailTimerClick = "activity_detail_timer_click-action_from_activities_module";
      activityTimeEntryEdit = "activity_time_entry_edit-action_from_activities_module";
      activityTimeEntryDelete = "activity_time_entry_delete-action_from_activities_module";
      activityTimeEntryRedirectFromTimer = "activity_time_entry_redirect_from_timer-action_from_activities_module";
      deeplinkingTaskOpen = "deeplinking_task_open-action_from_activities_module";
      deeplinkingEventOpen = "deeplinking_event_open-action_from_activities_module";
      pushNotificationTaskOpen = "push_notification_task_open-action_from_activities_module";
      pushNotificationEventOpen = "push_notification_event_open-action_from_activities_module";
      marketplaceViewEvent = "marketplace_view_event-action_from_activities_module";
      marketplaceViewTask = "marketplace_view_task-action_from_activities_module";
      marketplaceEditActivity = "marketplace_edit_activity-action_from_activities_module";
      marketplaceRouteToEvents = "marketplace_route_to_events-action_from_activities_module";
      // The two onboarding strings start with activities_module_onboarding_, not onboarding_, so
      // getOnboardingAccessModule returns
      // activities_module_onboarding_access_module-action_from_activities_module.
      onboardingAccessModule = "activities_module_onboarding_access_module-action_from_activities_module";
      onboardingNotNow = "activities_module_onboarding_not_now-action_from_activities_module";
      activitiesModuleSelection = "activities_module_selection-action_from_activities_module";
      multiselectInActivityList = "multiselect_in_activity_list-activity_module-action_from_activities_module";
      massActionActivityDelete = "mass_action_activity_delete-action_from_activities_module";
      massActionActivityUpdate = "mass_action_activity_update-action_from_activities_module";
      massActionActivityAssign = "mass_action_activity_assign-action_from_activities_module";
      activityAddCallFromActivitiesList = "activity_add_call_from_activities_list-action_from_activities_module";
      closeActivitySortAndFilter = "close_activity_sort_and_filter-action_from_activities_module";
      applyActivitySortAndFilter = "apply_activity_sort_and_filter-action_from_activities_module";
      allCallsFilter = "all_calls_filter-action_from_activities_module";
      upcomingCallsFilter = "upcoming_calls_filter-action_from_activities_module";
      upcomingActivitiesFilter = "upcoming_activities_filter-action_from_activities_module";
      spamCallsFilter = "spam_calls_filter-action_from_activities_module";
      spamActivitiesFilter = "spam_activities_filter-action_from_activities_module";
      activityModuleFilterClear = "activity_module_filter_clear-action_from_activities_module";
      activityModuleFilterApply = "activity_module_filter_apply-action_from_activities_module";
      feedListCallOpen = "feed_list_call_open-action_from_activities_module";
      notificationListCallOpen = "notification_list_call_open-action_from_activities_module";
      callAddCommentFromFeed = "call_add_comment_from_feed-action_from_activities_module";
      openActivitySortAndFilter = "open_activity_sort_and_filter-action_from_activities_module";
      openActivityFilterOptions = "open_activity_filter_options-action_from_activities_module";
      deeplinkingCallOpen = "deeplinking_call_open-action_from_activities_module";
      pushNotificationCallOpen = "push_notification_call_open-action_from_activities_module";
      DEFAULT_COUNT = 8;
  }

  /**
   * Private, so no code outside this class can create a second instance.
   */
  private ActivityEvents() {
  }
}
