/*
 * Builds a real DeskBaseAPIRepository while Robolectric's ConnectivityManager shadow reports no
 * active network. It then calls getDepartments with an anonymous callback that records into local
 * holders. Right after the call returns, it checks that only onException ran, each time with code
 * 101 and the no-network message.
 */
package com.zoho.desk.asap.api.repositorys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DepartmentsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A portal API call made without a network never goes out: its callback gets error 101. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class DeskBaseAPIRepositoryTest {

    @Test
    public void anOfflineCallFailsWithNoNetwork() {
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the shadow reports that no network is connected.
        shadowOf(manager).setActiveNetworkInfo(null);

        final List<ZDPortalException> errors = new ArrayList<>();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must still record that it ran.
        final boolean[] downloaded = {false};
        DeskBaseAPIRepository repository = new DeskBaseAPIRepository(context);
        repository.getDepartments(new ZDPortalCallback.DepartmensCallback() {
            @Override
            public void onDepartmentsDownloaded(DepartmentsList departmentsList) {
                downloaded[0] = true;
            }

            @Override
            public void onException(ZDPortalException exception) {
                errors.add(exception);
            }
        }, new HashMap<String, String>());

        // Checked as soon as getDepartments returns, so the failure has to be delivered
        // synchronously on the calling thread; a later delivery would leave errors empty.
        assertFalse(downloaded[0]);
        assertFalse(errors.isEmpty());
        for (ZDPortalException error : errors) {
            assertEquals(101, error.getErrorCode());
            assertEquals("No Network connection", error.getErrorMsg());
        }
        // Up to two error reports are accepted, so the test does not require exactly one.
        assertTrue(errors.size() <= 2);
    }
}
