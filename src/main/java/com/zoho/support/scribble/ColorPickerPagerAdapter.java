/*
 * Supplies the pages of a color-choosing pager: a grid page with stock and recently used colors
 * and a page holding a ColorPicker, or one combined page with both when pickerEnabled is true and
 * the picker is not marked unavailable. Each instantiateItem call inflates a fresh page and
 * overwrites the shared view fields, so they always refer to the most recently built page. Calls
 * that arrive before the grids or picker exist (setGridColor, resetSelection, showColorPicker)
 * record pending flags and a color, which setupGrids and instantiateItem apply once the views are
 * built. A tap on either grid selects that cell, clears the other grid's selection, updates the
 * picker and reports the color to the shared listener.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.brush.NoteColorAdapter;
import app.brush.DrawingSettings;

import com.zoho.support.R;

import java.util.List;

public class ColorPickerPagerAdapter extends PagerAdapter implements OnItemClickListener {
	/**
	 * Most recently inflated page; setTickImageVisible and showColorPicker look up their children
	 * in it.
	 */
	private View pageView;
	private Context context;
	private GridView colorGrid,recentGrid;
	private FrameLayout colorPickerLayout;
	private NoteColorAdapter stockAdapter,recentAdapter;
	/**
	 * selectedColor holds a color deferred by setGridColor and is the starting color of the picker
	 * and the preview circle.
	 */
	private int selectedColor,recentPosition;
	private boolean  showBorder,pickerEnabled,ticksEnabled;
	private ColorPicker colorPicker;
	private CircularView previewView;
	private ColorPicker.ColorChangeListener colorChangeListener;

	private LinearLayout gridLayout;
	private DrawingSettings settings;

	public ColorPickerPagerAdapter(Context context, ColorPicker.ColorChangeListener colorChangeListener, boolean border) {
		this.context=context;
		this.showBorder=border;
		this.colorChangeListener=colorChangeListener;
		this.pickerEnabled = false;
		settings=DrawingSettings.getShared();

	}




	/**
	 * selectionPending and resetPending are consumed in setupGrids, and pickerPending in the
	 * position-1 branch of instantiateItem; pickerUnavailable is set when showColorPicker runs
	 * before any picker exists, and from then on it keeps getCount at two pages.
	 */
	private boolean selectionPending,resetPending,pickerPending,pickerUnavailable;

	@Override
	public int getCount() {
		// One combined page only when the picker is enabled and not marked unavailable; otherwise
		// page 0 holds the grids and page 1 the picker.
		if(pickerEnabled&&!pickerUnavailable)
			return 1;
		else
				return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its root view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching; each branch below adds the page to the container itself.
		pageView = LayoutInflater.from(context).inflate(R.layout.sketch_colorpicker_pager_item,container , false);
		gridLayout = (LinearLayout) pageView.findViewById(R.id.color_grid_layout);
		colorPickerLayout = (FrameLayout) pageView.findViewById(R.id.color_picker_layout);
		colorPicker = (ColorPicker) pageView.findViewById(R.id.color_picker);
		colorGrid = (GridView) pageView.findViewById(R.id.color_grid_view);
		recentGrid = (GridView) pageView.findViewById(R.id.color_recently_used_grid);
		previewView = (CircularView) pageView.findViewById(R.id.default_note_color_preview);
		if(pickerEnabled&&!pickerUnavailable){
			gridLayout.setVisibility(View.VISIBLE);
			colorGrid.setOnItemClickListener(this);
			recentGrid.setOnItemClickListener(this);
			setupGrids();
			showPicker();
			applyLayoutWeights();
			container.addView(pageView);
		}else {
			// Position 1 hides the grids and shows only the picker, replaying a showColorPicker
			// request that came before any picker existed.
			if (position == 1) {
				gridLayout.setVisibility(View.GONE);
				showPicker();
				if(pickerPending)
					showColorPicker();
				container.addView(pageView);

			} else {
				gridLayout.setVisibility(View.VISIBLE);
				hidePicker();
				colorGrid.setOnItemClickListener(this);
				recentGrid.setOnItemClickListener(this);
				setupGrids();
				container.addView(pageView);
			}
		}

		return pageView;

	}
	/**
	 * Gives the picker and grid containers zero width and weight 1 each, so they split the row
	 * equally in the combined layout; both views share one params object.
	 */
	private void applyLayoutWeights(){
        if(pickerEnabled){
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f);
			colorPickerLayout.setLayoutParams(params);
			gridLayout.setLayoutParams(params);
		}
	}

	private void setupGrids(){
		// The adapters are rebuilt from DrawingSettings on every grid page build, which drops any
		// earlier selection, so a pending selection or reset is re-applied afterwards.
		stockAdapter=new NoteColorAdapter(context,settings.getStockColors(context),true,false,showBorder);
		colorGrid.setAdapter(stockAdapter);
		recentAdapter = new NoteColorAdapter(context,settings.getRecentColors(),true,false,showBorder);
		recentGrid.setAdapter(recentAdapter);
		if(selectionPending)
			setGridColor(selectedColor);
		// A deferred reset also hides the tick image and pushes the stored ticksEnabled into the
		// new adapters.
		if(resetPending){
			resetSelection();
			setTickImageVisible(false);
			setTicksEnabled(ticksEnabled);
		}
	}
	private void hidePicker(){
		colorPickerLayout.setVisibility(View.GONE);
		colorPicker.setVisibility(View.GONE);
	}
	private void showPicker(){
		colorPickerLayout.setVisibility(View.VISIBLE);
		colorPicker.setVisibility(View.VISIBLE);
		// Listener and color are set again because every page inflates a new ColorPicker.
		colorPicker.setOnColorChangeListener(colorChangeListener);
		colorPicker.setColor(selectedColor);

	}
	/**
	 * With no picker inflated yet, the request is remembered and pickerUnavailable makes getCount
	 * return 2, so the picker gets its own page. Otherwise the picker gets weight 4, its row is
	 * right-aligned with 40 pixels of right padding, and the preview circle is shown filled with
	 * selectedColor.
	 */
	public void showColorPicker(){
		if(colorPicker==null){
			pickerPending=true;
			pickerUnavailable=true;
			return;
		}
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,4f);
		colorPicker.setLayoutParams(params);
		((LinearLayout)pageView.findViewById(R.id.color_picker_linear_layout)).setGravity(Gravity.RIGHT);
		pageView.findViewById(R.id.color_picker_linear_layout).setPadding(0, 0, 40, 0);
		previewView.setVisibility(View.VISIBLE);
		previewView.setBackgroundCircleColor(selectedColor);
		pickerPending=false;
	}
	/**
	 * Searches the stock grid first, then the recent grid, so a color present in both selects the
	 * stock cell; a color found in neither leaves both selections unchanged. Without adapters, the
	 * color is stored and applied in setupGrids.
	 */
	public void setGridColor(int color){
		if(null!=recentAdapter&&stockAdapter!=null){
			if(stockAdapter.indexOfColor(color)!=-1)
				setGridSelectedColor(stockAdapter.indexOfColor(color));
			else if(recentAdapter.indexOfColor(color)!=-1)
				selectRecentColor(recentAdapter.indexOfColor(color));
			selectionPending=false;
		}else{
			selectedColor=color;
			selectionPending=true;
		}
	}
	/**
	 * Both adapters must exist; -1 clears the other grid so only one grid shows a selection.
	 */
	public void setGridSelectedColor(int position){
		stockAdapter.setSelectedPosition(position);
		recentAdapter.setSelectedPosition(-1);
	}
	public void selectRecentColor(int position){
		recentAdapter.setSelectedPosition(position);
		stockAdapter.setSelectedPosition(-1);
	}

	public void resetSelection(){
		if(recentAdapter!=null&&stockAdapter!=null){
			recentAdapter.setSelectedPosition(-1);
			stockAdapter.setSelectedPosition(-1);
			resetPending=false;
		}
		else
			resetPending=true;
	}
	/**
	 * Acts on the latest page only and does nothing before the first page is inflated.
	 */
	public void setTickImageVisible(boolean visible){
		if(pageView==null)
			return;
		if(visible){
			pageView.findViewById(R.id.tick_image).setVisibility(View.VISIBLE);
		}else{
			pageView.findViewById(R.id.tick_image).setVisibility(View.GONE);
		}
	}
	public void setTicksEnabled(boolean enabled){
		// The flag is kept so setupGrids can apply it to adapters built later.
		this.ticksEnabled=enabled;
		if(recentAdapter!=null&&stockAdapter!=null){
			recentAdapter.setShowTicks(enabled);
			stockAdapter.setShowTicks(enabled);
		}
	}
	/**
	 * Changes only the stored list; the grid shows it after refreshRecentColors. Integer.valueOf
	 * makes remove drop by value, while remove(columns-1) drops by index. Custom colors move to
	 * the front with no size cap. For other colors, an existing entry moves to the front;
	 * otherwise, when the list holds exactly one row's worth of entries, the last is dropped
	 * first. Example with 5 columns: [A,B,C,D,E] plus F gives [F,A,B,C,D].
	 */
	public void addRecentColor(int color,boolean isCustom){
		List<Integer> recentColors=settings.getRecentColors();
		if(isCustom){
			recentColors.remove(Integer.valueOf(color));
		}else{
			int columns=context.getResources().getInteger(R.integer.note_color_column_counts);
			if(recentColors.contains(color)){
				recentColors.remove(Integer.valueOf(color));
			}else if (recentColors.size()==columns){
				recentColors.remove(columns-1);
			}
		}
		recentColors.add(0,color);
		settings.setRecentColors(recentColors);
	}


	public void refreshRecentColors(){
		if(recentAdapter!=null){
			recentAdapter.setColors(settings.getRecentColors());
			recentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selects the grid cell (or defers it) and, when a picker exists, sets the picker's color as
	 * well.
	 */
	public void setColor(int color) {
		setGridColor(color);
		if(colorPicker!=null){
			colorPicker.setColor(color);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener and are told apart by view id. The listener's second
		// argument is false for both grids, and the third is true only for the recent grid.
		int pid = parent.getId();
		if(pid == R.id.color_grid_view){
			setGridSelectedColor(position);
			colorPicker.setColor(stockAdapter.getItem(position));
			if(colorChangeListener != null){
				colorChangeListener.onColorChanged(stockAdapter.getItem(position), false,false);
			}
		}else if(pid == R.id.color_recently_used_grid){
				recentPosition = position;
				selectRecentColor(position);
			colorPicker.setColor(recentAdapter.getItem(position));
				if(colorChangeListener != null){
					colorChangeListener.onColorChanged(recentAdapter.getItem(position), false,true);
				}
		}


	}
	/**
	 * Does nothing until a page with a preview view has been inflated.
	 */
	public void setColorPreview(int color){
		if(previewView!=null)
			previewView.setBackgroundCircleColor(color);
	}

}
