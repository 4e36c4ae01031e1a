/*
 * Handles taps on the action icons of an object's detail page, choosing what to do from the
 * ObjectViewData held in the tapped view's tag. The constructor reads the object ids and the call,
 * email and manage privileges from the bundle once. onClick then branches on the action type. The
 * branches edit a section through ViewObject, open an associated record, dial or text a number,
 * compose an email, change follow-up status, open a link, or show an address on a map. Whenever a
 * privilege check fails, an alert explains why, and nothing else happens.
 */
package com.velviza.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velviza.activities.email.ComposeMail;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.sms.SendingSMS;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnViewPageActionClick implements View.OnClickListener {

    /**
     * Used to start activities and show alerts; the Email branch also casts it to VelvizaHomePage.
     */
    private Context context;

    /**
     * The detail record as a JSON string; Edit passes it on as is, and Followup parses it.
     */
    private String detailData;
    private boolean hasCallPrivilege;
    private boolean hasEmailPrivilege;
    private boolean hasManagePrivilege;

    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private ViewObject viewObject;

    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;

    /**
     * The bundle must not be null. Missing ids become 0, a missing ref name becomes null, and
     * missing privileges become false, so those actions are refused.
     */
    public OnViewPageActionClick(Context context, Bundle bundle, ViewObject viewObject, String detailData) {
        this.context = context;
        this.viewObject = viewObject;

        this.detailData = detailData;

        objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
        objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
        objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;

        hasCallPrivilege = bundle.getBoolean("hasCallPrivilege", false);
        hasEmailPrivilege = bundle.getBoolean("hasEmailPrivilege", false);
        hasManagePrivilege = bundle.getBoolean("hasManagePrivilege", false);

        commonUtil = new AppCommonUtil(context);
        // A shared instance; the Phone branch sets the call type on it before each dial.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    }

    @Override
    public void onClick(View view) {

        Object o = view.getTag();
        // Views with no tag are ignored, and a tag must be an ObjectViewData or the cast throws.
        if(o != null) {

            ObjectViewData viewData = (ObjectViewData) o;

            String actionType = viewData.getActionType();
            if ("Edit".equals(actionType)) {
                String sectionObject = viewData.getSectionObject();
                // Both checks must pass before editing. Without manage privilege the user sees the
                // privilege warning; with it but on a read-only section, they see an info alert.
                if (hasManagePrivilege) {
                    if (viewData.isSectionEditable()) {
                        Bundle bundle = new Bundle();

                        // Hands the whole record and this section's layout to viewObject, which
                        // does the editing.
                        bundle.putString("indexData", detailData);
                        bundle.putString("layoutData", sectionObject);

                        viewObject.editSectionData(bundle);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Info", "No editable fields available in this section.",
                                1, null, null, 0, null);
                    }
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context,
                            "Error", context.getResources().getString(R.string.privilege_warning),
                            1, null, null, 0, null);
                }
            } else if ("Association".equals(actionType)) {
                // The associated record's ref id is passed as a string, together with the
                // privilege warning to show if it cannot be opened.
                commonUtil.showAppOverviewPage(String.valueOf(viewData.getAssociationObjectRefId()), viewData.getAssociationObjectId(),
                        view, context.getResources().getString(R.string.privilege_warning), null, false);
            } else if ("Phone".equals(actionType)) {
                // The view id tells which icon was tapped: iv_action_1 always dials and
                // iv_action_2 always opens the SMS screen. Any other view asks or dials, depending
                // on isSMSEnabled.
                if (view.getId() == R.id.iv_action_1) {
                    if (hasCallPrivilege) {
                        // Set before dialing so the dialed call is marked as started from inside
                        // the app.
                        defaultConstants.setCallType("isFromVelviza");

                        commonUtil.outgoingDiallerPad(viewData.getValue(), objectId, objectRefId, objectRefName, context);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context,
                                "Error", context.getResources().getString(R.string.privilege_warning),
                                1, null, null, 0, null);
                    }
                } else if (view.getId() == R.id.iv_action_2) {
                    // Sending SMS needs no call privilege; the record's ids go along with the
                    // number.
                    Intent intent = new Intent(context, SendingSMS.class);
                    intent.putExtra("phoneNumber", viewData.getValue());
                    intent.putExtra("objectId", objectId);
                    intent.putExtra("objectRefId", objectRefId);
                    intent.putExtra("objectRefName", objectRefName);

                    context.startActivity(intent);
                } else {

                    if(viewData.isSMSEnabled()){
                        // With SMS enabled, alertSMSOrCall gets the call privilege and lets the
                        // user choose, rather than dialing at once.
                        commonUtil.alertSMSOrCall(hasCallPrivilege, viewData.getValue(), objectId, objectRefId, objectRefName, context);
                    }else {

                        if (hasCallPrivilege) {
                            defaultConstants.setCallType("isFromVelviza");

                            commonUtil.outgoingDiallerPad(viewData.getValue(), objectId, objectRefId, objectRefName, context);
                        } else {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context,
                                    "Error", context.getResources().getString(R.string.privilege_warning),
                                    1, null, null, 0, null);
                        }
                    }
                }
            } else if ("Email".equals(actionType)) {

                // Checked in order: connectivity first, then email privilege. With no connection,
                // a confirmation is shown instead of any privilege message.
                if (commonUtil.isConnectingToInternet()) {
                    if (hasEmailPrivilege) {
                        // An empty address does nothing at all: no alert and no compose screen.
                        if (!"".equals(viewData.getValue())) {
                            ComposeMail composeMail = new ComposeMail();
                            Bundle bundle = new Bundle();
                            bundle.putLong("objectId", objectId);
                            bundle.putLong("objectRefId", objectRefId);
                            bundle.putString("objectRefName", objectRefName);
                            bundle.putString("isFrom", "App");
                            bundle.putString("actionType", "Compose");
                            bundle.putString("emailId", viewData.getValue());

                            // ComposeMail receives the record ids and the address, and "Compose"
                            // as its action type.
                            composeMail.setArguments(bundle);
                            // The cast throws if the context is not an VelvizaHomePage, so the
                            // null check only covers a null context.
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

                            if (velvizaHomePage != null) {
                                velvizaHomePage.switchFragment(composeMail, "ComposeMail");
                            }
                        }
                    } else {

                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context,
                                "Error", context.getResources().getString(R.string.privilege_warning),
                                1, null, null, 0, null);

                    }
                } else {
                    commonUtil.showConfirmation(view);
                }
            } else if ("Followup".equals(actionType)) {

                try {
                    // A null detailData leaves Followup doing nothing.
                    if (detailData != null) {


                        JSONObject indexData = new JSONObject(detailData);

                        boolean isFollowup = true;

                        // Only expense reports get the extra status check and date rewrite; every
                        // other object goes straight to updateFollowUpStatus.
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

                            String expenseReportStatusCode = indexData.optString("expenseReportStatusCode");


                            JSONArray expLinesArray = indexData.optJSONArray("expenseLines");


                            if (expLinesArray != null && expLinesArray.length() > 0) {
                                // The date of each expense line is rewritten inside indexData,
                                // from the "yyyy-MM-dd h:m:s" pattern to "MM/dd/yyyy", so the JSON
                                // passed on carries the new format. Empty or unparseable dates are
                                // left as they are.
                                for (int i = 0; i < expLinesArray.length(); i++) {
                                    JSONObject lineObject = expLinesArray.optJSONObject(i);
                                    String value = lineObject.optString("expenseDate");
                                    if (value.length() != 0) {
                                        String format = "yyyy-MM-dd h:m:s";
                                        if (AppUtil.isValidDate(value, format)) {

                                            value = AppUtil.getDateFormat(value, format, "MM/dd/yyyy");

                                            lineObject.put("expenseDate", value);
                                        }
                                    }
                                }
                            }

                            // A report that is submitted, resubmitted or approved skips the
                            // follow-up update without telling the user.
                            if ("SUBMITTED".equals(expenseReportStatusCode)
                                    || "RESUBMITTED".equals(expenseReportStatusCode)
                                    || "APPROVED".equals(expenseReportStatusCode)) {

                                isFollowup = false;
                            }


                        }
                        if (isFollowup) {
                            viewObject.updateFollowUpStatus(objectRefId, indexData);
                        }
                    }
                } catch (Exception e) {
                    Log.d("followUp", "onClick: " + e.getMessage());
                }

            } else if ("link".equals(actionType)) {

                String valueString = viewData.getValue();
                String appendUrl = viewData.getAppendUrl();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // For the skype: prefix, the Skype activity is targeted with a video call URI if
                // the client is installed; otherwise the intent opens the store page so it can be
                // installed.
                if ("skype:".equals(appendUrl)) {

                    if (commonUtil.isSkypeClientInstalled(context)) {
                        final Uri skypeuri = Uri.parse("skype:" + Uri.encode(valueString) + "?call&video=true");

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName("com.skype.raider",
                                "com.skype.raider.Main"));
                        intent.setData(skypeuri);
                    } else {
                        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
                        intent.setData(marketUri);
                    }
                } else if ((appendUrl != null && !"".equals(appendUrl.trim())) && !"undefined".equals(appendUrl.trim())) {

                    // replaceFirst treats its pattern as a regex, so the dot matches any
                    // character: the first "www" and the character after it are dropped.
                    appendUrl = appendUrl.replaceFirst("www.", "");
                    intent.setData(Uri.parse(commonUtil.checkUrl(valueString, appendUrl)));
                } else {

                    if (valueString.startsWith("http://") || valueString.startsWith("https://")) {

                        intent.setData(Uri.parse(valueString));
                    } else {
                        intent.setData(Uri.parse("https://" + valueString));
                    }
                }
                // If no app can open the intent, the failure is only logged, with no message to
                // the user.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("ViewAdapter", e.getMessage());
                }
            } else if ("Address".equals(actionType)) {

                try {
                    if (viewData.getValue() != null) {

                        // Removes the "<br>" separators from the shown address, so the map query
                        // gets the address without them.
                        String addressData = viewData.getValue().replaceAll("<br>", "");

                        // The 0,0 coordinates carry no location; the map app searches for the
                        // encoded q text instead.
                        String uri = "geo:0,0?q=" + Uri.encode(addressData);
                        context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.d("ViewAdapter", anfe.getMessage());
                    Toast.makeText(context, "No application found.", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
