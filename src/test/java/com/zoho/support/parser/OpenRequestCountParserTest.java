/*
 * Feeds XML replies through Android's pull parser into OpenRequestCountParser and reads the
 * results from a Bundle the caller owns. Count fields of the result section are stored under their
 * val attribute. An error element instead sets isError along with its code and message. parse
 * returns null in each case shown, so the bundle is the parser's only output.
 */
package com.zoho.support.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Xml;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** The open-request count reply as the count request hands it to its parser: counts or a server error into the status bundle. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class OpenRequestCountParserTest {

    /**
     * A fresh bundle per call means each test sees only what its own reply wrote.
     */
    private static Bundle parse(String xml) throws Exception {
        Bundle status = new Bundle();
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(xml));
        // The asserted null return shows that callers must read the status bundle, not the return
        // value.
        assertNull(new OpenRequestCountParser(null, status).parse(xmlParser, null));
        return status;
    }

    @Test
    public void countsOfTheSectionGoToTheBundle() throws Exception {
        Bundle status = parse("<response><result><Section name=\"Requests\">"
                + "<fl val=\"Pending Requests\">12</fl>"
                + "<fl val=\"Pending Requests for you\">3</fl>"
                + "<fl val=\"Closed\">40</fl>"
                + "</Section></result></response>");
        assertEquals("12", status.getString("Pending Requests"));
        assertEquals("3", status.getString("Pending Requests for you"));
        // "Closed" sits in the same section but is not copied, so only some of the section's
        // fields reach the bundle.
        assertNull(status.getString("Closed"));
        assertFalse(status.getBoolean("isError"));
    }

    @Test
    public void aDisabledLicenseErrorIsFlagged() throws Exception {
        Bundle status = parse("<response><error><code>4851</code><message>License disabled</message></error></response>");
        assertTrue(status.getBoolean("isError"));
        assertEquals("4851", status.getString("code"));
        assertEquals("License disabled", status.getString("message"));
        // Error code 4851 is the case that sets is_License_Disabled on top of the generic error
        // keys.
        assertTrue(status.getBoolean("is_License_Disabled"));
    }

    @Test
    public void otherErrorsKeepTheLicenseFlagOff() throws Exception {
        Bundle status = parse("<response><error><code>7001</code><message>Invalid ticket</message></error></response>");
        assertEquals("7001", status.getString("code"));
        // getBoolean gives false for a missing key too, so this only proves the flag is not set
        // true for code 7001.
        assertFalse(status.getBoolean("is_License_Disabled"));
    }
}
