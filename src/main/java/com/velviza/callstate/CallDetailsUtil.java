/*
 * Reads an Apache HttpClient response body into one string, decoded as UTF-8. If the first
 * Content-Encoding header equals "gzip", ignoring case, the body is inflated through
 * GZIPInputStream first. Encoding, state and I/O failures are logged, and the method returns
 * whatever text was read before the failure, which may be empty.
 */
package com.velviza.callstate;

import com.velviza.apputil.MessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CallDetailsUtil {

	MessageLogger logger = MessageLogger.getLoggerInstance();

	/**
	 * 
	 * This method returns the response string, ungzipped if needed, read as UTF-8
	 */
	public String getResponseString(HttpResponse reponse) {

		StringBuilder response = new StringBuilder();
		BufferedReader br = null;
		try {

			InputStream inetStream;

			Header header = reponse.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				inetStream = new GZIPInputStream(reponse.getEntity()
						.getContent());
			} else {
				inetStream = reponse.getEntity().getContent();
			}

			br = new BufferedReader(new InputStreamReader(
					inetStream, "UTF-8"));
			String line;
			// readLine drops the line breaks and nothing is put back, so a body of "a\nb" comes
			// out as "ab".
			while ((line = br.readLine()) != null) {
				response.append(line);
			}

			if (br != null) {
				br.close();
			}
		} catch (UnsupportedEncodingException e) {
			logger.log("callLogUtil", "getResponseString", e.getMessage());

		} catch (IllegalStateException e) {

			logger.log("callLogUtil", "getResponseString", e.getMessage());
		} catch (IOException e) {
			logger.log("callLogUtil", "getResponseString", e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.log("callLogUtil", "getResponseString", e.getMessage());
				}
			}
		}

		return (response != null) ? response.toString() : "";
	}

}
