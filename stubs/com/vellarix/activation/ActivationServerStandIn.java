/*
 * Stand-in for the passcode activation (licence) server, which can't be had here. A small HTTP
 * server on 127.0.0.1 that answers ActivationCode/Activate with a JSON body whose Success is false,
 * whatever the code: it grants nothing. It keeps the query of each request it received.
 */
package com.vellarix.activation;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivationServerStandIn {
	private static final byte[] REFUSAL = "{\"Success\":false}".getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final List<String> receivedQueries = Collections.synchronizedList(new ArrayList<String>());

	public ActivationServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ActivationCode/Activate", exchange -> {
			receivedQueries.add(exchange.getRequestURI().getRawQuery());
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, REFUSAL.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(REFUSAL);
			}
		});
		server.start();
	}

	public List<String> getReceivedQueries() {
		return receivedQueries;
	}

	public void stop() {
		server.stop(0);
	}
}
