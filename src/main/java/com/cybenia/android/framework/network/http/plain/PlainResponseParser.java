/*
 * Reads the response stream to its end into memory, then decodes all the collected bytes as UTF-8
 * text in one step.
 */
package com.cybenia.android.framework.network.http.plain;

import com.cybenia.android.framework.network.http.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the response body as UTF-8 text.
 */
public class PlainResponseParser implements ResponseParser<String> {
	@Override
	public String parseResponse(InputStream inputStream) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Decoding only after the loop keeps a multi-byte character intact when it is split across
		// two 4096-byte reads. An empty stream gives an empty string.
		while ((read = inputStream.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		return body.toString("UTF-8");
	}
}
