package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.addportal.AddPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/** An agent of no organisation signs in from the start: the portal download finds none and the add-portal form shows. */
@RunWith(AndroidJUnit4.class)
public class AddPortalTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAgentWithoutPortalsGetsTheAddPortalFormWhichAsksForAPortalName() throws Exception {
        DeskServer.start();
        Activity shown = StartProgram.run("nora@noportal.test");
        assertEquals(AddPortal.class, shown.getClass());
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/organizations").size());

        AddPortal form = (AddPortal) shown;
        ((EditText) form.findViewById(R.id.etphonenumber)).setText("5550100");
        ((Toolbar) form.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        ShadowLooper.idleMainLooper();
        // Neither a company nor a portal name: the form asks for each, and the phone number passes.
        assertEquals(form.getString(R.string.enter_company_name), String.valueOf(((TextInputLayout) form.findViewById(R.id.companyname)).getError()));
        assertEquals(form.getString(R.string.enter_portal_name), String.valueOf(((TextInputLayout) form.findViewById(R.id.portalurl)).getError()));
        assertEquals(null, ((TextInputLayout) form.findViewById(R.id.phonenumber)).getError());
    }
}
