/*
 * A list of name-value pairs that renders itself as URL-encoded parameters for HTTPHandler's
 * request body or query string.
 */
package com.velviza.httpmanager;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ConnectionList extends ArrayList<VelvizaNameValuePair> {

    @Override
    public String toString() {
        StringBuilder params = new StringBuilder();
        try {
            for (VelvizaNameValuePair pair : this) {
                String value = pair.getValue();
                // Pairs with a null value are skipped. Each other pair adds "&name=value" with
                // only the value UTF-8 encoded, e.g. q = "a b" gives "&q=a+b"; an empty list
                // yields "".
                if (value != null) {
                    params.append("&");
                    params.append(pair.getName());
                    params.append("=");
                    params.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.d("ConnectionList", "toString : " + e.getLocalizedMessage());
        }
        return params.toString();
    }
}
