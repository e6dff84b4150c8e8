package com.zoho.desk.conversation.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GCTextView extends AppCompatTextView {

    public interface OnLayoutListener{

    }

    public void setOnLayoutListener(OnLayoutListener listener){

    }

    public GCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
