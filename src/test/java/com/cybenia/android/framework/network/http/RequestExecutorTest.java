/*
 * Runs RequestExecutor against an in-process JDK HTTP server on a free loopback port and checks
 * how each outcome becomes a Response. A 200 body goes through the parser. A 404 or 204 becomes an
 * HTTP error carrying its status code. A ResponseParserException becomes a custom error that keeps
 * its code and message. An IOException from the parser becomes malformed data, and a stopped
 * server becomes a connection failure. A second test checks that a response marked for logging
 * reaches the log under the RequestExecutor tag.
 */
package com.cybenia.android.framework.network.http;

import static org.junit.Assert.assertEquals;

import com.cybenia.android.framework.network.http.plain.PlainGetRequest;
import com.cybenia.android.framework.network.http.plain.PlainResponseParser;
import com.sun.net.httpserver.HttpServer;
import com.vellarix.emsg.lite.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** RequestExecutor's mapping of what a server answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {
	/**
	 * Created by serve, which each test calls first, and stopped in tearDown.
	 */
	private HttpServer server;

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		TestSupport.resetStatics();
	}

	private String url(String path) {
		// The port is read back from the bound address, because the server was created on port 0.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void serve() throws IOException {
		// Port 0 lets the system choose any free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/empty")) {
				// A response length of -1 means no body is sent, which is how this handler
				// produces a bodiless 204.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			// Echoes the raw query, still URL-encoded, so the test sees exactly what the request
			// sent. A request without a query yields "query null".
			byte[] body = ("query " + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			// Only /missing gets 404 and only /empty gets 204; every other path, such as /ok, gets
			// 200.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@Test
	public void statusesAndParserFailuresMapToTheirErrorTypes() throws Exception {
		serve();
		RequestExecutor executor = new RequestExecutor();
		PlainGetRequest request = new PlainGetRequest(url("/ok"));
		request.addGetParam("name", "a b&c");
		// The space is form-encoded as + and the & as %26, and the parser returns the echoed body
		// unchanged.
		assertEquals("query name=a+b%26c", executor.execute(request, new PlainResponseParser()).getResult());

		Response<String> missing = executor.execute(new PlainGetRequest(url("/missing")), new PlainResponseParser());
		assertEquals(Response.ErrorType.HTTP_ERROR, missing.getErrorType());
		assertEquals(404, missing.getErrorCode());
		Response<String> empty = executor.execute(new PlainGetRequest(url("/empty")), new PlainResponseParser());
		assertEquals(Response.ErrorType.HTTP_ERROR, empty.getErrorType());
		// A 204 counts as an HTTP error as well, not as a success with an empty body.
		assertEquals(204, empty.getErrorCode());

		// The parser lambda throws before reading anything, so the error comes from parsing, not
		// from the network.
		Response<String> custom = executor.execute(new PlainGetRequest(url("/ok")), in -> {
			throw new ResponseParserException(7, "not for us");
		});
		assertEquals(Response.ErrorType.CUSTOM_ERROR, custom.getErrorType());
		assertEquals(7, custom.getErrorCode());
		assertEquals("not for us", custom.getErrorMessage());

		Response<String> malformed = executor.execute(new PlainGetRequest(url("/ok")), in -> {
			throw new IOException("cut short");
		});
		assertEquals(Response.ErrorType.MALFORMED_DATA, malformed.getErrorType());

		// The URL is built before the server stops, because url reads the server's port.
		String closed = url("/ok");
		server.stop(0);
		Response<String> refused = executor.execute(new PlainGetRequest(closed), new PlainResponseParser());
		// Nothing listens on that port any more, so the request cannot connect.
		assertEquals(Response.ErrorType.CONNECTION_FAILED, refused.getErrorType());
	}

	@Test
	public void loggedResponsesAreWrittenToTheLog() throws Exception {
		serve();
		PlainGetRequest request = new PlainGetRequest(url("/ok")) {
			@Override
			public boolean shouldLogResponse() {
				return true;
			}
		};
		request.addGetParam("x", "1");
		new RequestExecutor().execute(request, new PlainResponseParser());
		// The first log entry under the tag is exactly the response body, which is the server's
		// echo of the query.
		assertEquals("query x=1", ShadowLog.getLogsForTag("RequestExecutor").get(0).msg);
	}
}
