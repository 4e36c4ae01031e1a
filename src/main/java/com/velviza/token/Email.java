/*
 * One address token of the compose screen's To, Cc and Bcc fields.
 */
package com.velviza.token;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email address token: a JSONObject holding the contact's "name" and "email", so the compose
 * screen can treat it like its other address objects. Its string form is the bare address, which
 * is what the compose screen sends and compares for tokens that are not suggestion objects.
 */
public class Email extends JSONObject {

    /** Drawable shown for the contact. */
    private final int drawableRes;

    /**
     * @param name        contact name, or null when only the address is known
     * @param email       email address
     * @param drawableRes drawable for the contact
     */
    public Email(String name, String email, int drawableRes) {
        this.drawableRes = drawableRes;
        try {
            putOpt("name", name);
            putOpt("email", email);
        } catch (JSONException e) {
            Log.d("Email", "Email : " + e.getMessage());
        }
    }

    public String getEmail() {
        return optString("email");
    }

    @Override
    public String toString() {
        return getEmail();
    }
}
