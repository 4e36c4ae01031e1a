/*
 * Shows a popup for a selected email token in the compose screen, with the token's text and a
 * close button that removes the token. The static ComposeMail selection flags decide which address
 * field is used. The popup is placed at the static token position from TokenCompleteTextView plus
 * that field's screen location.
 */
package com.velviza.token;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;

import java.util.List;

import org.json.JSONObject;

/**
 * TextView having option to inflate a popup view
 */
public class TokenTextView extends TextView {
    /**
     * Set only by the two-argument constructor, which is the one layout inflation calls. showPopup
     * casts it to VelvizaHomePage.
     */
    Context context;
    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setSelected(boolean select) {
        super.setSelected(select);
        // findViewById also matches this view itself, so this resolves to the token when its own
        // id is token_name.
        final TokenTextView token = (TokenTextView)findViewById(R.id.token_name);
        LayoutInflater layoutInflater
                = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.email_popup, null);

        // A new popup is built on every call, selected or not, but it is shown only when select is
        // true.
        final PopupWindow popupWindow = new PopupWindow(
        popupView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A non-null background is what lets the outside-touch setting dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        if(select) {
            TextView tvEmail= (TextView)popupView.findViewById(R.id.tv_email);
            if(tvEmail!=null) {
                tvEmail.setText(token.getText().toString());
            }
            ImageView btnDismiss = (ImageView)popupView.findViewById(R.id.iv_close);
            if(btnDismiss!=null) {
                btnDismiss.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each flag is checked on its own, so if more than one is set, the token
                        // is removed from every flagged field.
                        if (ComposeMail.isToSelect) {
                            removeToken(ComposeMail.etToAddress, token);
                        }
                        if (ComposeMail.isCCSelect) {
                            removeToken(ComposeMail.etCcAddress, token);
                        }
                        if (ComposeMail.isBCCSelect) {
                            removeToken(ComposeMail.etBccAddress, token);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            // Unlike removal, placement uses the first set flag in the order To, CC, BCC. With no
            // flag set, nothing is shown.
            if(ComposeMail.isToSelect) {
                showPopup(ComposeMail.etToAddress, popupWindow);
            } else if(ComposeMail.isCCSelect) {
                showPopup(ComposeMail.etCcAddress, popupWindow);
            } else if(ComposeMail.isBCCSelect) {
                showPopup(ComposeMail.etBccAddress, popupWindow);
            }
        }   
    }

    /**
     * Removing token from either to, cc or bcc address reference
     */
    private void removeToken(ContactsCompletionView contactsCompletionView, TokenTextView token) {
        List addressList;
        int count = 0;
        // Only the first matching entry is removed: count reaches 1 on the first match and the
        // loop breaks, so duplicates stay.
        addressList = contactsCompletionView.getObjects();
        for(int i =0;i<addressList.size(); i++) {
            JSONObject jsonObject = (JSONObject) addressList.get(i);
            // Entries whose string form has braces match when their objectRefEmailId contains the
            // token text. Other entries match when their string form contains it.
            if(jsonObject.toString().contains("{") && jsonObject.toString().contains("}")) {
                if (jsonObject.optString("objectRefEmailId").contains(token.getText().toString())) {
                    count = count + 1;
                    contactsCompletionView.removeObject((Email) addressList.get(i));
                    if (count == 1) {
                       break;
                    }
                }
            } else {
                if (addressList.get(i).toString().contains(token.getText().toString())) {
                    count = count + 1;
                    contactsCompletionView.removeObject((Email) addressList.get(i));
                    if (count == 1) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Showing popup view at the token position
     */
    private void showPopup(ContactsCompletionView contactsCompletionView, PopupWindow popupWindow) {

        VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
        int[] location = new int[2];
        contactsCompletionView.getLocationOnScreen(location);
        if(velvizaHomePage.isTablet()) {
            // On tablets the popup takes half the field width, otherwise the full width.
            popupWindow.setWidth(contactsCompletionView.getWidth() / 2);
        }
        else {
            popupWindow.setWidth(contactsCompletionView.getWidth());
        }
        // The static token position is added to the field's screen origin from
        // getLocationOnScreen, giving the popup's screen coordinates for NO_GRAVITY placement.
        popupWindow.showAtLocation(contactsCompletionView, Gravity.NO_GRAVITY,
                (int)TokenCompleteTextView.tokenPositionX + location[0],(int)TokenCompleteTextView.tokenPositionY+ location[1]);
    }
}
