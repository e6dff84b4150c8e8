/*
 * Wraps a paging color chooser: setup stores the initial grid color and border flag, then inflates
 * a layout holding a CustomViewPager backed by a ColorPickerPagerAdapter, plus a
 * CirclePageIndicator. setColorChangeListener must be called before setup, because the adapter
 * captures the listener when it is built. The other public methods forward to the adapter or
 * pager, so they need setup to have run first.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zoho.support.R;

public class SketchColorView extends FrameLayout {

	private CustomViewPager pager;
	private CirclePageIndicator indicator;
	private Context context;
	private ColorPicker.ColorChangeListener colorChangeListener;
	private int gridColor;
	private boolean showRecent;
	private ColorPickerPagerAdapter adapter;

	public SketchColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void inflateView(Context context){
		View layout = LayoutInflater.from(context).inflate(R.layout.default_note_color_view, null);
		if (layout!=null)
		{
			pager = (CustomViewPager) layout.findViewById(R.id.pager);
			// showRecent is passed as the adapter's border flag.
			adapter = new ColorPickerPagerAdapter(context,colorChangeListener,showRecent);
			adapter.setGridColor(gridColor);
			pager.setAdapter(adapter);
			indicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			indicator.setFillColor(0xFF737373);
			indicator.setStrokeColor(0xFF737373);
			// Clearing the alpha byte makes the unselected indicator dots fully transparent.
			indicator.setPageColor(0xFF737373 & 0x00FFFFFF);
			final float density = getResources().getDisplayMetrics().density;
			// Radius 3 and stroke 1 are dp values scaled to pixels by density.
			indicator.setRadius(3 * density);
			indicator.setStrokeWidth(1 * density);
			indicator.setSnap(true);
		}
		addView(layout);
	}

	public void refreshRecentColors(){
		adapter.refreshRecentColors();
	}

	public void showColorPicker(){
		adapter.showColorPicker();
	}

	public void addRecentColor(int color, boolean isCustom) {
		adapter.addRecentColor(color, isCustom);
	}

	public void setup(Context context,int gridSelectedColor,boolean showRecent){
		this.context = context;
		this.gridColor=gridSelectedColor;
		this.showRecent=showRecent;
		inflateView(context);
	}
	public void setColor(int color){
		adapter.setColor(color);
	}

	public void setColorChangeListener(ColorPicker.ColorChangeListener colorChangeListener) {
		this.colorChangeListener = colorChangeListener;
	}

	public void setColorPreview(int color) {
		adapter.setColorPreview(color);
	}

	public void setGridColor(int gridColor) {
		adapter.setGridColor(gridColor);
	}
	public void setGridSelectedColor(int gridColor) {
		adapter.setGridSelectedColor(gridColor);
	}

	/**
	 * Paging is disabled while isFocus is true and enabled otherwise.
	 */
	public void setPagingAction(boolean isFocus) {
		pager.setPagingEnabled(true);
		if(isFocus){
			pager.setPagingEnabled(false);
		}
	}
}
