/*
 * Fetches module data for an id, user, module and org in coroutine style, taking a Continuation.
 */
package app.desk2;

import com.zoho.appx.peldevo.desk.ZDModule;

import kotlin.coroutines.Continuation;

public interface DeskModuleFetcher {
    Object fetchModuleData(long id, long userId, ZDModule currentZdModule, long orgId, Continuation continuation);
}
