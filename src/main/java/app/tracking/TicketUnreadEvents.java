/*
 * Holds fixed name strings for marking tickets unread from the same five lists as
 * TicketSpamEvents2 (search, queue, account tickets, contact tickets and classic), each ending in
 * -ticket_multiselect_unread and read through INSTANCE's getters.
 */
package app.tracking;

public final class TicketUnreadEvents {
  public static final TicketUnreadEvents INSTANCE = new TicketUnreadEvents();

  /**
   * The static block sets each field once and sets DEFAULT_COUNT to 8. For example,
   * getSearchListUnread returns ticket_search_list_unread-ticket_multiselect_unread.
   */
  private static String searchListUnread;

  private static String queueListUnread;

  private static String accountTicketListUnread;

  private static String contactTicketListUnread;

  private static String classicListUnread;

  static {
      searchListUnread = "ticket_search_list_unread-ticket_multiselect_unread";
      queueListUnread = "ticket_queue_list_unread-ticket_multiselect_unread";
      accountTicketListUnread = "account_ticket_list_unread-ticket_multiselect_unread";
      contactTicketListUnread = "contact_ticket_list_unread-ticket_multiselect_unread";
      classicListUnread = "ticket_classic_list_unread-ticket_multiselect_unread";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getAccountTicketListUnread() {
      return accountTicketListUnread;
  }

  public final String getContactTicketListUnread() {
      return contactTicketListUnread;
  }

  public final String getClassicListUnread() {
      return classicListUnread;
  }

  public final String getQueueListUnread() {
      return queueListUnread;
  }

  public final String getSearchListUnread() {
      return searchListUnread;
  }

  private TicketUnreadEvents() {
  }
}
