/*
 * Shows the cross-promoted apps in a list, opens a chosen app or its Play Store page, and caches
 * app icons. onCreate sets up the toolbar, the caches and the list, then observes
 * ZennonixCrossPromotion's result and feeds each value to a PromotionAdapter. Icons pass through
 * two layers: an in-memory LruCache sized in kilobytes and a disk cache held in diskCache, which
 * is created on the promotion's executor and guarded by cacheLock. createIconLoader builds tasks
 * that read the disk layer, download on a miss, store the bitmap in both layers and post it to a
 * Handler. onStop empties the memory layer and onDestroy closes the disk layer.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.crosspromotion.PromotionAdapter;
import com.zoho.zanalytics.crosspromotion.PromotionItemDecoration;
import e.d.a.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ZennonixCrossPromotionActivity extends AppCompatActivity {
    /**
     * Shared singleton whose executor also runs this activity's disk cache setup and click
     * tracking.
     */
    ZennonixCrossPromotion promotion = ZennonixCrossPromotion.getInstance();
    private a diskCache;
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * loadCachedBitmap reads this flag under cacheLock, and the setup task writes it under the
     * same lock.
     */
    private boolean cacheInitializing = false;
    /**
     * Guards diskCache and cacheInitializing across the executor thread, the icon loader threads
     * and onDestroy.
     */
    private final Object cacheLock = new Object();

    private void cacheBitmap(final String key, Bitmap bitmap) {
        // The memory layer keeps the first bitmap stored for a key, and later ones for the same
        // key are not put.
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }

        // Disk access runs under cacheLock, so onDestroy cannot close the cache in the middle of a
        // write.
        synchronized (cacheLock) {
            try {
                a.e_2 existing = diskCache == null ? null : diskCache.Y(key);
                if (existing != null) {
                    existing.a(0).close();
                }
                // A key already on disk is left as it is; otherwise the bitmap is encoded as PNG,
                // which is lossless so the quality of 100 has no effect, and its bytes are written
                // out.
                if (diskCache != null && existing == null) {
                    a.c_2 editor = diskCache.Q(key);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    byte[] bytes = outputStream.toByteArray();
                    OutputStream out = editor.f(0);
                    try {
                        out.write(bytes);
                    } finally {
                        // The stream is closed even if the write fails; the exception then skips
                        // editor.e() and is only logged.
                        out.close();
                    }
                    editor.e();
                }
            } catch (Exception e) {
                ZennonixUtil.logError(e);
            }
        }
    }

    /**
     * Returns null when the disk layer is absent (not set up yet, failed or closed), when the key
     * is missing, or when reading or decoding fails, and the loader then downloads the icon.
     */
    private Bitmap loadCachedBitmap(final String key) {
        synchronized (cacheLock) {
            while (cacheInitializing) {
                try {
                    cacheLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            Bitmap bitmap = null;
            if (diskCache != null) {
                try {
                    a.e_2 snapshot = diskCache.Y(key);
                    if (snapshot == null) {
                        bitmap = null;
                    } else {
                        InputStream in = snapshot.a(0);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                } catch (Exception e) {
                    bitmap = null;
                    ZennonixUtil.logError(e);
                }
            }
            return bitmap;
        }
    }

    private void initCaches(Context context) {
        // The memory budget is in kilobytes, a tenth of the heap limit: with 256 MB max memory,
        // 268435456 / 1024 = 262144 KB, and / 10 = 26214 KB. sizeOf also counts kilobytes so the
        // units match; a 96x96 ARGB_8888 icon is 36864 bytes, counted as 36.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        final File cacheDir = new File(context.getCacheDir(), "appicons");
        // The disk cache is opened on the background executor
        Runnable cacheTask = new Runnable() {
            @Override
            public void run() {
                // An exception during setup is ignored and leaves diskCache null, so icons then
                // use only memory and the network.
                synchronized (cacheLock) {
                    try {
                        diskCache = a.d0(cacheDir, 1, 1, 5 * 1024 * 1024);
                        cacheInitializing = false;
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        promotion.execute(cacheTask);
    }

    private void openPlayStore(String appId) {
        boolean marketFound = false;
        try {
            // Prefer the Play Store app; otherwise fall back to the web page
            final Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            PackageManager packageManager = getPackageManager();
            // Among the apps that handle the market link, only the Play Store package
            // com.android.vending is chosen, and it is started in a new task.
            List<ResolveInfo> otherApps = packageManager.queryIntentActivities(appStoreIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                    ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appStoreIntent.setComponent(componentName);
                    startActivity(appStoreIntent);
                    // marketFound is set only after startActivity returns, so if launching the
                    // store throws, the finally block still opens the web page.
                    marketFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            ZennonixUtil.logError(e);
        } finally {
            if (!marketFound) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            }
        }
    }

    private void setupActionBar(ActionBar actionBar) {
        actionBar.E(R.string.cross_promotion_title);
        actionBar.u(true);
        actionBar.B(true);
    }

    /**
     * Reads only the memory layer; after onStop it returns null until icons are cached again.
     */
    public Bitmap getCachedBitmap(final String key) {
        return bitmapCache.get(key);
    }

    /**
     * The returned task does blocking disk and network I/O, so it has to run off the main thread.
     * A result arrives on imageHandler with what 1, the key under "tag" and the bitmap in obj.
     */
    public Runnable createIconLoader(final String imageUrl, final String key, final Handler imageHandler) {
        return new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = loadCachedBitmap(key);
                    // On a disk miss the icon is downloaded from imageUrl, and a decode failure
                    // leaves bitmap null.
                    if (bitmap == null) {
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        try {
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(input);
                            } finally {
                                input.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                    // The bitmap is stored in both layers, including when it came from disk.
                    cacheBitmap(key, bitmap);
                    // Nothing is sent when no bitmap was obtained, so the handler only receives
                    // icons that decoded.
                    if (bitmap != null) {
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", key);
                        message.setData(bundle);
                        message.obj = bitmap;
                        imageHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    ZennonixUtil.logError(e);
                }
            }
        };
    }

    /**
     * identifier is the package name used to launch the app or open the store page, and appId is
     * used only for click tracking.
     */
    public void launchApp(final String appId, final String identifier, final boolean isDefault) {
        // With isDefault the installed app is launched if it has a launch intent, otherwise the
        // store page opens, and errors here are swallowed; in every case the click is tracked
        // afterwards.
        if (isDefault) {
            try {
                PackageManager pm = getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(identifier);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    openPlayStore(identifier);
                }
            } catch (Exception ignored) {
            }
        } else {
            openPlayStore(identifier);
        }
        Runnable clickTask = new Runnable() {
            public void run() {
                try {
                    CrossPromoApi api = CrossPromoApi.INSTANCE;
                    api.trackClick(appId);
                } catch (Exception e) {
                    ZennonixUtil.logError(e);
                }
            }
        };
        // Tracking runs on the shared executor, after any task already queued there.
        runInBackground(clickTask);
    }

    public void runInBackground(Runnable task) {
        promotion.execute(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme extra is applied before setContentView, so the layout inflates with it.
        int themeID = getIntent().getIntExtra("theme", -1);
        if (themeID != -1) {
            setTheme(themeID);
        }
        setContentView(R.layout.activity_zennonix_cross_promotion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        // When the theme already provides an action bar, the layout's toolbar is hidden; otherwise
        // the toolbar becomes the action bar, so setupActionBar gets a bar in both cases.
        if (getSupportActionBar() != null) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
        }
        setupActionBar(getSupportActionBar());
        initCaches(this);
        final RecyclerView appsList = (RecyclerView) findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        appsList.i(new PromotionItemDecoration());
        LiveData<ZennonixCrossPromotion.PromotionResult> promotionLiveData = null;
        // A fresh start always fetches.
        if (savedInstanceState == null) {
            promotionLiveData = promotion.fetchPromotions();
        } else {
            // Reuse the previous result after recreation when it has apps
            if (promotion.result.e() != null && promotion.result.e().getApps().size() > 0) {
                promotionLiveData = promotion.result;
            } else {
                promotionLiveData = promotion.fetchPromotions();
            }
        }
        // Each result, cached or fresh, hides the progress bar and goes into the existing adapter,
        // which is created on the first call; the observer is tied to this activity's lifecycle.
        promotionLiveData.observe(
                this,
                new Observer<ZennonixCrossPromotion.PromotionResult>() {
                    @Override
                    public void onChanged(final ZennonixCrossPromotion.PromotionResult result) {
                        progressBar.setVisibility(View.GONE);
                        if (appsList.getAdapter() != null) {
                            ((PromotionAdapter) appsList.getAdapter()).setData(result);
                        } else {
                            appsList.setAdapter(new PromotionAdapter(ZennonixCrossPromotionActivity.this, result));
                        }
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    @Override
    protected void onStop() {
        // The memory cache is released whenever the activity stops.
        bitmapCache.evictAll();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The disk cache is closed under cacheLock, which waits for any read or write in progress,
        // and set to null so later loader tasks skip the disk layer.
        synchronized (cacheLock) {
            if (diskCache != null) {
                try {
                    diskCache.close();
                } catch (IOException e) {
                    ZennonixUtil.logError(e);
                }
                diskCache = null;
            }
        }
        super.onDestroy();
    }
}
