/*
 * Wraps a Bitmap that HUrlStack sends as a PNG multipart part.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

class ImageRequest {
	
	Bitmap bitmap;
	
	ImageRequest(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	

}
