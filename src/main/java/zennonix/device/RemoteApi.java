/*
 * Contract for remote calls, namely refresh, login, logout, pull and push of app info, and
 * fetching all items or one by index. Each call takes a coroutine continuation.
 */
package zennonix.device;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteApi {
    Object refresh(Continuation<? super Unit> continuation);

    Object login(String str, Continuation<? super String> continuation);

    Object logout(Continuation<? super Unit> continuation);

    Object pull(AppInfo appInfo, Continuation continuation);

    Object push(AppInfo appInfo, Continuation<? super Unit> continuation);

    Object fetchAll(Continuation continuation);

    Object fetchById(int i, Continuation continuation);
}
