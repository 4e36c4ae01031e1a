package com.velviza.velviza.data;

import android.util.Log;

import com.velviza.dbhelper.UserDataDBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's data. The stored fields are read from the appuserdata table that
 * AppCommonUtil.saveUserData writes, so they stay current after each getUserData call; the
 * privilege list, roles, plan code and profile image are kept in memory for the session.
 */
public class UserData {

	private final UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
	private List<String> localUserPrivilegeList;
	private List<String> userRoles;
	private String planCode;
	private String employeeProfileImageUrl;

	public String getFirstName() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.FIRST_NAME);
	}

	public String getLastName() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.LAST_NAME);
	}

	public String getEmployeeName() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.FULL_NAME);
	}

	public String getEmployeeId() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.EMPLOYEE_ID);
	}

	public String getEmployeeEmailid() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.EMAIL_ID);
	}

	public String getCurrencyCode() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.CURRENCY_CODE);
	}

	public String getCountryCode() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.COUNTRY_CODE);
	}

	public String getDateFormat() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.DATE_PATTERN);
	}

	public String getTimeZoneCode() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.TIMEZONE_SHORT_CODE);
	}

	public String getIsSuperUser() {
		return userDataDBHelper.getValueForField(UserDataDBHelper.IS_SUPER_USER);
	}

	public boolean isCheckRoles() {
		return userDataDBHelper.getBooleanValueForField(UserDataDBHelper.CHECK_ROLES);
	}

	/**
	 * The privilege codes of the stored privilege map (its keys), or null when none is stored.
	 */
	public List<String> getUserPrivilegeList() {
		String privilegeMap = userDataDBHelper.getValueForField(UserDataDBHelper.USER_PRIVILEGE_MAP);
		if (privilegeMap == null) {
			return null;
		}
		List<String> privileges = new ArrayList<String>();
		try {
			JSONArray names = new JSONObject(privilegeMap).names();
			for (int i = 0; names != null && i < names.length(); i++) {
				privileges.add(names.getString(i));
			}
		} catch (JSONException e) {
			Log.d("UserData", "getUserPrivilegeList : " + e.getMessage());
		}
		return privileges;
	}

	public List<String> getLocalUserPrivilegeList() {
		return localUserPrivilegeList;
	}

	public void setLocalUserPrivilegeList(List<String> localUserPrivilegeList) {
		this.localUserPrivilegeList = localUserPrivilegeList;
	}

	public List<String> getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(List<String> userRoles) {
		this.userRoles = userRoles;
	}

	public String getPlanCode() {
		return planCode;
	}

	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public String getEmployeeProfileImageUrl() {
		return employeeProfileImageUrl;
	}

	public void setEmployeeProfileImageUrl(String employeeProfileImageUrl) {
		this.employeeProfileImageUrl = employeeProfileImageUrl;
	}
}
