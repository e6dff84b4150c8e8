/*
 * Empty abstract base type with no members; subclasses share only this type.
 */
package app.locale2;

public abstract class BaseContent {
}
