package com.cybenia.android.framework.util.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through to the wrapped stream and, when logging, keeps a copy of every byte read.
 */
public class LoggingInputStreamWrapper extends FilterInputStream {
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final boolean logging;

	public LoggingInputStreamWrapper(InputStream in, boolean logging) {
		super(in);
		this.logging = logging;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (logging && b != -1) {
			log.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int read = super.read(buffer, offset, count);
		if (logging && read > 0) {
			log.write(buffer, offset, read);
		}
		return read;
	}

	/**
	 * The bytes read so far; empty when not logging.
	 */
	public ByteArrayOutputStream getLog() {
		return log;
	}
}
