/*
 * Sends one request on a new Apache HTTP client and turns each outcome into a Response rather than
 * a checked exception. A 200 body goes through the caller's parser. Other statuses, parser
 * failures, read errors and connection failures become error responses of distinct types. The body
 * stream is closed and, if asked, logged before the result returns, and the client's connections
 * are shut down last.
 */
package com.cybenia.android.framework.network.http;

import android.util.Log;

import com.cybenia.android.framework.util.SilentCloser;
import com.cybenia.android.framework.util.io.LoggingInputStreamWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestExecutor {
	public <Result> Response<Result> execute(Request request, ResponseParser<Result> parser) {
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient(); 
			HttpUriRequest httpRequest = request.getHttpRequest();
			if (request.shouldLogRequest()) {
				logHttpRequest(httpRequest);
			}
			// Checked exceptions from here, such as an unreachable host, fall to the outer catch
			// and become CONNECTION_FAILED.
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Response<Result> response = null;
			LoggingInputStreamWrapper responseStream = null;
			try {
				try {
					// A response without a body, such as a 204, has no entity: it reads as empty.
					HttpEntity entity = httpResponse.getEntity();
					responseStream = new LoggingInputStreamWrapper(null == entity ? new ByteArrayInputStream(new byte[0]) : entity.getContent(), request.shouldLogResponse());
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// Only exactly 200 counts as success. A 201 or 204 returns HTTP_ERROR with
					// that status as the code, and the body is not parsed.
					if (200 == statusCode) {
						Result result = parser.parseResponse(responseStream);
						response = new Response<Result>(result);
					} else {
						// The inner finally still runs before this return, so the stream is closed
						// and logged on this path too.
						return new Response<Result>(Response.ErrorType.HTTP_ERROR, statusCode, "Http request failed.");
					}
				} catch (ResponseParserException e) {
					response = new Response<Result>(e.getErrorCode(), e.getMessage());
				} catch (IOException e) {
					// An IOException from getContent or from reading inside the parser is reported
					// as malformed data, not as a connection failure.
					response = new Response<Result>(Response.ErrorType.MALFORMED_DATA, e.getMessage());
				} 
			} finally {
				if (null != responseStream) {
					SilentCloser.close(responseStream);
				}
				// If getContent failed, the wrapper is null and only a "stream is null"
				// line is logged.
				if (request.shouldLogResponse()) {
					logHttpResponse(httpResponse, responseStream);
				}
			}
			return response;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			return new Response<Result>(Response.ErrorType.CONNECTION_FAILED, e.getMessage());
		} finally {
			if (null != httpClient) {
				// Runs on every exit path, including rethrown runtime exceptions, because each
				// call creates its own client.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	private void logHttpRequest(HttpRequest r) {
	}
	
	private void logHttpResponse(HttpResponse r, LoggingInputStreamWrapper logInputStream) {
		
		if (null == logInputStream) {
			Log.d(
					"RequestExecutor",
					"logHttpResponse:response stream is null." 
			);
		} else {
			try {
				Log.d(
						"RequestExecutor",
						logInputStream.getLog().toString("UTF-8")
				);
			} catch (UnsupportedEncodingException e) {
				Log.e(
						"RequestExecutor",
						"logHttpResponse:failed to log response, because encoding is not supported",
						e
				);
			}
		}
	}
}
