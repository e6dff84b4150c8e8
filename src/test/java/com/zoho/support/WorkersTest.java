package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.model.WorkGenerationalId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import com.zoho.support.provider.SupportDatabaseContract.SupportSingleThreadInfoColumns;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ViewUtils;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** The app's background work: each test takes the path that enqueues it, then runs the queued work as WorkManager would once its constraints are met. */
@RunWith(AndroidJUnit4.class)
public class WorkersTest {

    /** How far WorkManager's clock runs ahead of the real one. */
    private static long ahead;
    private WorkManagerImpl previousWork;
    private WorkManagerImpl ownWork;

    /** Each test gets its own WorkManager (Robolectric keeps the one of the sandbox's first test, with that test's queue). */
    @Before
    public void ownWorkManager() {
        Application app = ApplicationProvider.getApplicationContext();
        // As on a device, the process carries the app's name (else WorkManager takes it for a secondary process).
        app.getApplicationInfo().processName = app.getPackageName();
        previousWork = WorkManagerImpl.getInstance();
        ownWork = WorkManagerImplExtKt.createWorkManager(app, new Configuration.Builder().setClock(() -> System.currentTimeMillis() + ahead).build());
        WorkManagerImpl.setDelegate(ownWork);
        // A fresh install: no schedule recorded yet (the app's preference cache outlives a test).
        ViewUtils.setAppBoolean("isDeleteOldThreadsWorkerStarted", false);
    }

    @After
    public void tearDown() throws Exception {
        ownWork.cancelAllWork().getResult().get();
        WorkManagerImplExtKt.close(ownWork);
        WorkManagerImpl.setDelegate(previousWork);
        SignedInHome.signOut();
    }

    @Test
    public void homeSchedulesTheOldThreadCleanup() throws Exception {
        SignedInHome.open();
        Application app = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(SupportSingleThreadInfoColumns.CONTENT_URI, thread("1", -10));
        resolver.insert(SupportSingleThreadInfoColumns.CONTENT_URI, thread("2", 0));

        run(app, queued(app, "isDeleteOldThreadsWorkerStarted"));

        for (long deadline = System.currentTimeMillis() + 30_000; count(resolver) > 1 && System.currentTimeMillis() < deadline; ) Thread.sleep(50);
        try (Cursor left = resolver.query(SupportSingleThreadInfoColumns.CONTENT_URI, new String[]{"THREADID"}, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("2", left.getString(0));
        }
    }

    private static ContentValues thread(String id, int days) {
        Calendar fetched = Calendar.getInstance();
        fetched.add(Calendar.DAY_OF_YEAR, days);
        ContentValues values = new ContentValues();
        values.put("RECORDID", "5");
        values.put("THREADID", id);
        values.put("THREAD_FETCHED_DATE", DateTimeUtil.formatCalendar(fetched, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        return values;
    }

    private static int count(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(SupportSingleThreadInfoColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The work that the app queued under the unique name (it queues some of it on a background pool). */
    static UUID queued(Application app, String name) throws Exception {
        for (long deadline = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < deadline; ) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty()) return infos.get(0).getId();
            Thread.sleep(50);
        }
        throw new AssertionError("not queued: " + name);
    }

    /** Starts the queued work at once, as WorkManager's scheduler does when the constraints are met, and waits until it has run. */
    static WorkInfo run(Application app, UUID id) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        WorkInfo before = workManager.getWorkInfoById(id).get();
        // The device's clock reaches the work's next run (a periodic work runs no sooner).
        ahead = Math.max(ahead, before.getNextScheduleTimeMillis() - System.currentTimeMillis());
        new WorkLauncherImpl(workManager.getProcessor(), workManager.getWorkTaskExecutor())
                .startWork(new StartStopToken(new WorkGenerationalId(id.toString(), before.getGeneration())));
        for (long deadline = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            WorkInfo info = workManager.getWorkInfoById(id).get();
            if (info.getState() != WorkInfo.State.RUNNING && (info.getState().isFinished()
                    || info.getRunAttemptCount() > before.getRunAttemptCount()
                    || info.getNextScheduleTimeMillis() != before.getNextScheduleTimeMillis())) return info;
        }
        throw new AssertionError("work did not run: " + workManager.getWorkInfoById(id).get());
    }
}
