package app.custom;

import java.util.List;

import app.custom.model.CustomButtonMapper;
import app.custom.model.CustomButtons;
import app.custom.model.CustomFunction;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CaseRemoteApi {

    /**
     * Sends the given buttons, functions and mappers for one department, org, location and module,
     * and signals completion through the Unit continuation.
     */
    Object updateCase(String departmentId,
                      String orgId,
                      String location,
                      String module,
                      List<CustomButtons> buttons,
                      List<CustomFunction> functions,
                      List<CustomButtonMapper> mappers,
                      Continuation<? super Unit> continuation);

    Object addComment(String departmentId, String orgId, String location, String module, String buttonId, Continuation<Object> continuation);
}
