/*
 * Supplies the HTTP request to send and whether to log each side.
 */
package com.cybenia.android.framework.network.http;

import org.apache.http.client.methods.HttpUriRequest;

public interface Request {
	HttpUriRequest getHttpRequest();
	
	boolean shouldLogRequest();
	boolean shouldLogResponse();
}
