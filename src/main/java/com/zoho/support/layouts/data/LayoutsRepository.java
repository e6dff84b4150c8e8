/*
 * Combines the layout local and remote sources behind one singleton that owns a single
 * LayoutsParser. refreshLayouts replaces stored layouts with fresh ones from the server. It clears
 * the cache, loads from the remote source, then deletes the matching local rows and inserts the
 * fetched layouts.
 */
package com.zoho.support.layouts.data;

import android.content.Context;

import com.zoho.support.base.data.BaseDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.parsers.LayoutsParser;

import java.util.List;

public class LayoutsRepository extends BaseDataSource<Layout, BaseFilter<Layout>> {

  private static LayoutsRepository instance;

  private LayoutsRepository(Context context) {
    super(new LayoutsParser());
    // Both sources get the parser passed to super, so the repository and its two sources share one
    // parser.
    localRepo = LayoutsLocalRepo.getInstance(context, (LayoutsParser) parser);
    remoteRepo = LayoutsRemoteRepo.getInstance((LayoutsParser) parser);
  }


  public static LayoutsRepository getInstance(Context context) {
    if (instance == null) {
      instance = new LayoutsRepository(context);
    }
    return instance;
  }


  @Override
  public void handleError(DataLoaderCallback callback) {
  }


  /**
   * The callback is used only for failures; a successful refresh does not call it.
   */
  public void refreshLayouts(SimpleDataLoaderCallback callback, BaseFilter<Layout> filter) {
    try {
      cache.evictAll();
      remoteRepo.getItems(new SimpleDataLoaderCallback<List<Layout>>() {
        @Override
        public void onCompletion(List<Layout> items) {
          try {
            // The remote load sets the filter's id to each fetched layout in turn. So when layouts
            // were returned, this delete matches on the LAYOUT_ID of the last one.
            localRepo.deleteItems(filter);
            localRepo.addItems(items, filter);
          } catch (Exception e) {
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
            e.printStackTrace();
          }
        }
      }, filter);
    } catch (Exception e) {
      // Network and JSON failures from the remote load are also reported as
      // UNSUCCESSFUL_DB_ACTION.
      callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
      e.printStackTrace();
    }
  }
}
