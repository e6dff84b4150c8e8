/*
 * Declares the operations on stored app-user rows keyed by ZUID; UserDao_Impl implements them.
 */
package com.zoho.accounts.zohoaccounts.database;

import java.util.List;

public interface UserDao {

    void insert(UserTable user);
    void update(UserTable user);
    void delete(String zuid);
    void deleteSSOUser();
    List<UserTable> getAll();
    UserTable getSSOUser();
    UserTable find(String zuid);

}
