/*
 * Holds one IAMOAuthTokens row. expiry is compared with System.currentTimeMillis, so it is an
 * epoch time in milliseconds.
 */
package com.zoho.accounts.externalportal.database;

public class TokenTable  {

   public String zuid;

   public String portalId;

   public String token;

   public String refreshToken;

   public String scopes;

   public long expiry;

   public int enhancedVersion;

   public String tokenType;

   public String getValidToken(){
      if(!isExpired())
         return this.token;
      return null;
   }

   /**
    * Applies no one-minute margin: with expiry = now + 30000 this returns 30000, while isExpired
    * is already true.
    */
   public long getRemainingTime(){
      return expiry - System.currentTimeMillis();
   }

   public String getRefreshToken(){
        return refreshToken;
   }

   // Counts the token as expired one minute before its actual expiry.
   public boolean isExpired() {
      return (this.expiry - 60000L) < System.currentTimeMillis();
   }

}
