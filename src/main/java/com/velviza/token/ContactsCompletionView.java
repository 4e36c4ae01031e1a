/*
 * Binds email tokens to the compose field. Each chosen Email is drawn as an inflated token label
 * showing its address. Free text typed by the user becomes an Email, with the signed-in user's
 * domain added when the text has none.
 */
package com.velviza.token;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;

/**
 * Class implementing abstract methods of TokenCompleteTextView class
 */
public class ContactsCompletionView extends TokenCompleteTextView<Email> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Email email) {

        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters; attachToRoot is false, so the returned
        // view is not added to it.
        TokenTextView view = (TokenTextView)l.inflate(R.layout.contact_token, (ViewGroup)ContactsCompletionView.this.getParent(), false);
        view.setText(email.getEmail());
        return view;
    }

    @Override
    protected Email defaultObject(String completionText) {


        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String stringUserEmail = defaultConstants.getUserData().getEmployeeEmailid();
        int indexForEmail = stringUserEmail.indexOf('@');
        String stringDomain = stringUserEmail.substring(indexForEmail,stringUserEmail.length());
        //Add the domain name if the token does not contain domain name

        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Email(completionText, completionText.replace(" ","")+stringDomain, R.drawable.profile);
        } else {
            return new Email(completionText.substring(0,index), completionText, R.drawable.profile);
        }
    }
}
