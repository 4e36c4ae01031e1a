/*
 * Checks user input against email, phone number and password rules, and the email and password
 * checks can show an alert naming a view. Each alert gets this object as its listener with the tag
 * "Validation", so onAlertResponse can match that tag, move focus back to the offending view and,
 * for an EditText, raise the soft keyboard.
 */
package com.velviza.apputil;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Validation implements OnAlertResponse {
	Context context;

	public Validation(Context context) {
		this.context = context;
	}

	/*
	 * Validate against the Email format
	 * 
	 * @param String emailId, View and String message.
	 */
	public boolean isValidEmail(String email, View view, String message) {
		boolean isValid;
		String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		if (email.length() == 0 || !email.matches(emailRegex)) {
			// A null view suppresses the alert, but the method still returns false.
			if (view != null) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert", message,
						1, this, "Validation",
						0, view);
			}
			isValid = false;
		} else {
			isValid = true;
		}
		return isValid;
	}

	/*
	 * validation of mobile number.
	 * 
	 * @param String mobileNumber.
	 */
	public boolean isValidPhoneNumber(String mobileNumber) {
		boolean isNumberValid = false;
		// The first pattern allows a leading "+" followed by digits and the second allows digits
		// only. Because "*" permits zero digits, an empty string or a lone "+" also passes.
		if (mobileNumber.matches("^(\\+)(\\d)*$")
				|| mobileNumber.matches("^\\d*$")) {
			isNumberValid = true;
		}
		return isNumberValid;
	}

	/*
	 * validate password field
	 * 
	 * @param String value, view view
	 */
	public boolean isValidPassword(String value, View view) {
		boolean isValid = true;
		if (!isValidString(value)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert",
					"Please enter a valid password.",
					1, this, "Validation",
					0, view);
			isValid = false;
		}
		return isValid;
	}

	/*
	 * Validate the entered register fields; currently always accepts them.
	 */
	public boolean validateRegisterFields(String firstName,
			String lastName, String emailId, String password,
			String confirmPassword) {
		return true;
	}

	/*
	 * check null value
	 */
	public boolean isValidString(String string) {
		if (string == null || string.length() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if ("Validation".equals(fromObj) && view != null) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocusFromTouch();
			if(view instanceof EditText){
				// The 50 ms delay lets the focus request take effect before the keyboard is
				// requested.
				view.postDelayed(new Runnable() {
				      @Override
				      public void run() {
				        InputMethodManager inputMethodManager =
				            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				      }
				    }, 50);
			}
		}
	}
}
