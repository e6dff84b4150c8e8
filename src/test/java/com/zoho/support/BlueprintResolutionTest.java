/*
 * Builds the resolution editor straight from the extras that the form screen would put on it, so
 * no form or ticket needs to be opened. The home is opened first only to have a signed-in session,
 * and signOut ends it after the test. After setup and an idle of the main looper, the checks read
 * the fragment in the form layout, the toolbar's title and menu, and the resolution field's text
 * and visibility.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.blueprint.ui.BlueprintFormEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import support.resolution.ResolutionFragment;

/** A blueprint transition's resolution row opens the resolution editor (mode 2) on the ticket's resolution, with no delete. */
@RunWith(AndroidJUnit4.class)
public class BlueprintResolutionTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theResolutionRowOpensTheEditorWithTheTicketsResolution() throws Exception {
        SignedInHome.open();
        // As BlueprintFormActivity.openResolutionEditor starts it with the ticket's resolution
        // (its startActivityForResult adds the request code): mode 2 edits and only returns the text.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), BlueprintFormEditActivity.class);
        i.putExtra("caseid", "101");
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        // This text is what the editor must show in its resolution field.
        i.putExtra("Resolution", "Replaced the toner");
        i.putExtra("requestCode", 1);
        i.putExtra("mode", 2);
        BlueprintFormEditActivity editor = Robolectric.buildActivity(BlueprintFormEditActivity.class, i).setup().get();
        // Runs posted main-thread work so the fragment and its views are in place before the
        // lookups.
        ShadowLooper.idleMainLooper();

        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.blueprint_form_layout) instanceof ResolutionFragment);
        assertEquals(editor.getString(R.string.title_resolution), ((Toolbar) editor.findViewById(R.id.common_toolbar)).getTitle().toString());
        assertEquals("Replaced the toner", ((TextView) editor.findViewById(R.id.addResolutionText)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_view_editText).getVisibility());
        // No delete is offered when editing from a transition.
        assertFalse(((Toolbar) editor.findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.delete_resolution).isVisible());
    }
}
