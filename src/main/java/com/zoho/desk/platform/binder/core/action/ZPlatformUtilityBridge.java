package com.zoho.desk.platform.binder.core.action;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Data that a classic screen asks its bridge for while it draws: images, pager pages, nested
 * list items.
 */
public interface ZPlatformUtilityBridge {

    /**
     * Gives onCompletion the request to load photoUrl with (address and headers), or null and an
     * error.
     */
    default void downloadImage(String photoUrl, Function2<Object, Object, Unit> onCompletion) {
    }

    /**
     * The pages of the view pager item fieldName in the pattern recordId.
     */
    default ArrayList<ZPlatformPageContentPatternData> getZPlatformViewPagerData(String recordId, String fieldName) {
        return null;
    }

    default ArrayList<ZPlatformContentPatternData> getZPlatformSuggestionData(CharSequence sequence) {
        return null;
    }

    /**
     * Whether the screen keeps the views of its pages and rows instead of recreating them.
     */
    default boolean isItemCacheNeeded() {
        return false;
    }

    default ArrayList<ZPlatformViewData> bindNestedListItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }
}
