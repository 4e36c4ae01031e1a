/*
 * Parses a JSON string of shared configuration and publishes dropdown lists for industries,
 * markets and their segments, employee ranges, phone types, email types and territories into the
 * DefaultConstants singleton. Each section is built as a full list plus an enabled-only list. Some
 * sections refill lists already held by the singleton in place, while others replace them.
 * Territories are also rewritten into the territory table behind ListHelper.TERRITORY_LIST_URI,
 * with a has_child flag on each row that is a parent. Sections run in a fixed order, and a JSON
 * error stops the remaining ones while keeping those already applied.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.MessageLogger;
import com.velviza.contentproviders.ListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Sets the data which is Common for all layouts into objects like employee
 * range, phone types, email types, Territory etc.
 * </p>
 */
public class CommonConfigData {

	/**
	 * Singleton fetched again at the start of each setCommonConfigData call; it stays null until
	 * the first call.
	 */
	DefaultConstants defaultConstants;

	public CommonConfigData() {
	}

	/**
	 * <p>
	 * Sets all common configuration data like industries, markets, segments,
	 * employee ranges, phone types, email types, Territory etc,.
	 * </p>
	 * 
	 * @param commonConfigDataStr
	 * @param context
	 */
	public void setCommonConfigData(String commonConfigDataStr,
			Context context) {
		defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		// A null string does nothing, so every list and the territory table keep their previous
		// contents.
		if (commonConfigDataStr != null) {
			try {
				// Any JSONException from here on, whether from a malformed string or a non-object
				// array element read with getJSONObject, jumps to the catch. Sections after the
				// failing one are skipped, but earlier sections stay applied.
				JSONObject commonConfigData = new JSONObject(commonConfigDataStr);
				JSONArray industries = commonConfigData
						.optJSONArray("industries");
				if (industries != null) {
					boolean isEnabled;
					List<DropDown> industryList = new ArrayList<DropDown>();
					List<DropDown> industriesEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < industries.length(); i++) {
						JSONObject industry = industries.getJSONObject(i);
						// Only the exact string "Y" counts as enabled; a missing key gives "" from
						// optString, so the entry is disabled.
						isEnabled = "Y".equals(industry.optString("isEnabled"));
						DropDown industryData = new DropDown();
						industryData.setId(industry.optString("industryId"));
						industryData.setTypeCode(industry
								.optString("industryCode"));
						// replaceAll takes a regex, but "&lt;" has no metacharacters, so it
						// matches literally; for example "&lt;10" becomes "<10".
						industryData.setName(industry.optString("industryName")
								.replaceAll("&lt;","<"));
						industryData.setEnabled(isEnabled);
						// Placeholder entries named "Select One" are kept out of both lists; the
						// check uses the raw name before the "&lt;" replacement.
						if (!"Select One".equals(industry
								.optString("industryName"))) {
							industryList.add(industryData);
							if (isEnabled) {
								industriesEnabled.add(industryData);
							}
						}
					}
					// On the first load both lists are null and the new lists are installed as
					// they are. On later loads the lists the singleton already holds are cleared
					// and refilled, so any code holding references to them sees the new entries.
					if (defaultConstants.getIndustriesEnabled() == null
							&& defaultConstants.getIndustriesList() == null) {
						defaultConstants.setIndustriesEnabled(industriesEnabled);
						defaultConstants.setIndustriesList(industryList);
					} else {
						List<DropDown> existingEnabledIndustries = defaultConstants
								.getIndustriesEnabled();
						List<DropDown> existingIndustries = defaultConstants
								.getIndustriesList();
						if (existingEnabledIndustries != null) {
							existingEnabledIndustries.clear();
							existingIndustries.clear();
							existingEnabledIndustries.addAll(industriesEnabled);
						}
						existingIndustries.addAll(industryList);
					}
				}
				JSONArray marketsList = commonConfigData
						.optJSONArray("markets");
				if (marketsList != null) {
					List<DropDown> marketsEnabled = new ArrayList<DropDown>();
					List<DropDown> marketList = new ArrayList<DropDown>();
					List<DropDown> segmentList = new ArrayList<DropDown>();
					List<DropDown> segmentListEnabled = new ArrayList<DropDown>();
					boolean isEnabled;
					// Unlike industries, the market and segment lists are always replaced with new
					// list objects rather than refilled.
					for (int i = 0; i < marketsList.length(); i++) {
						JSONObject marketData = marketsList.getJSONObject(i);
						isEnabled = "Y".equals(marketData
								.optString("isEnabled"));
						DropDown marketDropDownData = new DropDown();
						marketDropDownData.setId(marketData
								.optString("marketId"));
						marketDropDownData.setName(marketData
								.optString("name").replaceAll("&lt;","<"));
						marketDropDownData.setEnabled(isEnabled);
						marketList.add(marketDropDownData);
						if (isEnabled) {
							marketsEnabled.add(marketDropDownData);
						}
						JSONArray segmentsList;
						// A market without a "segments" key contributes no segments; getJSONArray
						// throws if the key holds something other than an array.
						if(marketData.has("segments")) {
							segmentsList = marketData.getJSONArray("segments");
						} else {
							segmentsList = null;
						}
						if (segmentsList != null) {
							// Segments of every market accumulate into the same two lists. A
							// segment counts as enabled only by its parent market's flag, since
							// the segment's own isEnabled is never read.
							setSegmentData(segmentsList, segmentList,
									isEnabled, segmentListEnabled);
						}
					}
					defaultConstants.setMarketList(marketList);
					defaultConstants.setMarketsEnabled(marketsEnabled);
					defaultConstants.setSegmentList(segmentList);
					defaultConstants.setSegmentListEnabled(segmentListEnabled);
				}

				JSONArray employeeRange = commonConfigData
						.optJSONArray("employeeRanges");
				if (employeeRange != null) {
					List<DropDown> employeeRangeList = new ArrayList<DropDown>();
					List<DropDown> employeeRangesEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < employeeRange.length(); i++) {
						JSONObject employeeRangeData = employeeRange
								.getJSONObject(i);
						final boolean isEnabled = "Y".equals(employeeRangeData
								.optString("isEnabled"));
						DropDown employeeData = new DropDown();
						employeeData.setId(employeeRangeData
								.optString("employeeRangeId"));
						employeeData.setEnabled(isEnabled);
						// For example, startNumber "1" and endNumber "50" give the name "1 - 50",
						// while a missing or empty endNumber gives just "1".
						String endNumber = employeeRangeData.optString("endNumber");
						if (!"".equals(endNumber)) {
							employeeData.setName(employeeRangeData
									.optString("startNumber")
									+ " - "
									+ employeeRangeData.optString("endNumber"));
						} else {
							employeeData.setName(employeeRangeData
									.optString("startNumber"));
						}
						employeeRangeList.add(employeeData);
						if (isEnabled) {
							employeeRangesEnabled.add(employeeData);
						}
					}
					if (defaultConstants.getEmployeeRangeEnabled() == null
							&& defaultConstants.getEmployeeRangeList() == null) {
						defaultConstants
								.setEmployeeRangeEnabled(employeeRangesEnabled);
						defaultConstants.setEmployeeRangeList(employeeRangeList);

					} else {
						List<DropDown> existingEmployeeRangeEnabled = defaultConstants
								.getEmployeeRangeEnabled();
						List<DropDown> existingEmployeeRangeList = defaultConstants
								.getEmployeeRangeList();
						// Both existing lists are refilled in place only when the existing enabled
						// list is non-null.
						if (existingEmployeeRangeEnabled != null) {
							existingEmployeeRangeEnabled.clear();
							existingEmployeeRangeList.clear();
							existingEmployeeRangeEnabled
									.addAll(employeeRangesEnabled);
							existingEmployeeRangeList.addAll(employeeRangeList);
						}
					}
				}
				JSONArray phoneType = commonConfigData
						.optJSONArray("phoneTypes");
				if (phoneType != null) {
					List<DropDown> phoneTypes = new ArrayList<DropDown>();
					List<DropDown> phoneTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < phoneType.length(); i++) {
						JSONObject phonesData = phoneType.getJSONObject(i);
						final boolean isEnabled = "Y".equals(phonesData
								.optString("isEnabled"));
						DropDown dropDownPhones = new DropDown();
						// Phone-type entries carry only a name and a code; whether one is enabled
						// shows only through its membership in phoneTypes.
						String phoneTypeText = phonesData.optString("name");
						// Phone and email names decode both "&lt;" and "&gt;", whereas industry,
						// market and segment names decode only "&lt;".
						phoneTypeText = phoneTypeText.replaceAll("&lt;","<");
						phoneTypeText = phoneTypeText.replaceAll("&gt;",">");
						dropDownPhones.setName(phoneTypeText);
						dropDownPhones.setTypeCode(phonesData
								.optString("code"));
						phoneTypeList.add(dropDownPhones);
						if (isEnabled) {
							phoneTypes.add(dropDownPhones);
						}
					}
					// phoneTypes holds only enabled entries, while phoneTypeList holds all of
					// them.
					if (defaultConstants.getPhoneTypes() == null
							&& defaultConstants.getPhoneTypeList() == null) {
						defaultConstants.setPhoneTypes(phoneTypes);
						defaultConstants.setPhoneTypeList(phoneTypeList);
					} else {
						List<DropDown> existingPhoneTypes = defaultConstants
								.getPhoneTypes();
						List<DropDown> existingPhoneTypeList = defaultConstants
								.getPhoneTypeList();
						if (existingPhoneTypes != null) {
							existingPhoneTypes.clear();
							existingPhoneTypeList.clear();
							existingPhoneTypes.addAll(phoneTypes);
							existingPhoneTypeList.addAll(phoneTypeList);
						}
					}

				}
				JSONArray emailType = commonConfigData
						.optJSONArray("emailTypes");
				if (emailType != null) {
					List<DropDown> emailTypes = new ArrayList<DropDown>();
					List<DropDown> emailTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < emailType.length(); i++) {
						JSONObject emailData = emailType.getJSONObject(i);
						final boolean isEnabled = "Y".equals(emailData
								.optString("isEnabled"));
						DropDown emailDropDown = new DropDown();
						String emailTypeText = emailData
								.optString("name");
						emailTypeText = emailTypeText.replaceAll("&lt;","<");
						emailTypeText = emailTypeText.replaceAll("&gt;",">");
						emailDropDown.setName(emailTypeText);
						emailDropDown.setTypeCode(emailData
								.optString("code"));
						emailTypeList.add(emailDropDown);
						if (isEnabled) {
							emailTypes.add(emailDropDown);
						}
					}
					// Same replace-or-refill rule as phone types, with emailTypes as the
					// enabled-only list.
					if (defaultConstants.getEmailTypes() == null
							&& defaultConstants.getEmailTypeList() == null) {
						defaultConstants.setEmailTypes(emailTypes);
						defaultConstants.setEmailTypeList(emailTypeList);
					} else {
						List<DropDown> existingEmailTypes = defaultConstants
								.getEmailTypes();
						List<DropDown> existingEmailTypeList = defaultConstants
								.getEmailTypeList();
						if (existingEmailTypes != null) {
							existingEmailTypes.clear();
							existingEmailTypeList.clear();
							existingEmailTypes.addAll(emailTypes);
							existingEmailTypeList.addAll(emailTypeList);
						}
					}

				}
				// Territory List
				JSONArray territoryList = commonConfigData
						.optJSONArray("territories");
				if (territoryList != null) {
					// Every territory row is deleted before the inserts, so the table mirrors only
					// this payload, and only when "territories" is present.
					context.getContentResolver().delete(ListHelper.TERRITORY_LIST_URI, null, null);
					// Both ContentValues are reused across iterations and cleared before each use
					// so that keys such as has_child do not carry over to the next row.
					ContentValues territoryData = new ContentValues();
					ContentValues parentValues = new ContentValues();
					int territorySize = territoryList.length();
					List<DropDown> territoriesList = new ArrayList<DropDown>();
					List<DropDown> territoriesEnabled = new ArrayList<DropDown>();
					for (int territoryIndex = 0; territoryIndex < territorySize; territoryIndex++) {
						territoryData.clear();
						JSONObject territory = territoryList
								.optJSONObject(territoryIndex);
						// A missing territoryId reads as 0.
						long territoryId = territory.optLong("territoryId");
						String territoryName = territory
								.optString("territoryName");
						territoryData.put("territory_id",
								territoryId);
						territoryData.put("territory_name",
								territoryName);
						// The conditional boxes the parent id as a Long, so a territory without a
						// parent key stores a null parent_territory_id.
						territoryData
								.put("parent_territory_id",
										territory.has("parentTerritoryId") ?
												territory.optLong("parentTerritoryId") : null);
						territoryData
								.put("is_enabled",
										"Y".equals(territory
												.optString("isEnabled")) ? 1
												: 0);

						// A territory that is already referenced as a parent has children
						Cursor territoryCursor = context.getContentResolver()
								.query(ListHelper.TERRITORY_LIST_URI,
										null,
										"parent_territory_id"
												+ "=?",
										new String[] { String
												.valueOf(territoryId) }, null);
						// The table was cleared above, so this query finds only children inserted
						// earlier in this loop. For example, if territory 5 with parent 2 precedes
						// territory 2, inserting 2 finds row 5 and sets has_child. Children that
						// come later are handled by the update below.
						if (territoryCursor.getCount() > 0) {
							// When no child is found, has_child is not put at all, so the column
							// takes whatever the provider stores by default.
							territoryData.put("has_child", true);
						}
						territoryCursor.close();
						context.getContentResolver().insert(
								ListHelper.TERRITORY_LIST_URI, territoryData);
						final boolean isEnabled = "Y".equals(territory
								.optString("isEnabled"));
						DropDown territoryDropDownData = new DropDown();
						territoryDropDownData.setId(String.valueOf(territoryId));
						territoryDropDownData.setName(territoryName);
						territoryDropDownData.setEnabled(isEnabled);
						if (isEnabled) {
							territoriesEnabled.add(territoryDropDownData);
						}
						territoriesList.add(territoryDropDownData);
						// The same two list objects are set on each iteration and keep growing, so
						// after the loop the singleton holds the complete territory lists.
						defaultConstants.setTerritoriesEnabled(territoriesEnabled);
						defaultConstants.setTerritoryList(territoriesList);
						// Marks the parent row as having children. If the parent has not been
						// inserted yet, the update matches no row, and the parent's own query at
						// insert time sets the flag instead.
						if (territory.has("parentTerritoryId")) {

							parentValues.clear();
							parentValues.put("has_child", true);
							context.getContentResolver().update(
									ListHelper.TERRITORY_LIST_URI,
									parentValues,
									"territory_id" + "=?",
									new String[] { String.valueOf(territory
											.optLong("parentTerritoryId")) });

						}
					}
				}
			} catch (JSONException e) {
				// The error is only logged under the class and method names, so the caller cannot
				// tell that parsing stopped partway.
				MessageLogger messageLoggerInstance = MessageLogger.getLoggerInstance();
				messageLoggerInstance.log("CommonConfigData", "setCommonConfigData",e.getMessage());
			}
		}
	}

	/**
	 * Appends one DropDown per segment to segmentList, and also to segmentListEnabled when the
	 * parent market is enabled. The dependent id comes from the segment's own marketId field
	 * rather than the parent market's id. A JSONException from a non-object element propagates to
	 * the caller's catch.
	 */
	private void setSegmentData(JSONArray segmentsList,
			List<DropDown> segmentList, boolean isEnabled,
			List<DropDown> segmentListEnabled) throws JSONException {
		for (int i = 0; i < segmentsList.length(); i++) {
			JSONObject segmentData = segmentsList.getJSONObject(i);
			DropDown segmentDropDownData = new DropDown();
			segmentDropDownData.setId(segmentData.optString("segmentId"));
			segmentDropDownData.setDependentId(segmentData
					.optString("marketId"));
			// Segment names decode only "&lt;", as market and industry names do.
			segmentDropDownData.setName(segmentData.optString("name").replaceAll("&lt;","<"));
			segmentList.add(segmentDropDownData);
			if (isEnabled) {
				segmentListEnabled.add(segmentDropDownData);
			}
		}
	}

}
