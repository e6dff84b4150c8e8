package app.midatia;

/**
 * Entity representing an OAuth token for IAM
 */
public class IamOAuthToken {
    public String zuid;
    public String token;
    public String scopes;
    public long expiry;
    public String type;
    /**
     * Defaults to "", but a NULL column read by the DAO sets null.
     */
    public String apiDomain = "";
    public String state = "";
}
