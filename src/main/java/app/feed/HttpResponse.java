/*
 * Public, mutable holder for a finished request's status code, body stream, headers and org id.
 */
package app.feed;

import java.io.InputStream;
import java.util.Map;

public class HttpResponse {
	public int statusCode;
	public InputStream bodyStream;
	public Map headers;
	public String orgId;

	public HttpResponse(int status, InputStream stream, Map headers, String orgId) {
		this.statusCode = status;
		this.bodyStream = stream;
		this.headers = headers;
		this.orgId = orgId;
	}
}
