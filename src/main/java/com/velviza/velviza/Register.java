/*
 * Runs the sign-up screen: it collects name, email and password fields, asks the server whether
 * the email already has an account, and then either creates a new admin account or turns the form
 * into a sign-in for the existing account. Editing the email sets isTextChanged. Losing focus or
 * pressing the button then calls checkExistingUser, and its reply in onHttpResponse clears that
 * flag and either hides the confirm field and relabels the button "Proceed" or restores "Sign Up".
 * When a button press had to wait for that check, isSignUp makes the reply rerun validateFields,
 * which then runs the full field checks and calls createAdminAccount. A successful create reply
 * closes this screen and passes the entered values on to business registration.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity implements OnHttpResponse, OnAlertResponse {
  private EditText emailId;
  private EditText password;
  private EditText lastName;
  private EditText firstName;
  private EditText confirmPassword;
  private Button signUpAction;
  private Context context;
  /**
   * Set by the email TextWatcher on any edit and cleared only when an existence-check reply
   * arrives. While it is true, the button starts the server check instead of running local
   * validation.
   */
  boolean isTextChanged = false;
  /**
   * Set just before a button-triggered existence check and cleared by the reply, so that reply
   * continues straight into full validation.
   */
  boolean isSignUp = false; // variable used to sign up after changing the email id
  boolean isBack = false;
  private AppCommonUtil commonUtil = null;
  private Validation validation;
  /**
   * Rebuilt from the trimmed fields on every validateFields call, and sent whole as the
   * adminAccount parameter.
   */
  private JSONObject signUpData = null;
  /**
   * These values are captured in validateFields and later forwarded to business registration after
   * the account is created.
   */
  private String firstNameReg, lastNameReg, confirmPasswordReg;
  private String emailIdReg, passwordReg;
  /**
   * Read from the launching intent and only forwarded, so it may be null if the intent omitted it.
   */
  private String planCode;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //Locking the screen orientation.
    setRequestedOrientation(getResources().getInteger(R.integer.orientation));
    setContentView(R.layout.sign_up);
    initPage();
  }


  private void initPage() {
    emailId = (EditText) findViewById(R.id.email_string);
    firstName = (EditText) findViewById(R.id.first_name_string);
    lastName = (EditText) findViewById(R.id.last_name_string);
    password = (EditText) findViewById(R.id.password_string);
    confirmPassword = (EditText) findViewById(R.id.confirm_password_string);
    signUpAction = (Button) findViewById(R.id.signup_action);
    Button btnLoginTab = (Button) findViewById(R.id.btn_login);
    context = this;
    commonUtil = new AppCommonUtil(context);
    validation = new Validation(context);
    // Must be read after the layout is set. The listeners below rely on the views, context,
    // commonUtil and validation assigned above.
    planCode = getIntent().getStringExtra("planCode");
    if (btnLoginTab != null) {
      btnLoginTab.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          PageNavigation.showSignIn(context, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
      });
    }

    String signUp = getResources().getString(R.string.sign_up_string);
    String persionalInfo = getResources().getString(R.string.persional_info);
    AppAnalyticsUtil.setAnalytics(signUp + ": " + persionalInfo);
    //sign up when clicking done button after enter password
    password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both password fields trigger the button on the keyboard's done action. Returning false
        // leaves the editor's default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          signUpAction.performClick();
        }
        return false;
      }
    });

    confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          signUpAction.performClick();
        }
        return false;
      }
    });

    signUpAction.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Made unclickable at once so repeated taps can't start a second validation or request.
        // Failure paths re-enable it through enableSignUp or onAlertResponse.
        signUpAction.setClickable(false);
        // The sign-in branch runs only when the label reads "Proceed", which is set after the
        // server reports an existing account, and the email hasn't been edited since. Every other
        // case, including an edited email, goes through validateFields.
        if (!"Proceed".equals(signUpAction.getText().toString().trim()) || isTextChanged) {
          try {
            validateFields();
          } catch (JSONException e) {
            MessageLogger logger = MessageLogger.getLoggerInstance();
            logger.log("Register", "onCreateView :: signUpAction : onClick", e.getMessage());
          }
        } else {
          String emailValue = emailId.getText().toString().trim();
          String passwordValue = password.getText().toString().trim();
          if (validation.isValidEmail(emailValue, emailId, "Please enter a valid email.")
              && validation.isValidPassword(passwordValue, password)) {
            // Existing-account path: only email and password are checked before they are handed to
            // SignIn.login together with the button.
            SignIn sigin = new SignIn();
            sigin.login(emailValue, passwordValue, context, signUpAction);
          } else {
            enableSignUp();
          }
        }
      }
    });

    //Check if the mail id is existing in Velviza. if existing then make both text views as single and show a dailog message
    //if does not exist then ask to enter the confirm password and change the email button to sign up.
    emailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override public void onFocusChange(View v, boolean hasFocus) {
        String emailIdReg = emailId.getText().toString().trim();
        // No check runs when the field is gaining focus, is empty, holds the sample address, or
        // isBack is set. A request is sent only for a well-formed email edited since the last
        // reply, so moving through an unchanged field sends nothing.
        if (!hasFocus && !"example@domain.com".equals(emailIdReg) && emailIdReg.length() != 0 && !isBack) {
          if (validation.isValidEmail(emailIdReg, null, "Please enter a valid email.") && isTextChanged) {
            checkExistingUser(emailIdReg);
          }
        }
      }
    });

    emailId.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable editable) {
        // Any edit, even one that restores the same address, forces a fresh existence check before
        // the next sign-up or sign-in.
        isTextChanged = true;
      }
    });
  }

  /**
   * To Validate Fields while Signup Validates
   * <p/>
   * 1.FirstName 2.LastName 3.Email Id 4.Password 5.Confirm Password
   *
   * @throws JSONException
   */
  public void validateFields() throws JSONException {
    emailIdReg = emailId.getText().toString().trim();
    passwordReg = password.getText().toString().trim();
    firstNameReg = firstName.getText().toString().trim();
    lastNameReg = lastName.getText().toString().trim();
    confirmPasswordReg = confirmPassword.getText().toString().trim();
    // A new object is built on each call, so a rerun after the existence check picks up edits made
    // in the meantime.
    signUpData = new JSONObject();
    signUpData.put("adminFirstName", firstNameReg);
    signUpData.put("adminLastName", lastNameReg);
    signUpData.put("adminEmail", emailIdReg);
    signUpData.put("adminPassword", passwordReg);
    signUpData.put("adminConfirmPassword", confirmPasswordReg);
    boolean isUpperCase = false;
    boolean isLowerCase = false;
    boolean isDigit = false;
    boolean isSpecialChar = false;
    boolean isInvalidChar = false;

    // Only characters that are neither letters nor digits are compared against this list. A match
    // sets isInvalidChar, which rejects the password further down.
    char[] invalidCharacter = {
        '?', '=', '.', '*', '[', '+', '|', '`', '{', '}', ']', '\\', ']', ':', '"', ';', '<', '>',
        ',', '/'
    };
    //manual validations
    for (int i = 0; i < passwordReg.length(); i++) {
      if (Character.isUpperCase(passwordReg.charAt(i))) {
        isUpperCase = true;
      } else if (Character.isLowerCase(passwordReg.charAt(i))) {
        isLowerCase = true;
      } else if (Character.isDigit(passwordReg.charAt(i))) {
        isDigit = true;
      } else {
        isSpecialChar = true;
        for (char anInvalidCharacter : invalidCharacter) {
          if (anInvalidCharacter == passwordReg.charAt(i)) {
            isInvalidChar = true;
          }
        }
      }
    }
    //checks the white spaces .
    Pattern whiteSpace = Pattern.compile("(\\S+$)");
    String userName = "";
    String passWordValue = "";
    // userName becomes the lowercased text before the last '@'. passWordValue becomes the password
    // with everything but ASCII letters removed, in lower case. Both stay empty when either field
    // is blank or the email has no '@'.
    if (emailIdReg != null && !"".equals(emailIdReg) && passwordReg != null
        && !"".equals(passwordReg) && emailIdReg.contains("@")) {
      String emailString = emailIdReg.substring(0, emailIdReg.lastIndexOf("@"));
      passWordValue = passwordReg.replaceAll("[^A-Za-z]+", "").toLowerCase();
      if (!"".equals(emailString)) {
        userName = emailString.toLowerCase();
      }
    }

    // Full local validation runs only when no unchecked email edit is pending. The chain stops at
    // the first failing rule, shows one alert and re-enables the button, and the account is
    // created only if every rule passes.
    if (!isTextChanged) {
      if ("".equals(firstNameReg)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert", "Please enter a valid first name.",
            1, this, "MandatoryCheck", 0, firstName);
        enableSignUp();
      } else if ("".equals(lastNameReg)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert", "Please enter a valid last name.",
            1, this, "MandatoryCheck", 0, lastName);
        enableSignUp();
      } else if (!validation.isValidEmail(emailIdReg, emailId, "Please enter a valid email.")) {
        enableSignUp();
      } else if ("".equals(passwordReg)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        // The alert tag decides focus in onAlertResponse: "ValidMail" refocuses the password
        // field, while "MandatoryCheck" focuses the view passed in.
        alert.alertDialogBuilder(context, "Alert", "Please enter a valid password.",
            1, this, "ValidMail", 0, password);
        enableSignUp();
      } else if (passwordReg.length() < 8) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "The Password length should be 8 characters minimum.", 1, this, "ValidMail", 0, password);
        enableSignUp();
      } else if (passwordReg.length() > 100) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "The Password length should be 100 characters maximum.", 1, this, "ValidMail", 0, password);
        enableSignUp();
      } else if ((!isLowerCase && !isUpperCase) || (!isDigit && !isSpecialChar)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "The Password should contain atleast one Upper or Lower case and atleast one digit or symbol.",
            1, this, "ValidMail", 0,
            password);
        enableSignUp();
      } else if (!validatePassword(passwordReg, whiteSpace) || isInvalidChar) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "Cannot contain spaces or Invalid Character.", 1, this, "ValidMail", 0,
            password);
        enableSignUp();
      } else if (userName.equals(passWordValue)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "The Password should not contain your email address.", 1, this, "ValidMail", 0, password);
        enableSignUp();
      } else if ("".equals(confirmPasswordReg)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "Please enter the confirm password.", 1, this,
            "MandatoryCheck", 0, confirmPassword);
        enableSignUp();
      } else if (!passwordReg.equals(confirmPasswordReg)) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "Password and Confirm Password not matching.", 1, this,
            "MandatoryCheck", 0, confirmPassword);
        enableSignUp();
      } else {
        createAdminAccount(signUpData);
      }
    } else if (validation.isValidEmail(emailIdReg, emailId, "Please enter a valid email.")) {
      isSignUp = true;
      checkExistingUser(emailIdReg);
    } else {
      enableSignUp();
    }
  }

  /**
   * used for password validation
   *
   * @param passWord
   * @param pattern
   * @return true if the whole password matches the pattern
   */
  private boolean validatePassword(String passWord, Pattern pattern) {
    // matches() needs the whole input to fit, so with "(\\S+$)" a single space anywhere in the
    // password makes this return false.
    Matcher matcher = pattern.matcher(passWord);
    return matcher.matches();
  }

  /**
   * used to make the button clickable
   */
  private void enableSignUp() {
    // Re-enabling is posted 500 ms later through a Handler on the calling thread's looper rather
    // than done at once.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        signUpAction.setClickable(true);
      }
    }, 500);
  }

  /**
   * Checks whether the email id already belongs to an existing user.
   *
   * @param emailId
   */
  public void checkExistingUser(String emailId) {
    StringBuffer url = new StringBuffer("dao/signup");
    // The email is inserted as is between single quotes. The reply comes back to onHttpResponse
    // tagged "checkExistingUser".
    url.append("?a=isExistingUser&userEmailId='").append(emailId).append("'");
    commonUtil.callApiWithoutSession(context, url.toString(), null, this, "post",
        "checkExistingUser", false);
  }

  /**
   * To create a admin account
   *
   * @param signUpData
   */
  public void createAdminAccount(JSONObject signUpData) {
    ConnectionList params = new ConnectionList();
    // The whole signUpData JSON travels as one string parameter, next to a lowercase sourceType
    // value.
    params.add(new VelvizaNameValuePair("adminAccount", signUpData.toString()));
    params.add(
        new VelvizaNameValuePair("sourceType", "Velviza".toLowerCase(Locale.getDefault())));
    commonUtil.callApiWithoutSession(context, "dao/signup?a=createAdminAccount", params, this,
        "post", "createAdminAccount", false);
  }

  /**
   * used for focus the cursor based on the alert
   *
   * @param button
   * @param fromObj
   * @param view
   */
  @Override public void onAlertResponse(int button, String fromObj, View view) {
    // Every alert dismissal re-enables the button, including the existing-account notice.
    signUpAction.setClickable(true);
    if ("MandatoryCheck".equals(fromObj)) {
      AppCommonUtil.setFocusToField(view);
    } else {
      // Alerts not tagged "MandatoryCheck", such as "ValidMail" and "password", move focus to the
      // password field 100 ms later and open the soft keyboard.
      password.postDelayed(new Runnable() {
        @Override public void run() {
          password.setFocusable(true);
          password.setFocusableInTouchMode(true);
          password.requestFocusFromTouch();
          InputMethodManager imm =
              (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(password, 0);
        }
      }, 100);
    }
  }

  @Override
  public void onHttpResponse(String responseString, String fromObject) throws JSONException {
    // A null or empty reply skips both branches, but the progress overlay is still removed at the
    // end.
    if (responseString != null && !"".equals(responseString)) {
      if ("checkExistingUser".equals(fromObject)) {
        // Clearing the flag marks the current email as checked, so the next button press runs full
        // validation or sign-in instead of another check.
        isTextChanged = false;
        JSONObject responseObject = new JSONObject(responseString);
        String result = responseObject.getString("isOldUser");
        // "Y" means the account exists: the confirm field is cleared and hidden, and the button is
        // relabelled so the next press signs in.
        if ("Y".equals(result)) {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Alert",
              "You already have an account in Velviza. Please enter your existing password to continue.",
              1, this, "password", 0, null);
          confirmPassword.setText("");
          confirmPassword.setVisibility(View.GONE);
          signUpAction.setText("Proceed");
        } else {
          // For a new email, a check started by the button resumes validation, now that
          // isTextChanged is false. A check started by focus loss, or by the button while the
          // label read "Proceed", instead returns the form to sign-up mode with the button
          // enabled and gives the focused view, or else the password field, the keyboard.
          if (isSignUp && !"Proceed".equals(signUpAction.getText().toString().trim())) {
            isSignUp = false;
            validateFields();
          } else {
            isSignUp = false;
            enableSignUp();
            View view = (getCurrentFocus() != null) ? getCurrentFocus() : password;
            view.postDelayed(new Runnable() {
              @Override public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocusFromTouch();
                InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
              }
            }, 100);
            signUpAction.setText("Sign Up");
            confirmPassword.setVisibility(View.VISIBLE);
          }
        }
      } else if ("createAdminAccount".equals(fromObject)) {
        // userId from the reply goes to business registration along with the values captured in
        // validateFields. This screen finishes first so back navigation does not return to it.
        signUpAction.setClickable(true);
        JSONObject responseObject = new JSONObject(responseString);
        String userId = responseObject.getString("userId");
        this.finish();
        PageNavigation.showBusinessRegistration(context, userId, emailIdReg, firstNameReg, lastNameReg, passwordReg,
            planCode);
      }
    }
    ProgressOverlay.removeProgress();
  }

  @Override protected void onResume() {
    super.onResume();
    // Analytics are told about resume and pause so screen time is tracked per activity.
    AppAnalyticsUtil.activityResumed();
  }

  @Override protected void onPause() {
    super.onPause();
    AppAnalyticsUtil.activityPaused();
  }
}
