/*
 * Supplies fixed configuration to the ResourceProvider contract, each method returning a String
 * literal with no computation or state. Flags and numbers come back as text, so callers must parse
 * them themselves, for example turning "false" into a boolean or "4" into an int. Repeated calls
 * always return the same value.
 */
package com.zoho.zennonix.core;

public class ZennonixResourceProcessor implements resources.ResourceProvider {
  @Override
  public String getAppReleaseId() {
    return "YOUR_APP_RELEASE_ID";
  }

  @Override
  public String getApiToken() {
    return "YOUR_API_TOKEN";
  }

  @Override
  public String getOrgId() {
    return "YOUR_ORG_ID";
  }

  @Override
  public String getProjectId() {
    return "YOUR_PROJECT_ID";
  }

  @Override
  public String getAppId() {
    return "YOUR_APP_ID";
  }

  /**
   * The flag is text, not a boolean, so callers compare or parse the string.
   */
  @Override
  public String getLoggingEnabled() {
    return "false";
  }

  @Override
  public String getConfigVersion() {
    return "1";
  }

  @Override
  public String getPlatformId() {
    return "YOUR_PLATFORM_ID";
  }

  @Override
  public String getBuildId() {
    return "5864";
  }

  @Override
  public String getAnalyticsMode() {
    return "1";
  }

  @Override
  public String getSchemaVersion() {
    return "4";
  }

  /**
   * Returns a Base64 text literal unchanged on every call; any decoding is left to the caller.
   */
  @Override
  public String getPublicKey() {
    return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqnDJPwhJDXIN/C7f6LU1QWGNgnqj/Umf5LqVRZsXgwc5lJ4SzbXdi9bhVNRugm3Om7Ydd4aUooT53x+daEliBFRkRRFbZ+iygx8TRgD5lCRRHHfoVGM9WqkJ/zj61Quo62vmyaIyr7yGzt+e8Ev3SE0Hzdwj6y6/9JfNPUKvvVPhSo8fWL68BhcZIC+oiu8HOHoVNGH4XqMwYCCgFjy/f5zIRpDy6muClYPJjIzAU7stfSaovRMlJ/ezoHKCIpbuZSEqR0Wz/50KKNFsJItjR5HbRgvv/mcfngqRuesBK+Xl8K2y6MiIXejO1/jUDCsxXUGK7FeG5Zq/fuI2uBerSQIDAQAB";
  }

  @Override
  public String getServerUrl() {
    return "https://zennonix.zoho.in";
  }

  @Override
  public String getMapId() {
    return "YOUR_MAP_ID";
  }

  @Override
  public String getFrameworkId() {
    return "YOUR_FRAMEWORK_ID";
  }

  public String getSupportPackageName() {
    return "com.zoho.support";
  }

  /**
   * Like the logging flag, the result is the string "true" rather than a boolean.
   */
  public String isConsentEnabled() {
    return "true";
  }

  public String getDefaultStatus() {
    return "1";
  }
}
