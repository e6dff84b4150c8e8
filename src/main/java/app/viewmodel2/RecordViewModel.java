/*
 * Android ViewModel that keeps a record screen's state across configuration changes: JSON data and
 * extras, a HashSet of items, a ready flag and a string-keyed value map. The map is reached only
 * through getValue and putValue, and the other fields have plain getters and setters.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;

import app.base.EntityId;
import app.form.RecordLayout;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class RecordViewModel extends ViewModel {
    public RecordLayout session;
    String sourceType;
    int[] position = {0, 0};
    String sourceName;
    HashSet items;
    JSONObject extras;
    JSONObject data;
    /**
     * Nothing in this class sets it, so it reads false until same-package code assigns it.
     */
    boolean ready;
    /**
     * Starts at capacity 1 and grows as needed; getValue returns null both for absent keys and for
     * keys stored with null.
     */
    private HashMap values = new HashMap(1);
    EntityId repository;

    public RecordViewModel() {
    }

    public JSONObject getData() {
        return this.data;
    }

    public boolean isReady() {
        return this.ready;
    }

    public Object getValue(String key) {
        return this.values.get(key);
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public HashSet getItems() {
        return this.items;
    }

    /**
     * Stores the caller's set itself, so later changes by the caller show through; setData and
     * setExtras do the same.
     */
    public void setItems(HashSet items) {
        this.items = items;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
