/*
 * Exposes one Object created at class load. Every getLock call returns that same instance, so it
 * can serve as a shared monitor.
 */
package app.sync3;

public abstract class Locks {
   private static final Object lock = new Object();

   public static final Object getLock() {
      return lock;
   }
}
