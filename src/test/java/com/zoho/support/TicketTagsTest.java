package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A ticket's tags, as the details menu's tags item opens them: a typed tag is put on the ticket, a tapped one taken off. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTagsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static Activity openTags(Activity home) throws Exception {
        Shadows.shadowOf(home).clickMenuItem(R.id.ticket_tag);
        Activity tags = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(tags);
        return tags;
    }

    private static List<String> listed(Activity tags) {
        RecyclerView list = tags.findViewById(R.id.tag_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textview);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void aTagIsPutOnTheTicketAndAnotherTakenOff() throws Exception {
        Activity home = OpenTicket.open("Printer will not connect").requireActivity();
        Activity tags = openTags(home);
        assertEquals(List.of("vip"), listed(tags));

        // a new name typed and done: the ticket's tags read again hold it
        EditText input = tags.findViewById(R.id.ticket_tag_search);
        input.setText("urgent");
        StartProgram.settle(tags);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartProgram.settle(tags);
        assertEquals(1, DeskServer.served("/api/v1/tickets/9001/associateTag 200").size());
        assertEquals(List.of("urgent", "vip"), listed(tags).stream().sorted().toList());

        // a tapped tag is taken off; the tags opened again from the details read it gone
        OpenTicket.find(tags.getWindow().getDecorView(), "vip").performClick();
        StartProgram.settle(tags);
        assertEquals(1, DeskServer.served("/api/v1/tickets/9001/dissociateTag 204").size());
        tags.finish();
        assertEquals(List.of("urgent"), listed(openTags(home)));
    }
}
