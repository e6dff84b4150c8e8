/*
 * Exercises the sales orders module's add form in two ways. The first test saves it empty and then
 * filled, checking that a blank mandatory name blocks any POST. The second rebuilds the form from
 * its saved state after clearing the presenter cache's static instance. addButton finds the
 * floating add button by walking the window's view tree, and both tests open the form through it.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.provider.PresenterCache;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A custom module of the home screen: its view, and a new record through its add form (its name is mandatory). */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * Depth-first, pre-order search: the view itself, then each child in index order. Returns the
     * first FloatingActionButton found, or null when the tree holds none.
     */
    static FloatingActionButton addButton(View view) {
        if (view instanceof FloatingActionButton) return (FloatingActionButton) view;
        // The instanceof check sits in the loop condition, so a view that is not a group runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FloatingActionButton found = addButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aSalesOrderIsAddedThroughTheModulesForm() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        assertTrue(Customers.texts(home).contains("All Sales Orders"));
        assertTrue(!DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders 200").isEmpty());
        addButton(home.getWindow().getDecorView()).performClick();
        CustomModuleFormActivity form = Customers.next(home, CustomModuleFormActivity.class);
        // The leading asterisk marks Order Name as the mandatory field; Amount and Stage carry
        // none.
        assertTrue(Customers.texts(form).containsAll(java.util.List.of("* Order Name", "Amount", "Stage")));

        Customers.save(form);
        assertTrue(Customers.texts(form).contains(form.getString(R.string.field_cannot_be_blank, "Order Name")));
        // Validation must stop the save before any request is made.
        assertTrue(DeskServer.served("POST https://desk.dc-global.example/api/v1/cm_sales_orders").isEmpty());

        Customers.fill(form, "name", "SO-1003");
        Customers.fill(form, "cf_amount", "75.00");
        Customers.save(form);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/cm_sales_orders 200").size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theModulesFormRestoredInANewProcessShowsItsFields() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        addButton(home.getWindow().getDecorView()).performClick();
        CustomModuleFormActivity first = Customers.next(home, CustomModuleFormActivity.class);
        ActivityController<CustomModuleFormActivity> screen = ReflectionHelpers.getField(Shadows.shadowOf(first), "controller");
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // Restored from its saved state in a new process, whose presenter cache is empty.
        ReflectionHelpers.setStaticField(PresenterCache.class, "instance", null);
        // Uses the same intent as the first form, and setup(saved) hands the saved bundle to the
        // new activity's creation.
        CustomModuleFormActivity form = Robolectric.buildActivity(CustomModuleFormActivity.class, first.getIntent()).setup(saved).get();
        StartProgram.settle(form);
        assertTrue(Customers.texts(form).containsAll(java.util.List.of("* Order Name", "Amount", "Stage")));
    }
}
