package com.velviza.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Requests a test sends to the stand-in server itself, as the paid firm's stored session, to set up records. */
public final class StandInCalls {

	private StandInCalls() {
	}

	/** POSTs name=value pairs to an action path (after /app/) and returns the answer. */
	public static String post(String action, String... namesAndValues) throws IOException {
		StringBuilder body = new StringBuilder("sessionKey=test-session-paid");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			body.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("https://api.crm-cloud.example/app/" + action).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int read; (read = in.read(chunk)) > 0; ) {
				answer.write(chunk, 0, read);
			}
			return new String(answer.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
