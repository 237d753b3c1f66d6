/*
 * Runs one request through a fresh RequestExecutor with the parser fixed at construction, and
 * hands back the Response as the task result.
 */
package com.cybenia.android.framework.network.http;

import com.cybenia.android.framework.async.Task;

public class RequestTask<RequestType extends Request, ResultType> extends Task<RequestType, Void, Response<ResultType>> {
	private final ResponseParser<ResultType> responseParser;
	
	public RequestTask(ResponseParser<ResultType> responseParser) {
		this.responseParser = responseParser;
	}
	
	@Override
	protected Response<ResultType> doInBackground(RequestType... params) {
		// Only the first request is executed and any further ones are ignored. A missing or null
		// first one throws.
		if (null == params || 0 == params.length) {
			throw new IllegalArgumentException("No request.");
		}
		
		RequestType request = params[0];
		if (null == request) {
			throw new IllegalArgumentException("No request.");
		}
		
		RequestExecutor requestExecutor = new RequestExecutor();
		return requestExecutor.execute(request, responseParser);
	}
}
