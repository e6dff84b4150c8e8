package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home list pages 25 tickets at a time: scrolled to its end, it reads the next page, whose ticket shows last. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketListPagingTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theNextPageShowsAtTheListsEnd() throws Exception {
        // The seed's organisation Paging holds 26 tickets of its agent: the oldest comes only with the second page.
        DeskServer.start();
        CustomViewActivity home = (CustomViewActivity) StartProgram.run("pat@paging.test");
        StartProgram.settle(home);
        assertEquals("Paging ticket 26", TicketListScreen.subjects(home).get(0));
        int pages = DeskServer.served("zd/getListOfRecords 200").size();

        RecyclerView list = home.findViewById(R.id.tickets_list);
        list.scrollBy(0, 100_000);
        StartProgram.settle(home);
        list.scrollBy(0, 100_000);
        StartProgram.settle(home);
        assertTrue(DeskServer.served("zd/getListOfRecords 200").size() > pages);
        List<String> shown = TicketListScreen.subjects(home);
        assertEquals(shown.toString(), "Paging ticket 01", shown.get(shown.size() - 1));
    }
}
