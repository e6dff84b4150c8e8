package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tags.view.TagsListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A ticket's tags, read from the replacement, as the ticket details' tags row opens them. */
@RunWith(AndroidJUnit4.class)
public class TicketTagsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theTicketsTagsAreListed() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As TicketPresenter.openTags starts it.
        Intent intent = new Intent(home, TagsListActivity.class);
        intent.putExtra("orgId", "7");
        intent.putExtra("departmentid", "8");
        intent.putExtra("entityId", "9001");
        TagsListActivity tags = TicketListScreen.open(intent);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/tickets/9001/tags 200").size());
        RecyclerView list = tags.findViewById(R.id.tag_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("vip", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
