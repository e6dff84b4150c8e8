package sync;

import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.mapper.RecordMapper;

import java.util.List;

/**
 * BaseStore - Abstract base for stores that hold a record mapper
 * and notify registered listeners when their data changes
 */
public abstract class BaseStore
{
    // Mapper handed in by the concrete store
    protected RecordMapper source;

    // List of listeners that want to know when data changes
    private java.util.List<ChangeListener> listeners = new java.util.ArrayList<>();

    // Constructor
    BaseStore( RecordMapper source )
    {
        this.source = source;
    }

    // Add a listener to know when data changes
    public void addListener( ChangeListener listener )
    {
        // Duplicates and null are accepted. A listener added twice is notified twice, and a null
        // entry throws NullPointerException on notify. This class offers no way to remove a
        // listener.
        listeners.add( listener );
    }

    // Notify all listeners that data has changed
    public void notifyListeners()
    {
        // Listeners run in insertion order, and one that throws stops the rest. Adding a listener
        // from inside onDataChanged throws ConcurrentModificationException.
        for ( ChangeListener listener : listeners )
        {
            listener.onDataChanged();
        }
    }

    // Transform single record data when reading
    public abstract Object transformRead( Object record, TicketData options );

    // Transform list of records when reading
    public abstract List<?> transformReadList( List<?> records, TicketData options );

    // Load records into the store
    public abstract void loadRecords( ResultCallback callback, TicketData options );

    // Save records from the store
    public abstract void saveRecords( ResultCallback callback, TicketData options );

    // Load all records
    public abstract void loadAll( ResultCallback callback );

    // Transform single record data when saving
    public abstract Object transformWrite( Object record, TicketData options );

    // Transform list of records when saving
    public abstract List<?> transformWriteList( List<?> records, TicketData options );

    // Invalidate data for the given options
    public abstract void invalidate( TicketData options );
}
