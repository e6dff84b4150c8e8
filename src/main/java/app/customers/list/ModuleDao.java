/*
 * DAO over raw lists: bulk insert and update, finds by start and end offsets, deletes and loads by
 * id, and a ContactAccountMapper lookup by id and offset.
 */
package app.customers.list;

import java.util.List;

import app.entity.ContactAccountMapper;

public interface ModuleDao {
  void insertAll(List list);

  void deleteById(long id);

  List findAll(long startOffset, long endOffset);

  void updateAll(List list);

  void deleteRecord(long id);

  List findBetween(long startOffset, long endOffset);

  void loadRecord(long id);

   ContactAccountMapper getPage(long id, long offset);
}
