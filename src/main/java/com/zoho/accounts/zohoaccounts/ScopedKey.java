/*
 * Wraps a string key with an active flag. Equality and hash use only the key, so two instances
 * with the same key but different flags are equal and collide in sets and maps.
 */
package com.zoho.accounts.zohoaccounts;

public class ScopedKey {

    private final String key;
    private boolean active = false;

    ScopedKey(final String key) {
        this.key = key;
    }

    ScopedKey(String key, boolean active) {
        this.key = key;
        this.active = active;
    }

    String getKey() {
        return key;
    }

    public boolean isActive() {
        return active;
    }


    @Override
    public boolean equals(Object o) {
        ScopedKey fromObj = (ScopedKey) o;
        final String compareWithKey = (fromObj != null) ? fromObj.key : null;
        return key.equals(compareWithKey);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
