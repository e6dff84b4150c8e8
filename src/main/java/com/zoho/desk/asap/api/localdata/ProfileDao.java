/*
 * Profile DAO type; ProfileDaoImpl holds the actual operations.
 */
package com.zoho.desk.asap.api.localdata;

public interface ProfileDao {
}
