package com.zoho.support.module.settings;

/**
 * Implemented by the activity hosting the profile image actions.
 */
public interface ProfileInterface {
    void uploadByGallery();

    void uploadbycamera();

    void deleteApiCAll();
}
