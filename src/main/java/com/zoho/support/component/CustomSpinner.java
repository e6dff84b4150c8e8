/*
 * AppCompatSpinner that passes each item-selection event on to several listeners and preselects a
 * default value when an adapter is set. A touch listener hides the keyboard on every event and, on
 * release, marks the spinner touched, performs a click and asks for focus and the keyboard. The
 * spinner becomes its own selection listener on the first call to addOnItemSelectedListener.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.zoho.support.util.AppUtils;
import com.zoho.support.util.TicketUiUtils;

import java.util.List;

public class CustomSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener{

    String defaultValue=null;

    /**
     * Set on the first release; nothing here clears it.
     */
    boolean touched;

    final Context context;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        setOnTouchListener(touchListener);
    }

    final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.hideSoftKeyboard(context,v);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touched = true;
                v.performClick();
                TicketUiUtils.focusAndShowKeyboard(v);
            }
            // Returning true consumes every touch, so the spinner's own onTouchEvent never runs
            // and it opens only through performClick.
            return true;
        }
    };

    List listeners = null;

    /** Adds a listener; the spinner passes each selection on to all of them. */
    public void addOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (listeners == null) {
            listeners = new java.util.ArrayList();
            // The first added listener installs this spinner as the superclass's single listener;
            // a later setOnItemSelectedListener call replaces it and ends the fan-out.
            super.setOnItemSelectedListener(this);
        }
        listeners.add(listener);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners run in the order they were added; len is read once, so a listener added
            // during dispatch waits for the next event.
            for (int i = 0, len = listeners.size(); i < len; i++) {
                AdapterView.OnItemSelectedListener listener = (AdapterView.OnItemSelectedListener) listeners.get(i);
                listener.onItemSelected(parent,view,position,id);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (listeners != null && !listeners.isEmpty()) {
            for (int i = 0, len = listeners.size(); i < len; i++) {
                AdapterView.OnItemSelectedListener listener = (AdapterView.OnItemSelectedListener) listeners.get(i);
                listener.onNothingSelected(parent);
            }
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // The position is looked up when the adapter arrives, so setDefaultValue must be
            // called before setAdapter to take effect.
            setSelection(((ArrayAdapter) adapter).getPosition(defaultValue));
        }
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
