package com.cybenia.android.framework.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without reporting failures. A null stream is allowed and ignored.
 */
public final class SilentCloser {
	private SilentCloser() {
	}

	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing to do: the caller has no use for a failed close
		}
	}
}
