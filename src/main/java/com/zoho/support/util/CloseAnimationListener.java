/*
 * A single callback, onAnimationEnd, which takes no arguments and returns nothing.
 */
package com.zoho.support.util;

public interface CloseAnimationListener {
    public void onAnimationEnd();
}
