/*
 * Reads, saves and deletes CustomerCRMDataEntity records keyed by id, a start offset and Module.
 */
package app.customers.list;

import app.entity.CustomerCRMDataEntity;

import com.zoho.support.coroutinebase.domain.model.Module;

public interface SubformDao {
   CustomerCRMDataEntity getSubform(long id, long startOffset, Module module);

   void saveSubform(CustomerCRMDataEntity entity);

   void deleteSubform(long id, long startOffset, Module module);
}
