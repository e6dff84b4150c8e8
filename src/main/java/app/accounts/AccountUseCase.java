/*
 * Runs as a BackgroundTask: perform builds the note's request arguments from a NoteRequest, sends
 * them through ApiResponseParser and then reports an empty NoteResponse to the task's callback.
 */
package app.accounts;

import app.feed.ApiResponseParser;
import app.provider.BackgroundTask;

import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.HashMap;

/**
 * Adds a note (a comment) to an account on the server. The result carries nothing back.
 */
public class AccountUseCase extends BackgroundTask {

    @Override
    protected void perform(TaskParam param) {
        // Any other TaskParam type fails here with a ClassCastException.
        NoteRequest request = (NoteRequest) param;
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("module", "accounts");
        arguments.put("entityId", request.accountId);
        arguments.put("orgId", request.orgId);
        // A null department leaves the departmentId key out of the arguments rather than sending
        // it empty.
        if (request.departmentId != null) {
            arguments.put("departmentId", request.departmentId);
        }
        arguments.put("content", request.content);
        // The parsed response is not read; onSuccess follows whenever this call returns without
        // throwing.
        ApiResponseParser.requestArray(ZSupportAPICallHandler.getApiUrl(114), arguments);
        getCallback().onSuccess(new NoteResponse());
    }

    public static final class NoteRequest implements TaskParam {
        private final String orgId;
        private final String departmentId;
        private final String accountId;
        private final String content;

        public NoteRequest(String orgId, String departmentId, String accountId, String content) {
            this.orgId = orgId;
            this.departmentId = departmentId;
            this.accountId = accountId;
            this.content = content;
        }
    }

    public static final class NoteResponse implements TaskResult {
    }
}
