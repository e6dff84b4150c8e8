/*
 * Single-method listener that receives one String value when called.
 */
package app.callbacks3;

public interface StringCallback {
   void onValue(String value);
}
