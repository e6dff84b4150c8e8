/*
 * Loads a single lookup record through LookupRepository. The repository answers asynchronously
 * through a SimpleDataLoaderCallback, and each outcome is forwarded to the use-case callback: a
 * loaded item wrapped in ResponseValues, a failure as the unchanged ErrorResponse.
 */
package com.zoho.support.lookup.domain.usecase;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.lookup.data.LookupRepository;
import com.zoho.support.lookup.domain.model.LookupModel;

public class LoadLookup extends UseCase<LoadLookup.RequestValues, LoadLookup.ResponseValues> {

    private LookupRepository repository;

    public LoadLookup(LookupRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Resets the flags on the caller's filter and then sets flag 1, so after this call the
        // same filter object carries only that flag and any flags set earlier by the caller are
        // lost.
        values.filter.clearFlags();
        values.filter.addFlags(1);
        repository.getItem(new SimpleDataLoaderCallback<LookupModel>() {
            @Override
            public void onCompletion(LookupModel item) {
                getUseCaseCallback().onSuccess(new ResponseValues(item));
            }

            @Override
            public void onError(ErrorResponse error) {
                getUseCaseCallback().onError(error);
            }
        }, values.filter);
    }


    /**
     * Holds the filter that executeUseCase mutates and passes to the repository.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        private final BaseFilter<LookupModel> filter;

        public RequestValues(BaseFilter<LookupModel> filter) {
            this.filter = filter;
        }

        public BaseFilter<LookupModel> getFilter() {
            return filter;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final LookupModel lookupModel;

        ResponseValues(LookupModel lookupModel) {
            this.lookupModel = lookupModel;
        }

        public LookupModel getLookup() {
            return lookupModel;
        }
    }
}
