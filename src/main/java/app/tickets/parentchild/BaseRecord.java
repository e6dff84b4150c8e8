/*
 * Abstract class declaring no fields or methods, usable only as a supertype.
 */
package app.tickets.parentchild;

public abstract class BaseRecord {
}
