package com.zoho.support;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part in JobIntentService work, which Robolectric's JobScheduler records without its work items: this
 * shadow (robolectric.properties) keeps each enqueued item, and {@link #runPending()} hands each one to its service's
 * onHandleWork on a worker thread, as the device's job scheduler does.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class DeviceJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> queued = new ArrayList<>();
    private static final List<Thread> workers = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queued) {
            queued.add(new Object[] {job, work});
        }
        return super.enqueue(job, work);
    }

    /** Runs the work enqueued so far, each item on a worker thread of its own; true when there was any. */
    public static boolean runPending() throws Exception {
        List<Object[]> due;
        synchronized (queued) {
            due = new ArrayList<>(queued);
            queued.clear();
        }
        for (Object[] entry : due) {
            Class<?> type = Class.forName(((JobInfo) entry[0]).getService().getClassName());
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
            Method handle = findHandler(type);
            handle.setAccessible(true);
            Intent intent = ((JobWorkItem) entry[1]).getIntent();
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "job-" + type.getSimpleName());
            synchronized (workers) {
                workers.add(worker);
            }
            worker.start();
        }
        return !due.isEmpty();
    }

    /** Whether work is still running or waiting to run. */
    public static boolean busy() {
        synchronized (queued) {
            if (!queued.isEmpty()) return true;
        }
        synchronized (workers) {
            workers.removeIf(worker -> !worker.isAlive());
            return !workers.isEmpty();
        }
    }

    private static Method findHandler(Class<?> type) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onHandleWork", Intent.class);
            } catch (NoSuchMethodException next) {
                // declared higher up
            }
        }
        throw new NoSuchMethodException(type + ".onHandleWork");
    }
}
