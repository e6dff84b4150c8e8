/*
 * Holds fixed name strings for contact links on ticket detail screens, each ending in
 * -ticket_contact_link. Callers read them through INSTANCE's getter, and the static block also
 * sets DEFAULT_COUNT to 8.
 */
package app.tracking;

public final class TicketContactEvents {
  public static final TicketContactEvents INSTANCE = new TicketContactEvents();

  private static String ticketDetailViewContactLink;

  private static String ticketDetailInfoContactLink;

  static {
      ticketDetailViewContactLink = "ticket_detail_view_contact_link-ticket_contact_link";
      ticketDetailInfoContactLink = "ticket_detail_info_contact_link-ticket_contact_link";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getTicketDetailViewContactLink() {
      return ticketDetailViewContactLink;
  }

  private TicketContactEvents() {
  }
}
