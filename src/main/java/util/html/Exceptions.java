/*
 * The static ignore method accepts an exception and returns without using it, so the exception is
 * neither rethrown nor logged.
 */
package util.html;

public abstract class Exceptions {
   public static void ignore(Exception e) {
   }
}
