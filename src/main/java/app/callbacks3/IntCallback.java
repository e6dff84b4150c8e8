/*
 * Listener given an int position when it changes and when chosen.
 */
package app.callbacks3;

public interface IntCallback {
   void onPositionChanged(int position);

   void onPositionSelected(int position);
}
