package app.midatia;

/**
 * Data Access Object (DAO) for TrustedDomainsTable
 */
public interface ZuidRecordDao {
    /**
     * Looks up by zuid; save stores a TrustedDomainsTable record.
     */
    TrustedDomainsTable findByZuid(String zuid);

    void save(TrustedDomainsTable record);
}
