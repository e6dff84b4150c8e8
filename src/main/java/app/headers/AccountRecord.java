/*
 * Abstract base type with no members, used only as a shared supertype.
 */
package app.headers;

public abstract class AccountRecord {
}
