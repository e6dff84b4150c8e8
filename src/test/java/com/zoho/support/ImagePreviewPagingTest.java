/*
 * Opens a one-image attachment record through the attachment helper from the signed-in home, then
 * starts the preview screen that the helper asked for and checks that its pager holds one page.
 * show keeps the controller so that the teardown can end the screen before signing out.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.zoho.support.module.attachments.view.ImagePreviewActivity;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.view.CustomViewActivity;

import java.util.Collections;

import app.model5.RecordModel;

/** A tap on an image attachment pages it in the image preview. */
@RunWith(AndroidJUnit4.class)
public class ImagePreviewPagingTest {

    /**
     * Controller of the screen that show last started; it stays null when no screen was started,
     * and the teardown checks for that.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // Pause, stop, destroy follows the lifecycle order, so the screen is torn down before the
        // sign-out.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    /**
     * Checking the intent's target first makes a wrong intent fail with both class names instead
     * of on a cast.
     */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void tappingAnImageAttachmentPagesItInThePreview() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        RecordModel image = new RecordModel();
        image.setId(900L);
        image.setDetailsName("shot.png");
        image.setDetailsDescription("image");
        image.setDetailsUri(Uri.parse("https://desk.example/api/v1/tickets/101/attachments/900/shot.png"));
        // The list holds only this record, so the preview has one image to page; the count of 1
        // below comes from this list.
        AttachmentUtils.openAttachment(image, Collections.singletonList(image), 7L, home.getSupportFragmentManager(), "OPEN", false, 0, home);
        ImagePreviewActivity preview = show(ImagePreviewActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter().getCount());
    }
}
