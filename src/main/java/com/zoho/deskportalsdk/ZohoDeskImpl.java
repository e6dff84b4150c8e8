/*
 * Constructing it saves the given configuration map through DeskUtil, then asks the
 * DeskBaseRepository singleton to refresh config for the organisation id and department ids. Both
 * singletons get the application context.
 */
package com.zoho.deskportalsdk;

import android.app.Application;

import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.HashMap;

class ZohoDeskImpl {

    ZohoDeskImpl(Application app,long orgId, String departmentIds,HashMap configMap) {
        DeskBaseRepository baseRepository = DeskBaseRepository.getInstance(app
                .getApplicationContext());
        DeskUtil.getInstance(app.getApplicationContext()).saveConfig(configMap);
        baseRepository.refreshConfig(orgId, departmentIds);
    }
}
