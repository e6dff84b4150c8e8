/*
 * Provides one process-wide repository and the static accessors through which its request classes
 * reach the shared file handler and network interface. getInstance must run first, because it
 * fills the static context, fileHandler and networkInterface held by DeskAPIBaseRepository, and
 * every accessor returns those fields. Request classes hold this repository so they can turn a
 * held DeskErrorModel into a DeskException and, for community topics, issue a second call through
 * fetchCommunityTopicsPrimary or fetchCommunityTopicsSecondary. Both topic paths report through
 * one TopicsListCallback.
 */
package com.zoho.deskportalsdk.android.repository;

import android.content.Context;

import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskArchNetworkInterface;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTopicsList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeskAPIProviderRepository extends DeskAPIBaseRepository {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static DeskAPIProviderRepository instance;

    private DeskAPIProviderRepository(Context context) {
        super(context);
    }

    /**
     * Each access$ method returns the current static field. fileHandler and networkInterface are
     * null until getInstance has run.
     */
    static DeskFileHandler access$100() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$200() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$300() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$400() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskArchNetworkInterface access$500() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$600() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$700() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$800() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$900() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1000() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1100() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1200() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1300() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1400() {
        return DeskAPIBaseRepository.networkInterface;
    }

    /**
     * Keeps only the model's message. A null model throws NullPointerException.
     */
    final DeskCallback.DeskException toDeskException(DeskErrorModel model) {
        return new DeskCallback.DeskException(model.getMessage());
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static DeskAPIProviderRepository getInstance(Context context) {
        // The check is a plain null test, with no locking around creation.
        if (instance == null) {
            instance = new DeskAPIProviderRepository(context);
            // The shared statics are set right after construction, and the request classes read
            // them through the access$ methods.
            DeskAPIBaseRepository.context = context;
            DeskAPIBaseRepository.fileHandler = DeskFileHandler.getInstance(context);
            DeskAPIBaseRepository.networkInterface = DeskArchNetworkInterface.Factory.createService();
        }
        return instance;
    }

    /**
     * Sends the map to getMostDiscussedTopics inside a fresh DeskNetworkCall passed to
     * executeCall, so authToken comes from that new call object.
     */
    final void fetchCommunityTopicsPrimary(final Map<String, String> map,
                                           final DeskCallback.DeskCommunityTopicsListCallback callback) {
        // The map is sent unchanged, and no held error is checked before the request.
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                networkInterface.getMostDiscussedTopics(map, authToken).enqueue(new TopicsListCallback(callback));
            }
        });
    }

    /**
     * Same as the primary path but sends the map to getMostPopularTopics. Like the primary path,
     * it sends the map as given and checks no held error.
     */
    final void fetchCommunityTopicsSecondary(final Map<String, String> map,
                                             final DeskCallback.DeskCommunityTopicsListCallback callback) {
        executeCall(new DeskNetworkCall() {
            @Override
            public void run() {
                networkInterface.getMostPopularTopics(map, authToken).enqueue(new TopicsListCallback(callback));
            }
        });
    }

    /**
     * Passes a topics reply to the callback.
     */
    private static class TopicsListCallback implements Callback<DeskTopicsList> {
        /**
         * The caller's listener, reused for both the topics reply and any failure.
         */
        final DeskCallback.DeskCommunityTopicsListCallback callback;

        TopicsListCallback(DeskCallback.DeskCommunityTopicsListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<DeskTopicsList> call, Response<DeskTopicsList> response) {
            // Retrofit returns a null body for a non-2xx status, so only a parsed topics list
            // reaches onTopicsLoaded.
            if (response != null && response.body() != null) {
                callback.onTopicsLoaded(response.body());
            } else {
                callback.onError(new DeskCallback.DeskException("Server Exception"));
            }
        }

        @Override
        public void onFailure(Call<DeskTopicsList> call, Throwable t) {
            // Transport failures keep the Throwable as the exception's cause.
            callback.onError(new DeskCallback.DeskException("Server Exception", t));
        }
    }

    /**
     * This group of accessors also returns the shared static fields; the network interface ones
     * serve tickets, products and categories, and the file handler ones give the stored forum
     * category id.
     */
    static DeskArchNetworkInterface access$1600() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$1700() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskFileHandler access$1800() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$1900() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskArchNetworkInterface access$2000() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskArchNetworkInterface access$2100() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskFileHandler access$2200() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$2300() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$2500() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$2600() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskArchNetworkInterface access$2700() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskFileHandler access$2800() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$2900() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskArchNetworkInterface access$3000() {
        return DeskAPIBaseRepository.networkInterface;
    }

    static DeskFileHandler access$3100() {
        return DeskAPIBaseRepository.fileHandler;
    }

    static DeskFileHandler access$3200() {
        return DeskAPIBaseRepository.fileHandler;
    }
}
