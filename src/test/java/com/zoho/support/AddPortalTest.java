package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.addportal.AddPortal;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SessionPrefs;

/**
 * An agent of no organisation signs in from the start: the portal download finds none and the add-portal form shows.
 * It asks for what is missing, refuses a portal name that is taken, and makes the agent's organisation from a free
 * one, which then opens on the home screen.
 */
@RunWith(AndroidJUnit4.class)
public class AddPortalTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAgentWithoutPortalsAddsOneWithAFreeNameAndGetsItsHomeScreen() throws Exception {
        DeskServer.start();
        Activity shown = StartProgram.run("nora@noportal.test");
        assertEquals(AddPortal.class, shown.getClass());
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/organizations").size());

        AddPortal form = (AddPortal) shown;
        EditText company = form.findViewById(R.id.etcompanyname), url = form.findViewById(R.id.etportalurl);
        TextInputLayout urlLayout = form.findViewById(R.id.portalurl);
        String prefix = url.getText().toString();
        Toolbar toolbar = form.findViewById(R.id.common_toolbar);
        ((EditText) form.findViewById(R.id.etphonenumber)).setText("5550100");
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        ShadowLooper.idleMainLooper();
        // Neither a company nor a portal name: the form asks for each, and the phone number passes.
        assertEquals(form.getString(R.string.enter_company_name), String.valueOf(((TextInputLayout) form.findViewById(R.id.companyname)).getError()));
        assertEquals(form.getString(R.string.enter_portal_name), String.valueOf(urlLayout.getError()));
        assertEquals(null, ((TextInputLayout) form.findViewById(R.id.phonenumber)).getError());

        // The seed's organisation 7 has the portal name "support": taken, so no organisation is made.
        company.setText("Acme Help");
        url.setText(prefix + "support");
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        StartProgram.settle(form);
        assertEquals(1, DeskServer.served("/zd/checkIfOrgExists 200").size());
        assertEquals(form.getString(R.string.portal_name_exists), String.valueOf(urlLayout.getError()));
        assertEquals(0, DeskServer.served("/zd/createAnOrg").size());

        url.setText(prefix + "acmehelp");
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        Intent next = StartProgram.settle(form);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/createAnOrg 200").size());
        // The new portal is downloaded as after sign-in, and its home screen opens.
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        Activity download = StartProgram.launch(next).get();
        long deadline = System.currentTimeMillis() + 60_000;
        while ((next = StartProgram.settle(download)) == null && System.currentTimeMillis() < deadline) ;
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        StartProgram.launch(next);
        assertEquals("acmehelp", SessionPrefs.INSTANCE.getCurrentPortalName());
        assertEquals(2, DeskServer.served("GET https://desk.dc-global.example/api/v1/organizations 200").size());
    }
}
