package app.mapping;

import java.util.List;

/**
 * Every query pages with startIndex and limit, takes an int sortOrder, and returns an untyped
 * List.
 */
public interface RecordQuery
{
    List getRecordsByIdRange( Long lower, Long upper, int startIndex, int limit, int sortOrder );
    List getRecordsByName( String name, int startIndex, int limit, int sortOrder );
    List getRecordsByIdRangeFiltered( Long lower, Long upper, int startIndex, int limit, int sortOrder );
    List getRecordsBySpan( Long lower, Long upper, int startIndex, int limit, int sortOrder );
    List filterRecords( List candidates );
    List searchRecords( String query, int startIndex, int limit, int sortOrder );
    List findRecordsByText( String searchText, int startIndex, int limit, int sortOrder );
}
