/*
 * Empty abstract base type; it declares no fields or methods.
 */
package app.datepicker;

public abstract class BaseRecord {
}
