/*
 * Holds text that HUrlStack sends as a multipart crashFile.txt part.
 */
package com.zoho.zanalytics;

class FileRequest {
	
	String data ;
	
	FileRequest(String input){
		data = input;
	}

}
