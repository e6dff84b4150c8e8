/*
 * Fetches layouts from the support REST API. getItems loads the layout list for an org, department
 * or module. It then calls getItem once per layout to fetch each one in full, including dependency
 * and status mappings, and reports the collected results in one callback. Responses are JSON
 * arrays turned into Layout objects by the shared parser. The write methods return null or do
 * nothing.
 */
package com.zoho.support.layouts.data;

import static com.zoho.support.base.domain.model.Module.ACCOUNTS;
import static com.zoho.support.base.domain.model.Module.CONTACTS;
import static com.zoho.support.base.domain.model.Module.PRODUCTS;

import com.zoho.support.base.data.RemoteDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.parsers.LayoutsParser;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LayoutsRemoteRepo extends RemoteDataSource<Layout, BaseFilter<Layout>> {

  private static LayoutsRemoteRepo instance;

  private LayoutsRemoteRepo(BaseParser<Layout, BaseFilter<Layout>> parser) {
    super(parser);
  }


  /**
   * The instance is created lazily, so only the first call's parser is kept.
   */
  public static LayoutsRemoteRepo getInstance(LayoutsParser parser) {
    if (instance == null) {
      instance = new LayoutsRemoteRepo(parser);
    }
    return instance;
  }

  @Override
  public void getItem(DataLoaderCallback<Layout> callback, BaseFilter<Layout> filter)
      throws IOException, JSONException {
    String url = ZSupportAPICallHandler.getUrl(338);
    HashMap<String, String> params = new HashMap<>();
    params.put("orgId", String.valueOf(filter.getOrgId()));
    // Parameters follow the most specific filter value: a layout id alone, otherwise module plus
    // department, otherwise module only for accounts, products and contacts. orgId is always sent.
    if (filter.getId() != 0L) {
      params.put("layoutId", String.valueOf(filter.getId()));
    } else if (filter.getDepartmentId() != 0L) {
      params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
      params.put("departmentId", String.valueOf(filter.getDepartmentId()));
    } else if (filter.getModule().equals(ACCOUNTS) || filter.getModule().equals(PRODUCTS) ||
    filter.getModule().equals(CONTACTS)) {
      params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
    }
    // Asks the API to embed the dependency and status mappings, which LayoutsLocalRepo stores in
    // separate tables.
    params.put("include", "dependencyMappings,statusMappings");
    JSONArray response = NetworkUtil.getJSONArrayResponse(url, params);
    // Only the first object of the returned array is parsed; an empty array makes getJSONObject
    // throw a JSONException, which propagates to the caller.
    Layout layout = parser.parseItem(response.getJSONObject(0), filter);
    callback.onCompletion(layout);
  }


  @Override
  public void getItems(DataLoaderCallback<List<Layout>> callback, BaseFilter<Layout> filter)
      throws IOException, JSONException {
    String url = ZSupportAPICallHandler.getUrl(337);
    HashMap<String, String> params = new HashMap<>();
    params.put("orgId", String.valueOf(filter.getOrgId()));
    // Department and module are each sent only when set.
    if (filter.getDepartmentId() != 0L) {
      params.put("departmentId", String.valueOf(filter.getDepartmentId()));
    }
    if (filter.getModule() != null) {
      params.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
    }
    JSONArray response = NetworkUtil.getJSONArrayResponse(url, params);
    List<Layout> layouts = parser.parseList(response, filter);
    List<Layout> newList = new ArrayList<>();
    for (Layout layout : layouts) {
      // The shared filter's id is overwritten for each layout so that getItem queries by layoutId.
      // After the loop, the caller's filter keeps the last layout's id.
      filter.setId(layout.getId());
      // getItem reports through the callback before returning, so newList is filled before
      // onCompletion below. An exception from any single layout request aborts the whole list.
      getItem(new SimpleDataLoaderCallback<Layout>() {
        @Override
        public void onCompletion(Layout item) {
          newList.add(item);
        }
      }, filter);
    }
    callback.onCompletion(newList);
  }

  @Override
  public Layout addItem(Layout item, BaseFilter<Layout> filter) {
    return null;
  }

  @Override
  public List<Layout> addItems(List<Layout> items, BaseFilter<Layout> filter) {
    return null;
  }

  @Override
  public void deleteItems(BaseFilter<Layout> filter) {
  }

  @Override
  public Layout updateItem(Layout item, BaseFilter<Layout> filter) {
    return null;
  }

  @Override
  public List<Layout> updateItems(List<Layout> items, BaseFilter<Layout> filter) {
    return null;
  }
}
