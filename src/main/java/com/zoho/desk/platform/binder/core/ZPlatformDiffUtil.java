package com.zoho.desk.platform.binder.core;

/**
 * Compares rows of the bridge's old and new lists by position when the list is reloaded.
 */
public interface ZPlatformDiffUtil {

    boolean isItemSame(int oldItemPosition, int newItemPosition);

    boolean isContentSame(int oldItemPosition, int newItemPosition);
}
