/*
 * Handles the reply-address download result for one org and records whether it succeeded. It then
 * continues the download chain toward the org signature download, fetching the department first
 * when both ids are present.
 */
package com.zoho.support;

import android.text.TextUtils;

import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DepartmentCache;

import usecase.ResultCallback;
import usecase.UseCase;

class AddressDownloadListener implements ResultCallback {
    final DownloadActivity activity;
    final String orgId;
    final String departmentId;

    AddressDownloadListener(DownloadActivity activity, String orgId, String departmentId) {
        this.activity = activity;
        this.orgId = orgId;
        this.departmentId = departmentId;
    }

    @Override
    public void onSuccess(UseCase.ResponseValue response) {
        activity.updateProgress(80);
        // 3 is stored on success and 1 on failure under the org-prefixed key, the same pair the
        // activity stores for layout and signature status.
        AppUtils.setAppInt(orgId + "fromAddressDownload", 3);
        // Without both ids there is nothing to fetch, so this jumps straight to 90; otherwise
        // AddressDownloadCallback does the same once the fetch returns.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(departmentId)) {
            activity.updateProgress(90);
            activity.startOrgService(orgId);
        } else {
            DepartmentCache.fetchDepartmentAsync(1, orgId, departmentId,
                    new AddressDownloadCallback(this));
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        AppUtils.setAppInt(orgId + "fromAddressDownload", 1);
        activity.updateProgress(90);
        activity.startOrgService(orgId);
    }
}
