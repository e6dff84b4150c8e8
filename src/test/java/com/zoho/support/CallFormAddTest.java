package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.calls.view.CallFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The activities list's speed dial: its call item opens the call form, which the replacement saves as a new call in the
 * list's department; the list, read again when the form closes, shows it. */
@RunWith(AndroidJUnit4.class)
public class CallFormAddTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theCallFormAddsACallThatTheListShows() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        Customers.dial(home, 2);
        CallFormActivity form = Customers.next(home, CallFormActivity.class);

        Customers.fill(form, "subject", "Return the customer's call");
        Customers.save(form);
        assertEquals(1, DeskServer.served("POST " + DESK + "calls 200").size());
        assertTrue(form.isFinishing());
        Customers.returned(home, form);
        assertNotNull(ComposeTexts.await(home.getWindow().getDecorView(), "Return the customer's call", () -> { }));
    }
}
