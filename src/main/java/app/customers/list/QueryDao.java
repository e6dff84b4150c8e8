/*
 * Range-keyed storage: query, bulk insert-or-update, and removal between two offsets.
 */
package app.customers.list;

import java.util.List;

public interface QueryDao {
   List query(long startOffset, long endOffset);

   void insertOrUpdate(List list);

   void removeRange(long startOffset, long endOffset);
}
