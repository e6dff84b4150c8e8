/*
 * Reads the JSON envelope returned by the API, where the payload sits under a top-level response
 * object holding an error or a success array. parseResponse and checkIsError record in a Bundle
 * whether the envelope is an error, copying statuscode and message from the single error's
 * MPROXY_INFO. getSuccessResponse extracts the success array, which the other helpers read for its
 * status code, empty flag, data and count. JSON parse failures are printed and replaced by default
 * values instead of being thrown.
 */
package com.zoho.support.util;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUtility {

    public APIUtility(){

    }

    /**
     * Writes isError into the Bundle it was given and returns that same Bundle; token handling
     * sees the whole object before response is read, and if parsing fails isError is left unset
     * rather than set to false.
     */
    public static Bundle parseResponse(String response,Bundle args) {
        try {
            JSONObject jObject = null;
            jObject = new JSONObject(response);
            AppUtil.handleInvalidToken(jObject);
            JSONObject responseObject=jObject.getJSONObject("response");
            if(checkIsError(responseObject,args)) {
                args.putBoolean("isError", true);
            }else {
                args.putBoolean("isError", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return args;
    }

    /**
     * Returns true whenever an error array is present, whatever its length, but copies code and
     * message into args only for a one-entry array; if that entry lacks MPROXY_INFO, statuscode or
     * message, the JSONException makes the result false.
     */
    public static boolean checkIsError(JSONObject response,Bundle args) {
        JSONArray error=null;
        boolean isError=false;
        try {
            if (response.has("error")) {
                error = response.getJSONArray("error");
            }
            if (error != null) {
                if(error.length()==1) {
                    JSONObject error_json;
                    error_json = (JSONObject) error.get(0);
                    JSONObject customError = error_json.getJSONObject("MPROXY_INFO");
                    int statuscode = customError.getInt("statuscode");
                    String message=customError.getString("message");
                    args.putInt("code", statuscode);
                    args.putString("message", message);
                    AppUtil.logToFile(customError);
                }else{
                    isError=false;
                }
            }else{
                isError=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if(error!=null){
            isError=true;
        }
        return isError;

    }


    /**
     * Returns null when the body is not JSON, has no response object, or the response has no
     * success key.
     */
    public static JSONArray getSuccessResponse(String response){
        JSONObject jObject = null;
        JSONArray success_json = null;
        try {
            jObject = new JSONObject(response);
            AppUtil.handleInvalidToken(jObject);
            JSONObject responseObject=jObject.getJSONObject("response");
            if (responseObject.has("success")) {
                success_json = responseObject.getJSONArray("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success_json;
    }

    /**
     * Reads MPROXY_INFO.statuscode from the first success entry and falls back to 200 when it
     * cannot be read.
     */
    public static int getSuccessStatusCode(JSONArray success_json) {
        int statuscode=200;
        try {
            JSONObject success_json_object = success_json.getJSONObject(0);
            JSONObject mproxyInfo = success_json_object.getJSONObject("MPROXY_INFO");
            statuscode=mproxyInfo.getInt("statuscode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statuscode;
    }

    /**
     * Starts at true, so a missing or malformed MPROXY_INFO or isEmpty flag counts as no data.
     */
    public static boolean checkIsDataEmpty(JSONArray success_json) {
        boolean isEmpty=true;
        try {
            JSONObject success_json_object = success_json.getJSONObject(0);
            JSONObject mproxyInfo = success_json_object.getJSONObject("MPROXY_INFO");
            isEmpty=mproxyInfo.getBoolean("isEmpty");
        } catch (JSONException e) {
            isEmpty=true;
            e.printStackTrace();
        }
        return isEmpty;
    }

    /**
     * Only a one-entry success array yields data; zero or several entries return null, and so does
     * a data value that is not an array.
     */
    public static JSONArray getData(JSONArray success_json) {

        JSONArray dataArray = null;
        try {
            if(success_json.length()==1) {
                JSONObject success_json_object = success_json.getJSONObject(0);
                dataArray = success_json_object.getJSONArray("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * Same rule as getData, for a data value that is an object.
     */
    public static JSONObject getDataAsObject(JSONArray success_json) {
        JSONObject dataObject = null;
        try {
            if(success_json.length()==1) {
                JSONObject success_json_object = success_json.getJSONObject(0);
                dataObject = success_json_object.getJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }

    /**
     * Returns 0 unless the array has exactly one entry whose count is readable as an int.
     */
    public static int getCount(JSONArray success_json) {
        int count=0;
        try {
            if(success_json.length()==1) {
                JSONObject success_json_object = success_json.getJSONObject(0);
                count = success_json_object.getInt("count");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return count;
    }
}
