/*
 * Offers a static method whose body is empty, so calling it has no effect.
 */
package app.troubleshoot;

public abstract class NoOpHelper {
   public static void noOp() {
   }
}
