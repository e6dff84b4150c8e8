/*
 * Combined DAO whose listBetween passes the range query result and the start offset to listForIds.
 */
package app.customers.list;

import java.util.List;

public interface FullDao extends ContactItemDao, ContactDao, QueryDao {
   default List listBetween(long startOffset, long endOffset)
   {
      return listForIds(startOffset, query(startOffset, endOffset));
   }
}
