package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The ids that the built R classes give are the ones pinned in res/values/public.xml, and the built resources answer to them. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void builtIdsAreThePinnedOnesAndResolveByName() {
        assertEquals(0x7f01000c, R.anim.activity_anim_hold);
        assertEquals(0x7f040215, R.attr.cornerRadius);
        assertEquals(0x7f0d001c, R.layout.about);
        assertEquals(R.attr.cornerRadius, com.zoho.im.sdk.R.attr.cornerRadius);
        Resources res = ApplicationProvider.<Context>getApplicationContext().getResources();
        // aapt builds with anim and attr swapped; the build swaps them back in the table
        assertEquals("anim/activity_anim_hold", res.getResourceTypeName(R.anim.activity_anim_hold) + "/"
                + res.getResourceEntryName(R.anim.activity_anim_hold));
        assertEquals("attr/cornerRadius", res.getResourceTypeName(R.attr.cornerRadius) + "/"
                + res.getResourceEntryName(R.attr.cornerRadius));
    }

    @Test
    public void themeAttributesResolveThroughStyles() {
        Context themed = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        TypedValue value = new TypedValue();
        // an attr of package 0x7f read through a library theme: keys and parents of bags carry swapped ids too
        assertEquals(true, themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true));
        assertEquals(true, themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true));
    }
}
