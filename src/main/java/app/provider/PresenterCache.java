/*
 * Process-wide singleton holding two LRU caches of ten entries each, since every entry counts as
 * size 1: presenters under generated numeric ids, and arbitrary objects under string keys.
 * savePresenter stores a presenter and writes its id into the Bundle, and restorePresenter reads
 * that id back; an evicted id yields null.
 */
package app.provider;

import android.os.Bundle;

import androidx.collection.LruCache;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PresenterCache {
    private static PresenterCache instance;
    private final LruCache presenters;
    private final LruCache stringCache;
    private final AtomicLong idCounter = new AtomicLong();

    private PresenterCache(int maxSize) {
        presenters = new LruCache<Long, Presenter>(maxSize) {
            @Override
            protected int sizeOf(Long key, Presenter presenter) {
                return 1;
            }
        };
        stringCache = new LruCache<String, Object>(10) {
            @Override
            protected int sizeOf(String key, Object value) {
                return 1;
            }
        };
    }

    public static PresenterCache getInstance() {
        if (instance == null) {
            instance = new PresenterCache(10);
        }
        return instance;
    }

    public List getCachedList(String key) {
        return (List) stringCache.get(key);
    }

    public void putCache(String key, Object value) {
        stringCache.put(key, value);
    }

    public Presenter restorePresenter(Bundle savedState) {
        // A missing key reads as 0, which is never issued because ids start at 1, so the lookup
        // returns null.
        Long id = savedState.getLong("presenter_id");
        return (Presenter) presenters.get(id);
    }

    public void savePresenter(Presenter presenter, Bundle outState) {
        long id = idCounter.incrementAndGet();
        presenters.put(id, presenter);
        outState.putLong("presenter_id", id);
    }
}
