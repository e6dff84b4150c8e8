/*
 * Holds fixed name strings for swipe more-actions on three ticket lists (search, contact and
 * classic), each list with the same eleven actions, plus one name for none. Callers read them
 * through the single INSTANCE and its getters, and the static block assigns every field once.
 * Apart from the none name, each string is a list prefix, then _swipe_more_action_, the action,
 * and the suffix -swipe_more_action.
 */
package app.tracking;

public final class SwipeMoreActionEvents {
  public static final SwipeMoreActionEvents INSTANCE = new SwipeMoreActionEvents();

  /**
   * Search-list fields. The field prefix is searchTicketList but the strings begin
   * ticket_search_list_; for example, getSearchTicketListPick returns
   * ticket_search_list_swipe_more_action_pick-swipe_more_action.
   */
  private static String searchTicketListPick;

  private static String searchTicketListMove;

  private static String searchTicketListEdit;

  private static String searchTicketListReopen;

  private static String searchTicketListClose;

  private static String searchTicketListAssign;

  private static String searchTicketListDelete;

  private static String searchTicketListUnread;

  private static String searchTicketListRead;

  private static String searchTicketListMarkAsSpam;

  private static String searchTicketListShareUrl;

  /**
   * Contact-list fields. Here the string order matches the field name:
   * contact_ticket_list_swipe_more_action_pick-swipe_more_action.
   */
  private static String contactTicketListPick;

  private static String contactTicketListMove;

  private static String contactTicketListEdit;

  private static String contactTicketListReopen;

  private static String contactTicketListClose;

  private static String contactTicketListAssign;

  private static String contactTicketListDelete;

  private static String contactTicketListUnread;

  private static String contactTicketListRead;

  private static String contactTicketListMarkAsSpam;

  private static String contactTicketListShareUrl;

  /**
   * Classic-list fields. The strings begin ticket_classic_list_, swapping the first two words of
   * the field prefix, as the search list does.
   */
  private static String classicTicketListPick;

  private static String classicTicketListMove;

  private static String classicTicketListEdit;

  private static String classicTicketListReopen;

  private static String classicTicketListClose;

  private static String classicTicketListAssign;

  private static String classicTicketListDelete;

  private static String classicTicketListUnread;

  private static String classicTicketListRead;

  private static String classicTicketListMarkAsSpam;

  private static String classicTicketListShareUrl;

  /**
   * The only name with no list prefix: swipe_more_action_none-swipe_more_action.
   */
  private static String swipeMoreActionNone;

  static {
      // The eleven actions appear in the same order for all three lists: pick, move, edit, reopen,
      // close, assign, delete, unread, read, mark_as_spam, share_url. Nothing builds these strings
      // from parts, so adding an action means adding a field, an assignment here and a getter for
      // each list.
      searchTicketListPick = "ticket_search_list_swipe_more_action_pick-swipe_more_action";
      searchTicketListMove = "ticket_search_list_swipe_more_action_move-swipe_more_action";
      searchTicketListEdit = "ticket_search_list_swipe_more_action_edit-swipe_more_action";
      searchTicketListReopen = "ticket_search_list_swipe_more_action_reopen-swipe_more_action";
      searchTicketListClose = "ticket_search_list_swipe_more_action_close-swipe_more_action";
      searchTicketListAssign = "ticket_search_list_swipe_more_action_assign-swipe_more_action";
      searchTicketListDelete = "ticket_search_list_swipe_more_action_delete-swipe_more_action";
      searchTicketListUnread = "ticket_search_list_swipe_more_action_unread-swipe_more_action";
      searchTicketListRead = "ticket_search_list_swipe_more_action_read-swipe_more_action";
      // mark_as_spam and share_url contain underscores inside the action, so splitting on
      // underscores does not recover the action. Only the final hyphen reliably separates the
      // action part from the suffix.
      searchTicketListMarkAsSpam = "ticket_search_list_swipe_more_action_mark_as_spam-swipe_more_action";
      searchTicketListShareUrl = "ticket_search_list_swipe_more_action_share_url-swipe_more_action";
      contactTicketListPick = "contact_ticket_list_swipe_more_action_pick-swipe_more_action";
      contactTicketListMove = "contact_ticket_list_swipe_more_action_move-swipe_more_action";
      contactTicketListEdit = "contact_ticket_list_swipe_more_action_edit-swipe_more_action";
      contactTicketListReopen = "contact_ticket_list_swipe_more_action_reopen-swipe_more_action";
      contactTicketListClose = "contact_ticket_list_swipe_more_action_close-swipe_more_action";
      contactTicketListAssign = "contact_ticket_list_swipe_more_action_assign-swipe_more_action";
      contactTicketListDelete = "contact_ticket_list_swipe_more_action_delete-swipe_more_action";
      contactTicketListUnread = "contact_ticket_list_swipe_more_action_unread-swipe_more_action";
      contactTicketListRead = "contact_ticket_list_swipe_more_action_read-swipe_more_action";
      contactTicketListMarkAsSpam = "contact_ticket_list_swipe_more_action_mark_as_spam-swipe_more_action";
      contactTicketListShareUrl = "contact_ticket_list_swipe_more_action_share_url-swipe_more_action";
      classicTicketListPick = "ticket_classic_list_swipe_more_action_pick-swipe_more_action";
      classicTicketListMove = "ticket_classic_list_swipe_more_action_move-swipe_more_action";
      classicTicketListEdit = "ticket_classic_list_swipe_more_action_edit-swipe_more_action";
      classicTicketListReopen = "ticket_classic_list_swipe_more_action_reopen-swipe_more_action";
      classicTicketListClose = "ticket_classic_list_swipe_more_action_close-swipe_more_action";
      classicTicketListAssign = "ticket_classic_list_swipe_more_action_assign-swipe_more_action";
      classicTicketListDelete = "ticket_classic_list_swipe_more_action_delete-swipe_more_action";
      classicTicketListUnread = "ticket_classic_list_swipe_more_action_unread-swipe_more_action";
      classicTicketListRead = "ticket_classic_list_swipe_more_action_read-swipe_more_action";
      classicTicketListMarkAsSpam = "ticket_classic_list_swipe_more_action_mark_as_spam-swipe_more_action";
      classicTicketListShareUrl = "ticket_classic_list_swipe_more_action_share_url-swipe_more_action";
      swipeMoreActionNone = "swipe_more_action_none-swipe_more_action";
      // DEFAULT_COUNT gets 8 here, ahead of its declaration below. Java allows this because the
      // assignment uses the bare field name on its left side.
      DEFAULT_COUNT = 8;
  }

  /**
   * A blank final with no initializer, so it is not a compile-time constant. Other classes read 8
   * only after this class initializes, and the field cannot serve as a switch case label.
   */
  public static final int DEFAULT_COUNT;

  /**
   * Each getter returns its static field unchanged. They are only loosely grouped by list: the
   * search list's assign, close and delete getters sit at the end of the class, so look them up by
   * name rather than position.
   */
  public final String getSearchTicketListEdit() {
      return searchTicketListEdit;
  }

  public final String getSearchTicketListMarkAsSpam() {
      return searchTicketListMarkAsSpam;
  }

  public final String getSearchTicketListMove() {
      return searchTicketListMove;
  }

  public final String getSearchTicketListPick() {
      return searchTicketListPick;
  }

  public final String getSearchTicketListRead() {
      return searchTicketListRead;
  }

  public final String getSearchTicketListReopen() {
      return searchTicketListReopen;
  }

  public final String getSearchTicketListShareUrl() {
      return searchTicketListShareUrl;
  }

  public final String getSearchTicketListUnread() {
      return searchTicketListUnread;
  }

  public final String getContactTicketListAssign() {
      return contactTicketListAssign;
  }

  public final String getContactTicketListClose() {
      return contactTicketListClose;
  }

  public final String getContactTicketListDelete() {
      return contactTicketListDelete;
  }

  public final String getContactTicketListEdit() {
      return contactTicketListEdit;
  }

  public final String getContactTicketListMarkAsSpam() {
      return contactTicketListMarkAsSpam;
  }

  public final String getContactTicketListMove() {
      return contactTicketListMove;
  }

  public final String getContactTicketListPick() {
      return contactTicketListPick;
  }

  public final String getContactTicketListRead() {
      return contactTicketListRead;
  }

  public final String getContactTicketListReopen() {
      return contactTicketListReopen;
  }

  public final String getContactTicketListShareUrl() {
      return contactTicketListShareUrl;
  }

  public final String getContactTicketListUnread() {
      return contactTicketListUnread;
  }

  public final String getSwipeMoreActionNone() {
      return swipeMoreActionNone;
  }

  public final String getClassicTicketListAssign() {
      return classicTicketListAssign;
  }

  public final String getClassicTicketListClose() {
      return classicTicketListClose;
  }

  public final String getClassicTicketListDelete() {
      return classicTicketListDelete;
  }

  public final String getClassicTicketListEdit() {
      return classicTicketListEdit;
  }

  public final String getClassicTicketListMarkAsSpam() {
      return classicTicketListMarkAsSpam;
  }

  public final String getClassicTicketListMove() {
      return classicTicketListMove;
  }

  public final String getClassicTicketListPick() {
      return classicTicketListPick;
  }

  public final String getClassicTicketListRead() {
      return classicTicketListRead;
  }

  public final String getClassicTicketListReopen() {
      return classicTicketListReopen;
  }

  public final String getClassicTicketListShareUrl() {
      return classicTicketListShareUrl;
  }

  public final String getClassicTicketListUnread() {
      return classicTicketListUnread;
  }

  public final String getSearchTicketListAssign() {
      return searchTicketListAssign;
  }

  public final String getSearchTicketListClose() {
      return searchTicketListClose;
  }

  public final String getSearchTicketListDelete() {
      return searchTicketListDelete;
  }

  /**
   * Private constructor, so INSTANCE, created before the static block runs, is the only object.
   * Because the constructor reads no field, that early creation sees no unset value.
   */
  private SwipeMoreActionEvents() {
  }
}
