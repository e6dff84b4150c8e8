/*
 * Keeps a growing ticket list for one screen and publishes it through a single LiveData that every
 * call returns. Each page answer is turned from the API response into TicketEntity objects by a
 * Gson round trip, written through the ticket DAO, and appended to the private loaded list. A
 * request for page start 1 clears that list first. Success and failure both post a new copy of
 * loaded, so observers never receive the list object that later pages change.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The ticket list's pages (20 each, from 1); a page is stored in the tickets database and added to the shown list. */
public class TicketListViewModel extends ViewModel {

    /**
     * Set from outside before the first fetch: the page callback writes every downloaded page
     * through this database.
     */
    public DeskTicketsDatabase ticketsDatabase;
    public ZohoDeskPrefUtil prefUtil;
    /**
     * One LiveData for all pages, so an observer of the first call also receives the answers of
     * every later page.
     */
    private final MutableLiveData<DeskModelWrapper<List<TicketEntity>>> tickets = new MutableLiveData<>();
    /**
     * Running total of the pages received since the last page-1 answer. For example, starts 1, 21
     * and 41 leave 60 tickets here.
     */
    private final List<TicketEntity> loaded = new ArrayList<>();

    public LiveData<DeskModelWrapper<List<TicketEntity>>> fetchTickets(final int from, boolean isRefresh) {
        // A recreated screen keeps the list it had.
        if (!isRefresh && from == 1 && tickets.getValue() != null) {
            return tickets;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("limit", "20");
        params.put("include", "assignee");
        ZDPortalTicketsAPI.getTicketsList(new ZDPortalCallback.TicketsCallback() {
            @Override
            public void onTicketsListDownloaded(TicketsList ticketsList) {
                Gson gson = new Gson();
                // Serialising the API objects to JSON and parsing them back maps their fields onto
                // TicketEntity by name. A null getData() becomes the JSON text "null", which
                // parses back to a null page.
                List<TicketEntity> page = gson.fromJson(gson.toJson(ticketsList.getData()), new TypeToken<List<TicketEntity>>() {}.getType());
                // A start of 1 replaces the list instead of appending to it. For example, with 60
                // tickets loaded, a refresh from 1 leaves only the 20 new ones.
                if (from == 1) {
                    loaded.clear();
                }
                if (page != null) {
                    ticketsDatabase.getTicketDao().insertTicketsList(page);
                    loaded.addAll(page);
                }
                DeskModelWrapper<List<TicketEntity>> wrapper = new DeskModelWrapper<>();
                wrapper.setData(new ArrayList<>(loaded));
                // An empty result still carries an empty list as data, marked with exception code
                // 104 so observers can show an empty state.
                if (loaded.isEmpty()) {
                    wrapper.setException(new ZDPortalException(104, "No data"));
                }
                tickets.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                DeskModelWrapper<List<TicketEntity>> wrapper = new DeskModelWrapper<>();
                // Pages loaded so far stay visible after a failed page. For example, a failed
                // start-21 request posts the first 20 tickets with the exception, while a failed
                // first load posts null data.
                wrapper.setData(loaded.isEmpty() ? null : new ArrayList<>(loaded));
                wrapper.setException(exception);
                tickets.postValue(wrapper);
            }
        }, params);
        return tickets;
    }
}
