/*
 * CursorAdapter base that keeps a list of observers and notifies them whenever setEntriesCount is
 * called. bindView does nothing and newView returns null, so a subclass must override both to
 * display rows.
 */
package com.zoho.evvevel.components;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BaseCursorAdapter extends CursorAdapter {
  public interface UpdateObserver{
  	public void onChangeEntries(int count);
  }
  
  private int entriesCount = 0;
  /**
   * Every registered observer receives the new count in registration order, even when the count
   * has not changed.
   */
  public void setEntriesCount(int count){
  	this.entriesCount = count;
  	for(UpdateObserver obs : observers){
  		obs.onChangeEntries(this.entriesCount);
  	}
  }
  
  
  private ArrayList<UpdateObserver> observers = new ArrayList<BaseCursorAdapter.UpdateObserver>();
  public void setUpdateObserver(UpdateObserver obs) {
  	// Duplicates are not checked, so adding the same observer twice makes it get each update
  	// twice.
  	observers.add(obs);
	}
  
  
  public BaseCursorAdapter(Context context, Cursor c) {
    super(context, c);
  }

  public BaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
    super(context, c, autoRequery);
  }

  public BaseCursorAdapter(Context context, Cursor c, int flags) {
    super(context, c, flags);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {}

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    return null;
  }

}
