/*
 * Each getter creates a new MutableLiveData, starts a ZDPortalTicketsAPI request whose callback is
 * built from the shared repository and the department id, and returns the LiveData at once; the
 * callback later posts the outcome wrapped in a DeskModelWrapper. init must run before any getter,
 * since repository stays null until then and every callback is given it. getTicketFields passes
 * its callback both a data lambda and an exception lambda; the other two getters pass only a data
 * lambda.
 */
package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.asap_tickets.repositorys.TemplatesListDownloadCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketFieldsCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.repositorys.ValidationRulesDownloadCallback;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.HashMap;

import kotlin.Unit;
import viewmodels.AttachmentViewModel;

/** The add-ticket screen's data: a department's templates, ticket fields and validation rules, and the uploads. */
public class AddTicketViewModel extends AttachmentViewModel {

    public TicketsRepository repository;
    public LiveData departmentsData;

    @Override
    public void init(Context context) {
        super.init(context);
        repository = DeskTicketsManager.getInstance().getTicketsRepository(context);
    }

    public LiveData<DeskModelWrapper> getTemplates(String deptId) {
        final MutableLiveData<DeskModelWrapper> result = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        // The values go as strings: "from" 1 and "limit" 50, so one request names at most 50
        // templates from the first on; the 1 handed to the callback matches this "from".
        params.put("from", "1");
        params.put("limit", "50");
        params.put("departmentId", deptId);
        ZDPortalTicketsAPI.getTemplatesList(new TemplatesListDownloadCallback(repository, deptId, 1, "", templates -> {
            // postValue rather than setValue, so the callback may run on any thread; observers get
            // the value on the main thread.
            result.postValue(wrap(templates));
            return Unit.INSTANCE;
        }), params);
        return result;
    }

    public LiveData<DeskModelWrapper> getTicketFields(String deptId) {
        final MutableLiveData<DeskModelWrapper> result = new MutableLiveData<>();
        // One wrapper is shared by both lambdas, so whichever fires fills in either its data or
        // its exception before posting it.
        final DeskModelWrapper wrapper = new DeskModelWrapper();
        ZDPortalTicketsAPI.getTicketFields(new TicketFieldsCallback(repository, deptId, "", fields -> {
            wrapper.setData(fields);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        }), new HashMap<>(), deptId);
        return result;
    }

    public LiveData<DeskModelWrapper> getValidationRules(String deptId) {
        final MutableLiveData<DeskModelWrapper> result = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", deptId);
        ZDPortalTicketsAPI.getValidationRules(new ValidationRulesDownloadCallback(repository, "", deptId, rules -> {
            result.postValue(wrap(rules));
            return Unit.INSTANCE;
        }), params);
        return result;
    }

    private static DeskModelWrapper wrap(Object data) {
        DeskModelWrapper wrapper = new DeskModelWrapper();
        wrapper.setData(data);
        return wrapper;
    }
}
