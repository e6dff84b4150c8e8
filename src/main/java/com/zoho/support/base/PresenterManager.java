/*
 * Keeps presenters alive across saved instance state and holds a small shared key-value cache,
 * each in an LRU cache. savePresenter files a presenter under a fresh id and writes that id into
 * the outgoing Bundle; restorePresenter reads the id back and looks the presenter up. The typed
 * getters cast whatever the cache holds to the type the caller asks for.
 */
package com.zoho.support.base;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.collection.LruCache;

import com.zoho.support.base.domain.model.BaseModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PresenterManager {
	private static final String SIS_KEY_PRESENTER_ID = "presenter_id";
	private static PresenterManager instance;
	private final LruCache<Long, BasePresenter> presenters;
	private final LruCache<String, Object> cache;
	private final AtomicLong currentId = new AtomicLong();
	
	private PresenterManager(int cacheSize) {
		
		// Each entry counts as one, so the size is a count of presenters; with the ten set in
		// getInstance, the eleventh entry evicts the least recently used one.
		presenters = new LruCache<Long, BasePresenter>(cacheSize) {
			@Override
			protected int sizeOf(Long key, BasePresenter value) {
				return 1;
			}
		};
		
		cache = new LruCache<String, Object>(10) {
			@Override
			protected int sizeOf(String key, Object value) {
				return 1;
			}
		};
	}
	
	public static PresenterManager getInstance() {
		if(instance == null) {
			instance = new PresenterManager(10);
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public <P extends BasePresenter> P restorePresenter(Bundle state) {
		// A Bundle without the key yields 0, and ids start at 1, so that case finds nothing and
		// returns null.
		final Long id = state.getLong(SIS_KEY_PRESENTER_ID);
		return (P) presenters.get(id);
	}
	
	public void savePresenter(BasePresenter presenter, Bundle outState) {
		final long newId = currentId.incrementAndGet();
		presenters.put(newId, presenter);
		outState.putLong(SIS_KEY_PRESENTER_ID, newId);
	}
	
	public void putData(String key, Object data) {
		cache.put(key, data);
	}
	
	public Object getData(String key) {
		return cache.get(key);
	}
	
	public boolean getBoolean(String key) {
		return (boolean) cache.get(key);
	}
	
	public String getString(String key) {
		return (String) cache.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Parcelable> List<T> getParcelableList(String key) {
		return (List<T>) cache.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Parcelable> T getParcelable(String key) {
		return (T) cache.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BaseModel> T getModel(String key) {
		return (T) cache.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BaseModel> List<T> getModelList(String key) {
		return (List<T>) cache.get(key);
	}
}
