package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.zoho.applock.PasscodeLockActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A sign-out made offline (a forgotten passcode): the sign-in screen queues the steps left over, which run once the network is back. */
@RunWith(AndroidJUnit4.class)
public class OfflineSignOutTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSignOutLeftOfflineFinishesWhenTheNetworkIsBack() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, new Intent(home, PasscodeLockActivity.class)).setup().get();
        lock.onForgotPasscodeRequested(1);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SSOLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity signIn = StartProgram.launch(next).get();
        ShadowLooper.idleMainLooper();
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("offline_sign_out_worker").get();
        assertEquals(1, queued.size());
        assertTrue(DeskServer.served("oauth/v2/token/revoke").isEmpty());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        WorkManagerImpl work = WorkManagerImpl.getInstance(app);
        new WorkLauncherImpl(work.getProcessor(), work.getWorkTaskExecutor())
                .startWork(new StartStopToken(new WorkGenerationalId(queued.get(0).getId().toString(), queued.get(0).getGeneration())));
        for (int i = 0; i < 200 && !work.getWorkInfoById(queued.get(0).getId()).get().getState().isFinished(); i++) Thread.sleep(50);
        for (int i = 0; i < 10 && DeskServer.served("zd/deRegisterNotifications").isEmpty(); i++) StartProgram.settle(signIn);
        assertFalse(DeskServer.served("zd/deRegisterNotifications 200").isEmpty());
        assertFalse(DeskServer.served("oauth/v2/token/revoke 200").isEmpty());
    }
}
