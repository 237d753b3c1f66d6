/*
 * Holds either a parsed result or error details, depending on which constructor built it. The
 * success flag guards the getters: reading the result of a failure, or any error field of a
 * success, throws RuntimeException, so callers check isSuccess first.
 */
package com.cybenia.android.framework.network.http;

public class Response<Result> {
	
	public static enum ErrorType {
		UNDEFINED, CONNECTION_FAILED, MALFORMED_DATA, HTTP_ERROR, CUSTOM_ERROR
	}
	
	/**
	 * Used as the code whenever no HTTP status or parser code applies.
	 */
	public static final int ERROR_CODE_UNDEFINED = 0;
	
	private final boolean success;
	private final ErrorType errorType;
	private final int errorCode;
	private final String errorMessage;
	private final Result result;
	
	public Response(ErrorType errorType, int code, String errorMessage) {
		success = false;
		// Null inputs are replaced, so an error response never reports a null type or message.
		if (null == errorType) {
			this.errorType = ErrorType.UNDEFINED;
		} else {
			this.errorType = errorType;
		}
		errorCode = code;
		if (null == errorMessage) {
			this.errorMessage = "No details.";
		} else {
			this.errorMessage = errorMessage;
		}
		result = null;
	}
	
	public Response(ErrorType errorType, String errorMessage) {
		this(errorType, ERROR_CODE_UNDEFINED, errorMessage);
	}
	
	/**
	 * Used for parser-reported codes, and the type here is always CUSTOM_ERROR.
	 */
	public Response(int errorCode, String errorMessage) {
		this(ErrorType.CUSTOM_ERROR, errorCode, errorMessage);
	}
	
	/**
	 * A null result still counts as a success.
	 */
	public Response(Result result) {
		success = true;
		errorType = ErrorType.UNDEFINED;
		errorCode = ERROR_CODE_UNDEFINED;
		errorMessage = null;
		this.result = result;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public ErrorType getErrorType() {
		if (success) {
			throw new RuntimeException("Error type requested, while request was successful.");
		}
		return errorType;
	}
	
	public int getErrorCode() {
		if (success) {
			throw new RuntimeException("Error code requested, while request was successful.");
		}
		return errorCode;
	}
	
	public String getErrorMessage() {
		if (success) {
			throw new RuntimeException("Error message requested, while request was successful.");
		}
		return errorMessage;
	}
	
	public Result getResult() {
		if (!success) {
			throw new RuntimeException("Result requested, while request was unsuccessful.");
		}
		return result;
	}
}
