/*
 * Holds fixed name strings for marking tickets as spam from five lists (queue, search, account
 * tickets, contact tickets and classic), each ending in -ticket_multiselect_spam and read through
 * INSTANCE's getters.
 */
package app.tracking;

public final class TicketSpamEvents2 {
  public static final TicketSpamEvents2 INSTANCE = new TicketSpamEvents2();

  /**
   * The strings put ticket_ before the list word for queue, search and classic
   * (ticket_queue_list_spam) but not for account and contact (account_ticket_list_spam), so match
   * on the full string.
   */
  private static String queueListSpam;

  private static String searchListSpam;

  private static String accountTicketListSpam;

  private static String contactTicketListSpam;

  private static String classicListSpam;

  static {
      queueListSpam = "ticket_queue_list_spam-ticket_multiselect_spam";
      searchListSpam = "ticket_search_list_spam-ticket_multiselect_spam";
      accountTicketListSpam = "account_ticket_list_spam-ticket_multiselect_spam";
      contactTicketListSpam = "contact_ticket_list_spam-ticket_multiselect_spam";
      classicListSpam = "ticket_classic_list_spam-ticket_multiselect_spam";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getAccountTicketListSpam() {
      return accountTicketListSpam;
  }

  public final String getContactTicketListSpam() {
      return contactTicketListSpam;
  }

  public final String getClassicListSpam() {
      return classicListSpam;
  }

  public final String getQueueListSpam() {
      return queueListSpam;
  }

  public final String getSearchListSpam() {
      return searchListSpam;
  }

  private TicketSpamEvents2() {
  }
}
