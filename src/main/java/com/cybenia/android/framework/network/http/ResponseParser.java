/*
 * Turns a response body stream into a result. The executor opens and closes the stream.
 */
package com.cybenia.android.framework.network.http;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseParser<Result> {
	Result parseResponse(InputStream inputStream) throws IOException, ResponseParserException;
}
