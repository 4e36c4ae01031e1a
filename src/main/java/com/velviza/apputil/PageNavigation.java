package com.velviza.apputil;

import android.content.Context;
import android.content.Intent;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.BusinessRegistration;
import com.velviza.velviza.ForgetPassword;
import com.velviza.velviza.Payment;
import com.velviza.velviza.PlanSelection;
import com.velviza.velviza.Register;
import com.velviza.velviza.SelectFirm;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.UpgradeMembership;
import com.velviza.velviza.WarningMessage;

/**
 * This class is used handle the intent navigation to different classes.This
 * helps to make the intent data to be structured and in case if need to change
 * it will be consolidated in this file and we dont need to change in all the
 * files.
 */

public class PageNavigation {

	/**
	 * This method is used to navigate to SignIn , to enter login credentials.
	 */
	public static void showSignIn(Context clickedContext, int flags) {

		Intent intent = new Intent(clickedContext, SignIn.class);
		// Replaces the intent flags completely; callers must pass any task flags they need.
		intent.setFlags(flags);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to SelectFirm activity
	 * 
	 * @param clickedContext
	 * @param firmJson
	 * @param username
	 * @param password
	 * @param accessToken
	 */
	public static void showFirmSelection(Context clickedContext,
			String firmJson, String username, String password, String accessToken) {
		// Intent which is used to navigate to selectFirm conatins firm details
		// , username and password to create selectFirm.
		Intent selectFirmIntent = new Intent(clickedContext, SelectFirm.class);
		// The password and access token travel as plain intent extras to SelectFirm; the extra
		// keys must match what that activity reads.
		selectFirmIntent.putExtra("FirmList", firmJson);
		selectFirmIntent.putExtra("UserName", username);
		selectFirmIntent.putExtra("Password", password);
		selectFirmIntent.putExtra("accessToken", accessToken);
		clickedContext.startActivity(selectFirmIntent);

	}

	/**
	 * This method is used to navigate to Plans page to select the plans
	 * The Activity will load to view list of plans
	 */
	public static void showPlanSelection(Context clickedContext){
		Intent intent = new Intent(clickedContext, PlanSelection.class);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to User Registration page to register or create user
	 * @param clickedContext
	 * @param planCode
	 */
	public static void showRegistration(Context clickedContext, String planCode) {
		Intent intent = new Intent(clickedContext, Register.class);
		// The key "planCode" is shared with showBusinessRegistration, so both receivers read the
		// same name.
		intent.putExtra("planCode", planCode);
		clickedContext.startActivity(intent);		
	}

	/**
	 * This method is used to navigate to Forget Password Activity to 
	 * reset the old password.
	 * @param clickedContext
	 * @param userName
	 */
	public static void showForgetPassword(Context clickedContext, String userName){
		Intent intent = new Intent(clickedContext, ForgetPassword.class);        			
       	intent.putExtra("EmailId", userName);
       	clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Business Registration Page used to register the user business details.
	 * 
	 * @param clickedContext
	 * @param nodeId
	 * @param username
	 * @param firstName
	 * @param lastName
	 * @param password
	 * @param planCode
	 */
	public static void showBusinessRegistration(Context clickedContext, String nodeId, String username, String firstName, String lastName, String password, String planCode ){


		Intent intent = new Intent(clickedContext, BusinessRegistration.class);
		// nodeId is sent under the key "userId".
		intent.putExtra("userId", nodeId);
		intent.putExtra("regEmailId", username);
		intent.putExtra("regFirstName", firstName);
		intent.putExtra("regLastName", lastName);
		intent.putExtra("regPassword", password);
		intent.putExtra("planCode", planCode);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Warning page.
	 * @param clickedContext
	 * @param accessFeatures
	 */
	public static void showWarningMessage(Context clickedContext, String accessFeatures){
		Intent intent = new Intent(clickedContext, WarningMessage.class); 
		// WarningMessage and UpgradeMembership both read "accessFeatures", so the key must stay
		// the same in both calls.
		intent.putExtra("accessFeatures", accessFeatures);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Upgrade membership page to view the available plans to upgrade to.
	 * @param clickedContext
	 * @param accessFeature
	 * @param currentPlanName
	 * @param currentPlanCode
	 * @param currentPlanNumUsers
	 */
	public static void showUpgradeMembership(Context clickedContext, String accessFeature, String currentPlanName, String currentPlanCode, int currentPlanNumUsers){
		Intent intent = new Intent(clickedContext, UpgradeMembership.class);
		intent.putExtra("accessFeatures", accessFeature);
		intent.putExtra("currentPlanName", currentPlanName);
		intent.putExtra("currentPlanCode", currentPlanCode);
		// Sent as an int extra, so the receiver must read it with getIntExtra.
		intent.putExtra("currentPlanNumUsers", currentPlanNumUsers);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Payment page to process payment for upgrade membership.
	 * @param clickedContext
	 * @param planData
	 */
	public static void showPayment(Context clickedContext, String planData){
		Intent intent = new Intent(clickedContext, Payment.class);
		intent.putExtra("planData", planData);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Splash Screen page to load the application
	 * @param clickedContext
	 * @param isFromUpgrade
	 * @param isFromLogin
	 */
	public static void showSplash(Context clickedContext, boolean isFromUpgrade, boolean isFromLogin){
		Intent intent = new Intent(clickedContext, SplashActivity.class);
		intent.putExtra("isFromUpgrade", isFromUpgrade);
		intent.putExtra("isFromLogin", isFromLogin);
		// NEW_TASK lets this start from a non-Activity context and replaces any other flags.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		clickedContext.startActivity(intent);
	}

	/**
	 * This method is used to navigate to Home page to view the available applications.
	 * @param clickedContext
	 */
	public static void showHome(Context clickedContext){
		Intent intent = new Intent(clickedContext, VelvizaHomePage.class); 
		clickedContext.startActivity(intent);
	}

}
