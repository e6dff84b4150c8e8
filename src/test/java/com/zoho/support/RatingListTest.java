package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ratingList.views.RatingListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** An agent's happiness ratings (as the agent's details open them): the replacement's ratings of that agent. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class RatingListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAgentsRatingsShowTheirFeedback() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As AgentDetailsActivity.openRatings starts it.
        Intent intent = new Intent(home, RatingListActivity.class);
        intent.putExtra("orgId", "7");
        intent.putExtra("entityId", "42");
        ShadowChoreographer.setPaused(true);
        Activity ratings = Robolectric.buildActivity(RatingListActivity.class, intent).setup().get();
        StartProgram.settle(ratings);
        View screen = ratings.getWindow().getDecorView();
        // on a slow machine the ratings may come after the screen has gone quiet: lay it out until they show
        assertNotNull(ComposeTexts.await(screen, "Fixed in minutes", () -> { }));
        assertNull(ComposeTexts.node(screen, "Took too long"));
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/customerHappiness 200").isEmpty());
    }
}
