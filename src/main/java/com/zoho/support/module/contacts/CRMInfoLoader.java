/*
 * Background cursor loader that returns the CRM info row for a support contact and downloads it
 * when it is missing. When it is opened from another app, it first makes sure the contact itself
 * exists locally: it queries, downloads once on a miss, queries again, and pushes the parsed
 * ContactsInfo to the communicator. It then queries the CRM info table by contact id and portal. A
 * hit is returned at once; on a miss it checks that the device is online and that CRM integration
 * is on, downloads the record and returns a fresh query. In every other case it returns null, and
 * some of those cases also send an error code to the listener.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

public class CRMInfoLoader extends CursorLoader {

    private String mPortalId;
    private boolean mIsFromOtherApp;
    private ContactsInfo mContactsInfo;
    private ContactDetailCommunicator mContactDetailCommunicator;
    private ErrorListener mListener;

    /**
     * This constructor leaves every field unset, but loadInBackground reads mContactsInfo and the
     * listeners, which only the other constructor supplies.
     */
    public CRMInfoLoader(Context context) {
        super(context);
    }

    /**
     * The same object is stored as both the ErrorListener and the communicator, so
     * ContactsDetailsFragment must implement both; departmentId is accepted but not stored.
     */
    CRMInfoLoader(Activity activity, String portalId, String departmentId, ContactsInfo contactsInfo, ContactsDetailsFragment listener, boolean isFromOtherApp) {
        super(activity);
        this.mPortalId = portalId;
        this.mContactsInfo = contactsInfo;
        mListener = listener;
        mContactDetailCommunicator = listener;
        mIsFromOtherApp = isFromOtherApp;
    }

    @Override
    public Cursor loadInBackground() {
        if (mIsFromOtherApp) {
            Cursor contactCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.ContactsListDataEntity.CONTACTS_URI, null, "CONTACT_ID = ? AND PORTALID = ? ", new String[]{mContactsInfo.contactId, mPortalId}, null);
            if (contactCursor != null && contactCursor.getCount() > 0) {
                ContactsInfo contactsInfo = getContactDetailsFromCursor(contactCursor);
                mContactDetailCommunicator.setContactsInfo(contactsInfo);
            } else {
                // The first cursor is closed before the variable is reused for the second query,
                // which would otherwise leave it open.
                if (contactCursor != null) {
                    contactCursor.close();
                }
                // The query is then repeated, so the contact is used only if the download has
                // stored a matching row.
                TicketsListUtil.downloadSingleContactDetail(mPortalId, mContactsInfo.contactId);
                contactCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.ContactsListDataEntity.CONTACTS_URI, null, "CONTACT_ID = ? AND PORTALID = ? ", new String[]{mContactsInfo.contactId, mPortalId}, null);
                if (contactCursor != null && contactCursor.getCount() > 0) {
                    ContactsInfo contactsInfo = getContactDetailsFromCursor(contactCursor);
                    mContactDetailCommunicator.setContactsInfo(contactsInfo);
                }
            }
            // This single close covers whichever cursor the variable holds last, in both branches.
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        Cursor crmInfoCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportCRMContactInfo.CONTENT_URI, null, "support_contact_id = ? AND PORTALID = ? ", new String[]{mContactsInfo.contactId, mPortalId}, null);
        // A null or empty cursor is closed before any download is attempted.
        if (crmInfoCursor == null || crmInfoCursor.getCount() <= 0) {
            if (crmInfoCursor != null) {
                crmInfoCursor.close();
            }
            if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                // It defaults to false, and getBoolean also returns false when the key is absent,
                // so a missing status counts as not integrated.
                Boolean isCrmIntegrated = false;
                Bundle crmIntegrationStatus = TicketsListUtil.checkCRMIntegration(mPortalId, "");
                if (crmIntegrationStatus != null) {
                    isCrmIntegrated = crmIntegrationStatus.getBoolean("isCrmIntegrated");
                }
                if (isCrmIntegrated != null && isCrmIntegrated) {
                    Bundle bundle = TicketsListUtil.downloadCRMContactInfo(getCRMInfoDownloadParams(), AppUtil.getURL(309));
                    // A null bundle reports code 3 to the listener. A bundle with isError true
                    // falls through to return null without any callback.
                    if (bundle == null) {
                        mListener.onNetworkError(3);
                    } else if (!bundle.getBoolean("isError")) {
                        crmInfoCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportCRMContactInfo.CONTENT_URI, null, "support_contact_id = ? AND PORTALID = ? ", new String[]{mContactsInfo.contactId, mPortalId}, null);
                        // The new query is returned even if it is empty; the fragment's
                        // onLoadFinished treats a count of 0 like null and shows its empty state.
                        return crmInfoCursor;
                    }
                }
            } else {
                // When there is no network, code 1 is reported and the method returns null.
                mListener.onNetworkError(1);
            }
        } else {
            // Cached rows are returned without any network check or download.
            return crmInfoCursor;
        }
        // A null cursor reaches onLoadFinished as null data, which also leads to the empty state.
        return null;
    }


    /**
     * Reads the first row only and pushes the result to the communicator as well as returning it.
     * The name falls back to first name plus last name, joined with no space, so "Ann" and "Lee"
     * become "AnnLee" and "Ann" with a blank last name becomes "Ann". If both are blank, the
     * localized no-contact-name string is used.
     */
    private ContactsInfo getContactDetailsFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        ContactsInfo contactsInfo = new ContactsInfo();

        String contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
        // Blankness is tested on the trimmed value, but the untrimmed strings are the ones that
        // get concatenated.
        if (contactName == null || contactName.trim().length() == 0) {
            String firstName = cursor.getString(cursor.getColumnIndex("CONTACT_FIRSTNAME"));
            String lastName = cursor.getString(cursor.getColumnIndex("CONTACT_LASTNAME"));
            if (firstName == null || firstName.trim().length() == 0)
                firstName = "";
            if (lastName == null || lastName.trim().length() == 0)
                lastName = "";
            contactName = firstName + lastName;
            if (contactName.trim().length() == 0) {
                contactName = AppConstants.appContext.getResources().getString(R.string.common_no_contact_name);
            }
        }

        String contactEmail = cursor.getString(cursor.getColumnIndex("CONTACT_EMAIL"));
        String contactPhone = cursor.getString(cursor.getColumnIndex("CONTACT_PHONE"));
        String contactType = cursor.getString(cursor.getColumnIndex("CONTACT_TYPE"));
        contactsInfo.contactName = contactName;
        contactsInfo.phone = contactPhone;
        contactsInfo.type = contactType;
        contactsInfo.email = contactEmail;
        AccountsInfo accountsInfo = new AccountsInfo();
        // Only the account id is filled in; the rest of the AccountsInfo stays at its defaults.
        accountsInfo.accountId = cursor.getString(cursor.getColumnIndex("ACCOUNTID"));
        contactsInfo.accountsInfo = accountsInfo;
        contactsInfo.contactId = cursor.getString(cursor.getColumnIndex("CONTACT_ID"));
        mContactDetailCommunicator.setContactsInfo(contactsInfo);
        return contactsInfo;
    }

    /**
     * These two parameters, portal id and contact id, are all the CRM download receives.
     */
    private HashMap<String, Object> getCRMInfoDownloadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("portalid", mPortalId);
        params.put("contactid", mContactsInfo.contactId);
        return params;
    }

    /**
     * Package-private, and implemented by the fragment that receives the contact details parsed
     * here.
     */
    interface ContactDetailCommunicator {
        void setContactsInfo(ContactsInfo contactsInfo);
    }
}
