/*
 * Reads a JSON attachment listing for one case, turns each listed file into an insert for the
 * attachment table, and appends one delete that brings the table in line with the listing. parse
 * buffers the stream into a string, descends through response, result and Cases, and passes each
 * file object to addValues, which builds the insert and records the file id in fileIds. Afterwards
 * the count goes into the status bundle, and the delete removes the case's non-description rows:
 * all of them when none were listed, or only those whose ids were not listed. If reading or JSON
 * parsing fails while the count is still zero, no delete is added.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zoho.support.io.JsonParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * JSON Parser  for Request Details Attachment.
 */
public class RequestAttachmentParser extends JsonParseAndPersistHandler{

	Bundle statusBundle = null;

	String caseId;
	int attachmentCount = 0;
	String fieldIds;
	String responseString;
	private final ArrayList<String> fileIds = new ArrayList<String>();

	public RequestAttachmentParser(final Bundle statusBundle) {
		super(statusBundle);
		this.statusBundle = statusBundle;
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(final InputStream inputStream, final ContentResolver resolver) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		caseId  = statusBundle.getString("caseid");
		boolean parseFailed = false;
		try {
			// Copies the stream into memory one byte at a time and decodes it with the platform
			// default charset.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				int rByte = inputStream.read();

				if (rByte == -1) {
					break;
				}
				byteArrayOutputStream.write(rByte);
			}
			responseString = new String(byteArrayOutputStream.toByteArray());

			JSONObject jsonOBJ =  new JSONObject(responseString);
            if(jsonOBJ.has("response")){
				JSONObject response = jsonOBJ.getJSONObject("response");
			if(response.has("result")){
				JSONObject result = response.getJSONObject("result");
				if(result.has("Cases")){
					JSONObject cases = result.getJSONObject("Cases");
					if (cases.has("fl")) {
						JSONObject fl = cases.getJSONObject("fl");
						if(fl.has("file")){
							Object object;
							object  = fl.get("file");
					        // The file field holds an array when there are several attachments and
					        // a single object when there is one, so both shapes are handled and
					        // counted.
					        if (object instanceof JSONArray) {
								JSONArray file = (JSONArray) object;
								attachmentCount = file.length();
								for (int count = 0; count < file.length(); count++) {
									JSONObject jsonObject = file.getJSONObject(count);
									addValues(jsonObject, batch);

								}
					        }else if(object instanceof JSONObject){
								attachmentCount = 1;
								addValues((JSONObject)object, batch);

					        }
						}
					} else {
						// Without fl, the Cases object is expected to carry an error code; if the
						// code is missing, a JSONException is thrown and the parse is marked as
						// failed.
						String code = (String) cases.get("code");
						if (code != null && code.length() > 0) {
							statusBundle.putString("code", code);
							if (code.equals("4851")){
                                statusBundle.putBoolean("is_License_Disabled", true);
                            }
							statusBundle.putBoolean("isError", true);
						}
						attachmentCount = 0;

					}
				}
			}
		}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			parseFailed = true;
		}catch (Exception e){
			e.printStackTrace();
		}
		statusBundle.putInt("AttachmentCounts", attachmentCount);
		if(attachmentCount == 0 && !parseFailed){
			// Reached when no files were counted and parsing did not fail, which includes the
			// error-code branch above.
			ContentProviderOperation.Builder builder  = ContentProviderOperation.newDelete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
			// Remove the case's non-description attachment rows
			ArrayList<String>params   = new ArrayList<>();
			params.add(caseId);
			builder.withSelection(" ( IS_DESCRIPTION_ATTACHMENT = 'false' AND CASEID = ?)",params.toArray(new String[1]));

			batch.add(builder.build());
		}else if(attachmentCount > 0){
			ContentProviderOperation.Builder builder  = ContentProviderOperation.newDelete(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
			// Remove the case's non-description attachment rows no longer returned by the server
			ArrayList<String>params   = new ArrayList<>();
			params.add(caseId);
			params.addAll(fileIds);
			// Arguments bind in order: the case id for CASEID, then one file id per placeholder;
			// two files give NOT IN (?,?) with [caseId, id1, id2].
			builder.withSelection(" ( IS_DESCRIPTION_ATTACHMENT = 'false' AND CASEID = ? ) AND FILEID NOT IN ("+buildPlaceholders(fileIds.size())+" )",params.toArray(new String[0]));

			batch.add(builder.build());
		}
		return batch;
	}

	private void addValues(final JSONObject jsonObject, final ArrayList<ContentProviderOperation> batch) throws JSONException {
		String fileName = (String) jsonObject.get("content");
		String fileId = (String) jsonObject.get("id");
		String publicAttachment = (String) jsonObject.get("ispublic");
		ContentProviderOperation.Builder builder  = ContentProviderOperation.newInsert(ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI);
		builder.withValue("FILENAME", fileName);
		builder.withValue("FILEID", fileId);
		builder.withValue("ISPUBLIC", publicAttachment);
		builder.withValue("CASEID", caseId);
		builder.withValue("IS_DESCRIPTION_ATTACHMENT", "false");
		batch.add(builder.build());

		if(fieldIds == null){
			fieldIds = fileId;
		}else{
			fieldIds = fieldIds + "," + fileId;
		}
		fileIds.add(fileId);
	}

	private static String buildPlaceholders(final int count) {
		// With no ids the clause becomes NOT IN (NULL), which in SQL is never true, so a delete
		// built this way would match no rows.
		if (count == 0) {
			return "NULL";
		}
		StringBuilder placeholders = new StringBuilder("?");
		for (int i = 1; i < count; i++) {
			placeholders.append(",?");
		}
		return placeholders.toString();
	}

}
