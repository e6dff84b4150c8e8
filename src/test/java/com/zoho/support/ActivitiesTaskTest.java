package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.activities.view.ActivityListFragment;
import com.zoho.support.task.view.TaskFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The activities module: the department's activity view read from the replacement, and a task added through the speed
 * dial's task form (its mandatory subject first), which the replacement saves in the list's department (the layout's
 * Department field): the list, read again when the form closes, shows it. */
@RunWith(AndroidJUnit4.class)
public class ActivitiesTaskTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSpeedDialsTaskFormAddsATaskOnceItHasASubject() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        StartProgram.settle(home);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ActivityListWithViewPickerFragment") instanceof ActivityListFragment);
        // The agent's profile (read from the replacement) lets the list load its view's activities.
        assertEquals(1, DeskServer.served("GET " + DESK + "activities 200").size());

        // The speed dial's task opens the task form.
        Customers.dial(home, 1);
        TaskFormActivity form = Customers.next(home, TaskFormActivity.class);

        // Saved without a subject: the form says so on the field and sends nothing.
        Customers.save(form);
        TextInputLayout field = form.getWindow().getDecorView().<View>findViewWithTag(38121L).findViewById(R.id.text_input_layout);
        assertEquals(form.getString(R.string.field_cannot_be_blank, form.getString(R.string.common_subject)), String.valueOf(field.getError()));
        assertTrue(DeskServer.served("POST " + DESK + "tasks ").isEmpty());

        Customers.fill(form, "subject", "Order new toner");
        Customers.save(form);
        assertEquals(1, DeskServer.served("POST " + DESK + "tasks 200").size());
        assertTrue(form.isFinishing());
        Customers.returned(home, form);
        assertNotNull(ComposeTexts.await(home.getWindow().getDecorView(), "Order new toner", () -> { }));
    }
}
