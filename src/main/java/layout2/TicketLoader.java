/*
 * Background task that loads a record layout for a ticket request, either from the repository's
 * local records or from a remote sync. perform passes the LoadRequest to loadData, which sets the
 * request title to the repository's lookup key. It then syncs remotely when forceRefresh is set.
 * Otherwise it reads locally and falls back to the remote sync when nothing usable is stored. Each
 * successful layout goes through cacheTicketStatuses before it is reported as a TicketResult, and
 * errors go to the task callback.
 */
package layout2;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import androidx.collection.SimpleArrayMap;
import app.layout.db.EngagementRepository;
import app.form.RecordLayout;
import app.provider.BackgroundTask;

import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.util.AppConstants;

import java.util.List;
import java.util.Map;

public class TicketLoader extends BackgroundTask {
	
	private final EngagementRepository api;
	    
	    public TicketLoader(EngagementRepository api) {
	        this.api = api;
	    }
	 
	        @Override
        protected void perform(TaskParam param) {
          loadData((LoadRequest) param);
        }

	
	protected void loadData(LoadRequest request) {
		TicketData requestParam = request.getRequest();
		// The title is set before either branch because the local lookup and the remote sync
		// receive this same request object.
		requestParam.setTitle(api.buildLookupKey(requestParam));
		if (request.forceRefresh) {
			fetchRemote(request);
		} else {
			api.loadRecords(new NoOpCallback() {
				@Override
				@SuppressWarnings("unchecked")
				public void onResult(Object data) {
					handleLayout((RecordLayout) data);
				}

				public void handleLayout(RecordLayout layout) {
					if (layout == null || layout.getFields().size() <= 0) {
						// nothing cached locally, fall back to the remote fetch
						getCallback().onProgress(0);
						fetchRemote(request);
					} else {
						// Locally loaded layouts fill the status cache only when it has no entry
						// for this ticket yet.
						cacheTicketStatuses(layout, false);
						getCallback().onSuccess(new TicketResult(layout));
					}
				}

				@Override
				public void onError(ErrorResult error) {
					getCallback().onError(error);
				}
			}, requestParam);
		}
	}
	
	private void fetchRemote(final LoadRequest request) {
		// Exceptions thrown while starting the sync go to handleError; failures reported later
		// arrive through onError.
		try {
			api.syncFromRemote(new NoOpCallback() {
				@Override
				@SuppressWarnings("unchecked")
				public void onResult(Object data) {
					handleLayout((RecordLayout) data);

				}

				public void handleLayout(RecordLayout layout) {
					// Remote results always rebuild the status cache entry.
					cacheTicketStatuses(layout, true);
					getCallback().onSuccess(new TicketResult(layout));

				}

				@Override
				public void onError(ErrorResult error) {
					getCallback().onError(error);
				}
			}, request.getRequest());
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public static final class LoadRequest implements TaskParam {
                final private TicketData request;
                final private boolean forceRefresh;
        
                public LoadRequest(TicketData request) {
            this(request, false);
        }
        
                public LoadRequest(TicketData request, boolean forceRefresh) {
            this.request = request;
            this.forceRefresh = forceRefresh;
        }
        
        public TicketData getRequest() {
            return request;
        }
        
                }
                
                public static final class TicketResult implements TaskResult {
                final private RecordLayout ticket;
        
                public TicketResult(RecordLayout ticket) {
            this.ticket = ticket;
        }
        
                public RecordLayout getTicket() {
            return ticket;
        }
    }
	
	/**
	 * Builds a map from the labels Open and Closed to this ticket's status values and stores it in
	 * secondaryCache under the ticket id. It runs only for ticket layouts that are forced or not
	 * yet cached, and only while primaryCache is non-empty and the layout has properties.
	 */
	public void cacheTicketStatuses(RecordLayout response, boolean forceRefresh) {
		if (response.getModule() == com.zoho.support.base.domain.model.Module.TICKETS) {
			String ticketId = String.valueOf(response.getId());
			if (forceRefresh
					|| AppConstants.secondaryCache.get(ticketId) == null) {
				if (!AppConstants.primaryCache.isEmpty()
						&& response.getProperties() != null) {
					SimpleArrayMap<String, String> statusMap = new SimpleArrayMap<>();
					statusMap.put("Open", "Open");
					statusMap.put("Closed", "Closed");

					Field statusField = response.getFieldByName("status");
					if (statusField != null) {
						boolean openFound = false;
						boolean closedFound = false;
						// A placeholder on the status field becomes the Open value and takes
						// precedence over any label match.
						String openFromAttributeSet = statusField.getPlaceholder();
						if(openFromAttributeSet != null){
						 statusMap.put("Open", openFromAttributeSet);
						 openFound = true;
						}
						Map properties = response.getProperties();

						List<String> values = statusField.getValues();
						// Looks up each status value's label in properties and compares it
						// case-insensitively. For example, values [s1, s2] with labels open and
						// CLOSED give Open→s1 and Closed→s2, and the loop stops once both are
						// found; labels that never match keep the defaults.
						for (String value : values) {
							if (closedFound
									&& (openFound || openFromAttributeSet != null)) {
								break;
							}
							String label = (String) properties.get(value);
							if (!openFound
									&& "Open".equalsIgnoreCase(label)) {
								statusMap.put("Open", value);
								openFound = true;
							}
							if (!closedFound
									&& "Closed".equalsIgnoreCase(label)) {
								statusMap.put("Closed", value);
								closedFound = true;
							}
						}

					}
					AppConstants.secondaryCache.put(ticketId, statusMap);
				}
			}
		}
	}
}
