/*
 * Each request sets the method, user agent and (in the header variant) caller headers, writes a
 * body chosen by payload type, then reads the reply. JSONRequest is sent as raw JSON, FileRequest
 * as one multipart part named crashFile, and ImageRequest as one PNG multipart part named bug.
 * performRequestWithHeader also disconnects after a successful read; otherwise both methods follow
 * the same steps.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import app.feed.TlsSocketFactory;

import java.io.DataOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * NetworkStack built on HttpsURLConnection with a TlsSocketFactory. Both methods return the
 * response body, or null on any failure.
 */
public class HUrlStack implements NetworkStack {
	
    @Override
    public String performRequest(String url,String httpMethod,Object payload,String useragt) {
    	
    	DataOutputStream writer = null;
    	
        try {
        	
            Utils.printLog(url);
            // Every URL is cast to HttpsURLConnection, so a non-https URL throws
            // ClassCastException and ends in null.
            HttpsURLConnection  httpConn = (HttpsURLConnection) new URL(url).openConnection();
			httpConn.setSSLSocketFactory(new TlsSocketFactory());
            // Method and headers are set before getOutputStream because the connection sends
            // headers once the body stream opens.
            httpConn.setRequestMethod(httpMethod);
            
            // A null or blank user agent leaves the platform default in place.
            if(useragt != null && !useragt.trim().equals("")) {
                httpConn.setRequestProperty("User-Agent", useragt);
            }
            
            if(payload != null) {
            	httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                if(payload instanceof JSONRequest) {
                	httpConn.setRequestProperty("Accept", "application/json");
                	httpConn.setRequestProperty("Content-type", "application/json");
                	writer = new DataOutputStream(httpConn.getOutputStream());
       				// writeBytes keeps only the low eight bits of each char, writing one byte per
       				// character.
       				writer.writeBytes(((JSONRequest)payload).data);
                }else if(payload instanceof FileRequest) {
    				httpConn.setRequestProperty("Connection", "Keep-Alive");
    				// The body is an opening boundary, the part header, a blank line, the content,
    				// a line end and the closing boundary ending with twoHyphens.
    				httpConn.setRequestProperty("Content-Type",	"multipart/form-data; boundary=" + Utils.boundary);
    				writer = new DataOutputStream(httpConn.getOutputStream());
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
    				writer.writeBytes("Content-Disposition: form-data; name=\"crashFile\";filename=\"crashFile.txt\""+ Utils.lineEnd);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(((FileRequest)payload).data);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.twoHyphens + Utils.lineEnd);   
    			
                }else if(payload instanceof ImageRequest) {
    				httpConn.setRequestProperty("Connection", "Keep-Alive");
    				httpConn.setRequestProperty("ENCTYPE", "multipart/form-data");
    				httpConn.setRequestProperty("Content-Type",	"multipart/form-data; boundary=" + Utils.boundary);
    				writer = new DataOutputStream(httpConn.getOutputStream());
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
    				writer.writeBytes("Content-Disposition: form-data; name=\"bug\";filename=\"bug\""+ Utils.lineEnd);
    				writer.writeBytes(Utils.lineEnd);
    				((ImageRequest)payload).bitmap.compress(Bitmap.CompressFormat.PNG, 100, writer);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.twoHyphens + Utils.lineEnd); 
                }
            }
            // getInputStream sends the request and throws for HTTP error statuses, so error
            // responses return null instead of their body.
            String responseString = Utils.readResponse(httpConn.getInputStream());
            Utils.printLog(responseString);
            return responseString;
        } catch (Exception e) {
            // Failures are printed here, whereas the header variant swallows them silently.
            e.printStackTrace();
        }finally{
        	try {
        		// When no payload was written, writer is null and the empty catch absorbs the
        		// resulting exception.
        		writer.flush();
        		writer.close();
        	} catch (Exception e) {
			}
        }
        return null;
    }

	@Override
	public String performRequestWithHeader(String url,String httpMethod,Object payload,HashMap<String, String> headers,String useragt) {
		 DataOutputStream writer = null;
		try {
			Utils.printLog(url);
			HttpsURLConnection httpConn = (HttpsURLConnection) new URL(url).openConnection();
			httpConn.setSSLSocketFactory(new TlsSocketFactory());
			httpConn.setRequestMethod(httpMethod);
			if(useragt != null && !useragt.trim().equals("")) {
				httpConn.setRequestProperty("User-Agent", useragt);
			}
			// Caller headers go after User-Agent, so a User-Agent entry in the map replaces the
			// value set above.
			if(headers!=null) {
				Iterator<Map.Entry<String,String>> iterator = headers.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					httpConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if(payload != null) {
            	httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                if(payload instanceof JSONRequest) {
                	httpConn.setRequestProperty("Accept", "application/json");
                	httpConn.setRequestProperty("Content-type", "application/json");
                	writer = new DataOutputStream(httpConn.getOutputStream());
       				writer.writeBytes(((JSONRequest)payload).data);
                }else if(payload instanceof FileRequest) {
    				httpConn.setRequestProperty("Connection", "Keep-Alive");
    				httpConn.setRequestProperty("Content-Type",	"multipart/form-data; boundary=" + Utils.boundary);
    				writer = new DataOutputStream(httpConn.getOutputStream());
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
    				writer.writeBytes("Content-Disposition: form-data; name=\"crashFile\";filename=\"crashFile.txt\""+ Utils.lineEnd);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(((FileRequest)payload).data);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.twoHyphens + Utils.lineEnd);   
    			
                }else if(payload instanceof ImageRequest) {
    				httpConn.setRequestProperty("Connection", "Keep-Alive");
    				httpConn.setRequestProperty("ENCTYPE", "multipart/form-data");
    				httpConn.setRequestProperty("Content-Type",	"multipart/form-data; boundary=" + Utils.boundary);
    				writer = new DataOutputStream(httpConn.getOutputStream());
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
    				writer.writeBytes("Content-Disposition: form-data; name=\"bug\";filename=\"bug\""+ Utils.lineEnd);
    				writer.writeBytes(Utils.lineEnd);
    				((ImageRequest)payload).bitmap.compress(Bitmap.CompressFormat.PNG, 100, writer);
    				writer.writeBytes(Utils.lineEnd);
    				writer.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.twoHyphens + Utils.lineEnd); 
                }
            }
			String response = Utils.readResponse(httpConn.getInputStream());
			// Disconnect happens only after a successful read; on failure the connection is left
			// as is.
			httpConn.disconnect();
			Utils.printLog(response);
			return response;
		} catch(Exception e) {
		}finally{
        	try {
        		writer.flush();
        		writer.close();
        	} catch (Exception e) {
			}
        }
		return null;	
	}
}
