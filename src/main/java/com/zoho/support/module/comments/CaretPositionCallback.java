/*
 * Receives the result of the editor's nearest-@ script and reopens the mention suggestion popup at
 * the reported caret position. This only happens while the fragment's view model still holds a
 * mention query.
 */
package com.zoho.support.module.comments;

import android.webkit.ValueCallback;

import com.zoho.support.util.AppUtils;

import org.json.JSONObject;

class CaretPositionCallback implements ValueCallback<String> {

    final CommentFragment fragment;

    CaretPositionCallback(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(String value) {
        try {
            if (value == null || fragment.viewModel.getMentionQuery() == null) {
                return;
            }
            JSONObject json = new JSONObject(value.toString());
            // optDouble returns NaN for a missing key, and NaN then reaches showSuggestions as a
            // coordinate.
            float left = (float) json.optDouble("left");
            float top = (float) json.optDouble("top");
            fragment.showSuggestions(fragment.viewModel.getMentionQuery(), left, top);
        } catch (Exception e) {
            AppUtils.logError(e);
        }

    }
}
