/*
 * Wraps one Activity so screens can look up views, cast them to VEditText, VTextView or
 * VImageView, toggle their visibility, set text and colour, and hide the keyboard. Every lookup
 * goes through find, which searches the given parent view or, when the parent is null, the whole
 * Activity. The id-based show, hide and setColor calls all build on that lookup. Visibility
 * changes all end in the single-view setVisibility, which hides with GONE.
 */
package com.zoho.evvevel.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zoho.support.view.VEditText;
import com.zoho.vtouch.views.VImageView;
import com.zoho.vtouch.views.VTextView;

public class VActivityUtil {
    private Activity activityInstance =null;
    public VActivityUtil(Activity activityobj){
        this.activityInstance = activityobj;
    }

    public Activity getActivity(){
        return this.activityInstance;
    }

    //General Find
    public View find(int viewId){
        return find(null,viewId);
    }
    public View find(View parent,int viewId){
        // findViewById returns null when no view has that id, and the typed finders cast that null
        // through unchanged.
        return (parent==null)?this.activityInstance.findViewById(viewId):parent.findViewById(viewId);
    }

    //Find View as Edit
    public VEditText findEdit(int viewId){
        return (VEditText)find(null,viewId);
    }
    public VEditText findEdit(View parent,int viewId){
        return (VEditText)find(parent, viewId);
    }

    //Find View as Text
    public VTextView findText(int viewId){
        return (VTextView)find(null,viewId);
    }
    public VTextView findText(View parent,int viewId){
        return (VTextView)find(parent,viewId);
    }

    //Find View as Image
    public VImageView findImage(int viewId){
        return findImage(null,viewId);
    }
    public VImageView findImage(View parent,int viewId){
        return (VImageView)find(parent,viewId);
    }

    //Hide From Given Parent
    public void hide(View parent, int ...ids){
        this.setVisibility(false, parent, ids);
    }
    //Hide From Root Parent
    public void hide(int ...id){
        this.setVisibility(false, null, id);
    }

    //Show From Given Parent
    public void show(View parent, int ...ids){
        this.setVisibility(true, parent, ids);
    }

    //Show From Root Parent
    public void show(int ...ids){
        this.setVisibility(true, null, ids);
    }

    //Set Visibility
    public void setVisibility(boolean visibility,View parent, int ...ids){
        for(int id:ids){
            // Every id is looked up under the same parent, so a null parent searches the whole
            // Activity for each id.
            setVisibility(this.find(parent, id),visibility);
        }
    }

    public void hide(View targetView){
        this.setVisibility(targetView, false );
    }

    public void show(View targetView){
        this.setVisibility(targetView, true );
    }

    public void setVisibility(View targetView,boolean visibility){
        // Returns early when the view already matches. Shown means VISIBLE and hidden means
        // anything else, so an INVISIBLE view asked to hide stays INVISIBLE rather than becoming
        // GONE.
        if(((targetView.getVisibility()==View.VISIBLE)==visibility)){
            return;
        }
        targetView.setVisibility((visibility)?View.VISIBLE:View.GONE);
    }

    public void hideKeyboard(VTextView focusedTextView){
        if(focusedTextView==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)this.activityInstance.getSystemService(this.activityInstance.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed through the window token of the given view.
        imm.hideSoftInputFromWindow(focusedTextView.getWindowToken(), 0);
    }

    public String get(VTextView textView){
        return textView.getText().toString();
    }

    public void set(VTextView textView,Object val){
        // String.valueOf turns a null val into the text "null" rather than clearing the view.
        textView.set(String.valueOf(val));
    }
    
    public void setColor(String color,int... viewIds){
    	// The colour is parsed once, before the loop, so a string parseColor rejects throws before
    	// any view is changed.
    	int intColor = Color.parseColor(color);
    	for(int id:viewIds){
    		findText(id).setTextColor(intColor);
    	}
    }
}
