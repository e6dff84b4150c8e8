/*
 * Declares user reads, insertion and deletion keyed by ZUID or by portal and ZUID, plus a combined
 * user-and-token read.
 */
package com.zoho.accounts.externalportal.database;

import java.util.List;

public interface UserDao {
    List<User> getAll();

    void insertUser(User user);

    User getUserByZuid(String zuid);

    void deleteUser(String portalId, String zuid);

    User getUserByPortalAndZuid(String portalId, String zuid);

    UserWithToken getUserWithToken(String portalId, String zuid);
}
