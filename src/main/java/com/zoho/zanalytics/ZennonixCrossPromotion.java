/*
 * Fetches the list of apps to cross-promote and reports it through one LiveData field shared by
 * every caller. fetchPromotions queues a task on a single-thread executor. The task first passes
 * on any cached apps, then, if the network is up, downloads the list, parses section "0" as
 * horizontal and "1" as vertical, replaces the cache and passes on the fresh list with success
 * set. Each failure path passes on the cached list with success false and, where there is one, the
 * error.
 */
package com.zoho.zanalytics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.zanalytics.crosspromotion.CrossPromoApp;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZennonixCrossPromotion {
    private static ZennonixCrossPromotion instance;
    /**
     * Tasks submitted through execute, including the activity's disk cache setup and click
     * tracking, run one at a time in submit order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every fetchPromotions call returns this same object, and the activity reads it directly
     * after recreation.
     */
    MutableLiveData<PromotionResult> result = new MutableLiveData<>();

    public static class PromotionResult {
        /**
         * The defaults are success true and an empty app list, but buildResult sets all three
         * fields on every result it makes.
         */
        private boolean success = true;
        private Exception error;
        private ArrayList<CrossPromoApp> apps = new ArrayList<>();

        public boolean isSuccess() {
            return success;
        }

        public Exception getError() {
            return error;
        }

        public ArrayList<CrossPromoApp> getApps() {
            return apps;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setError(Exception error) {
            this.error = error;
        }

        public void setApps(ArrayList<CrossPromoApp> apps) {
            this.apps = apps;
        }
    }

    private ZennonixCrossPromotion() {
    }

    /**
     * Any missing key or wrong type returns null, and the caller skips that entry. The numeric id
     * is stored as its decimal string, so 42 becomes "42".
     */
    private CrossPromoApp parseApp(JSONObject object, int section) {
        try {
            CrossPromoApp app = new CrossPromoApp();
            app.setSection(section);
            app.setAppId(object.getLong("crosspromoappid") + "");
            app.setIdentifier(object.getString("identifier"));
            app.setName(object.getJSONObject("appinfo").getString("name"));
            app.setIconUrl(object.getJSONObject("appinfo").getString("appicon"));
            app.setDescription(object.getJSONObject("appinfo").getString("description"));
            return app;
        } catch (Exception e) {
            return null;
        }
    }

    private PromotionResult buildResult(ArrayList<CrossPromoApp> apps, boolean success, Exception error) {
        PromotionResult result = new PromotionResult();
        result.setApps(apps);
        result.setSuccess(success);
        result.setError(error);
        return result;
    }

    public static ZennonixCrossPromotion getInstance() {
        if (instance == null) {
            instance = new ZennonixCrossPromotion();
        }
        return instance;
    }

    public LiveData<PromotionResult> fetchPromotions() {
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                // Publish cached apps first, then refresh from the server
                ArrayList<CrossPromoApp> cache = CrossPromoStore.getCachedApps();
                if (!cache.isEmpty()) {
                    // Cached apps go out with success false, so observers can tell them apart from
                    // a fresh list.
                    result.m(buildResult(cache, false, null));
                }
                if (!ZennonixUtil.isNetworkAvailable()) {
                    // Without a network the task stops after reporting the cache again, now with a
                    // CrossPromotionFetchException, and the cache may be empty.
                    result.m(buildResult(cache, false, new CrossPromotionFetchException("no network")));
                    return;
                }
                try {
                    CrossPromoApi api = CrossPromoApi.INSTANCE;
                    JSONObject data = new JSONObject(api.fetchData());
                    // A result other than "success" is not treated as an error: the cache is
                    // reported with no exception.
                    if (data.getString("result").equals("success")) {
                        ArrayList<CrossPromoApp> apps = new ArrayList<>();
                        JSONObject appObject = data.getJSONObject("data");
                        // Both sections are optional, and a missing key adds nothing; horizontal
                        // apps come first in the combined list.
                        JSONArray horizontalApps = appObject.optJSONArray("0");
                        JSONArray verticalApps = appObject.optJSONArray("1");
                        if (horizontalApps != null) {
                            for (int i = 0; i < horizontalApps.length(); i++) {
                                JSONObject app = horizontalApps.getJSONObject(i);
                                CrossPromoApp crossPromoApp = parseApp(app, 0);
                                if (crossPromoApp != null) {
                                    apps.add(crossPromoApp);
                                }
                            }
                        }
                        if (verticalApps != null) {
                            for (int i = 0; i < verticalApps.length(); i++) {
                                JSONObject app = verticalApps.getJSONObject(i);
                                CrossPromoApp crossPromoApp = parseApp(app, 1);
                                if (crossPromoApp != null) {
                                    apps.add(crossPromoApp);
                                }
                            }
                        }
                        // The cache is cleared and rewritten only after every entry was read, so
                        // an exception while reading leaves the old cache in place.
                        CrossPromoStore.clearCachedApps();
                        CrossPromoStore.cacheApps(apps);
                        result.m(buildResult(apps, true, null));
                    } else {
                        result.m(buildResult(cache, false, null));
                    }
                } catch (Exception e) {
                    // Any exception, including a missing "result" or "data" key, reports the old
                    // cache together with that exception.
                    result.m(buildResult(cache, false, e));
                }
            }
        };
        execute(fetchTask);
        return result;
    }

    /**
     * Package-private so the activity can put its own background tasks on the same executor.
     */
    void execute(Runnable task) {
        executor.submit(task);
    }

    public static class CrossPromotionFetchException extends Exception {
        public CrossPromotionFetchException(String msg) {
            super(msg);
        }
    }
}
