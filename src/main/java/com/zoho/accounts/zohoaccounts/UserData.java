/*
 * Holds one signed-in account's profile fields and carries them between Android components as a
 * Parcelable. Photo loading chains three asynchronous steps: getPhoto asks IAMOAuth2SDK for an
 * access token for this user, updatePhotoAsync fetches the image from the profile photo URL with
 * that token, and SavePhotoTask, given the zuid and the image bytes, reports through a
 * PhotoFetchCallback that relays to the caller's. The parcel constructor and writeToParcel must
 * read and write fields in the same order.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.zoho.accounts.zohoaccounts.networking.IAMResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.networking.SuccessListener;
import com.zoho.accounts.zohoaccounts.utils.ImageUtil;
import com.zoho.accounts.zohoaccounts.utils.SavePhotoTask;

public class UserData implements Parcelable {

    private String email, location, zuid, displayName, currScopes, accountsBaseURL;
    private boolean isSSOAccount;
    /**
     * Not set by the public constructor, so it stays null until setPhotoData runs or a parcel
     * supplies it.
     */
    private byte[] photoData;

    public String getCurrScopes() {
        return currScopes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getZuid() {
        return zuid;
    }

    public boolean isSSOAccount() {
        return isSSOAccount;
    }

    byte[] getPhotoData() {
        return photoData;
    }

    void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    @Override
    public String toString() {
        return "email='" + email + '\'' +
                "\n, location='" + location + '\'' +
                "\n, zuid='" + zuid + '\'' +
                "\n, displayName='" + displayName + '\'' +
                "\n, currScopes='" + currScopes + '\'' +
                "\n, accountsBaseURL=" + accountsBaseURL +
                "\n, isSSOAccount=" + isSSOAccount;
    }

    public UserData(String zuid, String email, String displayName, boolean isSSOAccount, String location, String currScopes, String accountsBaseURL) {
        this.zuid = zuid;
        this.email = email;
        this.displayName = displayName;
        this.isSSOAccount = isSSOAccount;
        this.location = location;
        this.currScopes = currScopes;
        this.accountsBaseURL = accountsBaseURL;
    }

    @Deprecated
    public Bitmap getPhoto(Context context) {
        // Looks the image up by zuid through ImageUtil; with a null zuid it returns null at once.
        if (zuid != null) {
            return ImageUtil.getImageBitmap(context, zuid);
        }
        return null;
    }

    public String getAccountsBaseURL() {
        return accountsBaseURL;
    }

    /**
     * Callback for fetching user details
     */
    interface UserFetchListener {

        /**
         * Called if the user was fetched successfully
         *
         * @param userData User instance
         */
        void onSuccess(UserData userData);

        /**
         * Called if the user was not fetched properly
         *
         * @param error Error code
         */
        void onFailed(IAMErrorCodes error);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them: six strings, the photo bytes,
     * then the SSO flag as a byte; changing one side alone shifts every later field.
     */
    protected UserData(Parcel in) {
        email = in.readString();
        location = in.readString();
        zuid = in.readString();
        displayName = in.readString();
        currScopes = in.readString();
        accountsBaseURL = in.readString();
        photoData = in.createByteArray();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        isSSOAccount = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(zuid);
        dest.writeString(displayName);
        dest.writeString(currScopes);
        dest.writeString(accountsBaseURL);
        dest.writeByteArray(photoData);
        dest.writeByte((byte) (isSSOAccount ? 1 : 0));
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; it must be public,
     * static and named CREATOR.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    public interface PhotoFetchCallback {

        void photoFetched(Bitmap bitmapPhoto);

        void photoFetchFailed(String error);
    }

    void updatePhotoAsync(Context context, String accessToken, final PhotoFetchCallback callback) {
        // The URL comes from URLUtils.getPhotoUrl, which picks the profile host from this user's
        // accounts base URL.
        String photoUrl = URLUtils.getPhotoUrl(context, UserData.this);
        NetworkingUtil.getInstance(context).getImage(photoUrl, accessToken, new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                // Runs on the response bytes; its result callback only forwards to the caller's
                // callback, null-checking it each time.
                new SavePhotoTask(UserData.this.zuid, context, new UserData.PhotoFetchCallback() {
                    @Override
                    public void photoFetched(Bitmap bitmapPhoto) {
                        if (callback != null) {
                            callback.photoFetched(bitmapPhoto);
                        }
                    }

                    @Override
                    public void photoFetchFailed(String error) {
                        if (callback != null) {
                            callback.photoFetchFailed(error);
                        }
                    }
                }).execute(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("Error getting image: " + error.getCause());
                Log.logNonFatalToJanalytics(error);
                if (callback != null) {
                    callback.photoFetchFailed(error.getMessage());
                }
            }
        });
    }

    public void getPhoto(final Context context, final PhotoFetchCallback callback) {
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(context);
        // The token is fetched for this specific account, so the photo request carries this
        // account's access token.
        iamoAuth2SDK.getToken(this, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                updatePhotoAsync(context, token.getToken(), callback);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                Log.e("Error fetching token for getting image: " + errorCode);
                Log.logNonFatalToJanalytics(new Exception(errorCode.getName()));
                // A token failure is reported as photoFetched with a null bitmap, not
                // photoFetchFailed, so callers must treat null as failure too.
                if (callback != null) {
                    callback.photoFetched(null);
                }
            }

            @Override
            public void onTokenFetchInitiated() {
            }
        });
    }

    public DCLData getDCLData() {
        // Looks up the DCLData matching this user's location in the location metadata held by
        // IAMConfig.
        return DCLData.getTargetDCLData(IAMConfig.getInstance().getLocationMeta(), this.location);
    }

}
