/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.zoho.zennonix.core.featureFlags;

public interface FeatureFlags {}
