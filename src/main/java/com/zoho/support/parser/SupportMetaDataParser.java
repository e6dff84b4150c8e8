/*
 * Metadata handler whose parse ignores the given parser and resolver and returns null in every
 * case, so it never produces any operations.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zoho.support.io.XmlParseAndPersistHandler;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SupportMetaDataParser extends XmlParseAndPersistHandler {

	public SupportMetaDataParser(ResultReceiver mreceiver, Bundle mbundle) {
		super(mreceiver, mbundle);
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(XmlPullParser mParser,
			ContentResolver mResolver) {
		
		return null;
	}

}
