package com.velviza.httpmanager;

import android.content.Context;

import com.velviza.apputil.OnHttpResponse;

/**
 * One HTTP request as HTTPHandlerAsync sends it: the URL, its parameters, the callback that gets
 * the answer and the tag it gets it under. Callers set only what they need: the request is a
 * POST that shows the progress overlay unless told otherwise.
 */
public class HttpRequest {

	private Context context;
	private String url;
	private ConnectionList param;
	private OnHttpResponse callBack;
	private String callBackReferenceName;
	private HttpRequestType httpRequestType = HttpRequestType.POST;
	private boolean isBlocking;
	private boolean isCreateEdit;
	private final boolean showProgress = true;
	private int connectionTimeOut;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ConnectionList getParam() {
		return param;
	}

	public void setParam(ConnectionList param) {
		this.param = param;
	}

	public OnHttpResponse getCallBack() {
		return callBack;
	}

	public void setCallBack(OnHttpResponse callBack) {
		this.callBack = callBack;
	}

	public String getCallBackReferenceName() {
		return callBackReferenceName;
	}

	public void setCallBackReferenceName(String callBackReferenceName) {
		this.callBackReferenceName = callBackReferenceName;
	}

	public HttpRequestType getHttpRequestType() {
		return httpRequestType;
	}

	public void setHttpRequestType(HttpRequestType httpRequestType) {
		this.httpRequestType = httpRequestType;
	}

	public boolean isBlocking() {
		return isBlocking;
	}

	public void setIsBlocking(boolean isBlocking) {
		this.isBlocking = isBlocking;
	}

	public boolean isCreateEdit() {
		return isCreateEdit;
	}

	public void setIsCreateEdit(boolean isCreateEdit) {
		this.isCreateEdit = isCreateEdit;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public int getConnectionTimeOut() {
		return connectionTimeOut;
	}

	public void setConnectionTimeOut(int connectionTimeOut) {
		this.connectionTimeOut = connectionTimeOut;
	}
}
