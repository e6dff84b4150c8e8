/*
 * Subclasses the androidx FileProvider and adds nothing, so all behavior is inherited.
 */
package com.zoho.livechat.android.provider;

import androidx.core.content.FileProvider;

public class MobilistenFileProvider extends FileProvider {
}
