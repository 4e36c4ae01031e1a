package com.velviza.apputil;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimate.EstimateHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.workorder.WorkOrderHelper;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	private boolean isFromOtherApp = false;
	private static Context context;
    public LayoutGeneration layoutGeneration;
    private DefaultConstants defaultConstants;

	/**
	 *
	 * @param menu
	 *          This is used add the actions(Icons) in the top of the application
	 */
	public void renderActionsMenu(Menu menu, List<String> actionMenu) {
		MenuItem actionsMenu = menu.findItem(R.id.action_menu);
		SubMenu naviActionMenu = actionsMenu.getSubMenu();
		int id = 1;
		// The order of actionMenu becomes the menu order, and string values that are not listed
		// are skipped without adding anything.
		for (int i = 0; i < actionMenu.size(); i++) {
			switch (actionMenu.get(i)) {
			case "CALENDAR":
			case "Calendar":
				naviActionMenu.add(0, id, i, "Add Event").setIcon(R.drawable.ic_action_calendar);
				break;
			case "FOLLOWUPS":
			case "Follow Ups":
				naviActionMenu.add(0, id + i, i, "Schedule Follow Up").setIcon(R.drawable.follow_up);
				break;
			case "TASKS":
			case "Tasks":
				naviActionMenu.add(0, id + i, i, "Add Task").setIcon(R.drawable.ic_action_task);
				break;
			case "CALLLOGS":
			case "Call Logs":
				naviActionMenu.add(0, id + i, i, "Log Call").setIcon(R.drawable.ic_action_calllog);
				break;
			case "EMAILS":
			case "Emails":
				naviActionMenu.add(0, id + i, i, "Send Email").setIcon(R.drawable.ic_action_emails);
				break;
			case "NOTES":
			case "Notes":
				naviActionMenu.add(0, id + i, i, "Add Note").setIcon(R.drawable.notes);
				break;
			case "DOCUMENTS":
			case "Documents":
				naviActionMenu.add(0, id + i, i, "Add Document").setIcon(R.drawable.documents);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAlertResponse(int button, String isFrom, View view) {
		// A mandatory-field alert moves focus back to the offending field. A null view is ignored.
		if ("MandatoryCheck".equals(isFrom) && view != null) {
			setFocusToField(view);
		} else if ("NetworkError".equals(isFrom)) {
			// Network error alerts enable the view again in both cases, and the positive button
			// also retries by clicking it.
			if (button == Dialog.BUTTON_POSITIVE && view != null) {
				view.setClickable(true);
				view.setEnabled(true);
				view.performClick();
			} else if (view != null) {
				view.setClickable(true);
				view.setEnabled(true);
			}
		} else if ("memoryCleared".equals(isFrom)) {
			// CLEAR_TOP returns to sign-in and finishes the activities above it if sign-in is
			// already in the stack.
			Intent i = new Intent(context, SignIn.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	@Override
	public void onAppClick(List<String> primaryIndexId, long objectId) throws JSONException {
		// The flag stays true once set, because nothing shown here resets it.
		isFromOtherApp = true;
		loadObjectViewPage(objectId, primaryIndexId, isFromOtherApp);
	}

	/**
	 * Checks whether the logged in user may edit the given object, based on the
	 * contact configuration's edit access level.
	 * @param getJsonArray - the object data holding the assignee details.
	 * @return whether the object is editable.
	 */
	public boolean editSecurityLevel(JSONObject getJsonArray) {
		boolean isEditable = true;
		String employeeId;
		String objectLevel;
		employeeId = defaultConstants.getUserData().getEmployeeId();
		if ("true".equals(defaultConstants.getUserData().getIsSuperUser())) {
			isEditable = true;
		} else {
			// Without a super user flag, the contact configuration's editAccessLevel decides. A
			// null configuration leaves the object editable.
			String jsonArray = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
			if (jsonArray != null) {
				try {
					JSONObject serverData = new JSONObject(jsonArray);
					String accessLevel = serverData.optString("editAccessLevel");
					// "ALL" and any unknown or missing level leave isEditable true. Only
					// "EMPLOYEE" starts from false and grants access again on a match.
					if ("ALL".equalsIgnoreCase(accessLevel)) {
						isEditable = true;
					} else if ("EMPLOYEE".equalsIgnoreCase(accessLevel)) {
						// Only subordinates' parents, the assignee or the assigned team may edit
						isEditable = false;
						SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
						Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
						// The user may edit if their employee id appears among the parent
						// subordinates rows, whatever the object's assignee is.
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {
								String employId = cursor.getString(cursor.getColumnIndex("employee_id"));
								if (employId != null && employeeId != null && employeeId.equals(employId)) {
									isEditable = true;
									break;
								}
								cursor.moveToNext();
							}
						}
						if (getJsonArray != null) {
							objectLevel = getJsonArray.optString("assigneeObjectId");
							String objectEmployeeId = getJsonArray.optString("assigneeObjectRefId");
							// Assignee type "8" is compared against the user's employee id, and
							// type "91" against the team ids in the configuration. Any other type
							// grants nothing here.
							if (objectLevel != null && "8".equals(objectLevel)) {
								if (objectEmployeeId != null && employeeId != null && employeeId.equals(objectEmployeeId)) {
									isEditable = true;
								}
							} else if (objectLevel != null && "91".equals(objectLevel)) {
								JSONArray jsonArray1 = serverData.optJSONArray("teams");
								if (jsonArray1 != null && jsonArray1.length() > 0) {
									for (int i = 0; i < jsonArray1.length(); i++) {
										JSONObject jsonObject = jsonArray1.optJSONObject(i);
										// The team id is compared with the assignee ref id, so an
										// object assigned to a team listed in the configuration is
										// editable.
										String teamObjectId = jsonObject.optString("id");
										if (teamObjectId != null && objectEmployeeId != null && teamObjectId.equals(objectEmployeeId)) {
											isEditable = true;
											break;
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					Log.d("AppCommonUtil", 
							"editSecurityLevel : " + e.getMessage());
				}
			}
		}
		return isEditable;
	}

    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    public void getDownloadFileById(String forId) {
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair.add(new VelvizaNameValuePair("id", forId));
        nameValuePair.add(new VelvizaNameValuePair("resType", "mobileApp"));
        nameValuePair.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The response is handled in this class's callback under the "getDownloadFile" key, and
        // the request uses the current global session key.
        executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common", nameValuePair, this, "post", "getDownloadFile", false);
    }

    /**
     * Purpose: This method is used to get the Discount type of binder.
     * @param isFrom
     *          - Sent from which screen(from Advancedsearch or add or not).
     * @return returns the List.
     */
    public static List<String> getDiscountSpinnerFileds(String isFrom) {
        List<String> discountList = new ArrayList<String>();
        // Advanced search adds a "Please Choose" entry at index 0, which moves "%" and "Fixed" one
        // position down.
        if("AdvancedSearch".equals(isFrom)) {
            discountList.add("Please Choose");
        }
        discountList.add("%");
        discountList.add("Fixed");
        return discountList;
    }

    /**
     * Purpose: This method is used to get the due date for invoice.
     * @param days - no. of days to be added.
     * @param invoiceDate - the start date in the user's date format.
     * @return returns the due date.
     */
    public String getDueDate(int days,String invoiceDate) {
        // The pattern comes from the signed-in user's date format, so the input is parsed and the
        // result formatted the same way. For example, with "dd/MM/yyyy", days 30 and "15/01/2024"
        // give "14/02/2024".
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(invoiceDate));
        }
        catch(ParseException pe){
            pe.printStackTrace();
        }
        // DAY_OF_YEAR arithmetic rolls over months and years, and a negative count moves the date
        // backwards.
        c.add(Calendar.DAY_OF_YEAR, days);
        Date resultdate = c.getTime();
        return  dateFormat.format(resultdate);
    }


    public void clearAddressData(ViewGroup aLayoutContainer, Context context, long objectId) {
        Spinner billingAddressToSpinner;
        Spinner shippingAddressToSpinner;
        Spinner addresstoNumberSpinner = null;
        Spinner emailAddressSpinner = null;
        billingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("Billing Address");
        shippingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("Shipping Address");
        Spinner serviceBillingAddressToSpinner = null;
        // The phone and email spinner tags differ between invoices and estimates, and work orders
        // use only the service location spinner.
        if(objectId == AppConstants.OBJECT_INVOICE) {
            addresstoNumberSpinner = (Spinner) aLayoutContainer.findViewWithTag("phoneNumber");
            emailAddressSpinner = (Spinner) aLayoutContainer.findViewWithTag("emailAddress");
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            addresstoNumberSpinner = (Spinner) aLayoutContainer.findViewWithTag("phoneNumbers");
            emailAddressSpinner = (Spinner) aLayoutContainer.findViewWithTag("emailAddresses");
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            serviceBillingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("service Location Address");
        }
        if(objectId == AppConstants.OBJECT_INVOICE) {
            if (billingAddressToSpinner != null) {
                // Each spinner gets its own empty adapter, so any earlier address choices are
                // cleared.
                ArrayAdapter<String> billingAddressSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                billingAddressSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressToSpinner.setAdapter(billingAddressSpinner);
            }
            if (shippingAddressToSpinner != null) {
                ArrayAdapter<String> shippingAddressSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                shippingAddressSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressToSpinner.setAdapter(shippingAddressSpinner);
            }
            if (addresstoNumberSpinner != null) {
                ArrayAdapter<String> phoneNumberSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                phoneNumberSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addresstoNumberSpinner.setAdapter(phoneNumberSpinner);
            }
            if (emailAddressSpinner != null) {
                ArrayAdapter<String> phoneNumberSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                phoneNumberSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                emailAddressSpinner.setAdapter(phoneNumberSpinner);
            }
        }
        // Estimates and work orders reset to a single "Select One" entry, while invoices get a
        // fully empty adapter.
        if(objectId == AppConstants.OBJECT_ESTIMATES) {
            List<DropDown> nullDropDownList = new ArrayList<DropDown>();
            DropDown nullDdata = new DropDown();
            nullDdata.setName("Select One");
            nullDropDownList.add(nullDdata);
            if (billingAddressToSpinner != null) {
                // All estimate spinners share one placeholder list, and each gets its own adapter
                // over it.
                FillDropDownData billingAddressSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                billingAddressToSpinner.setAdapter(billingAddressSpinner);
            }
            if (shippingAddressToSpinner != null) {
                FillDropDownData shippingAddressSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                shippingAddressToSpinner.setAdapter(shippingAddressSpinner);
            }
            if (addresstoNumberSpinner != null) {
                FillDropDownData phoneNumberSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                addresstoNumberSpinner.setAdapter(phoneNumberSpinner);
            }
            if (emailAddressSpinner != null) {
                FillDropDownData emailAddress = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                emailAddressSpinner.setAdapter(emailAddress);
            }
        }
        if(objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> nullDropDownList = new ArrayList<>();
            DropDown nullDdata = new DropDown();
            nullDdata.setName("Select One");
            nullDropDownList.add(nullDdata);
            if (serviceBillingAddressToSpinner != null) {
                FillDropDownData serviceBillingSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                serviceBillingAddressToSpinner.setAdapter(serviceBillingSpinner);
            }
        }
    }

    /**
     * Purpose: This method is used to set the visibility of the parts/fields of an object.
     * @param objectId - The id of the currently loaded object.
     * @param attrName - Label/tag name of the attribute to set the visibility.
     * @param action - add/edit/advanced search
     * @return whether the attribute is visible.
     */
    public boolean isAttributeVisible(long objectId, String attrName, String action) {
        boolean isVisible = true;
        if(objectId == AppConstants.OBJECT_INVOICE) {
            // These fields are hidden by default for invoices. The later checks can show or hide
            // some of them again for Edit and AdvancedSearch, so the order of these checks decides
            // the result.
            if("shippingAndHandling".equals(attrName) || "status".equals(attrName) || "serviceDiscount".equals(attrName) || "delayTermName".equals
                    (attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName) || "itemTax".equals(attrName) ||
                    "paidAmount".equals(attrName) || "balance".equals(attrName)) {
                isVisible = false;
            } else if(("creditLimit".equals(attrName) || "creditsApplied".equals(attrName)) && "Edit".equals(action)) {
                isVisible = false;
            } else {
                isVisible = true;
            }

            // Paid amount, shipping, balance and status are shown again in Edit and
            // AdvancedSearch.
            if(("paidAmount".equals(attrName) || "shippingAndHandling".equals(attrName) || "balance".equals
                    (attrName) || "status".equals(attrName)) && ("Edit".equals(action) || "AdvancedSearch".equals(action))) {
                isVisible = true;
            }
            // This runs after the check above, so status ends up hidden in AdvancedSearch but
            // shown in Edit.
            if("status".equals(attrName) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            }
            // These fields never appear in invoice advanced search, whatever the earlier checks
            // decided.
            if(("promotionCode".equals(attrName) || "creditLimit".equals(attrName) || "creditsApplied".equals(attrName)
                    || "amountDue".equals(attrName)) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            }
        } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            if("expenseRate".equals(attrName) ) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            if("serviceDiscount".equals(attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName) ||
                    "itemTax".equals(attrName) || "statusName".equals(attrName)) {
                isVisible = false;
            }
            // Status name is hidden for estimates except in Edit mode.
            if("statusName".equals(attrName) && "Edit".equals(action)) {
                isVisible = true;
            }
        } else if(objectId == AppConstants.ACTIVITY_EVENT) {

            if("allDayEvent".equals(attrName) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            if("serviceDiscount".equals(attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName)
                    || "itemTax".equals(attrName)) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        }
        // Object ids not listed above keep every attribute visible.
        return  isVisible;
    }

    /**
     * Purpose: This method is used to set the enabling of the fields of an object.
     * @param appId - The id of the currently loaded object.
     * @param attrName - Label/tag name of the attribute to set the enabling.
     * @param action - add/edit/advanced search
     * @return whether the attribute is enabled.
     */
    public boolean isAttributeEnabled(long appId , String attrName, String action) {
        boolean isEnable = true;
        if(appId == AppConstants.OBJECT_INVOICE) {
            if("paidAmount".equals(attrName) || "customerBalance".equals(attrName) || "customerPaidAmount".equals(attrName) || "customerTotal".equals(attrName) ||
                    "balance".equals(attrName) || "status".equals(attrName) || "creditLimit".equals(attrName)) {
                isEnable = false;
            }
        } else if(appId == AppConstants.OBJECT_ESTIMATES) {
            if("statusName".equals(attrName) || "supplierNumber".equals(attrName) || "supplierPrice".equals(attrName) ||
                    "supplierAmount".equals(attrName) || "status".equals(attrName) || "description".equals(attrName)
                    || "responseDate".equals(attrName)) {
                isEnable = false;
            }
        }
        // Only the listed invoice and estimate fields are disabled, in every action. Everything
        // else stays enabled.
        return  isEnable;
    }


    /**
     * Purpose: This method is used to get taxcode level for all app.
     * @param itemsObject
     *          - items object of particular line item data.
     *  @param resultObjectId
     *          -Current app.
     * @return NoTax, HeaderLevel or LineLevel.
     *
     */
    public String taxCodeLevel(JSONObject itemsObject, long resultObjectId) {
        String isFrom = "NoTax";
        boolean isHeaderLevel = false;
        JSONArray serviceArray = new JSONArray();
        JSONArray itemsArray = new JSONArray();
        // optString returns "" for a missing key, so any non-empty header taxId counts as
        // header-level tax and the line arrays are not checked.
        if(!"".equals(itemsObject.optString("taxId"))){
            isHeaderLevel = true;
        }
        // For any other object id, both arrays stay empty, so only the header taxId can change the
        // result.
        if(resultObjectId == AppConstants.OBJECT_INVOICE) {
            serviceArray = itemsObject.optJSONArray("serviceLines");
            itemsArray = itemsObject.optJSONArray("itemLines");
        } else if(resultObjectId == AppConstants.OBJECT_ESTIMATES) {
            serviceArray = itemsObject.optJSONArray("services");
            itemsArray = itemsObject.optJSONArray("items");
        } else if(resultObjectId == AppConstants.OBJECT_WORKODERS) {
            serviceArray = itemsObject.optJSONArray("serviceList");
            itemsArray = itemsObject.optJSONArray("itemList");
        }
        // Header level takes precedence, so "LineLevel" is returned only when no header taxId
        // exists.
        if(isHeaderLevel) {
            isFrom = "HeaderLevel";
        } else {
            if(serviceArray != null && serviceArray.length() > 0) {
                for(int i = 0; i < serviceArray.length(); i ++ ) {
                    JSONObject serviceJsonObject = serviceArray.optJSONObject(i);
                    // Service lines need only a taxId to count as line-level tax. Item lines below
                    // also need a lineTax other than "0".
                    if (!"".equals(serviceJsonObject.optString("taxId"))) {
                        isFrom = "LineLevel";
                    }
                }
            }
            if(itemsArray != null && itemsArray.length() > 0) {
                for(int i = 0; i < itemsArray.length(); i ++ ) {
                    JSONObject serviceJsonObject = itemsArray.optJSONObject(i);
                    String taxId = serviceJsonObject.optString("taxId");
                    String lineTax = serviceJsonObject.optString("lineTax");
                    // An item with a taxId but lineTax "0" leaves the result unchanged. For
                    // example, taxId "5" with lineTax "0" still returns "NoTax" unless another
                    // line sets "LineLevel".
                    if (!"".equals(taxId) && !"0".equals(lineTax)) {
                        isFrom = "LineLevel";
                    }
                }
            }
        }
        return isFrom;
    }


    /**
     * Purpose: This method is used check taxtation type and taxLevel for specific App.
     * @param isFrom
     *          - The tax code level of the object.
     * @param fieldType
     *          - The type of the section ("table" for line sections).
     * @param currentObject
     *          - sent to check which app.
     * @return boolean
     *
     */
    public boolean setNoTaxValue(String isFrom, String fieldType, long currentObject) {
        boolean isVisible = false;
        if(currentObject == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            // Only the "NoTax" code level can return true. Header or line-level codes always
            // return false here.
            if("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        } else if (currentObject == AppConstants.OBJECT_ESTIMATES) {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if ("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(estimateHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(estimateHelper.getTaxationType()) && "HEADER_LEVEL".equals(estimateHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(estimateHelper.getTaxationType()) && "LINE_LEVEL".equals(estimateHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        } else if (currentObject == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if ("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(workOrderHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "LINE_LEVEL".equals(workOrderHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }

    /**
     * Purpose: This method is used to set Visible on Tax Amount based on purpose level.
     * @param isFrom
     *          - The tax code level of the object.
     * @param currentObject
     *          - Sent to check which app.
     * @return boolean
     *
     */
    public boolean setTaxAmountVisibility(String isFrom, long currentObject) {
        boolean isVisible = true;
        if(currentObject == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            // Tax amount is hidden only when the app has no taxation and the object carries no tax
            // code. isFrom must not be null.
            if("NO_TAX".equals(invoiceHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        } else if (currentObject == AppConstants.OBJECT_ESTIMATES) {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NO_TAX".equals(estimateHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        } else if (currentObject == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NO_TAX".equals(workOrderHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        }
        return isVisible;
    }

    /**
     * Purpose: This method is used to check the supplier section is displayed or not.
     * @param getVisibleArray - The data of the particular object for edit.
     * @return Returns whether supplier section is displayed or not.
     */
    public boolean supplierSectionEnabled(JSONObject getVisibleArray) {
        // A null object means no supplier section.
        boolean supplierSection = false;
        if (getVisibleArray != null) {
            JSONArray itemArray = getVisibleArray.optJSONArray("items");
            // An object with data but no "items" array is not handled by this loop. A blank or
            // missing supplierName does not count, so the first non-empty name enables the
            // section.
            for (int i = 0; i < itemArray.length(); i++) {
                String supplierName = itemArray.optJSONObject(i).optString("supplierName");
                if (supplierName != null && !"".equals(supplierName)) {
                    supplierSection = true;
                    break;
                }
            }

        }
        return supplierSection;
    }
}
