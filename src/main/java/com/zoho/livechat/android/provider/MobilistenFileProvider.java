package com.zoho.livechat.android.provider;

import android.support.v4.content.FileProvider;

/**
 * Its own class name lets this provider sit in a merged manifest beside other FileProvider
 * entries.
 */
public class MobilistenFileProvider extends FileProvider {
}
