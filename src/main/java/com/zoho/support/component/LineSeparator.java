/*
 * A plain View drawn as a horizontal line that fills its parent's width. Each constructor and
 * setter stores a thickness and a color, then calls setValues, which builds new layout params
 * using the width field as the height and sets the background. The default is a grey line one
 * pixel thick.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class LineSeparator extends View{

	int bgColorValue = Color.rgb(180, 180, 180);
	int width = 1;

	public LineSeparator(Context context) {
		super(context);
		setValues();
	}

	public LineSeparator(Context context, int width) {
		super(context);
		this.width = width;
		setValues();
	}

	public LineSeparator(Context context,int width, int bgColorValue) {
		super(context);
		this.bgColorValue = bgColorValue;
		this.width = width;
		setValues(bgColorValue);
	}

	public LineSeparator(Context context,int width, int bgRedValue, int bgGreenValue, int bgBlueValue) {
		super(context);
		this.bgColorValue = Color.rgb(bgRedValue, bgGreenValue, bgBlueValue);
		this.width = width;
		setValues();
	}

	private void setValues(){
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
		android.view.ViewGroup.LayoutParams.MATCH_PARENT, width);
		setLayoutParams(lp);
		setBackgroundColor(bgColorValue);
	}

	private void setValues(int resBgId){
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, width);
		setLayoutParams(lp);
		setBackgroundResource(resBgId);
	}

	/**
	 * The setters replace any layout params a parent assigned earlier with MATCH_PARENT by the
	 * stored thickness.
	 */
	public void setWidth(int width){
		this.width = width;
        setValues();
        invalidate();
	}

	public void setBgColor(int bgColorValue){
		this.bgColorValue = bgColorValue;
        setValues();
        invalidate();
	}
}
