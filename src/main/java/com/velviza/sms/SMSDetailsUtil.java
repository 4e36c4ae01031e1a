package com.velviza.sms;

import com.velviza.apputil.MessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Helper for reading HTTP responses on behalf of SMSService.
 */
public class SMSDetailsUtil {
	MessageLogger logger = MessageLogger.getLoggerInstance();

	/**
	 * This method used to returns the response of HTTP Request.
	 * 
	 * @param reponse the HTTP response to read
	 * @return the response body, or an empty string if nothing could be read
	 */
	public String getResponseString(HttpResponse reponse) {
		StringBuilder builder = null;
		BufferedReader br = null;
		try {
			// Decodes the gzipped content.
			InputStream instream = null;
			// The server may gzip the body, so the stream is wrapped in GZIPInputStream only when
			// the Content-Encoding header says gzip.
			Header contentEncoding = reponse.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				instream = new GZIPInputStream(reponse.getEntity()
						.getContent());
			} else {
				instream = reponse.getEntity().getContent();
			}

			builder = new StringBuilder();
			String line = "";
			br = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
		} catch (UnsupportedEncodingException e) {
			logger.log("SMSUtil", "getResponseString", e.getMessage());
		} catch (IllegalStateException e) {
			logger.log("SMSUtil", "getResponseString", e.getMessage());
		} catch (IOException e) {
			logger.log("SMSUtil", "getResponseString", e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.log("SMSUtil", "getResponseString", e.getMessage());
				}
			}
		}
		// An empty string comes back only when the failure happens before builder is created.
		return builder != null ? builder.toString() : "";
	}
}
