/*
 * Empty abstract base type without members; subclasses share only the type.
 */
package app.views;

public abstract class BaseEntity {
}
