package com.velviza.httpmanager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HTTPHandler {

    public static final int CONNECTION_TIMEOUT = 2 * 60 * 1000;
    public static final int CONNECTION_TIMEOUT_LARGE = 6 * 60 * 1000;

    /**
     * This method is used to make a http post request to the server.
     */
    private static Bundle httpPost(Context context, String url, String params, int timeOut) throws IOException {
        Log.d("HTTPHandler", "Url : " + url);
        Log.d("HTTPHandler", "StartTime : " + System.currentTimeMillis());
        URL urlObj = new URL(url);
        if (context != null) {
            try {
                // Updates the security provider when Play services allows; failures are logged and
                // the request still proceeds.
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
            }
        }
        // The cast requires an https URL; a plain http URL fails here with a ClassCastException.
        HttpsURLConnection con = (HttpsURLConnection) urlObj.openConnection();
        // A zero timeout leaves the connection default in place.
        if (timeOut != 0) {
            con.setConnectTimeout(timeOut);
        }
        con.setRequestMethod("POST");
        con.setRequestProperty("Accept-Encoding", "gzip");
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        if (params != null) {
            // params.length() counts characters while the body is written as platform default
            // bytes; these match only for single byte text, which URL encoded parameters are.
            con.setRequestProperty("Content-Length", "" + params.length());
        }
        con.setDoOutput(true);

        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        if (params != null) {
            wr.write(params.getBytes());
        }
        wr.flush();
        wr.close();
        return getResponseString(con);
    }

    /**
     * This method is used to make a Http get request to the server.
     */
    private static Bundle httpGet(Context context, String url, String params, int timeOut) throws IOException {
        Log.d("HTTPHandler", "Url : " + url);
        Log.d("HTTPHandler", "StartTime : " + System.currentTimeMillis());
        // params is appended directly, so the url must already end where the "&name=value" string
        // can follow it; without params the url is sent as it is.
        String updatedUrl = params != null ? url + params : url;
        URL urlObj = new URL(updatedUrl);
        if (context != null) {
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
            }
        }
        HttpsURLConnection con = (HttpsURLConnection) urlObj.openConnection();
        if (timeOut != 0) {
            con.setConnectTimeout(timeOut);
        }
        con.setRequestMethod("GET");
        con.setRequestProperty("Accept-Encoding", "gzip");
        con.connect();
        return getResponseString(con);
    }

    /**
     * This method is used to receive the response from the server
     * as a bundle holding the response code and, on success, the body.
     */
    private static Bundle getResponseString(HttpsURLConnection con) throws IOException {
        int conResponseCode = con.getResponseCode();
        Bundle responseData = new Bundle();
        responseData.putInt("response_code", conResponseCode);
        if (conResponseCode == HttpsURLConnection.HTTP_OK) {
            InputStream is;
            // The body is unzipped only when the server declares gzip, since gzip was requested.
            if (con.getContentEncoding() != null && "gzip".equals(con.getContentEncoding())) {
                is = new GZIPInputStream(con.getInputStream());
            } else {
                is = con.getInputStream();
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String inputLine;
            StringBuilder responseBuffer = new StringBuilder();

            // readLine drops line breaks, so the stored body has its lines joined without
            // separators.
            while ((inputLine = in.readLine()) != null) {
                responseBuffer.append(inputLine);
            }
            in.close();
            String response = responseBuffer.toString();
            responseData.putString("data", response);
        }
        Log.d("HTTPHandler", "Response code : " + conResponseCode);
        Log.d("HTTPHandler", "EndTime : " + System.currentTimeMillis());
        return responseData;
    }

    /**
     * This method is used to make the http request and return the result.
     */
    public static Bundle execute(HttpRequest httpRequest) {
        HttpRequestType httpRequestType = httpRequest.getHttpRequestType();
        String params = null;
        Bundle response;
        try {
            if (httpRequest.getParam() != null) {
                params = httpRequest.getParam().toString();
            }
            // Any request type other than GET is sent as POST.
            switch (httpRequestType) {
                case GET:
                    response = httpGet(httpRequest.getContext(), httpRequest.getUrl(), params,
                            httpRequest.getConnectionTimeOut());
                    break;
                default:
                    response = httpPost(httpRequest.getContext(), httpRequest.getUrl(), params,
                            httpRequest.getConnectionTimeOut());
                    break;
            }
        } catch (SocketTimeoutException e) {
            response = new Bundle();
            response.putString("error_status", "Its taking too long while connecting to Velviza. Try again?");
        } catch (MalformedURLException e) {
            response = new Bundle();
            response.putString("error_status", "Something went wrong on the server. Try again?");
        } catch (IOException e) {
            response = new Bundle();
            response.putString("error_status", "Unable to connect. Try again after enabling the network connection. ");
            response.putString("data", "NetworkError");
        }

        return response;
    }
}
