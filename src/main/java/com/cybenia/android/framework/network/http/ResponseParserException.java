/*
 * Carries an integer code from a parser. The executor turns it into a CUSTOM_ERROR response with
 * this code and the message, and a null message becomes "No details.".
 */
package com.cybenia.android.framework.network.http;

public class ResponseParserException extends Exception {
	private final int errorCode;
	
	public ResponseParserException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public ResponseParserException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public ResponseParserException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}
	
	public ResponseParserException(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
