/*
 * Serves the portal screens with communities, forum topics and comments, solutions, tickets,
 * attachments and search, each result handed back as a LiveData to observe. getInstance must run
 * first: it stores the Context and sets the file handler and network interface that the other
 * methods reach through static fields. Most network methods give executeCall or
 * executeCallSilently a DeskNetworkCall whose run() calls super.run(), stops when getError() is
 * set, and otherwise enqueues a Retrofit call whose callback fills a DeskModelWrapper with a value
 * or a DeskErrorModel. Several reads first publish database rows, and attachment downloads first
 * look for a file on disk.
 */
package com.zoho.deskportalsdk.android.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskArchNetworkInterface;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.network.DeskForumsList;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskProductsList;
import com.zoho.deskportalsdk.android.network.DeskSolutionAttachListResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationParser;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldList;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands out one shared instance through getInstance. The names database, headers, authToken,
 * context, fileHandler and networkInterface are not declared in this class, so they come from
 * DeskAPIBaseRepository or above. The three LiveData fields below outlive single calls, and two of
 * them act as caches, while most methods build a fresh LiveData and wrapper for each call.
 */
public class DeskBaseRepository extends DeskAPIBaseRepository {

    /**
     * Set on the first getInstance call and not replaced by anything in this class, so later calls
     * get the same object whatever Context they pass.
     */
    private static DeskBaseRepository instance;

    /**
     * Holds the last department result. getDepartments treats a wrapper with a non-null list, even
     * an empty one, as already loaded and returns this LiveData without a request.
     */
    private MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> departmentsLiveData = new MutableLiveData<>();
    /**
     * Shared by every getCommunityList call, so an observer from one call also receives the cache
     * and network emissions started by later calls.
     */
    private MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> communityListLiveData = new MutableLiveData<>();
    /**
     * Followed community ids, loaded lazily by getCommunityIds, which rereads the database only
     * while this holds no list. It has no private modifier, so other code in the package can set
     * it directly.
     */
    MutableLiveData<DeskModelWrapper<List<Long>>> communityIdsLiveData = new MutableLiveData<>();

    /**
     * Private so that getInstance is the only way to build the repository; super(con) receives the
     * Context from that first call.
     */
    private DeskBaseRepository(Context con) {
        super(con);
        new MutableLiveData<>();
    }

    /**
     * Makes sure stored data belongs to the given org id and app key, then fetches the app
     * configuration only while fileHandler reports the initial fetch as not done. resolveAppConfig
     * returns a plain Object, and a request goes out only when that object is a Retrofit Call; any
     * other value leaves the stored configuration as it is. A reply with a body goes to
     * fileHandler.updateConfig, a reply without one to logErrorResponse.
     */
    public void refreshConfig(long orgId, String appKey) {
        SharedPreferences prefs = fileHandler.getPreferences();
        // Runs before the isInitFetchDone check, so that check sees the handler's state after any
        // wipe caused by a changed portal.
        resetIfAppChanged(prefs, orgId, appKey);
        if (!fileHandler.isInitFetchDone()) {
            Object callObj = resolveAppConfig();
            // The instanceof test only proves a Call of some type; the cast to
            // Call<DeskConfigResponse> is unchecked, so the callback relies on resolveAppConfig
            // having built a config request.
            if (callObj instanceof Call<?>) {
                ((Call<DeskConfigResponse>) callObj).enqueue(new Callback<DeskConfigResponse>() {
                    @Override
                    public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                        if (response.body() != null) {
                            fileHandler.updateConfig(response.body());
                        } else {
                            logErrorResponse(response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
                        // A transport failure, where no reply arrived at all, clears local data
                        // through clearLocalData instead of keeping what was stored; an HTTP error
                        // reply only logs.
                        clearLocalData();
                        t.printStackTrace();
                        DeskUtil.logIfEnabled(t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Compares the org id and app key saved in preferences with the ones given. A mismatch on
     * either value that was saved before wipes both the database and the file handler and then
     * saves the new pair. When no app key was saved yet, the new pair is saved as well.
     */
    private void resetIfAppChanged(SharedPreferences preferences, long orgId, String appKey) {
        String savedAppKey = preferences.getString("deskAppKey", "");
        // -1 and the getString default stand for nothing saved. In the check below && binds
        // tighter than ||, so it reads (saved key present and different) or (saved org present and
        // different). Example: saved key K1 with org 5, called with K1 and org 6: the key part is
        // false, the org part is true, so everything is cleared and K1 with org 6 is saved.
        long savedOrgId = preferences.getLong("deskOrgId", -1L);
        // The stored data belongs to another portal: wipe it before saving the new app details
        if (!savedAppKey.equals("") && !savedAppKey.equals(appKey) || savedOrgId != -1L && savedOrgId != orgId) {
            database.clearAll();
            fileHandler.clearAll();
            fileHandler.saveOrgCredentials(orgId, appKey);
        }
        // First run: nothing saved under deskAppKey, so the pair is stored here. If the wipe
        // branch above already ran because a stale org id differed, this saves the same pair a
        // second time.
        if (savedAppKey.equals("")) {
            fileHandler.saveOrgCredentials(orgId, appKey);
        }
    }

    /**
     * Shows a short Toast with the no-internet message from the SDK resources, using the shared
     * context. getSearchResults, submitTicketRating and searchForums call it on the calling thread
     * when DeskUtil.isNetworkAvailable is false, and they make no request in that case.
     */
    private void showNoInternetToast() {
        Toast.makeText(context, context.getString(R.string.DeskPortal_Error_message_noInternet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Lazily creates the single repository. On the first call the Context is stored before the
     * constructor runs, the instance is built, and only then are fileHandler and networkInterface
     * set; later calls skip all of this and ignore the Context they pass.
     */
    public static DeskBaseRepository getInstance(Context con) {
        if (instance == null) {
            // context is assigned inside a static method, so it is a static field; this one
            // assignment serves every instance method and showNoInternetToast.
            context = con;
            instance = new DeskBaseRepository(con);
            // These two are assigned only after the constructor returns, so this method has not
            // yet set them while super(con) runs on the first call.
            fileHandler = DeskFileHandler.getInstance(context);
            networkInterface = DeskArchNetworkInterface.Factory.createService();
        }
        return instance;
    }

    /**
     * Publishes the top-level communities, stored under parent id -1, into the shared
     * communityListLiveData. Cached rows are published first with fromCache set; with cached true
     * and a non-empty cache the method stops there. Otherwise the categories are requested, the
     * database is rewritten through searchCommunities, and the list is read back from the
     * database, not taken from the reply, before it is published again.
     */
    public MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> getCommunityList(boolean cached) {
        List<DeskCommunityResponse> cachedResponse = database.getCommunityCategoryDAO().getByParentId(-1L);
        // One wrapper serves both the cache emission and the later network emission, so the
        // network path mutates the same object observers may already hold, setting an error or
        // replacing the value.
        DeskModelWrapper<DeskCommunityListResponse> dataWrapper = new DeskModelWrapper<>();

        if (cachedResponse != null && !cachedResponse.isEmpty()) {
            DeskCommunityListResponse listResponse = new DeskCommunityListResponse();
            listResponse.setFromCache(true);
            listResponse.setItems(cachedResponse);
            dataWrapper.setValue(listResponse);
            communityListLiveData.setValue(dataWrapper);

            // cached true skips the network only when there was something to show; an empty cache
            // falls through to the request even then.
            if (cached) {
                return communityListLiveData;
            }
        }

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                // An error from super.run() is published with postValue, which LiveData accepts
                // from any thread; the reply callbacks below use setValue, which LiveData allows
                // only on the main thread.
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    communityListLiveData.postValue(dataWrapper);
                    return;
                }

                networkInterface.listCommunityCategories(headers, authToken).enqueue(new Callback<DeskCommunityListResponse>() {
                    @Override
                    public void onResponse(Call<DeskCommunityListResponse> call, Response<DeskCommunityListResponse> response) {
                        // An HTTP error empties the community table and reports error 102 with the
                        // error body text as its message; if reading that text throws, the message
                        // stays empty.
                        if (response.errorBody() != null) {
                            database.getCommunityCategoryDAO().deleteAll();
                            DeskErrorModel error = new DeskErrorModel(102, "");
                            try {
                                error.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            // Read back after the deleteAll above, so the value published with the
                            // error is what the table holds now, not the earlier cached list.
                            List<DeskCommunityResponse> list = database.getCommunityCategoryDAO().getByParentId(-1L);
                            DeskCommunityListResponse res = new DeskCommunityListResponse();
                            res.setItems(list);

                            dataWrapper.setValue(res);
                            dataWrapper.setError(error);
                            communityListLiveData.setValue(dataWrapper);
                            return;
                        }

                        if (response.body() != null) {
                            // Communities are stored together with the configured forum category
                            // id and department id, so the -1 read below only returns what
                            // searchCommunities files under that key.
                            database.searchCommunities(response.body().getItems(), fileHandler.getForumCategoryId(), fileHandler.getDepartmentId());
                        } else {
                            // A 2xx reply with no body also clears the table; the read below then
                            // decides whether error 103 is raised.
                            database.getCommunityCategoryDAO().deleteAll();
                        }
                        // The published list comes from the database after it was updated, so it
                        // matches what a later call with cached true would read.
                        List<DeskCommunityResponse> list = database.getCommunityCategoryDAO().getByParentId(-1L);
                        // An empty result is still published as a value, but with error 103 and
                        // message noData, so observers can tell it apart from a transport or HTTP
                        // failure, which use 102.
                        if (list.isEmpty()) {
                            DeskErrorModel emptyError = new DeskErrorModel(103, "noData");
                            dataWrapper.setError(emptyError);
                        }
                        DeskCommunityListResponse res = new DeskCommunityListResponse();
                        res.setItems(list);
                        dataWrapper.setValue(res);
                        communityListLiveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskCommunityListResponse> call, Throwable t) {
                        // A transport failure keeps the wrapper's previous value, so a cached list
                        // published earlier stays in place with error 102 attached.
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(error);
                        communityListLiveData.setValue(dataWrapper);
                    }
                });
            }
        });

        return communityListLiveData;
    }

    /**
     * Loads the portal's departments once and keeps them in departmentsLiveData. The request runs
     * only while the field holds no wrapper or a wrapper with a null value. An error from
     * super.run(), an HTTP error and a transport failure all leave the value null, so the next
     * call retries, while a reply without an error body, even one yielding an empty list, stops
     * further requests.
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> getDepartments() {
        // departmentsLiveData is initialised at construction, so the first test only guards; the
        // deciding test is the wrapper's inner value.
        if (departmentsLiveData == null || departmentsLiveData.getValue() == null || departmentsLiveData.getValue().getValue() == null) {
            DeskModelWrapper<ArrayList<DeskDepartment>> dataWrapper = new DeskModelWrapper<>();
            executeCallSilently(new DeskNetworkCall() {
                @Override
                public void run() {
                    super.run();
                    if (getError() != null) {
                        dataWrapper.setError(getError());
                        departmentsLiveData.postValue(dataWrapper);
                        return;
                    }
                    networkInterface.listDepartments(headers, authToken).enqueue(new Callback<DeskDepartmentsList>() {
                        @Override
                        public void onResponse(Call<DeskDepartmentsList> call, Response<DeskDepartmentsList> response) {
                            // Starts empty and stays empty when the reply has no body, so that
                            // case publishes an empty list rather than null.
                            ArrayList<DeskDepartment> processedList = new ArrayList<>();
                            if (response.errorBody() != null) {
                                database.getDepartmentDAO().deleteAll();
                                DeskErrorModel error = new DeskErrorModel(102, "");
                                try {
                                    error.setMessage(response.errorBody().string());
                                } catch (IOException ignore) {
                                }
                                dataWrapper.setError(error);
                                departmentsLiveData.setValue(dataWrapper);
                                return;
                            }
                            if (response.body() != null) {
                                List<DeskDepartment> originalList = response.body().getData();
                                // Only the configured department is kept when one is set
                                if (!TextUtils.isEmpty(fileHandler.getDepartmentId())) {
                                    // Only the first match is kept. Example: configured department
                                    // id 7 and a reply with ids 3, 7 and 9 give a list holding
                                    // only department 7; if no id matches, an empty list is stored
                                    // and published.
                                    for (DeskDepartment department : originalList) {
                                        if (fileHandler.getDepartmentId().equals(String.valueOf(department.getId()))) {
                                            processedList.add(department);
                                            break;
                                        }
                                    }
                                } else {
                                    processedList.addAll(originalList);
                                }
                                // The database receives the filtered list, not the full reply.
                                database.getDepartmentDAO().insertAll(processedList);
                            } else {
                                // No body: the stored departments are removed and observers get an
                                // empty list with no error.
                                database.getDepartmentDAO().deleteAll();
                            }
                            dataWrapper.setValue(processedList);
                            // The same filtered list is handed to DeskUtil for live chat before
                            // observers are notified, so both see identical departments.
                            DeskUtil.getInstance(context).setLiveChatDepartments(processedList);
                            departmentsLiveData.setValue(dataWrapper);
                        }

                        @Override
                        public void onFailure(Call<DeskDepartmentsList> call, Throwable t) {
                            DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                            dataWrapper.setError(error);
                            departmentsLiveData.setValue(dataWrapper);
                        }
                    });
                }
            });
        }
        return departmentsLiveData;
    }

    /**
     * Publishes the categories and solutions stored for forumId as a HashMap. A non-empty cached
     * map is published first with an isBgRunning entry set to TRUE; with cacheOnly true the method
     * stops there. The reply from getCommunityCategory is only checked for a body: the published
     * map is read again from the database, not built from the reply.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getCommunityDetails(long forumId, boolean getFromCache, boolean cacheOnly) {
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        HashMap responseMap = database.getCategoriesAndSolutions(forumId);
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        if (!responseMap.isEmpty()) {
            dataWrapper.setValue(responseMap);
            // The key is added after setValue, yet the wrapper holds the same map object, so
            // observers still see it; it is put only on this cache path.
            responseMap.put("isBgRunning", Boolean.TRUE);
            liveData.setValue(dataWrapper);
            if (cacheOnly) {
                return liveData;
            }
        }
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.getCommunityCategory(String.valueOf(forumId), headers, authToken).enqueue(new Callback<DeskCommunityResponse>() {
                    @Override
                    public void onResponse(Call<DeskCommunityResponse> call, Response<DeskCommunityResponse> response) {
                        // On an HTTP error the earlier cached map, still carrying isBgRunning,
                        // stays as the value and error 102 is added.
                        if (response.errorBody() != null) {
                            DeskErrorModel error = new DeskErrorModel(102, "");
                            try {
                                error.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(error);
                            liveData.setValue(dataWrapper);
                            return;
                        }
                        if (response.body() != null) {
                            // Clearing and refilling the same map keeps the object observers hold
                            // but drops the isBgRunning key added on the cache path, so the map
                            // published here no longer carries it.
                            responseMap.clear();
                            responseMap.putAll(database.getCategoriesAndSolutions(forumId));
                            dataWrapper.setValue(responseMap);
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskCommunityResponse> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends the JSON body to updateForum for topicId and reduces the outcome to a Boolean: true
     * when the reply has a body, false for a reply without one, a transport failure or an error
     * from super.run().
     */
    public MutableLiveData<Boolean> updateForumSubscription(long topicId, JsonObject data) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        new DeskModelWrapper<>();

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    liveData.postValue(false);
                    return;
                }
                networkInterface.updateForum(String.valueOf(topicId), data, headers, authToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                        // Retrofit leaves body() null for a non-2xx reply, so an HTTP error yields
                        // false, as does a 2xx reply with no content.
                        liveData.setValue(response.body() != null);
                    }

                    @Override
                    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                        liveData.setValue(false);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends preferenceType and referenceId as the token and insId entries to unregisterFeed
     * together with isEnabled. callback runs only for a 2xx reply; an error from super.run(), an
     * HTTP error and a transport failure all end silently, so the caller gets no signal in those
     * cases.
     */
    public void updateUserPreference(String preferenceType, String referenceId, boolean isEnabled, Runnable callback) {
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }

                // Both entries are added after super.run(), so they travel with this request
                // alongside whatever headers already holds.
                headers.put("token", preferenceType);
                headers.put("insId", referenceId);
                networkInterface.unregisterFeed(headers, isEnabled, authToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * Emits the community preferences when the reply has a body. An error reply, a transport
     * failure, which is only logged through DeskUtil, or an error from super.run() leave the
     * LiveData without a value.
     */
    public MutableLiveData<DeskCommunityPreference> getCommunityPreference() {
        MutableLiveData<DeskCommunityPreference> liveData = new MutableLiveData<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }

                networkInterface.getCommunityPreferences(headers, authToken).enqueue(new Callback<DeskCommunityPreference>() {
                    @Override
                    public void onResponse(Call<DeskCommunityPreference> call, Response<DeskCommunityPreference> response) {
                        if (response.body() != null) {
                            liveData.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskCommunityPreference> call, Throwable t) {
                        DeskUtil.logIfEnabled(t.getMessage());
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Loads one page of conversations for ticketId. For offset 1 any stored conversations are
     * published first with fromCache set; then the page is requested with a limit of 20 and the
     * raw reply text is parsed by DeskTicketConversationParser. ticketId must be numeric when
     * offset is 1, since Long.valueOf throws NumberFormatException otherwise.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketConversationsResponse>> getTicketConversations(String ticketId, int offset) {
        MutableLiveData<DeskModelWrapper<DeskTicketConversationsResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketConversationsResponse> dataWrapper = new DeskModelWrapper<>();

        if (offset == 1) {
            DeskTicketConversationsResponse cachedResponse = database.getTicketConversations(Long.valueOf(ticketId));
            // A cache with no conversations publishes nothing, so observers see only the network
            // result.
            if (!cachedResponse.getConversations().isEmpty()) {
                cachedResponse.setFromCache(true);
                dataWrapper.setValue(cachedResponse);
                liveData.setValue(dataWrapper);
            }
        }

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }

                // Paging travels as the from and limit entries; the page size is fixed at 20 here.
                headers.put("from", String.valueOf(offset));
                headers.put("limit", String.valueOf(20));
                networkInterface.getTicketConversations(ticketId, headers, authToken, true).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An error body wins over a body. When neither is present nothing is
                        // published, and a cached first page stays as the last value.
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            try {
                                // The body is read as a string and parsed here rather than by a
                                // Retrofit converter; string() consumes the whole body, and an
                                // IOException while reading is published as error 102 with its
                                // message.
                                dataWrapper.setValue(new DeskTicketConversationParser().parseConversations(response.body().string()));
                            } catch (IOException e) {
                                dataWrapper.setError(new DeskErrorModel(102, e.getMessage()));
                                liveData.setValue(dataWrapper);
                                return;
                            }
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dataWrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }


    /**
     * Follows or unfollows communityId depending on isFollow. The wrapper is raw, so its value is
     * set to a Boolean: true when the reply has a body, false otherwise. An HTTP error gives false
     * with no error attached, while a transport failure gives false with error 102.
     */
    public MutableLiveData<DeskModelWrapper> getCommunityFollowState(long communityId, boolean isFollow) {
        DeskModelWrapper dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper> liveData = new MutableLiveData<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                (isFollow ? networkInterface.followCommunityCategory(String.valueOf(communityId), headers, authToken) : networkInterface.unfollowCommunityCategory(String.valueOf(communityId), headers, authToken)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(true);
                            dataWrapper.setError(null);
                        } else {
                            dataWrapper.setValue(false);
                        }
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setValue(false);
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Fetches one community category and publishes it only when a body arrives; HTTP errors,
     * transport failures and an error from super.run() leave the LiveData without a value.
     */
    public MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> getCommunity(long communityId) {
        MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskCommunityResponse> dataWrapper = new DeskModelWrapper<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getCommunityCategory(String.valueOf(communityId), headers, authToken).enqueue(new Callback<DeskCommunityResponse>() {
                    @Override
                    public void onResponse(Call<DeskCommunityResponse> call, Response<DeskCommunityResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskCommunityResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Reads the child communities of categoryId from the database on the calling thread and
     * publishes them at once; no request is made.
     */
    public MutableLiveData<List<DeskCommunityResponse>> getCachedCommunities(long categoryId) {
        MutableLiveData<List<DeskCommunityResponse>> liveData = new MutableLiveData<>();
        liveData.setValue(database.getCommunityCategoryDAO().getByParentId(categoryId));
        return liveData;
    }

    /**
     * Reads category -1 through database.getVisibleCommunities and hands it over without an error or a
     * network refresh.
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> getCachedCommunityList() {
        MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> liveData = new MutableLiveData<>();
        ArrayList<DeskCommunityResponse> cachedList = database.getVisibleCommunities(-1L);
        DeskModelWrapper<ArrayList<DeskCommunityResponse>> dataWrapper = new DeskModelWrapper<>();
        dataWrapper.setValue(cachedList);
        liveData.setValue(dataWrapper);
        return liveData;
    }

    /**
     * Requests drafted topics, sending offset and limit as the from and limit entries. The reply
     * body is set as it is, so observers receive null for an HTTP error reply; a transport failure
     * or an error from super.run() sets nothing.
     */
    public MutableLiveData<DeskCommunityTopicDraftListResponse> getCommunityTopicDrafts(int offset, int limit) {
        MutableLiveData<DeskCommunityTopicDraftListResponse> liveData = new MutableLiveData<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                headers.put("from", String.valueOf(offset));
                headers.put("limit", String.valueOf(limit));
                networkInterface.getDraftedTopics(headers, authToken).enqueue(new Callback<DeskCommunityTopicDraftListResponse>() {
                    @Override
                    public void onResponse(Call<DeskCommunityTopicDraftListResponse> call, Response<DeskCommunityTopicDraftListResponse> response) {
                        liveData.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<DeskCommunityTopicDraftListResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Fetches the topic with forumId and publishes it wrapped only when a body arrives; any
     * failure leaves the LiveData unset.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> getForum(long forumId) {
        MutableLiveData<DeskModelWrapper<DeskForumResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskForumResponse> dataWrapper = new DeskModelWrapper<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getForum(forumId, headers, authToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Loads a page of forum topics in communityId, or searches them when searchQuery is non-empty.
     * Passing an existing LiveData reuses it and its current wrapper, so a failure keeps the last
     * list shown and only attaches an error; passing null makes a fresh LiveData and wrapper. A
     * success replaces the value with this page's forums rather than appending them to earlier
     * ones.
     */
    public MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> getForums(long communityId, int limit, int offset, String searchQuery, MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> liveData) {
        DeskModelWrapper<List<DeskForumResponse>> dataWrapper;
        MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> modifiedLiveData;
        if (liveData == null) {
            modifiedLiveData = new MutableLiveData<>();
            dataWrapper = new DeskModelWrapper<>();
        } else {
            // The wrapper taken from the caller's LiveData is mutated in place by the callbacks
            // below, so anyone holding it sees the new value or error.
            dataWrapper = liveData.getValue() != null ? liveData.getValue() : new DeskModelWrapper<>();
            modifiedLiveData = liveData;
        }

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    modifiedLiveData.postValue(dataWrapper);
                    return;
                }

                // categoryId, from and limit are put into headers after super.run(), so they go
                // out with this request.
                headers.put("categoryId", String.valueOf(communityId));
                headers.put("from", String.valueOf(offset));
                headers.put("limit", String.valueOf(limit));
                // searchStr is added only for a non-empty query, which is also what selects
                // searchForums over listForums below.
                if (!TextUtils.isEmpty(searchQuery)) {
                    headers.put("searchStr", searchQuery);
                }
                (TextUtils.isEmpty(searchQuery) ? networkInterface.listForums(headers, authToken) : networkInterface.searchForums(headers, authToken)).enqueue(new Callback<DeskForumsList>() {
                    @Override
                    public void onResponse(Call<DeskForumsList> call, Response<DeskForumsList> response) {
                        // A reply without a body, including an HTTP error, clears nothing: it sets
                        // error 102 with an empty message and republishes the previous value.
                        if (response.body() != null) {
                            dataWrapper.setError(null);
                            dataWrapper.setValue(response.body().getForums());
                        } else {
                            DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
                            dataWrapper.setError(deskErrorModel);
                        }
                        modifiedLiveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskForumsList> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(error);
                        modifiedLiveData.setValue(dataWrapper);
                    }
                });
            }
        });

        return modifiedLiveData;
    }

    /**
     * Loads a page of comments on forumId into the caller's LiveData, or a new one when null. Only
     * a reply with a body is published, so failures send nothing. resultLiveData exists because
     * the anonymous class can capture only an effectively final variable and liveData is
     * reassigned above.
     */
    public MutableLiveData<List<DeskForumCommentResponse>> getForumComments(long forumId, int limit, int offset, MutableLiveData<List<DeskForumCommentResponse>> liveData) {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        MutableLiveData<List<DeskForumCommentResponse>> resultLiveData = liveData;
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                headers.put("from", String.valueOf(offset));
                headers.put("limit", String.valueOf(limit));
                networkInterface.listForumComments(forumId, headers, authToken).enqueue(new Callback<List<DeskForumCommentResponse>>() {
                    @Override
                    public void onResponse(Call<List<DeskForumCommentResponse>> call, Response<List<DeskForumCommentResponse>> response) {
                        if (response.body() != null) {
                            resultLiveData.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DeskForumCommentResponse>> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Posts jsonObject as a new comment on topicId. An error body is published as error 102 with
     * its text, a body as the new comment with the error cleared, and an error from super.run() is
     * posted; a 2xx reply without a body publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> createForumComment(long categoryId, long forumId, long topicId, JsonObject jsonObject, int pageNumber) {
        MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskForumCommentResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.addForumComment(jsonObject, String.valueOf(topicId), headers, authToken).enqueue(new Callback<DeskForumCommentResponse>() {
                    @Override
                    public void onResponse(Call<DeskForumCommentResponse> call, Response<DeskForumCommentResponse> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskForumCommentResponse> call, Throwable t) {
                        dataWrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Gives the local path of a ticket thread attachment, downloading it first when needed. The
     * path comes from fileHandler.getNamedAttachmentPath with the attachment's id and name; if a
     * file exists there, a map from that path to the attachment id is published at once. Otherwise
     * a DeskAttachmentNetworkCall runs through executeCall, and the request names the file by the
     * attachment id, not its display name.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getThreadAttachmentFile(long ticketId, long commentId, DeskAttachmentResponse attachment) {
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        String filePath = fileHandler.getNamedAttachmentPath(attachment.getId(), attachment.getName());
        File cachedFile = new File(filePath);
        String fileName = attachment.getId();
        HashMap responseMap = new HashMap();
        // A file downloaded before is served from disk
        if (cachedFile.exists()) {
            // Example: an attachment with id 55 and name report.pdf publishes a map with one
            // entry, whose key is the path built from 55 and report.pdf and whose value is 55.
            responseMap.put(filePath, fileName);
            dataWrapper.setValue(responseMap);
            liveData.setValue(dataWrapper);
        } else {
            executeCall(new DeskAttachmentNetworkCall() {
                @Override
                public void run() {
                    // The attachment, wrapper and LiveData are handed to the call object before
                    // super.run(), so they are in place before the base run() does its work and
                    // before the inherited callback receives the reply.
                    setAttachmentResponse(attachment);
                    setWrapper(dataWrapper);
                    setLiveData(liveData);
                    super.run();
                    // When super.run() records an error nothing is enqueued, and this method
                    // publishes nothing for that case.
                    if (getError() == null) {
                        networkInterface.getTicketThreadAttachment(ticketId, commentId, fileName, headers, authToken).enqueue(callback);
                    }
                }
            });
        }
        return liveData;
    }

    /**
     * Lists the products of departmentId, sent as the departmentId entry; only a reply with a body
     * is published, and failures leave the LiveData unset.
     */
    public MutableLiveData<ArrayList<DeskProductResponse>> getProducts(long departmentId) {
        MutableLiveData<ArrayList<DeskProductResponse>> liveData = new MutableLiveData<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                headers.put("departmentId", String.valueOf(departmentId));
                networkInterface.listProducts(headers, authToken).enqueue(new Callback<DeskProductsList>() {
                    @Override
                    public void onResponse(Call<DeskProductsList> call, Response<DeskProductsList> response) {
                        if (response.body() != null) {
                            liveData.setValue(response.body().getProducts());
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskProductsList> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Same cache-then-download flow as getThreadAttachmentFile for a community attachment, run
     * through executeCallSilently; the request carries attachmentId and the attachment's own id as
     * the file name.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getCommunityAttachmentFile(long attachmentId, DeskAttachmentResponse attachment) {
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        String filePath = fileHandler.getNamedAttachmentPath(attachment.getId(), attachment.getName());
        File cachedFile = new File(filePath);
        String fileName = attachment.getId();
        HashMap responseMap = new HashMap();
        if (cachedFile.exists()) {
            responseMap.put(filePath, fileName);
            dataWrapper.setValue(responseMap);
            liveData.setValue(dataWrapper);
        } else {
            executeCallSilently(new DeskAttachmentNetworkCall() {
                @Override
                public void run() {
                    setAttachmentResponse(attachment);
                    setWrapper(dataWrapper);
                    setLiveData(liveData);
                    super.run();
                    if (getError() == null) {
                        networkInterface.getForumAttachmentContent(attachmentId, fileName, headers, authToken).enqueue(callback);
                    }
                }
            });
        }
        return liveData;
    }

    /**
     * Same flow for a solution attachment, fetched with getSolutionAttachmentContent through
     * executeCallSilently when no file exists at the named path.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getAttachmentFile(long attachmentId, DeskAttachmentResponse attachment) {
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        String filePath = fileHandler.getNamedAttachmentPath(attachment.getId(), attachment.getName());
        File cachedFile = new File(filePath);
        String fileName = attachment.getId();
        HashMap responseMap = new HashMap();
        if (cachedFile.exists()) {
            responseMap.put(filePath, fileName);
            dataWrapper.setValue(responseMap);
            liveData.setValue(dataWrapper);
        } else {
            executeCallSilently(new DeskAttachmentNetworkCall() {
                @Override
                public void run() {
                    setAttachmentResponse(attachment);
                    setWrapper(dataWrapper);
                    setLiveData(liveData);
                    super.run();
                    if (getError() == null) {
                        networkInterface.getSolutionAttachmentContent(attachmentId, fileName, headers, authToken).enqueue(callback);
                    }
                }
            });
        }
        return liveData;
    }

    /**
     * Same flow for an attachment on a forum comment, identified by topicId and commentId and
     * fetched through executeCallSilently.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTopicAttachmentFile(long topicId, long commentId, DeskAttachmentResponse attachment) {
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        String filePath = fileHandler.getNamedAttachmentPath(attachment.getId(), attachment.getName());
        File cachedFile = new File(filePath);
        String fileName = attachment.getId();
        HashMap responseMap = new HashMap();
        if (cachedFile.exists()) {
            responseMap.put(filePath, fileName);
            dataWrapper.setValue(responseMap);
            liveData.setValue(dataWrapper);
        } else {
            executeCallSilently(new DeskAttachmentNetworkCall() {
                @Override
                public void run() {
                    setAttachmentResponse(attachment);
                    setWrapper(dataWrapper);
                    setLiveData(liveData);
                    super.run();
                    if (getError() == null) {
                        networkInterface.getForumCommentAttachment(topicId, commentId, fileName, headers, authToken).enqueue(callback);
                    }
                }
            });
        }
        return liveData;
    }

    /**
     * Publishes local results from database.search at once, on the calling thread; isLoadMore goes
     * only to that local search. When the network is reachable, the server is then asked with
     * searchStr and localSearchNeeded. A reply with a body replaces the local map with a new map
     * holding only the solutionList entry, so local results are not merged in. Without network a
     * toast is shown and only the local results are published.
     */
    public MutableLiveData<HashMap> getSearchResults(String query, boolean isLoadMore, boolean localSearchNeeded) {
        MutableLiveData<HashMap> liveData = new MutableLiveData<>();
        liveData.setValue(database.search(query, isLoadMore));
        if (DeskUtil.isNetworkAvailable(context)) {
            executeCallSilently(new DeskNetworkCall() {
                @Override
                public void run() {
                    super.run();
                    if (getError() != null) {
                        return;
                    }
                    headers.put("searchStr", query);
                    networkInterface.searchSolutions(headers, localSearchNeeded, authToken).enqueue(new Callback<DeskSolutionsResponse>() {
                        @Override
                        public void onResponse(Call<DeskSolutionsResponse> call, Response<DeskSolutionsResponse> response) {
                            if (response.body() != null) {
                                HashMap map = new HashMap();
                                map.put("solutionList", response.body().getSolutions());
                                liveData.setValue(map);
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskSolutionsResponse> call, Throwable t) {
                        }
                    });
                }
            });
        } else {
            showNoInternetToast();
        }
        return liveData;
    }

    /**
     * Returns the stored article when its answer is non-empty and makes no request then; a missing
     * article, or one stored without its answer, leads to a request for solutionId. The fetched
     * article is published but not written to the database here.
     */
    public MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> getSolutionDetail(long solutionId) {
        MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskSolutionResponse> dataWrapper = new DeskModelWrapper<>();

        DeskSolutionResponse cachedSolution = database.getKBArticleDAO().getArticleById(solutionId);
        // TextUtils.isEmpty is true for a null and for an empty answer, so either case counts as
        // not cached.
        if (cachedSolution != null && !TextUtils.isEmpty(cachedSolution.getAnswer())) {
            dataWrapper.setValue(cachedSolution);
            liveData.setValue(dataWrapper);
            return liveData;
        }

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.getSolution(solutionId, headers, authToken).enqueue(new Callback<DeskSolutionResponse>() {
                    @Override
                    public void onResponse(Call<DeskSolutionResponse> call, Response<DeskSolutionResponse> response) {
                        // A reply without a body, such as an HTTP error, becomes error 102 with an
                        // empty message; the error body text is not read here.
                        DeskErrorModel errorModel = null;
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                        } else {
                            errorModel = new DeskErrorModel(102, "");
                        }
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskSolutionResponse> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Fetches a solution by its permalink, passed as the permalink entry. There is no cache
     * lookup, and a reply without a body becomes error 102 with an empty message.
     */
    public MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> getSolutionByQuery(String query) {
        MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskSolutionResponse> dataWrapper = new DeskModelWrapper<>();

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                headers.put("permalink", query);
                networkInterface.getSolutionByPermalink(headers, authToken).enqueue(new Callback<DeskSolutionResponse>() {
                    @Override
                    public void onResponse(Call<DeskSolutionResponse> call, Response<DeskSolutionResponse> response) {
                        DeskErrorModel errorModel = null;
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                        } else {
                            errorModel = new DeskErrorModel(102, "");
                        }
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskSolutionResponse> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Publishes the attachments stored for solutionId at once, then requests the current list. A
     * reply with a body replaces the stored rows through replaceAttachments and is published; a
     * reply without one deletes the stored rows but publishes nothing, so observers keep the
     * cached list already shown. A transport failure changes nothing.
     */
    public LiveData<List<DeskAttachmentResponse>> getSolutionAttachments(long solutionId) {
        MutableLiveData<List<DeskAttachmentResponse>> liveData = new MutableLiveData<>();
        List<DeskAttachmentResponse> cachedList = database.getArticleAttachmentsDAO().getByArticleId(solutionId);
        liveData.setValue(cachedList);

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                networkInterface.listSolutionAttachments(solutionId, headers, authToken).enqueue(new Callback<DeskSolutionAttachListResponse>() {
                    @Override
                    public void onResponse(Call<DeskSolutionAttachListResponse> call, Response<DeskSolutionAttachListResponse> response) {
                        if (response.body() != null) {
                            DeskSolutionAttachListResponse listResponse = response.body();
                            database.getArticleAttachmentsDAO().replaceAttachments(solutionId, listResponse.getAttachments());
                            liveData.setValue(listResponse.getAttachments());
                        } else {
                            database.getArticleAttachmentsDAO().deleteByArticleId(solutionId);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskSolutionAttachListResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Combines stored search history with a forum search. History entries matching query go under
     * searchHistory before the request, and the reply body, a whole DeskForumsList, is added under
     * searchResults. searchMode goes out as the from entry and networkMode as the limit entry.
     * Nothing is published until super.run() reports an error or the request ends, and each of
     * those outcomes publishes the history that was found.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> searchWithHistory(String query, int searchMode, int networkMode) {
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();

        HashMap responseMap = new HashMap();
        // % is the SQL LIKE wildcard; wrapping query in it on both sides is what lets a LIKE
        // comparison find query anywhere in the stored text, for example pay inside repayment.
        List<DeskSearchHistoryEntity> queryList = database.getSearchHistoryDAO().getSearchHistory("%" + query + "%");
        if (queryList != null && queryList.size() > 0) {
            responseMap.put("searchHistory", queryList);
        }
        dataWrapper.setValue(responseMap);

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    liveData.postValue(dataWrapper);
                    return;
                }
                headers.put("searchStr", query);
                headers.put("from", String.valueOf(searchMode));
                headers.put("limit", String.valueOf(networkMode));
                networkInterface.searchForums(headers, authToken).enqueue(new Callback<DeskForumsList>() {
                    @Override
                    public void onResponse(Call<DeskForumsList> call, Response<DeskForumsList> response) {
                        if (response.body() != null) {
                            // The DeskForumsList goes into the same map as the history, so one
                            // published map holds both keys.
                            responseMap.put("searchResults", response.body());
                        }
                        dataWrapper.setValue(responseMap);
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskForumsList> call, Throwable t) {
                        // A transport failure publishes the history alone, with no error attached.
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends ratingJson as an update for ticketId, but only when the network is reachable;
     * otherwise a toast is shown and the LiveData never gets a value. ratingJson must be a JSON
     * object: JsonParser.parseString throws on malformed text and getAsJsonObject throws
     * IllegalStateException for any other JSON type, both inside run(). An error from super.run()
     * publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> submitTicketRating(String ticketId, String ratingJson) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();

        if (DeskUtil.isNetworkAvailable(context)) {
            executeCall(new DeskNetworkCall() {
                @Override
                public void run() {
                    super.run();
                    if (getError() != null) {
                        return;
                    }
                    networkInterface.updateTicket(JsonParser.parseString(ratingJson).getAsJsonObject(), ticketId, headers, authToken).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // An error body yields false with error 102 carrying its text.
                            if (response.errorBody() != null) {
                                DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                try {
                                    errorModel.setMessage(response.errorBody().string());
                                } catch (IOException ignore) {
                                }
                                dataWrapper.setValue(false);
                                dataWrapper.setError(errorModel);
                                liveData.setValue(dataWrapper);
                            } else {
                                // Any reply without an error body counts as success, including a
                                // 2xx reply with no content.
                                dataWrapper.setValue(true);
                                dataWrapper.setError(null);
                                liveData.setValue(dataWrapper);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                            dataWrapper.setValue(false);
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        }
                    });
                }
            });
        } else {
            showNoInternetToast();
        }
        return liveData;
    }

    /**
     * Posts ratingJson to updateThread for solutionId; it must parse as a JSON object, as in
     * submitTicketRating. Any reply without an error body, including an empty 2xx reply, counts as
     * true; an error body or a transport failure gives false with error 102. An error from
     * super.run() publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> rateSolution(String solutionId, String ratingJson) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.updateThread(JsonParser.parseString(ratingJson).getAsJsonObject(), solutionId, headers, authToken).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setValue(false);
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else {
                            dataWrapper.setValue(true);
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setValue(false);
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Loads a page of tickets starting at offset into the given LiveData, or a new one when null.
     * For offset 1 with stored tickets, the stored list is published first with fromCache set.
     * Afterwards only a reply with a body is published, each time in a fresh wrapper, so failures
     * leave the cached or earlier value in place.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> getTickets(int offset, MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> liveData) {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }

        DeskTicketsResponse cachedResponse = new DeskTicketsResponse();
        // All stored tickets are read on the calling thread even when offset is not 1, although
        // only the first page uses them.
        cachedResponse.setTickets(database.getTicketDAO().getAllTickets());
        if (cachedResponse.getTickets().size() > 0 && offset == 1) {
            DeskModelWrapper<DeskTicketsResponse> dataWrapper = new DeskModelWrapper<>();
            cachedResponse.setFromCache(true);
            // The cached page reports no further pages; that flag on the later network page comes
            // from the reply.
            cachedResponse.setMoreAvailable(false);
            dataWrapper.setValue(cachedResponse);
            liveData.setValue(dataWrapper);
        }

        // A final copy of the possibly reassigned parameter, so the anonymous class below can
        // capture it.
        MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> resultLiveData = liveData;
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                // offset is sent as the from entry; no limit is added here.
                headers.put("from", String.valueOf(offset));
                networkInterface.listTickets(headers, authToken).enqueue(new Callback<DeskTicketsResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketsResponse> call, Response<DeskTicketsResponse> response) {
                        if (response.body() != null) {
                            DeskModelWrapper<DeskTicketsResponse> newWrapper = new DeskModelWrapper<>();
                            newWrapper.setValue(response.body());
                            resultLiveData.setValue(newWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketsResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Uploads the file at fileUri as a multipart form and publishes the DeskAttachment the server
     * returns. attachmentBody reads the file inside run(), and an IOException there is posted as
     * error 102 without any request. An error body gives error 102 with its text, a body gives the
     * attachment with the error cleared, and a 2xx reply without a body publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadTicketAttachment(String ticketId, String moduleName, Uri fileUri, int position) {
        MutableLiveData<DeskModelWrapper<DeskAttachment>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskAttachment> dataWrapper = new DeskModelWrapper<>();

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    // The value is set to null together with the error, so the posted wrapper
                    // holds no attachment.
                    dataWrapper.setValue(null);
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }

                RequestBody requestBody;
                try {
                    requestBody = attachmentBody(fileUri);
                } catch (IOException e) {
                    dataWrapper.setError(new DeskErrorModel(102, e.getMessage()));
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.uploadFile(requestBody, headers, authToken).enqueue(new Callback<DeskAttachment>() {
                    @Override
                    public void onResponse(Call<DeskAttachment> call, Response<DeskAttachment> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                DeskUtil.logIfEnabled(e.getMessage());
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setError(null);
                            dataWrapper.setValue(response.body());
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskAttachment> call, Throwable t) {
                        // The message here is the Throwable's localized message, while most other
                        // methods in this class use getMessage.
                        DeskErrorModel error = new DeskErrorModel(102, t.getLocalizedMessage());
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Same flow as uploadTicketAttachment, but the form goes to uploadCommunityAttachment through
     * executeCall.
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadForumAttachment(String fileId, String moduleName, Uri fileUri, int position) {
        MutableLiveData<DeskModelWrapper<DeskAttachment>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskAttachment> dataWrapper = new DeskModelWrapper<>();

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setValue(null);
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }

                RequestBody requestBody;
                try {
                    requestBody = attachmentBody(fileUri);
                } catch (IOException e) {
                    dataWrapper.setError(new DeskErrorModel(102, e.getMessage()));
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.uploadCommunityAttachment(requestBody, headers, authToken).enqueue(new Callback<DeskAttachment>() {
                    @Override
                    public void onResponse(Call<DeskAttachment> call, Response<DeskAttachment> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                DeskUtil.logIfEnabled(e.getMessage());
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskAttachment> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getLocalizedMessage());
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Builds a multipart form with one part named file, using the name and MIME type DeskUtil
     * reports for fileUri and the file's bytes as content. try-with-resources closes the stream
     * even when reading fails.
     */
    private RequestBody attachmentBody(Uri fileUri) throws IOException {
        DeskLocalAttachment attachment = DeskUtil.getInstance(context).getLocalAttachment(fileUri);
        try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
            // The whole file is held in one byte array, so memory use grows with file size; this
            // happens inside each upload's run().
            byte[] bytes = Okio.buffer(Okio.source(in)).readByteArray();
            // MediaType.parse returns null for a type it cannot parse, and OkHttp then sends the
            // part without a content type.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", attachment.getName(), RequestBody.create(MediaType.parse(attachment.getMimeType()), bytes)).build();
        }
    }

    /**
     * Posts ticketJson as a new ticket. foreground selects executeCall, otherwise
     * executeCallSilently; the request and callbacks are the same either way. An error from
     * super.run() is posted, and any reply without a body becomes error 102.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> createTicket(JsonObject ticketJson, boolean foreground) {
        DeskModelWrapper<DeskTicketResponse> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<DeskTicketResponse>> liveData = new MutableLiveData<>();

        DeskNetworkCall callObj = new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.createTicket(ticketJson, headers, authToken).enqueue(new Callback<DeskTicketResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        } else {
                            // The body is checked first here, so a 2xx reply with no content is
                            // also reported as an error; the message is the error body text when
                            // one exists and stays empty otherwise.
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            if (response.errorBody() != null) {
                                try {
                                    errorModel.setMessage(response.errorBody().string());
                                } catch (IOException ignore) {
                                }
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                        dataWrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        };

        if (foreground) {
            executeCall(callObj);
        } else {
            executeCallSilently(callObj);
        }
        return liveData;
    }

    /**
     * Same cache-then-download flow as getThreadAttachmentFile for a ticket comment attachment,
     * run through executeCall.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTicketAttachmentFile(long ticketId, long attachmentId, DeskAttachmentResponse attachment) {
        DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        String filePath = fileHandler.getNamedAttachmentPath(attachment.getId(), attachment.getName());
        File cachedFile = new File(filePath);
        String fileName = attachment.getId();
        HashMap responseMap = new HashMap();
        if (cachedFile.exists()) {
            responseMap.put(filePath, fileName);
            dataWrapper.setValue(responseMap);
            liveData.setValue(dataWrapper);
        } else {
            executeCall(new DeskAttachmentNetworkCall() {
                @Override
                public void run() {
                    setAttachmentResponse(attachment);
                    setWrapper(dataWrapper);
                    setLiveData(liveData);
                    super.run();
                    if (getError() == null) {
                        networkInterface.getTicketCommentAttachment(ticketId, attachmentId, fileName, headers, authToken).enqueue(callback);
                    }
                }
            });
        }
        return liveData;
    }

    /**
     * Fetches the ticket fields of departmentId, sent as the departmentId entry, with no cache. An
     * error body gives error 102 with its text, a body gives the field list with the error
     * cleared, and a 2xx reply without a body publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> getTicketFields(long departmentId, boolean forceRefresh) {
        MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> liveData = new MutableLiveData<>();
        DeskModelWrapper<ArrayList<DeskTicketFieldResponse>> dataWrapper = new DeskModelWrapper<>();

        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                headers.put("departmentId", String.valueOf(departmentId));
                networkInterface.getTicketFields(headers, authToken).enqueue(new Callback<DeskTicketFieldList>() {
                    @Override
                    public void onResponse(Call<DeskTicketFieldList> call, Response<DeskTicketFieldList> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body().getTicketFields());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketFieldList> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Fetches ticketId and publishes it only when a body arrives; failures of any kind leave the
     * LiveData unset.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> getTicket(String ticketId) {
        MutableLiveData<DeskModelWrapper<DeskTicketResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getTicket(ticketId, headers, authToken).enqueue(new Callback<DeskTicketResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Same as getTicket but for the detail reply, which is published without a wrapper.
     */
    public MutableLiveData<DeskTicketDetailResponse> getTicketDetail(String ticketId) {
        MutableLiveData<DeskTicketDetailResponse> liveData = new MutableLiveData<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getTicketDetails(ticketId, headers, authToken).enqueue(new Callback<DeskTicketDetailResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketDetailResponse> call, Response<DeskTicketDetailResponse> response) {
                        if (response.body() != null) {
                            liveData.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketDetailResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends body as an update to thread threadId of ticketId. An error body becomes error 102 with
     * its text, a body is published with the error cleared, a 2xx reply without a body publishes
     * nothing, and an error from super.run() is posted.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> updateTicketThread(String ticketId, String threadId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketThreadResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.updateTicketThread(body, ticketId, threadId, headers, authToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Adds body as a new thread on ticketId, with the same reply handling as updateTicketThread.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> createTicketThread(String ticketId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketThreadResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.addTicketThread(body, ticketId, headers, authToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Returns the stored thread when its content is non-empty and makes no request then; otherwise
     * requests it. threadId must be numeric, since Long.valueOf throws NumberFormatException
     * before any request. The fetched thread is published, not stored.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> getTicketThread(String ticketId, String threadId) {
        MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketThreadResponse> dataWrapper = new DeskModelWrapper<>();

        DeskTicketThreadResponse cachedThread = database.getTicketThreadDAO().getThreadById(Long.valueOf(threadId));
        if (cachedThread != null && !TextUtils.isEmpty(cachedThread.getContent())) {
            dataWrapper.setValue(cachedThread);
            liveData.setValue(dataWrapper);
            return liveData;
        }

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.getTicketThread(ticketId, threadId, headers, authToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                        DeskErrorModel errorModel = null;
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                        } else {
                            errorModel = new DeskErrorModel(102, "");
                        }
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends body as an edit of commentId on ticketId, passing true as the interface's last
     * argument; reply handling matches createTicketComment.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> updateTicketComment(String ticketId, String commentId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketCommentResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.updateTicketComment(body, ticketId, commentId, headers, authToken, true).enqueue(new Callback<DeskTicketCommentResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketCommentResponse> call, Response<DeskTicketCommentResponse> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketCommentResponse> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Builds no request itself: DeleteTicketCommentCall receives this repository, a fresh wrapper,
     * the LiveData and both ids, and executeCall runs it, so publishing the result is up to that
     * class.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTicketComment(String ticketId, String commentId) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        executeCall(new DeleteTicketCommentCall(this, new DeskModelWrapper<Boolean>(), liveData, ticketId, commentId));
        return liveData;
    }

    /**
     * Adds body as a comment on ticketId. An error body becomes error 102 with its text, a body is
     * published with the error cleared, a 2xx reply without a body publishes nothing, and an error
     * from super.run() is posted.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> createTicketComment(String ticketId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskTicketCommentResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.addTicketComment(body, ticketId, headers, authToken, true).enqueue(new Callback<DeskTicketCommentResponse>() {
                    @Override
                    public void onResponse(Call<DeskTicketCommentResponse> call, Response<DeskTicketCommentResponse> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTicketCommentResponse> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Fetches ticket counts for departmentId and offset into the caller's LiveData and returns
     * nothing itself. A null liveData still sends the request but drops the reply, and failures
     * publish nothing.
     */
    public void refreshTicketCounts(long departmentId, int offset, MutableLiveData<DeskModelWrapper<HashMap>> liveData) {
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getTicketCounts(departmentId, offset, headers, authToken).enqueue(new Callback<HashMap>() {
                    @Override
                    public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                        if (response.body() != null && liveData != null) {
                            DeskModelWrapper<HashMap> dataWrapper = new DeskModelWrapper<>();
                            dataWrapper.setValue(response.body());
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * Sends favouriteType, which must parse as a JSON object like ratingJson in
     * submitTicketRating, as an update to ticketId. Any reply without an error body gives true; an
     * error body or a transport failure leaves the value unset and attaches only error 102.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> setTicketFavourite(String ticketId, String favouriteType) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();

        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.updateTicket(JsonParser.parseString(favouriteType).getAsJsonObject(), ticketId, headers, authToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setError(errorModel);
                            liveData.setValue(dataWrapper);
                        } else {
                            dataWrapper.setValue(true);
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Looks up a forum topic by permalink when the network is reachable; otherwise shows the
     * no-internet toast. Only a reply with a body is published, without a wrapper.
     */
    public MutableLiveData<DeskForumResponse> searchForums(String query) {
        MutableLiveData<DeskForumResponse> liveData = new MutableLiveData<>();
        if (DeskUtil.isNetworkAvailable(context)) {
            executeCall(new DeskNetworkCall() {
                @Override
                public void run() {
                    super.run();
                    if (getError() != null) {
                        return;
                    }
                    networkInterface.getForumByPermalink(query, headers, authToken).enqueue(new Callback<DeskForumResponse>() {
                        @Override
                        public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                            if (response.body() != null) {
                                liveData.setValue(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                        }
                    });
                }
            });
        } else {
            showNoInternetToast();
        }
        return liveData;
    }

    /**
     * Records a vote by userId on commentId in topicId. Any reply without an error body counts as
     * true; an error body or a transport failure gives false with error 102; an error from
     * super.run() publishes nothing.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> updateCommentVote(long commentId, long topicId, long userId) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.voteComment(topicId, commentId, userId, headers, authToken).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.errorBody() != null) {
                            DeskErrorModel error = new DeskErrorModel(102, "");
                            try {
                                error.setMessage(response.errorBody().string());
                            } catch (IOException ignore) {
                            }
                            dataWrapper.setValue(false);
                            dataWrapper.setError(error);
                            liveData.setValue(dataWrapper);
                        } else {
                            dataWrapper.setValue(true);
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setValue(false);
                        dataWrapper.setError(error);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Returns the shared communityIdsLiveData, loading followed category ids from the database on
     * the calling thread only while it holds no list. Later calls return the same LiveData, so a
     * change to it reaches everyone observing it.
     */
    public MutableLiveData<DeskModelWrapper<List<Long>>> getCommunityIds() {
        if (communityIdsLiveData.getValue() == null || communityIdsLiveData.getValue().getValue() == null) {
            DeskModelWrapper<List<Long>> dataWrapper = new DeskModelWrapper<>();
            dataWrapper.setValue(database.getCommunityCategoryDAO().getFollowedCategoryIds());
            communityIdsLiveData.setValue(dataWrapper);
        }
        return communityIdsLiveData;
    }

    /**
     * Follows or unfollows topicId. The value is true only for a 2xx reply; an HTTP error gives
     * false with no error model, and a transport failure false with error 102.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> setForumFollow(long topicId, boolean isFollow) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                (isFollow ? networkInterface.followForum(String.valueOf(topicId), headers, authToken) : networkInterface.unfollowForum(String.valueOf(topicId), headers, authToken)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        wrapper.setValue(response.isSuccessful());
                        liveData.setValue(wrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        wrapper.setValue(false);
                        wrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(wrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Likes or unlikes topicId, with the same value and error rules as setForumFollow.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> setForumLike(long topicId, boolean liked) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                (liked ? networkInterface.likeForum(String.valueOf(topicId), headers, authToken) : networkInterface.unlikeForum(String.valueOf(topicId), headers, authToken)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        wrapper.setValue(response.isSuccessful());
                        liveData.setValue(wrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        wrapper.setValue(false);
                        wrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(wrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Deletes topicId. The value is true for a 2xx reply and false otherwise, with error 102
     * attached only on a transport failure.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteCommunityTopic(long topicId) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.deleteForum(String.valueOf(topicId), headers, authToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dataWrapper.setValue(response.isSuccessful());
                        dataWrapper.setError(null);
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setValue(false);
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * A replyId above 0 deletes that reply of the comment; otherwise the comment itself.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteForumComment(long topicId, long commentId, long replyId) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                // Example: replyId 0 calls deleteForumComment for commentId, while replyId 12
                // calls deleteForumReply for reply 12 of commentId; any value at or below 0 counts
                // as no reply.
                Call<ResponseBody> deleteCall = replyId > 0
                        ? networkInterface.deleteForumReply(String.valueOf(topicId), String.valueOf(commentId), String.valueOf(replyId), headers, authToken)
                        : networkInterface.deleteForumComment(String.valueOf(topicId), String.valueOf(commentId), headers, authToken);
                deleteCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // true only for a 2xx reply; a non-2xx reply gives false with no error
                        // model.
                        dataWrapper.setValue(response.isSuccessful());
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dataWrapper.setValue(false);
                        dataWrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Sends body as an update to topicId. Every reply publishes the wrapper, whose value is the
     * reply body or stays unset when there is none, with no error set; transport failures and an
     * error from super.run() publish nothing.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> updateForum(long topicId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<DeskForumResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskForumResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.updateForum(String.valueOf(topicId), body, headers, authToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                        }
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Posts body as solution feedback for topicId and publishes true for a 2xx reply. A non-2xx
     * reply gives false with error 102 and an empty message, a transport failure false with its
     * message.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> updateTopicStatus(long topicId, JsonObject body) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.postSolutionFeedback(topicId, body, headers, authToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            dataWrapper.setValue(true);
                            dataWrapper.setError(null);
                        } else {
                            dataWrapper.setValue(false);
                            dataWrapper.setError(new DeskErrorModel(102, ""));
                        }
                        liveData.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dataWrapper.setValue(false);
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        dataWrapper.setError(errorModel);
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Creates a topic from jsonObject. A reply with a body is published with the error cleared;
     * any reply without one, including an HTTP error, gives error 102 with an empty message, and
     * an error from super.run() is posted.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> createForum(JsonObject jsonObject) {
        MutableLiveData<DeskModelWrapper<DeskForumResponse>> liveData = new MutableLiveData<>();
        DeskModelWrapper<DeskForumResponse> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    dataWrapper.setError(getError());
                    liveData.postValue(dataWrapper);
                    return;
                }
                networkInterface.createForum(jsonObject, headers, authToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                        if (response.body() != null) {
                            dataWrapper.setValue(response.body());
                            dataWrapper.setError(null);
                            liveData.setValue(dataWrapper);
                        } else {
                            dataWrapper.setError(new DeskErrorModel(102, ""));
                            liveData.setValue(dataWrapper);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                        dataWrapper.setError(new DeskErrorModel(102, t.getMessage()));
                        liveData.setValue(dataWrapper);
                    }
                });
            }
        });
        return liveData;
    }

    /**
     * Stores query with the current time in epoch milliseconds, kept as text, on the calling
     * thread.
     */
    public void saveSearchHistory(String query) {
        DeskSearchHistoryEntity searchKey = new DeskSearchHistoryEntity();
        searchKey.setSearchText(query);
        searchKey.setSearchedTime(String.valueOf(System.currentTimeMillis()));
        database.getSearchHistoryDAO().insertSearchHistory(searchKey);
    }

    /**
     * Removes the history entry for query inside run() and posts true. No request is made and the
     * outcome does not depend on getError(); postValue is used because LiveData accepts it off the
     * main thread.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteSearchEntry(String query) {
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> dataWrapper = new DeskModelWrapper<>();
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                database.getSearchHistoryDAO().deleteSearchHistory(query);
                dataWrapper.setValue(true);
                liveData.postValue(dataWrapper);
            }
        });
        return liveData;
    }

    /**
     * Registers token for the feed through registerFeed with true; the reply and any failure are
     * ignored, so callers get no result.
     */
    public void refreshSession(String token) {
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                headers.put("token", token);
                networkInterface.registerFeed(headers, true, authToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * Reads one community by id from the database on the calling thread and publishes it at once;
     * no request is made.
     */
    public MutableLiveData<DeskCommunityResponse> getCommunityById(long id) {
        MutableLiveData<DeskCommunityResponse> liveData = new MutableLiveData<>();
        liveData.setValue(database.getCommunityById(id));
        return liveData;
    }

    /**
     * Fetches the attachments named in attachmentIds for commentId of ticketId and publishes the
     * raw HashMap body; failures publish nothing.
     */
    public MutableLiveData<HashMap> getAttachmentsByIds(String[] attachmentIds, long ticketId, long commentId) {
        MutableLiveData<HashMap> liveData = new MutableLiveData<>();
        executeCallSilently(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();
                if (getError() != null) {
                    return;
                }
                networkInterface.getTicketAttachmentByIDs(ticketId, commentId, attachmentIds, headers, authToken).enqueue(new Callback<HashMap>() {
                    @Override
                    public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                        if (response.body() != null) {
                            liveData.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap> call, Throwable t) {
                    }
                });
            }
        });
        return liveData;
    }
}
