/*
 * The eighteen getters take no arguments, and flags such as logging, consent and default status
 * come back as strings too, so callers must parse them.
 */
package resources;

/** The analytics SDK's build-time settings, each as text. */
public interface ResourceProvider {
    String getAppReleaseId();

    String getApiToken();

    String getOrgId();

    String getProjectId();

    String getAppId();

    String getLoggingEnabled();

    String getConfigVersion();

    String getPlatformId();

    String getBuildId();

    String getAnalyticsMode();

    String getSchemaVersion();

    String getPublicKey();

    String getServerUrl();

    String getMapId();

    String getFrameworkId();

    String getSupportPackageName();

    String isConsentEnabled();

    String getDefaultStatus();
}
