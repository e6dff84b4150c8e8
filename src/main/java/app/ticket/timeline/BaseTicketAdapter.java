/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.ticket.timeline;

public abstract class BaseTicketAdapter {


}
