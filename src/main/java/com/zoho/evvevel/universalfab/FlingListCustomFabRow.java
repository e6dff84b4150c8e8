package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A speed-dial row whose mini button is a CustomviewFab; styled like FlingListCustomRow.
 */
public class FlingListCustomFabRow extends FlingListCustomRow {

    public FlingListCustomFabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
