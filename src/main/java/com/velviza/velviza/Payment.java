/*
 * Collects card and billing-address input for a plan upgrade and submits it to the server. Setup
 * sends two requests, one for the month and year lists and one for the address layout.
 * onHttpResponse builds the spinners and the address rows inside addressContent from their
 * replies. The server checks the card number when its field loses focus, and only a card it did
 * not reject lets the pay button run validateFields, which walks the address rows, gathers their
 * values and posts the upgrade. Changing the country sends the typed values back and rebuilds the
 * rows from the reply. Selections and typed address text are parked in fields across a state save
 * so the next reply can reapply them.
 */
package com.velviza.velviza;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Payment
 * Collects the card and billing address details and upgrades the plan.
 */
public class Payment extends AppCompatActivity implements OnHttpResponse, OnAlertResponse  {

  /** instance to MessageLogger Class */
  private MessageLogger logger;
  private EditText cardNumber;
  private EditText securityCode;
  private EditText firstName;
  private EditText lastName;
  private Spinner monthSpinner;
  private Spinner yearSpinner;
  /**holds the address for the card*/
  private LinearLayout addressContent;
  private Context context;
  /**
   * Country id sent as the old country when the country spinner changes. It is set to the user's
   * country when the list is built and to each newly picked country after that.
   */
  private String previousCountryCode = null;
  private String cardNumberString;
  private String securityCodeString;
  private String firstNameString;
  private String lastNameString;
  private String monthString;
  private String yearString;
  /**
   * Entries behind the state spinner; index 0 is a "Select One" placeholder, so the server's
   * states start at index 1.
   */
  private List<States> stateList = null;
  /**
   * Holds only the level of the most recently built address row, because each row replaces the
   * list. getAddressContentDetails uses its size as a loop count, so an address reply must have
   * set it before validation runs.
   */
  private List<String> levels = null;
  private Spinner country;
  private Spinner state;
  private EditText addressLine1;
  private EditText addressLine2;
  private EditText city;
  private EditText zipcode;
  private EditText district;
  /**
   * Trimmed lengths of the two address lines. They are recorded while getAddressContentDetails
   * walks the rows and are checked together against the 60-character bound before the upgrade is
   * posted.
   */
  private int addressLine2Length = 0;
  private int addressLine1Length = 0;
  /**
   * True once the server has answered the current card number with anything other than "N"; the
   * pay button goes on to validateFields only while it is set.
   */
  private boolean isValidCard = false;
  /**
   * Marks a pay tap that arrived before the card check had passed, so that a passing check goes
   * straight on to validateFields instead of moving focus to the CVV field.
   */
  private boolean isMakePayment = false;
  /**
   * Limits the automatic focus on the card number to the first country-change reply.
   */
  private boolean isFocused = false;
  /**
   * JSON string from the launching intent; validateFields reads selectedPlan and numOfUsers from
   * it for the upgrade request.
   */
  private String plandata;
  private AppCommonUtil commonUtil = null;
  /**
   * Address row tagged State: a Spinner when the country has a state list, otherwise an EditText.
   */
  private View stateField;
  /**
   * Spinner positions saved across a state save. A value of 0 means there is nothing to reapply,
   * and each one is reset to 0 once a reply has applied it.
   */
  private int monthPos;
  private int yearPos;
  private int countryPos;
  private int statePos;
  /**
   * Typed address text saved across a state save; setAddressContent writes each value back into
   * its row and then clears it to null.
   */
  private String addressLine1Val;
  private String addressLine2Val;
  private String cityVal;
  private String zipcodeVal;
  private String districtVal;
  private String stateVal;

  /**
   * This method will be called when the activity is first created.
   * 
   * @param savedInstanceState
   *          If the activity is being re-initialized after previously being
   *          shut down then this Bundle contains the data it most recently
   *          supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
   *          null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The orientation comes from an integer resource rather than being fixed in code.
    setRequestedOrientation(getResources().getInteger(R.integer.orientation));
    setContentView(R.layout.payment);
    // initPage must run after setContentView because it looks up every view in the inflated
    // layout.
    initPage();
  }

  /**
   * Initialize the Page and set the data to the fields
   *
   */
  private void initPage() {
    logger = MessageLogger.getLoggerInstance();
    final Button makePaymentAction = (Button) findViewById(R.id.make_payment_action);
    firstName = (EditText) findViewById(R.id.first_name);
    lastName = (EditText) findViewById(R.id.last_name);

    TextView subHeading = (TextView) findViewById(R.id.sub_heading);
    TextView billingInformationLabel = (TextView) findViewById(R.id.billing_information_label);
    monthSpinner = (Spinner) findViewById(R.id.month);
    yearSpinner = (Spinner) findViewById(R.id.year);
    cardNumber = (EditText) findViewById(R.id.card_number);
    securityCode = (EditText) findViewById(R.id.security_code);
    addressContent = (LinearLayout) findViewById(R.id.address_content);
    // Kept as a raw string here and parsed only when the upgrade is posted, where it must be valid
    // JSON.
    plandata = getIntent().getStringExtra("planData");
    // context must be set before AppCommonUtil is built and before any request is made.
    context = this;
    commonUtil = new AppCommonUtil(context);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    subHeading.setTypeface(null, Typeface.BOLD);
    billingInformationLabel.setTypeface(null, Typeface.BOLD);
    // First and last names are each capped at 50 characters.
    firstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    lastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

    AppAnalyticsUtil.setAnalytics("Upgrade Payment");
    // The card is checked only when the field loses focus while holding non-blank text; the reply
    // in onHttpResponse sets isValidCard.
    cardNumber
        .setOnFocusChangeListener(new View.OnFocusChangeListener() {

          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            String cardNumberText = cardNumber.getText().toString().trim();
            if (!hasFocus && cardNumberText.length() != 0) {
              checkCreditCardValidation(cardNumberText);
            }
          }
        });

    // A blank card number shows an alert whose response refocuses the field. A validated card goes
    // on to validateFields. Otherwise, if the card field still has focus, the tap is remembered in
    // isMakePayment, and clearing focus fires the focus listener, so the check runs and its reply
    // continues the payment.
    makePaymentAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if ("".equals(cardNumber.getText().toString().trim())) {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Alert", "Please enter valid card number.",
                  1, Payment.this, "ValidCard", 0, cardNumber);
          cardNumber.requestFocusFromTouch();
        } else {
          if (isValidCard) {
            try {
              validateFields();
            } catch (JSONException e) {
              logger.log("Payment", "onCreateView :: makePaymentAction : onClick", e.getMessage());
            }
          } else {
            if (cardNumber.isFocused()) {
              isMakePayment = true;
              cardNumber.clearFocus();
            }
          }
        }
      }
    });
    // Both loads are routed back to onHttpResponse and told apart by the tag passed to
    // executeHttpCall.
    getYearMonthAddress();
    getAddress();
  }

  /**
   * Check for valid credit card
   * @param cardNumberText
   */
  private void checkCreditCardValidation(String cardNumberText) {
    // The reply comes back to onHttpResponse under the tag getValidCard.
    String url = "dao/invoicepayment?a=checkCreditcardValidation";
    ConnectionList nameValuePairs = new ConnectionList();
    nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
        .getSessionKey()));
    nameValuePairs.add(new VelvizaNameValuePair("cardNumber", cardNumberText));
    commonUtil.executeHttpCall(context, url, nameValuePairs, this, "post", "getValidCard", false);
  }

  /**
   * Validate all needed fields
   * @throws JSONException
   */
  public void validateFields() throws JSONException {
    // Called from the pay button and from a passing card check. It throws JSONException when
    // building the payload or parsing plandata fails.
    Validation validation = new Validation(context);
    cardNumberString = cardNumber.getText().toString().trim();
    securityCodeString = securityCode.getText().toString().trim();
    firstNameString = firstName.getText().toString().trim();
    lastNameString = lastName.getText().toString().trim();
    // Month and year are sent as the text shown in each spinner.
    monthString = monthSpinner.getSelectedItem().toString();
    yearString = yearSpinner.getSelectedItem().toString();
    // Mandatory checks run in screen order and stop at the first blank field. Its alert carries
    // MandatoryCheck and the view, so onAlertResponse moves focus to that field.
    if ("".equals(cardNumberString)) {
      AlertDialogUtil alert = new AlertDialogUtil();
      alert.alertDialogBuilder(context, "Alert", "Invalid card number.",
              1, this, "MandatoryCheck", 0, cardNumber);
    }else if ("".equals(securityCodeString)) {
      AlertDialogUtil alert = new AlertDialogUtil();
      alert.alertDialogBuilder(context, "Alert", "Please enter the CVV.",
              1, this, "MandatoryCheck", 0, securityCode);
    } else if("".equals(firstNameString)) {
      AlertDialogUtil alert = new AlertDialogUtil();
      alert.alertDialogBuilder(context, "Alert", "Please enter the first name.",
              1, this, "MandatoryCheck", 0, firstName);
    }else if ("".equals(lastNameString)) {
      AlertDialogUtil alert = new AlertDialogUtil();
      alert.alertDialogBuilder(context, "Alert", "Please enter the last name.",
              1, this, "MandatoryCheck", 0, lastName);
    } else {
      JSONObject creditCardData = new JSONObject();
      creditCardData.put("cardNumber", cardNumberString);
      creditCardData.put("cardCode", securityCodeString);
      creditCardData.put("month", monthString);
      creditCardData.put("year", yearString);
      creditCardData.put("firstName", firstNameString);
      creditCardData.put("lastName", lastNameString);

      JSONArray addressArray = new JSONArray();
      // The country spinner exists only after the getAddress reply has built it.
      AppComCountry selectedCountry = (AppComCountry) country.getSelectedItem();
      String currentCountryCode = selectedCountry.getCountryId();
      creditCardData.put("address_country", currentCountryCode);
      // The array starts with "-1" and the country id, the same leading pair that the
      // country-change request sends. The row values follow in layout order and, when every
      // mandatory row is filled, the country id once more.
      addressArray.put("-1");
      addressArray.put(currentCountryCode);
      addressArray = getAddressContentDetails(addressArray, addressContent, validation);

      // Null means a mandatory row was empty and its alert is already showing, so nothing is
      // posted.
      if (addressArray != null) {
        creditCardData.put("address_country", currentCountryCode);
        addressArray.put(currentCountryCode);
        JSONObject plandetails = new JSONObject(plandata);
        String selectedPlan = plandetails.getString("selectedPlan");
        int numUsers = plandetails.getInt("numOfUsers");

        // Both lines together must stay under 60 characters. For example, 30 and 29 give 59 and
        // the request is sent, while 30 and 30 give 60 and the error alert is shown instead. Each
        // line alone is already capped at 59 by its input filter.
        if ((addressLine1Length + addressLine2Length) < 60) {
          String url = "dao/appsservlet?a=upgradeFirm";
          ConnectionList nameValuePairs = new ConnectionList();
          nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                  .getSessionKey()));
          nameValuePairs.add(new VelvizaNameValuePair("planCode", selectedPlan));
          nameValuePairs.add(new VelvizaNameValuePair("numUsers", Integer.toString(numUsers)));
          // Card data travels as one JSON object string and the address as a JSON array string;
          // the reply returns under the tag upgradeFirm.
          nameValuePairs.add(new VelvizaNameValuePair("creditCardData", creditCardData.toString()));
          nameValuePairs.add(new VelvizaNameValuePair("addressData", addressArray.toString()));
          commonUtil.executeHttpCall(context, url, nameValuePairs, this, "post", "upgradeFirm",
                  false, 360000);
        } else {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Error",
                  "Address Line1 and Address Line2 together cannot exceed 59 characters",
                  1, null, null, 0, null);
        }
      }
    }
  }

  /**
   * Get address data based on address format
   * @param addressArray
   * @param view
   * @param validation
   * @return the address values, or null when a mandatory field is missing
   */
  private JSONArray getAddressContentDetails(JSONArray addressArray, ViewGroup view, Validation validation) {
    // Walks the children depth-first in layout order, so values are appended in the order the rows
    // appear. Nested groups are handled by recursion, and any null result stops the whole walk.
    int viewCount = view.getChildCount();
    for (int i = 0; i < viewCount; i++) {
      View child = view.getChildAt(i);
      if (child instanceof Spinner) {
        String tagName = "";
        // Untagged spinners get an empty tag and match neither branch.
        if (((Spinner) child).getTag() != null) {
          tagName = ((Spinner) child).getTag().toString();
        }
        if ("State".equals(tagName)) {
          States stateData = (States) ((Spinner) child).getSelectedItem();
          String stateCode = stateData.getStateCode();
          // The placeholder at index 0 of stateList means no state was chosen.
          if ("Select One".equals(stateData.getStateName())) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", "Please select state.",
                    1, Payment.this, "MandatoryCheck", 0, child);
            addressArray = null;
            break;
          } else {
            if (addressArray != null) {
              addressArray.put(stateCode);
            }
          }
        } else if ("Country".equals(tagName)) {
          // Position 0 is the "Please select" placeholder. A chosen country adds nothing here
          // because validateFields appends the country id itself.
          if (((Spinner) child).getSelectedItemPosition() == 0) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", "Please select country.",
                    1, Payment.this, "MandatoryCheck", 0, child);
            addressArray = null;
            break;
          }
        }
      } else if (child instanceof EditText) {
        boolean isValidString = false;
        // Values are trimmed before they are measured and stored.
        String addressvalues = ((EditText) child).getText().toString().trim();
        int levelsCount = levels.size();
        for (int levelIndex = 0; levelIndex < levelsCount; levelIndex++) {
          // The tag is the row's level name, set when the row was built.
          String levelContent = ((EditText) child).getTag().toString();
          if ("Address Line2".equals(levelContent)) {
            addressLine2Length = addressvalues.length();
          } else if ("Address Line1".equals(levelContent)) {
            addressLine1Length = addressvalues.length();
          }
          // Every text row except Address Line2 and District must pass validation.isValidString.
          // The first row that fails shows an alert naming its level in lower case, such as
          // "Please enter city.", and ends the walk with null.
          if (!("Address Line2".equals(levelContent) || "District".equals(levelContent))) {
            isValidString = validation.isValidString(addressvalues);
            if (!isValidString) {
              AlertDialogUtil alert = new AlertDialogUtil();
              alert.alertDialogBuilder(context, "Alert", "Please enter "
                              + levelContent.toLowerCase(Locale.getDefault()) + ".",
                      1, Payment.this, "MandatoryCheck", 0, child);
              addressArray = null;
              break;
            }
          }
        }
        // Optional rows are appended even when blank, so every text row adds exactly one entry.
        if (addressArray != null) {
          addressArray.put(addressvalues);
        } else {
          break;
        }
      } else if (child instanceof ViewGroup) {
        // Rows are inflated as nested layouts, so their EditText and Spinner children are reached
        // through this recursion.
        addressArray = getAddressContentDetails(addressArray, (ViewGroup) child, validation);
        if (addressArray == null) {
          addressArray = null;
          break;
        }
      }
    }
    return addressArray;
  }


  /**
   * Loads the year and month lists
   *
   */

  private void getYearMonthAddress() {
    String url = "dao/appsservlet?a=getYearMonthAddress";
    ConnectionList nameValuePairs = new ConnectionList();
    nameValuePairs.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    // The reply fills monthSpinner and yearSpinner in onHttpResponse.
    commonUtil.executeHttpCall(context, url, nameValuePairs, this, "post", "getYearMonthAddress",
        false);
  }

  /**
   * Get the Address
   *
   */

  private void getAddress() {
    String url = "commonservlet?a=getAddress";
    ConnectionList nameValuePairs = new ConnectionList();
    nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
        .getSessionKey()));
    // The reply builds the address rows and, for this tag only, the country spinner.
    commonUtil.executeHttpCall(context, url, nameValuePairs, this, "post", "getAddress", false);
  }

  /**
   * Fetch Address Change of Country selected
   * 
   * @param addressValues
   *          values entered till Country change
   */

  private void changeAddressCountry(String addressValues) {
    String url = "commonservlet?a=changeAddressCountry";
    ConnectionList nameValuePairs = new ConnectionList();
    nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
        .getSessionKey()));
    nameValuePairs.add(new VelvizaNameValuePair("address", addressValues));
    // The reply goes through the same handler as getAddress but only rebuilds the rows; the
    // country spinner is left in place.
    commonUtil.executeHttpCall(context, url, nameValuePairs, this, "post", "changeAddressCountry",
        false);
  }

  /**
   * Get values from the fields to post back to network
   * 
   * @param changeCountry
   *          JSONArray object to append all the values to.
   * @param view
   *          ViewGroup to loop through the view to get its respective children
   * @return changeCountry JSONArray containing all the values
   */

  private JSONArray getChangeCountryJson(JSONArray changeCountry, ViewGroup view) {
    // Collects the current row values in layout order by recursing into LinearLayouts; EditText
    // contents are put as their text objects.
    int viewCount = view.getChildCount();
    for (int i = 0; i < viewCount; i++) {
      View child = view.getChildAt(i);
      if (child instanceof LinearLayout) {
        getChangeCountryJson(changeCountry, (ViewGroup) child);
      } else if (child instanceof Spinner) {
        String tagName = (String) ((Spinner) child).getTag();
        if (i != addressContent.getChildCount() - 1) {
          // A selected state contributes its state code rather than its name.
          if ("State".equals(tagName)) {
            States stateData = (States) ((Spinner) child).getSelectedItem();
            String stateCode = stateData.getStateCode();
            changeCountry.put(stateCode);
          }
        }
      } else if (child instanceof EditText) {
        changeCountry.put(((EditText) child).getText());
      }
    }
    return changeCountry;
  }

  /**
   * Dispatches dialog responses by the tag given when each alert was built; the button index is
   * not used.
   */
  @Override
  public void onAlertResponse(int button, String fromObj, View view) {
    if ("ValidCard".equals(fromObj)) {
      // Focus is requested from a posted, delayed runnable rather than inside the dialog callback,
      // and showSoftInput then opens the keyboard on the card field.
      cardNumber.postDelayed(new Runnable() {
        public void run() {
          cardNumber.setFocusable(true);
          cardNumber.setFocusableInTouchMode(true);
          cardNumber.requestFocusFromTouch();
          InputMethodManager imm = (InputMethodManager) context
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(cardNumber, 0);
        }
      }, 100);
    } else if ("MandatoryCheck".equals(fromObj) && view != null) {
      AppCommonUtil.setFocusToField(view);
    } else if ("UpgradeAction".equals(fromObj)) {
      // Reached only from the upgrade confirmation dialog.
      PageNavigation.showSplash(context, true, true);
    }

  }

  /**
   * Handles the responses of the HTTP calls made by this page
   */
  @Override
  public void onHttpResponse(String responseString, String fromObject) throws JSONException {
    if (responseString != null) {
      // Both lists are rebuilt from their JSON arrays, and any pending saved position is applied
      // once.
      if ("getYearMonthAddress".equals(fromObject)) {
        JSONObject responseJson = new JSONObject(responseString);
        JSONArray month = responseJson.getJSONArray("months");
        List<String> months = new ArrayList<String>();
        int monthCount = month.length();
        for (int i = 0; i < monthCount; i++) {
          months.add(month.getString(i));
        }
        JSONArray year = responseJson.getJSONArray("years");
        List<String> years = new ArrayList<String>();
        int yearCount = year.length();
        for (int i = 0; i < yearCount; i++) {
          years.add(year.getString(i));
        }
        AppCommonUtil.FillCustomDropDown monthAdapter = new AppCommonUtil.FillCustomDropDown(
            context, android.R.layout.simple_spinner_item, months);
        monthSpinner.setAdapter(monthAdapter);
        monthAdapter.notifyDataSetChanged();
        // Position 0 is the default, so only a saved non-zero position needs setSelection.
        if(monthPos != 0) {
          monthSpinner.setSelection(monthPos);
          monthPos = 0;
        }

        AppCommonUtil.FillCustomDropDown yearsAdapter = new AppCommonUtil.FillCustomDropDown(
            context, android.R.layout.simple_spinner_item, years);
        yearSpinner.setAdapter(yearsAdapter);
        yearsAdapter.notifyDataSetChanged();
        if(yearPos != 0) {
          yearSpinner.setSelection(yearPos);
          yearPos = 0;
        }

      } else if ("getAddress".equals(fromObject) || "changeAddressCountry".equals(fromObject)) {
        JSONArray appComAddressLines = null;
        JSONObject addressData = new JSONObject(responseString);
          addressData.getJSONObject("appComAddressFormat");
          // appComAddressLines is optional, and without it the rows are left as they are.
          // appComAddressFormat must be present, or getJSONObject throws.
          if(addressData.has("appComAddressLines")){
            appComAddressLines = addressData.getJSONArray("appComAddressLines");
          }
        JSONObject addressFormat = addressData.getJSONObject("appComAddressFormat");
        if (appComAddressLines != null) {
          // Removes every child except the last. On a country change the last child is the country
          // row added by the getAddress reply, so it survives while the address rows are rebuilt.
          // For example, with four rows plus the country row the count is 5, and the first 4 are
          // removed.
          if (addressContent.getChildCount() != 0) {
            addressContent.removeViewsInLayout(0, addressContent.getChildCount() - 1);
          }
          int appComAddressLinesCount = appComAddressLines.length();
          // Each row is inserted at index i, ahead of the country row, so the rows keep the
          // server's order.
          for (int i = 0; i < appComAddressLinesCount; i++) {
            JSONObject addressLineData = appComAddressLines.getJSONObject(i);
            JSONObject addressFormatLine = null;
              if(addressLineData.has("appComAddressFormatLine")){
                addressFormatLine = addressLineData.getJSONObject("appComAddressFormatLine");
              }
            String addressLine = "";
              if(addressLineData.has("addressLine")){
                addressLine = addressLineData.getString("addressLine");
              }
            if (addressFormatLine != null) {
              String level = "";
                if(addressFormatLine.has("level")){
                  level = addressFormatLine.getString("level");
                }
              levels = new ArrayList<String>();
              levels.add(level);
              JSONArray provinceStateList = null;
              if(addressFormatLine.has("provinceStateList")){
                provinceStateList = addressFormatLine.getJSONArray("provinceStateList");
              }
              // A State level becomes a mandatory spinner only when the server sends a non-empty
              // state list; otherwise it falls through to a text field tagged State.
              if ("State".equals(level) && provinceStateList != null && provinceStateList.length() > 0) {
                View attributeView = LayoutInflater.from(context).inflate(
                    R.layout.create_dropdown, null, false);
                TextView labelField = (TextView) attributeView.findViewById(R.id.tv_label);
                View viewMandatory = attributeView.findViewById(R.id.view_mandatory);
                viewMandatory.setVisibility(View.VISIBLE);
                labelField.setText(level);
                state = (Spinner) attributeView.findViewById(R.id.sp_value);
                state.setTag(level);
                stateList = new ArrayList<States>();
                States emptyData = new States();
                emptyData.setStateName("Select One");
                stateList.add(emptyData);
                int provinceStateListCount = provinceStateList.length();
                for (int j = 0; j < provinceStateListCount; j++) {
                  JSONObject states = provinceStateList.getJSONObject(j);
                  States statesData = new States();
                  statesData.setStateCode(states.getString("stateCode"));
                  statesData.setStateId(states.getString("stateId"));
                  statesData.setStateName(states.getString("stateName"));
                  stateList.add(statesData);
                }
                AppCommonUtil.StatesList statesData = new AppCommonUtil.StatesList(
                    context, android.R.layout.simple_spinner_item, stateList);
                state.setAdapter(statesData);
                // Without a saved position, the state whose code equals the row's addressLine is
                // preselected. The search starts at 1 to skip the placeholder, and if nothing
                // matches, the placeholder stays selected.
                if(statePos == 0) {
                  int stateListCount = stateList.size();
                  for(int n = 1; n < stateListCount; n++) {
                    if(stateList.get(n).getStateCode().equals(addressLine)) {
                      state.setSelection(n);
                      break;
                    }
                  }
                } else {
                  state.setSelection(statePos);
                  statePos = 0;
                }
                
                addressContent.addView(attributeView, i);
              } else {
                View attributeView = LayoutInflater.from(context).inflate(R.layout.create_input,
                    null, false);
                TextView labelField = (TextView) attributeView.findViewById(R.id.tv_label);
                EditText valueField = (EditText) attributeView.findViewById(R.id.et_value);
                valueField.setTag(level);
                // The row's index becomes the field's view id.
                valueField.setId(i);
                if (!("Address Line2".equals(level) || "District".equals(level))) {
                /* marked a mandatory field with * */
                  View viewMandatory = attributeView.findViewById(R.id.view_mandatory);
                  viewMandatory.setVisibility(View.VISIBLE);
                }
                // Length caps by level: 59 for each address line, 300 for District, 40 for City or
                // a text State, and 20 for Zip Code; other levels get no filter.
                int maxLength = 0;
                if("Address Line2".equals(level) || "Address Line1".equals(level)) {
                  maxLength = 59;
                } else if ("District".equals(level)) {
                  maxLength = 300;
                } else if ("City".equals(level) || "State".equals(level)) {
                  maxLength = 40;
                } else if ("Zip Code".equals(level)) {
                  maxLength = 20;
                }
                if(maxLength > 0) {
                  valueField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                }
                valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                valueField.setHint(level);
                labelField.setText(level);
                String string = null;
                  if(addressLineData.has("addressLineValue")){
                    string = addressLineData.getString("addressLineValue");
                  }

                // "-1" from the server means there is no stored value, so the field is left empty.
                if (string != null && !"-1".equals(string)) {
                  valueField.setText(string);
                }
                addressContent.addView(attributeView, i);
              }
            }
          }
          // Fields are looked up by tag again because the rows were just recreated, and any saved
          // text is then written back into them.
          initAddressContainer();
          setAddressContent();
        }
        // The country spinner is built only for the initial getAddress reply and is appended after
        // all the rows.
        if (addressFormat != null  && "getAddress".equals(fromObject)) {
          JSONArray countryListData = null;
            if(addressFormat.has("countryList")){
              countryListData = addressFormat.getJSONArray("countryList");
            }
          if (countryListData != null) {
            View attributeView = LayoutInflater.from(context).inflate(R.layout.create_dropdown,
                null, false);
            TextView labelField = (TextView) attributeView.findViewById(R.id.tv_label);
            View viewMandatory = attributeView.findViewById(R.id.view_mandatory);
            viewMandatory.setVisibility(View.VISIBLE);
            labelField.setText("Country");
            country = (Spinner) attributeView.findViewById(R.id.sp_value);
            country.setTag("Country");
            final List<AppComCountry> countryList = new ArrayList<AppComCountry>();
            AppComCountry emptyCountryData = new AppComCountry();
            // The placeholder takes index 0, so the server's countries start at 1.
            emptyCountryData.setCountryName("Please select");
            countryList.add(emptyCountryData);
            AppComCountry appComCountryData = null;
            JSONObject appComCountry = addressFormat.getJSONObject("appComCountry");
            // The user's own country id from appComCountry is preselected and becomes
            // previousCountryCode.
            String userCountryId = appComCountry.getString("countryId");
            for (int k = 0; k < countryListData.length(); k++) {
              JSONObject countries = countryListData.getJSONObject(k);
              appComCountryData = new AppComCountry();
              appComCountryData.setCountryCode(countries.getString("countryCode"));
              appComCountryData.setCountryId(countries.getString("countryId"));
              appComCountryData.setCountryName(countries.getString("countryName"));
              appComCountryData.setDateFormat(countries.getString("dateFormat"));
              appComCountryData.setCurrencyCode(countries.getString("currencyCode"));
              countryList.add(appComCountryData);
            }

            AppCommonUtil.CountryList countryData = commonUtil.new CountryList(context,
                  android.R.layout.simple_spinner_item, countryList);
            country.setAdapter(countryData);
            for (int i = 1; i < countryList.size(); i++) {
              AppComCountry countryInfo = countryList.get(i);
              if (countryInfo.getCountryId().equals(userCountryId)) {
                previousCountryCode = countryInfo.getCountryId();
                country.setSelection(i);
                break;
              }
            }
            country
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                  @Override
                  public void onItemSelected(AdapterView<?> parentview, View selectedItemView,
                      int position, long id) {
                    // The placeholder is ignored. Each real pick sends the old country, the
                    // current row values and the new country, as in ["-1", oldId, ...values,
                    // newId], then keeps the new id as the old one for the next change.
                    if (position != 0) {
                      AppComCountry currentCountry = countryList.get(position);
                      String currentCountryCode = currentCountry.getCountryId();
                      JSONArray changeCountry = new JSONArray();
                      changeCountry.put("-1");
                      changeCountry.put(previousCountryCode);
                      changeCountry = getChangeCountryJson(changeCountry, addressContent);
                      changeCountry.put(currentCountryCode);
                      previousCountryCode = currentCountryCode;
                      changeAddressCountry(changeCountry.toString());
                    }
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> arg0) {

                  }
                });
            // A saved country position is applied only after the selection listener has been
            // attached.
            if(countryPos != 0) {
              country.setSelection(countryPos);
              countryPos = 0;
            }
            addressContent.addView(attributeView);
          }
        }
        // Only replies other than getAddress, which here means country changes, remove the
        // progress overlay. The first such reply also moves focus to the card number with the
        // keyboard shown.
        if (!"getAddress".equals(fromObject)) {
          ProgressOverlay.removeProgress();
          if(!isFocused) {
            isFocused = true;
            cardNumber.postDelayed(new Runnable() {
              public void run() {
                cardNumber.setFocusable(true);
                cardNumber.setFocusableInTouchMode(true);
                cardNumber.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(cardNumber, 0);
              }
            }, 50);
          }
        }
      }else if ("getValidCard".equals(fromObject)) {
        JSONObject responseJson = new JSONObject(responseString);
        String result = responseJson.getString("result");
        ProgressOverlay.removeProgress();
        // "N" marks the card as rejected and clears any pending pay tap. Any other result marks
        // the card valid and either continues the pending payment or moves focus to the CVV field.
        if ("N".equals(result)) {
          isValidCard = false;
          isMakePayment = false;
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Alert", "Invalid card number.",
                  1, this, "ValidCard", 0, null);

        } else {
          if(isMakePayment) {
            isMakePayment = false;
            try {
              validateFields();
            } catch (JSONException e) {
              logger.log("Payment", "onHttpResponse :: getValidCard", e.getMessage());
            }
          } else {
            securityCode.postDelayed(new Runnable() {
              public void run() {
                securityCode.setFocusable(true);
                securityCode.setFocusableInTouchMode(true);
                securityCode.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(securityCode, 0);
              }
            }, 100);
          }

          // Set after validateFields has run, so isValidCard is still false during that call;
          // validateFields does not read it.
          isValidCard = true;
        }
      } else if("upgradeFirm".equals(fromObject)) {
        JSONObject responseJson = new JSONObject(responseString);
        String success = "";
          if(responseJson.has("isUpgradeSuccess")){
            success = responseJson.getString("isUpgradeSuccess");
          }
        String upgradeStatus = "";
        if(responseJson.has("upgradeStatus")){
          upgradeStatus = responseJson.getString("upgradeStatus");
        }
        String planCode = "";
          if(responseJson.has("planCode")) {
            planCode = responseJson.getString("planCode");
          }
        // The upgrade counts as done only when isUpgradeSuccess is "Y" and upgradeStatus is not
        // "failed". A missing isUpgradeSuccess stays an empty string and so counts as failure. The
        // message names the premium plan only for planCode PLAN_10.
        if("Y".equals(success) && !"failed".equals(upgradeStatus)) {
          String message;
          if ("PLAN_10".equals(planCode)) {
            message = "You have upgraded to the premium plan successfully.";
          } else {
            message = "You have upgraded to the ultimate plan successfully.";
          }
          AlertDialogUtil alert = new AlertDialogUtil();
          // Tagging this dialog UpgradeAction makes onAlertResponse open the splash page once it
          // is answered.
          alert.alertDialogBuilder(context, "Confirmation", message,
                  1, Payment.this, "UpgradeAction", 0, null);
        } else {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Alert",
                  "Upgrade failed. Please try again later.", 1,
                  null, null, 0, null);
        }
      }
    } else {
      ProgressOverlay.removeProgress();
    }
  }

  /**
   * References the specified view from the ViewGroup that holds the layout for
   * the address section.
   */
  private void initAddressContainer() {
    // Any level absent from the current format leaves its field null, which setAddressContent and
    // onSaveInstanceState both check for.
    addressLine1 = (EditText) addressContent.findViewWithTag("Address Line1");
    addressLine2 = (EditText) addressContent.findViewWithTag("Address Line2");
    city = (EditText) addressContent.findViewWithTag("City");
    zipcode = (EditText) addressContent.findViewWithTag("Zip Code");
    district = (EditText) addressContent.findViewWithTag("District");
    // Typed as View because the State row may be either a Spinner or an EditText.
    stateField = addressContent.findViewWithTag("State");

  }

  /**
   * Sets the private variables to the text fields
   */
  private void setAddressContent() {
    // Each saved value is applied once and then cleared, so a later rebuild of the rows does not
    // overwrite newer input with it.
    if (addressLine1 != null && addressLine1Val != null) {
      addressLine1.setText(addressLine1Val);
      addressLine1Val = null;
    }
    if (addressLine2 != null && addressLine2Val != null) {
      addressLine2.setText(addressLine2Val);
      addressLine2Val = null;
    }
    if (city != null && cityVal != null) {
      city.setText(cityVal);
      cityVal = null;
    }
    if (zipcode != null && zipcodeVal != null) {
      zipcode.setText(zipcodeVal);
      zipcodeVal = null;
    }
    if (district != null && districtVal != null) {
      district.setText(districtVal);
      districtVal = null;
    }
    // Only a text State field takes saved text; a state spinner is restored through statePos
    // instead.
    if (stateField != null && stateVal != null && stateField instanceof EditText) {
      ((EditText)stateField).setText(stateVal);
      stateVal = null;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The current selections and text are copied into the pending fields as well as into the
    // bundle.
    monthPos = monthSpinner.getSelectedItemPosition();
    yearPos = yearSpinner.getSelectedItemPosition();
    // country and state stay null until the address reply creates them, hence the checks.
    if (country != null) {
      countryPos = country.getSelectedItemPosition();
    }
    if (state != null) {
      statePos = state.getSelectedItemPosition();
    }

    if(addressLine1 != null) {
      addressLine1Val = addressLine1.getText().toString();
    }

    if(addressLine2 != null) {
      addressLine2Val = addressLine2.getText().toString();
    }
    if(city != null) {
      cityVal = city.getText().toString();
    }
    if(zipcode != null) {
      zipcodeVal = zipcode.getText().toString();
    }
      if (district != null) {
          districtVal = district.getText().toString();
      }
      if (stateField != null && stateField instanceof EditText) {
          EditText etState = (EditText) stateField;
          stateVal = etState.getText().toString();
      }

    outState.putString("addressLine1Val", addressLine1Val);
    outState.putString("addressLine2Val", addressLine2Val);
    outState.putString("cityVal", cityVal);
    outState.putString("stateVal", stateVal);
    outState.putString("zipcodeVal", zipcodeVal);
    outState.putString("districtVal", districtVal);

    outState.putInt("monthPos", monthPos);
    outState.putInt("yearPos", yearPos);
    outState.putInt("countryPos", countryPos);
    outState.putInt("statePos", statePos);
  }

  /**
   * Retrieves data from state change
   * @param savedInstanceState
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Values are only parked in fields here. The builders in onHttpResponse apply them when they
    // fill the spinners and rows.
    monthPos = savedInstanceState.getInt("monthPos");
    yearPos = savedInstanceState.getInt("yearPos");
    countryPos = savedInstanceState.getInt("countryPos");
    statePos = savedInstanceState.getInt("statePos");
    addressLine1Val = savedInstanceState.getString("addressLine1Val");
    addressLine2Val = savedInstanceState.getString("addressLine2Val");
    cityVal = savedInstanceState.getString("cityVal");
    stateVal = savedInstanceState.getString("stateVal");
    zipcodeVal = savedInstanceState.getString("zipcodeVal");
    districtVal = savedInstanceState.getString("districtVal");

  }

  /**
   * Overrides the method of the onOptionsItemSelected of the Activity
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    switch (item.getItemId()) {
      // The toolbar's up arrow acts like the back key, and the superclass is still called
      // afterwards.
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resume and pause are reported to AppAnalyticsUtil for the screen named "Upgrade Payment" in
    // initPage.
    AppAnalyticsUtil.activityResumed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    AppAnalyticsUtil.activityPaused();
  }

}
