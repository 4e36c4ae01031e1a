package com.velviza.httpmanager;

/**
 * The HTTP method of a request.
 */
public enum HttpRequestType {
	GET, POST
}
