package com.velviza.apputil;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.opportunities.OpportunitiesHelper;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    private ConnectionList params;
    private String url, previousPlanCode;
    private static Context context;
    private DefaultConstants defaultConstants;

    /**
     * Returns today plus 30 days, not one calendar month, in the user's date format. For example,
     * a call made on 31 January gives 2 March in a non-leap year.
     */
    public String getNextMonthDate() {
        String validateDate = "";
        DateFormat dfOutput = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 30);
        validateDate = dfOutput.format(c.getTime());
        return validateDate;
    }

    /**
     * Builds the delete confirmation text. The extended warning with the re-add date is used for
     * PLAN_10 at any count, for PLAN_25 only at exactly 3 accounts and for PLAN_E only at exactly
     * 5. Every other case gets the plain question.
     */
    public String accountDeleteValidation(String acNo, String planCode, int listCount, String validateDate) {
        String deleteValidation = "Are you sure you want to delete your account xxxx xxxx xxxx " + acNo + "?";
        if ("PLAN_10".equals(planCode) || "PLAN_25".equals(planCode) || "PLAN_E".equals(planCode)) {
            if ("PLAN_10".equals(planCode) || ("PLAN_25".equals(planCode) && listCount == 3) || ("PLAN_E".equals(planCode) && listCount == 5)) {
                deleteValidation = "Are you sure you want to delete your account xxxx xxxx xxxx " + acNo + " as you can add new account on or after " + validateDate + " but this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return deleteValidation;
    }

    /**
     * Returns true only when the account count fits the current plan. Otherwise it shows a
     * validation alert and returns false.
     */
    public boolean accountSyncValidation(Context context, String planCode, String previousPlanCode, int listCount) {
        boolean isSynced = false;
        boolean accountSynced = true;
        String alertMsg = "";
        // This branch must stay ahead of the general PLAN_10 check, because both match PLAN_10
        // with more than one account and only this one names the Ultimate-to-Premium downgrade in
        // its message.
        if ("PLAN_10".equals(planCode) && ("PLAN_25".equals(previousPlanCode)) && listCount > 1) {
            accountSynced = false;
            alertMsg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
        } else if ("PLAN_10".equals(planCode) && listCount > 1) {
            accountSynced = false;
            alertMsg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
        } else if ("PLAN_25".equals(planCode) && listCount > 3) {
            accountSynced = false;
            alertMsg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
        }

        if (!accountSynced) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, alertMsg, 1, this, "Validation", 0, null);
        } else {
            isSynced = true;
        }
        return isSynced;
    }

    /**
     * Clears previousPlanCode before the request, so until the response arrives
     * getPreviousPlanCode returns an empty string and not a stale value.
     */
    public void getPlanHistoryList() {
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        // Asks for the first 50 entries of plan history only, starting at offset 0.
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post", "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    /**
     * True only when the text shown in the spinner's selected view equals the name of some adapter
     * item. It is false when nothing is selected or the adapter is empty, and the adapter must be
     * a FillDropDownData.
     */
    public boolean isSelectedValueExist(Spinner spType) {
        boolean isSelectedValue = false;
        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType.getAdapter();
            int selectionItem = spType.getSelectedItemPosition();
            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && selectionItem >= 0) {
                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown selectedObject = fillDropDownData.getItem(i);
                    if (selectedObject != null && selectedObject.getName().equals(spSelectedValue)) {
                        isSelectedValue = true;
                    }
                }
            }
        }
        return isSelectedValue;
    }

    public void navigateToBrowser(String url, Context context) {
        if (!url.contains("https://") && !url.contains("http://")) {
            url = "https://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * getLaunchIntentForPackage returns null for a package without a launcher activity, so check
     * isAppInstalled first.
     */
    public void navigateToOtherApp(String appId, Context context) {
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    /**
     * Installed means getPackageInfo resolves the package name. NameNotFoundException is the only
     * "not installed" signal.
     */
    public boolean isAppInstalled(String uri, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Renders a double without exponent notation. BigDecimal.valueOf goes through Double.toString,
     * so 1.0E7 gives "10000000" and 0.1 gives "0.1", not the binary expansion.
     */
    public static String convertExpoToBigDecimal(double aNumber) {

        return BigDecimal.valueOf(aNumber).toPlainString();
    }

    /**
     * Combines an edit and a view privilege into one of "both", "viewOnly", "editOnly" or
     * "noPrivilege". An object counts as unset when it is null, has no "name", has the name
     * "Select one" (any case) or has the id "-1".
     */
    public String editFieldPrivilege(JSONObject editPrivilegeObject, JSONObject viewPrivilegeObject) {
        String editPrivilegeVal = "";
        String viewPrivilegeVal = "";
        if (editPrivilegeObject != null && editPrivilegeObject.has("name")) {
            editPrivilegeVal = editPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(editPrivilegeVal) || "-1".equals(editPrivilegeObject.optString("id"))) {
                editPrivilegeVal = "";
            }
        }
        if (viewPrivilegeObject != null && viewPrivilegeObject.has("name")) {
            viewPrivilegeVal = viewPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivilegeVal) || "-1".equals(viewPrivilegeObject.optString("id"))) {
                viewPrivilegeVal = "";
            }
        }
        // Both set: view decides whether "both" or "viewOnly" is possible, and without view the
        // edit check chooses between "editOnly" and "noPrivilege".
        if (!"".equals(editPrivilegeVal) && !"".equals(viewPrivilegeVal)) {
            if (AppUtil.checkPrivilege(viewPrivilegeVal)) {
                if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                    return "both";
                } else {
                    return "viewOnly";
                }
            } else {
                if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                    return "editOnly";
                } else {
                    return "noPrivilege";
                }
            }
        } else if (!"".equals(viewPrivilegeVal) && "".equals(editPrivilegeVal)) {
            if (AppUtil.checkPrivilege(viewPrivilegeVal)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }
        } else if (!"".equals(editPrivilegeVal) && "".equals(viewPrivilegeVal)) {
            if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }
        } else {
            return "both";
        }
    }


    /**
     * Sorts entries of the form "a||b" by the text after the first "||", ignoring case. Every
     * entry must contain "||", otherwise values[1] does not exist and the sort throws. Any
     * sortType other than "asc" or "desc" returns an empty array.
     */
    public JSONArray sortValues(JSONArray options, String sortType) {
        List<String> valuesList = new ArrayList<>();
        int i;
        //converts jsonarray to arrayList
        for (i = 0; i < options.length(); i++) {
            valuesList.add(options.optString(i));
        }
        //sorting list values by the part after "||"
        Collections.sort(valuesList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // split takes a regex, so the pipes are escaped; "10||Beta" splits into ["10",
                // "Beta"] and is compared on "Beta".
                String[] values1 = lhs.split("\\|\\|");
                String[] values2 = rhs.split("\\|\\|");
                return values1[1].compareToIgnoreCase(values2[1]);
            }
        });

        JSONArray sortedArray = new JSONArray();
        try {
            //if sort order is ASC, adding sorted values to jsonarray
            if ("asc".equals(sortType)) {
                for (i = 0; i < valuesList.size(); i++) {
                    sortedArray.put(i, valuesList.get(i));
                }
                //if sort order is DESC, adding sorted values in descending order to jsonarray
            } else if ("desc".equals(sortType)) {
                int count = 0;
                // Walks the ascending list from the end, so "count" fills the new array from index
                // 0 while i counts down.
                for (i = valuesList.size(); i > 0; i--) {
                    sortedArray.put(count, valuesList.get(i - 1));
                    count++;
                }
            }
        } catch (JSONException jsonException) {
            Log.d("AppCommonUtil", "sortValues: " + jsonException.getMessage());
        }
        return sortedArray;
    }

    /**
     * "custom" returns the list passed in unchanged, the same instance. Any other type sorts by
     * name ignoring case, and every type except "desc" comes back ascending.
     */
    public List<DropDown> sortValues(List<DropDown> options, String sortType) {
        List<String> valuesList = new ArrayList<>();
        List<DropDown> sortedList = options;
        int i;
        //collects the option names
        for (i = 0; i < options.size(); i++) {
            valuesList.add(options.get(i).getName());
        }
        //sorting list values..
        if(!"custom".equals(sortType)) {
            Collections.sort(valuesList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            // Sorted names are mapped back to their DropDown objects by exact name match, so the
            // result keeps the original objects rather than copies.
            sortedList = new ArrayList<>();
            List<DropDown> returnList = new ArrayList<>();
            for (i = 0; i < valuesList.size(); i++) {
                for (int j = 0; j < options.size(); j++) {
                    if (valuesList.get(i).equals(options.get(j).getName())) {
                        sortedList.add(options.get(j));
                    }
                }
            }
            // The descending result is the ascending one reversed, so names that differ only in
            // case keep their reversed ascending order.
            if ("desc".equals(sortType)) {
                for (int index = sortedList.size(); index > 0; index--) {
                    returnList.add(sortedList.get(index - 1));
                }
            } else {
                returnList = sortedList;
            }
            return returnList;
        }
        return sortedList;
    }

    /**
     * Hides the remove icon on every tag row except the last child, which the loop bound leaves
     * out.
     */
    public void setViewOnlyTags(LinearLayout llTags) {
        if (llTags != null) {
            for (int i = 0; i < llTags.getChildCount() - 1; i++) {
                View childView = llTags.getChildAt(i);
                if (childView instanceof LinearLayout) {
                	ImageView ivRemove = (ImageView) childView.findViewById(R.id.remove);
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sums "price" over the items, and an item without a price counts as 0. The array and each of
     * its elements must be non-null.
     */
    private double getAmountValue(JSONArray itemArray) {

        double totalAmount = 0;
        for (int itemIdex = 0; itemIdex < itemArray.length(); itemIdex++) {
            double itemValue = itemArray.optJSONObject(itemIdex).optDouble("price", 0);
            totalAmount += itemValue;
        }
        return totalAmount;
    }

    /**
     * Rewrites the dates in opportunityObject in place from "yyyy-MM-dd HH:mm:ss" to the formats
     * sent back on update, then posts it. The caller's object is changed as well.
     */
    public void updateOpportunity(String oppId, JSONObject opportunityObject, OnHttpResponse onHttpResponse) {

        try {
            ConnectionList params = new ConnectionList();
            JSONArray itemArray = opportunityObject.optJSONArray("items");
            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
            // The amount is only recomputed from item prices when the amount calculation type is
            // "CALCULATED". Otherwise the amount already in the object is sent.
            if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {
                String amount = Double.toString(getAmountValue(itemArray));
                opportunityObject.put("amount", amount);
            }

            String userFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            String closeDate = opportunityObject.optString("closeDate");
            // closeDate is always converted, even when empty, whereas followUpDate and
            // lastContactedDate are only converted when present.
            closeDate = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", userFormat);
            opportunityObject.put("closeDate", closeDate);

            String followUpDate = opportunityObject.optString("followUpDate");
            if (followUpDate != null && !"".equals(followUpDate)) {
                followUpDate = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", userFormat);
                opportunityObject.put("followUpDate", followUpDate);
            }

            String lastContactedDate = opportunityObject.optString("lastContactedDate");
            if (lastContactedDate != null && !"".equals(lastContactedDate)) {
                // lastContactedDate, creationDate and lastUpdateDate use the fixed "MMM dd, yyyy
                // hh:mm:ss a" format rather than the user's date format.
                lastContactedDate = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
                opportunityObject.put("lastContactedDate", lastContactedDate);
            }

            String creationDate = opportunityObject.optString("creationDate");
            creationDate = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            opportunityObject.put("creationDate", creationDate);

            String lastUpdateDate = opportunityObject.optString("lastUpdateDate");
            lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            opportunityObject.put("lastUpdateDate", lastUpdateDate);

            String url = "dao/v6/opportunities?a=update";
            params.add(new VelvizaNameValuePair("opportunityId", oppId));
            params.add(new VelvizaNameValuePair("opportunityData", opportunityObject.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            // Only "amount" is listed as a changed attribute, and the custom attribute and
            // territory flags are sent as "false".
            JSONArray attributeName = new JSONArray();
            attributeName.put("amount");
            params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
            params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));
            executeHttpCall(context, url, params, onHttpResponse, "post", "updateOpportunity", false);

        } catch (JSONException jsonException) {
            Log.d("AppCommonUtil", "updateOpportunity: " + jsonException.getMessage());
        }
    }

    /**
     * Returns the "show" filter choices for events, tasks or call logs. Each DropDown uses its
     * label as its id, and any other object id gives an empty list.
     */
    public List<DropDown> getShowList(long objectId) {

        List<DropDown> showTypeList = new ArrayList<>();
        List<String> showList = new ArrayList<>();
        if (objectId == AppConstants.ACTIVITY_EVENT) {
            showList.add("My Events");
            showList.add("All Events");
            showList.add("My Team Events");
            showList.add("An Employee's Events");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        } else if (objectId == AppConstants.ACTIVITY_TASK) {
            showList.add("My Tasks");
            showList.add("All Tasks");
            showList.add("My Team Tasks");
            showList.add("An Employee's Tasks");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        } else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
            showList.add("My Call Logs");
            showList.add("All Call Logs");
            showList.add("My Team Call Logs");
            showList.add("An Employee's Call Logs");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        }

        return showTypeList;
    }




    /**
     * The employee field is shown only when "showName" equals "An Employee's Events", matching the
     * label in getShowList. On a parse failure an empty array is returned.
     */
    public static JSONArray getAdvancedSearchAttribute() {
        JSONArray advancedAttribute = new JSONArray();
        String value  = "[\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_show_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"showName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"Show\",\n" +
                "            \"modifiedLabel\": \"Show\",\n" +
                "            \"labelId\": \"adv_show_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"adv_show_select\",\n" +
                "              \"tagName\": \"showName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "          },\n" +
                "            {\n" +
                "              \"attributeId\": \"adv_show_employee_attr\",\n" +
                "              \"type\": \"Standard\",\n" +
                "              \"column\": \"two\",\n" +
                "              \"isMandatory\": false,\n" +
                "              \"isEnabled\": true,\n" +
                "              \"isDefaultDashboardColumn\": false,\n" +
                "              \"isFilterSearchExists\": false,\n" +
                "              \"filterName\": \"undefined\",\n" +
                "              \"sortColumn\": \"\",\n" +
                "              \"validateType\": \"\",\n" +
                "              \"isBooleanTag\": false,\n" +
                "              \"inAdvanceSearch\": true,\n" +
                "              \"canBulkUpdate\": false,\n" +
                "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "              \"tagName\": \"emplyeeName\",\n" +
                "              \"label\": {\n" +
                "                \"originalLabel\": \"Employees\",\n" +
                "                \"modifiedLabel\": \"Employees\",\n" +
                "                \"labelId\": \"adv_show_employee_lbl\",\n" +
                "                \"isMandatory\": true,\n" +
                "                \"labelCls\": \"\"\n" +
                "              },\n" +
                "\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
                "\t\t\t\t\t[{\n" +
                "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
                "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
                "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
                "\t\t\t\t\t}],\n" +
                "              \"right\": [\n" +
                "                {\n" +
                "                  \"placeHolder\": \"\",\n" +
                "                  \"value\": \"\",\n" +
                "                  \"tag\": \"select\",\n" +
                "                  \"tagId\": \"adv_show_employee_select\",\n" +
                "                  \"tagName\": \"emplyeeName\",\n" +
                "                  \"hasDefaultValue\": false,\n" +
                "                  \"tagClass\": \"\",\n" +
                "                  \"createTagClass\": \"\",\n" +
                "                  \"viewTagClass\": \"\",\n" +
                "                  \"mobileTagClass\": \"\",\n" +
                "                  \"href\": \"\",\n" +
                "                  \"maxLength\": \"\",\n" +
                "                  \"options\": []\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_search_in_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"objectName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"App\",\n" +
                "            \"modifiedLabel\": \"App\",\n" +
                "            \"labelId\": \"adv_search_in_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"Title\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"app_select\",\n" +
                "              \"tagName\": \"objectName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "        ]";
        try {
            advancedAttribute = new JSONArray(value);
        } catch (JSONException jsonException) {
            Log.d("AppcomonUtil", "getAdvancedSearchAttribute: "+jsonException.getMessage());
        }
        return advancedAttribute;
    }

    /**
     * Replaces underscores with spaces and title-cases each word: "FIRST_NAME" gives "First Name".
     * An empty first word returns "". An empty word later on, such as one from two spaces in a
     * row, throws on charAt(0).
     */
    public static String convertStringToCamelCase(String string) {

        String[] words = string.replace("_", " ").split(" ");
        StringBuilder sb = new StringBuilder();
        if (words[0].length() > 0) {
            sb.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                sb.append(" ");
                sb.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * Only the three tax attributes are visible by default.
     */
    protected static boolean setDefaultVisibility(String attributeName) {
        return "taxCode".equals(attributeName) || "serviceTax".equals(attributeName) || "itemTax".equals(attributeName);
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param context
     * @param permissions
     * @return returns true if all permissions have been granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or null array, this reports every permission as
        // granted.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param grantResults
     * @return returns true if all permissions have been granted.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array counts as all granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
