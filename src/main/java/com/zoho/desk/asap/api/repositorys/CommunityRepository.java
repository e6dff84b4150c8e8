package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.List;

public final class CommunityRepository extends DeskBaseAPIRepository {

	public static CommunityRepository instance;
	/** Ids of the followed community categories, as the old topic screen last read them. */
	public final MutableLiveData<DeskModelWrapper<List<String>>> followedCategoryIds = new MutableLiveData<>();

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
