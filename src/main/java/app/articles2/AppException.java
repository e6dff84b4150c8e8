/*
 * Declares a checked throwable type that adds no fields or behavior.
 */
package app.articles2;

public final class AppException extends Throwable {
}
