/*
 * Looks up mail configuration for a filter and reports the result through the callback inherited
 * from UseCase. executeUseCase passes the request's filter to MailRepository.getSettingsFromDB,
 * which reads stored settings and downloads them when none are stored. The department-keyed map is
 * then wrapped in ResponseValues and passed to onSuccess. The nested request and response types
 * have the same shape as those in MailRepository.
 */
package com.zoho.support.module.tickets.mail.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.module.tickets.mail.data.MailRepository;
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference;

import java.util.Map;

public class MailConfigurationUseCase extends UseCase<MailConfigurationUseCase.RequestValues, MailConfigurationUseCase.ResponseValues> {


    private MailRepository mRepository;

    public MailConfigurationUseCase(MailRepository mRepository) {
        this.mRepository = mRepository;
    }

    public final static class RequestValues implements UseCase.RequestValues {

        private BaseFilter<MailConfigurationPreference> filter;

        public RequestValues(BaseFilter<MailConfigurationPreference> filter) {
            this.filter = filter;
        }

        public BaseFilter<MailConfigurationPreference> getFilter() {
            return filter;
        }
    }

    public final static class ResponseValues implements UseCase.ResponseValues {

        Map<String, MailConfigurationPreference> mailConfigPreference;

        ResponseValues(Map<String, MailConfigurationPreference> mailConfigPreference) {
            this.mailConfigPreference = mailConfigPreference;
        }

        public Map<String, MailConfigurationPreference> getMailConfigurations() {
            return mailConfigPreference;
        }
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // getSettingsFromDB may download from the network, so this call can block.
        Map<String, MailConfigurationPreference> mailConfigPreference = mRepository.getSettingsFromDB(requestValues.getFilter());
        // Success is reported even when the map is empty.
        getUseCaseCallback().onSuccess(new ResponseValues(mailConfigPreference));
    }
}
