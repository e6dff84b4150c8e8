/*
 * Hand-written service locator that builds use cases for the UI layer. Each use case factory call
 * returns a new object wrapped around a repository from that repository's getInstance, always
 * given the application context from AppConstants. Ticket, lookup and mail providers sit at top
 * level, while layout and time entry providers are grouped in the Repositories and UseCases nested
 * classes. Callers that need a stubbed repository would have to go through these methods, since
 * use cases are never built elsewhere in this class.
 */
package com.zoho.support.base;

import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.lookup.data.LookupRepository;
import com.zoho.support.lookup.domain.usecase.AddOrUpdateLookup;
import com.zoho.support.lookup.domain.usecase.LoadLookup;
import com.zoho.support.module.tickets.mail.data.MailRepository;
import com.zoho.support.tickets.data.TicketRepository;
import com.zoho.support.tickets.domain.usecase.AddOrUpdateTicket;
import com.zoho.support.tickets.domain.usecase.GetTicket;
import com.zoho.support.tickets.domain.usecase.LoadTicket;
import com.zoho.support.tickets.domain.usecase.LoadTicketViews;
import com.zoho.support.tickets.domain.usecase.MergeTickets;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.usecases.AddOrUpdateTimeEntry;
import com.zoho.support.timeentry.domain.usecases.GetTimer;
import com.zoho.support.timeentry.domain.usecases.LoadTimeEntry;
import com.zoho.support.timeentry.domain.usecases.LoadTimeTrackingPreferences;
import com.zoho.support.timeentry.domain.usecases.PerformTimerAction;
import com.zoho.support.util.AppConstants;

public class Injection {

    /**
     * Returns the shared handler rather than a new one, unlike the use case providers.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static LoadTicket provideLoadTicket() {
        return new LoadTicket(provideTicketRepository());
    }

    /**
     * Private, so ticket use cases get their repository only through the providers below.
     */
    private static TicketRepository provideTicketRepository() {
        return TicketRepository.getInstance(AppConstants.appContext);
    }

    public static AddOrUpdateTicket provideAddTicket() {
        return new AddOrUpdateTicket(provideTicketRepository());
    }

    public static AddOrUpdateLookup provideAddLookup() {
        return new AddOrUpdateLookup(provideLookupRepository());
    }

    private static LookupRepository provideLookupRepository() {
        return LookupRepository.getInstance(AppConstants.appContext);
    }

    public static LoadLookup provideLoadLookup() {
        return new LoadLookup(provideLookupRepository());
    }

    /**
     * Returns the repository itself, not a use case, because no mail use case is built here.
     */
    public static MailRepository provideMailConfigurationRepository(){
        return MailRepository.getInstance(AppConstants.appContext);
    }

    public static GetTicket provideGetTicket() {
        return new GetTicket(provideTicketRepository());
    }

    public static MergeTickets provideMergeTickets() {
        return new MergeTickets(provideTicketRepository());
    }

    /**
     * Repository providers that are visible outside this class, used by the UseCases factories
     * below.
     */
    public static class Repositories {
        public static LayoutsRepository provideLayoutsRepository() {
            return LayoutsRepository.getInstance(AppConstants.appContext);
        }


        public static TimeEntryRepository provideTimeEntryRepository(){
            return TimeEntryRepository.getInstance(AppConstants.appContext);
        }
    }

    /**
     * Each factory builds a fresh use case per call on top of the shared time entry or layouts
     * repository.
     */
    public static class UseCases{

        public static GetLayout provideGetLayout() {
            return new GetLayout(Repositories.provideLayoutsRepository());
        }

        public static AddOrUpdateTimeEntry provideAddTimeEntry() {
            return new AddOrUpdateTimeEntry(Repositories.provideTimeEntryRepository());
        }

        public static LoadTimeEntry provideLoadTimeEntry() {
            return new LoadTimeEntry(Repositories.provideTimeEntryRepository());
        }

        public static PerformTimerAction providePerformTimerAction() {
            return new PerformTimerAction(Repositories.provideTimeEntryRepository());
        }

        public static GetTimer provideGetTimer() {
            return new GetTimer(Repositories.provideTimeEntryRepository());
        }

        public static LoadTimeTrackingPreferences provideLoadTimeTrackingPreferences() {
            return new LoadTimeTrackingPreferences(Repositories.provideTimeEntryRepository());
        }

        /**
         * Builds the use case without a repository argument, unlike the other factories.
         */
        public static LoadTicketViews proveideLoadTicketViews() {
            return new LoadTicketViews();
        }
    }
}
