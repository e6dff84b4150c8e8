package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

public final class CommunityRepository extends DeskBaseAPIRepository {

	public static CommunityRepository instance;

	/**
	 * Created on the first call. Later calls return the same instance and ignore the context
	 * passed in.
	 */
	public static CommunityRepository getInstance(Context context) {
		if (instance == null) {
			instance = new CommunityRepository(context);
		}
		return instance;
	}

	public CommunityRepository(Context context) {
		super(context);
	}
}
