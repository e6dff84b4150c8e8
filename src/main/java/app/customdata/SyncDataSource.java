/*
 * A raw-typed DocumentRepository with no members of its own.
 */
package app.customdata;

import app.data3.DocumentRepository;

public interface SyncDataSource extends DocumentRepository{
}
