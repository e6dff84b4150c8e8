/*
 * Reads, saves and deletes CustomerStatisticsEntity records keyed by id, offset range and Module;
 * deleting uses only the start offset.
 */
package app.customers.list;

import app.entity.CustomerStatisticsEntity;

import com.zoho.support.coroutinebase.domain.model.Module;

public interface LookupDao {
   CustomerStatisticsEntity getLookup(long id, long startOffset, long endOffset, Module module);

   void saveLookup(CustomerStatisticsEntity entity);

   void deleteLookup(long id, long startOffset, Module module);
}
