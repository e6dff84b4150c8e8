/*
 * Holds one process-wide set of intro-slide resources (image, caption and text ids, fonts and
 * slide count) that other code fills in and reads through getInstance.
 */
package com.zoho.support.ssologin;

import android.graphics.Typeface;

public class SSOResources {

    /**
     * Created on the first getInstance call and returned to every later caller, so all callers
     * share the same field values.
     */
    static SSOResources ssoResource;
    public int[] imgSrc;
    public int[] captionSrc;
    public int[] textSrc;
    public int slideSize;
    public int animImageSource;
    public Typeface captionFont;
    public Typeface detailFont;


    public static SSOResources getInstance() {
        if (ssoResource == null) {
            ssoResource = new SSOResources();
        }
        return ssoResource;
    }

}
