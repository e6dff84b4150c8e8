/*
 * Empty abstract base type that declares no fields or methods.
 */
package app.article3;

public abstract class BaseEntity {
}
