/*
 * Holds two static, non-final int states: idle starts at 1, and active at Java's default 0.
 */
package com.zoho.im.sdk.ui.utils.views;

public abstract class ViewState {
  public static  int activeState;

  public static  int idleState= 0x1 ;

  public static final int getIdleState() {
    return idleState;
  }

  public static final int getActiveState() {
    return activeState;
  }
}
