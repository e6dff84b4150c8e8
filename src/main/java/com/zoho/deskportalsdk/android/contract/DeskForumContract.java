/*
 * Empty interface that declares no callbacks.
 */
package com.zoho.deskportalsdk.android.contract;

public interface DeskForumContract {
}
