package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.asap.kb.databinders.ArticleDetailsBinder;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.utils.KBCache;
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType;
import com.zoho.support.util.AppConstants;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The help centre's article screen, opened from a knowledge-base category page as the portal's screen bridge
 * builds both, with the portal SDK started as the settings' help-centre row starts it; offline.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreArticleDetailsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The screen's UI side: nothing is drawn here; navigations and toasts are kept. */
    private static <T> T ui(Class<T> type, List<Object> navigations) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("startNavigation") || method.getName().equals("showToast")) navigations.add(args[0]);
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    @Test
    public void articleOfACategoryOpensOfflineFromTheStoredArticle() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ZDPortalPlatformDataBridge bridge = new ZDPortalPlatformDataBridge(home, Collections.emptyList());
        KBArticleEntity article = new KBArticleEntity();
        article.setId("41");
        article.setTitle("Reset your password");
        article.setAnswer("<p>Open settings.</p>");
        article.setLocale(KBCache.getInstance().locale(home));
        DeskKBDatabase.Companion.getInMemoryDatabaseDeskKBDatabase(home).deskKBArticleDAO().insert(article);

        List<Object> navigations = new ArrayList<>();
        Bundle categoryArgs = new Bundle();
        categoryArgs.putString("categoryId", "9");
        ZPlatformListDataBridge category = (ZPlatformListDataBridge) bridge.prepareBinder("kbSubCategoryListScreen", ZPScreenType.list, "", categoryArgs);
        category.initialize(categoryArgs, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnListUIHandler.class, navigations), ui(ZPlatformOnNavigationHandler.class, navigations));
        category.doPerform("openArticleDetail", new ZPlatformContentPatternData("41", article, "zpArticlePattern", null));
        ZPlatformNavigationData open = (ZPlatformNavigationData) navigations.get(0);

        ZPlatformDetailDataBridge details = (ZPlatformDetailDataBridge) bridge.prepareBinder(open.getNavigationKey(), ZPScreenType.detail, "", open.getPassData());
        details.initialize(open.getPassData(), () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class, navigations), ui(ZPlatformOnNavigationHandler.class, navigations));
        List<ZPlatformContentPatternData> shown = new ArrayList<>();
        details.getZPlatformHeaderData(header -> { shown.add(header); return Unit.INSTANCE; }, state -> Unit.INSTANCE);

        assertEquals("Reset your password", ((ArticleDetailsBinder) details).getScreenTitle());
        assertEquals(1, shown.size());
        assertEquals("41", shown.get(0).getUniqueId());
        assertEquals("<p>Open settings.</p>", ((KBArticleEntity) shown.get(0).getData()).getAnswer());
        assertEquals(1, navigations.size());
    }

    @Test
    public void dislikeOfflineShowsTheNoNetworkToast() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Bundle args = new Bundle();
        args.putString("articleId", "41");
        List<Object> shown = new ArrayList<>();
        ZPlatformDetailDataBridge details = (ZPlatformDetailDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("kbArticleDetailScreen", ZPScreenType.detail, "", args);
        details.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE,
                ui(ZPlatformOnDetailUIHandler.class, shown), ui(ZPlatformOnNavigationHandler.class, shown));
        details.doPerform("zpThumpsDown", null);

        assertEquals(Collections.singletonList(home.getString(com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_network_connection_toast)), shown);
    }
}
