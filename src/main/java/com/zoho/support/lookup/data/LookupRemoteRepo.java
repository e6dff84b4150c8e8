/*
 * Sends lookup records to the server. addItem and updateItem post the parser's map for a model to
 * an endpoint looked up by numeric id in ZSupportAPICallHandler. Each parses the JSON array reply
 * and returns its first element. getInstance shares one instance.
 */
package com.zoho.support.lookup.data;

import com.zoho.support.base.data.RemoteDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.lookup.domain.LookupParser;
import com.zoho.support.lookup.domain.model.LookupModel;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LookupRemoteRepo extends RemoteDataSource<LookupModel, BaseFilter<LookupModel>> {

    private static LookupRemoteRepo instance;

    private LookupRemoteRepo(LookupParser parser) {
        super(parser);
    }

    public static LookupRemoteRepo getInstance(LookupParser parser) {
        if (instance == null) {
            instance = new LookupRemoteRepo(parser);
        }
        return instance;
    }

    @Override
    public void getItem(DataLoaderCallback dataLoaderCallback, BaseFilter baseFilter) {

    }

    @Override
    public void getItems(DataLoaderCallback dataLoaderCallback, BaseFilter baseFilter) {
    }

    @Override
    public LookupModel addItem(LookupModel model, BaseFilter<LookupModel> baseFilter) throws IOException, JSONException {

        String url = ZSupportAPICallHandler.getUrl(32);
        JSONArray response = NetworkUtil.getJSONArrayResponse(url, parser.parseToMap(model, baseFilter));

        // Only element 0 of the parsed reply is used; an empty reply makes get(0) throw
        // IndexOutOfBoundsException.
        LookupModel linkModel = (LookupModel) parser.parseList(response, baseFilter).get(0);
        // The caller's lookup JSON, when present, is carried onto the parsed result, replacing
        // whatever the parser set; if it is null, the parsed value is left as is.
        if (model.getLookUpJSON() != null) {
            linkModel.setLookUpJSON(model.getLookUpJSON());
        }

        return linkModel;
    }

    @Override
    public LookupModel updateItem(LookupModel model, BaseFilter<LookupModel> baseFilter) throws IOException, JSONException {

        // Same flow as addItem; only the endpoint id differs.
        String url = ZSupportAPICallHandler.getUrl(353);
        JSONArray response = NetworkUtil.getJSONArrayResponse(url, parser.parseToMap(model, baseFilter));

        LookupModel linkModel = (LookupModel) parser.parseList(response, baseFilter).get(0);
        if (model.getLookUpJSON() != null) {
            linkModel.setLookUpJSON(model.getLookUpJSON());
        }

        return linkModel;
    }

    @Override
    public List addItems(List list, BaseFilter baseFilter) {
        return null;
    }

    @Override
    public List updateItems(List list, BaseFilter baseFilter) {
        return null;
    }

    @Override
    public void deleteItems(BaseFilter baseFilter) {
    }
}
