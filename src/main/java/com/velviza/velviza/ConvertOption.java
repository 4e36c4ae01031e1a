/*
 * Runs the lead conversion screen as a fragment. On view creation it reads the lead's ids and
 * follow-up details from its arguments, then asks AppCommonUtil for the conversion JSON of one
 * target: customer first, then contact, otherwise opportunity. The reply arrives in
 * onHttpResponse, which caches it for that target and, while isSwitchConvertView is true, calls
 * switchConvert to swap the child fragment tagged "Conversion" inside a container whose id is
 * generated at runtime. Back and skip links, configured by updateSubHeaderActions, move between
 * targets from cached JSON or by fetching again. The action bar's convert item forwards to the
 * child, and the public setters store customer and contact choices that later steps receive.
 */
package com.velviza.velviza;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerCreate;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityCreate;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>ConvertOption</code> class is responsible for initial screen of the
 * entire process of the <code>Lead Conversion</code> process, as a view it
 * include a view where the user has the options to choose which object he wants
 * to convert to from <code>Customer</code> / <code>Contact</code> /
 * <code>Opportunity</code> ( Actually it will be container for the
 * <code>CustomerCreate/ContactCreate/ OpportunityCreate</code> ).
 * 
 */
public class ConvertOption extends Fragment implements OnHttpResponse,OnAlertResponse {

	private TextView tvHeaderText;
	private TextView tvBack;
	private TextView tvCustomer;
	private TextView tvContact;
	private TextView tvOpportunity;
	private TextView tvSkipConvert;
	/**
	 * Shown only when the back and skip links are both visible; updateSubHeaderActions sets it on
	 * every switch.
	 */
	private View separator;
	private Context context;
	/**
	 * Both ids default to 0 when the arguments lack them. Both are passed to every conversion
	 * fetch, and objectRefId is also sent to children as "fromObjectRefId".
	 */
	private long objectId;
	private long objectRefId;
	private String objectRefName;

	private AppCommonUtil commonUtil;
	/**
	 * When true, the next conversion response opens that target's view. switchConvert resets it to
	 * false, so replies arriving afterwards only refresh the cache. Every explicit fetch sets it
	 * back to true first.
	 */
	private boolean isSwitchConvertView = true;
	/**
	 * Cached JSON for each target, null until fetched. A non-null value lets back and skip switch
	 * views without a new request.
	 */
	private String contactData;
	private String customerData;
	private String opportunityData;
	/**
	 * Holds the runtime id assigned in onViewCreated; every child transaction in switchConvert
	 * targets this id rather than the layout id.
	 */
	private int convertContainerId;
	/**
	 * These ids and names are copied into later children's arguments: Contact gets the customer,
	 * and Opportunity gets the customer and the contact.
	 */
	private String contactId;
	private String contactName;
	private String customerId;
	private String followupDescription;
	private String followupDate;
	private String customerName;
	/**
	 * Tag of the fragment that onAlertResponse flags for refresh before popping this screen.
	 */
	private String fragmentName;

	/**
	 * When false, the customer id and name are taken from the fetched customer JSON, and the
	 * convert menu item is hidden while the customer child is visible.
	 */
	private boolean isCustomerEditable = false;

	/**
	 * Shared flags that decide which targets (customer, contact, opportunity) take part in this
	 * conversion.
	 */
	LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.convert_option, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the convert action would not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		context = getActivity();

		// The container's layout id is replaced by a generated one, and all child fragments are
		// added under convertContainerId.
		View convertContainer = view.findViewById(R.id.fl_convert_container);
		convertContainer.setId(View.generateViewId());
		convertContainerId = convertContainer.getId();
		// onHiddenChanged fires only on later show/hide changes, so it is called here once to set
		// the action bar title on first display.
		onHiddenChanged(false);

		// Each missing key falls back to 0, null or false. Without arguments, only the two ids are
		// reset.
		if (bundle != null) {
			objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId")
					: 0;
			objectRefId = bundle.containsKey("objectRefId") ? bundle
					.getLong("objectRefId") : 0;
			objectRefName = bundle.containsKey("objectRefName") ? bundle
					.getString("objectRefName") : null;
			followupDate = bundle.containsKey("followupDate") ? bundle
					.getString("followupDate") : null;
            followupDescription = bundle.containsKey("followupDescription") ? bundle
                    .getString("followupDescription") : null;
			isCustomerEditable = bundle.containsKey("isCustomerEditable") ? bundle
					.getBoolean("isCustomerEditable") : false;
            customerId = bundle.getString("customerId", null);
			fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") :  null;
		} else {
			objectId = 0;
			objectRefId = 0;
		}
		tvCustomer = (TextView) view.findViewById(R.id.btn_left);
		tvContact = (TextView) view.findViewById(R.id.btn_center);
		tvOpportunity = (TextView) view.findViewById(R.id.btn_right);
		TextView tvEmptyOne = (TextView) view.findViewById(R.id.btn_emptyone);

		TextView tvEmptyTwo = (TextView) view.findViewById(R.id.btn_emptytwo);

		tvHeaderText = (TextView) view.findViewById(R.id.tv_headertext);
		tvBack = (TextView) view.findViewById(R.id.tv_back);
		tvSkipConvert = (TextView) view.findViewById(R.id.tv_skip);
		separator = view.findViewById(R.id.vertical_separator);

		commonUtil = new AppCommonUtil(getActivity());

		// Only one fetch starts here. The order is customer, then contact; opportunity is fetched
		// whenever neither of those flags is set. Because isSwitchConvertView starts true, the
		// reply opens the matching view.
		if (leadConstants.isCustomerConvert()) {
			commonUtil.getCustomerJSONForConversion((objectId), (objectRefId),
                    this);
        } else if(leadConstants.isContactConvert()) {
            commonUtil.getContactJSONForConversion((objectId), (objectRefId),
                    this);
        } else {
            commonUtil.getOpportunityJSONForConversion((objectId), (objectRefId),
                    this);
        }
		// A disabled target's step button is removed, and an adjacent spacer is made invisible so
		// it still keeps its space.
		if (leadConstants.isCustomerConvert()) {
			tvCustomer.setVisibility(View.VISIBLE);
		} else {
			tvCustomer.setVisibility(View.GONE);
			tvEmptyOne.setVisibility(View.INVISIBLE);
		}
		if (leadConstants.isContactConvert()) {
			tvContact.setVisibility(View.VISIBLE);
		} else {
			tvContact.setVisibility(View.GONE);
			tvEmptyTwo.setVisibility(View.INVISIBLE);
		}
		if (leadConstants.isOpportunityConvert()) {
			tvOpportunity.setVisibility(View.VISIBLE);
		} else {
			tvOpportunity.setVisibility(View.GONE);
			tvEmptyTwo.setVisibility(View.INVISIBLE);
		}

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Both links are disabled for 500 ms, so repeated taps cannot start several
				// switches or fetches at once.
				tvBack.setClickable(false);
				tvSkipConvert.setClickable(false);
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tvBack.setClickable(true);
						tvSkipConvert.setClickable(true);
					}
				}, 500);
				
				// The tag is set by updateSubHeaderActions; back carries "Customer" or "Contact".
				Object tag = tvBack.getTag();
				if (tag != null) {
					if ("Customer".equals(tag.toString())) {
						if (customerData != null) {
							switchConvert("Customer");
						} else {
							// Setting the flag makes onHttpResponse open the customer view once
							// the data arrives.
							isSwitchConvertView = true;
							commonUtil.getCustomerJSONForConversion(
									(objectId), (objectRefId), ConvertOption.this);
						}
					} else if ("Contact".equals(tag.toString())) {
						if (contactData != null) {
							switchConvert("Contact");
						} else {
							isSwitchConvertView = true;
							commonUtil.getContactJSONForConversion(
									(objectId), (objectRefId),
									ConvertOption.this);
						}
					}
				}
			}
		});

		tvSkipConvert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				tvBack.setClickable(false);
				tvSkipConvert.setClickable(false);
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tvBack.setClickable(true);
						tvSkipConvert.setClickable(true);
					}
				}, 500);
				
				// Skip carries "Contact" or "Opportunity", as set by updateSubHeaderActions.
				Object tag = tvSkipConvert.getTag();
				if (tag != null) {
					if ("Contact".equals(tag.toString())) {
						if (contactData != null) {
							switchConvert("Contact");
						} else {
							isSwitchConvertView = true;
							commonUtil.getContactJSONForConversion(
									(objectId), (objectRefId),
									ConvertOption.this);
						}
					} else if ("Opportunity".equals(tag.toString())) {
						if (opportunityData != null) {
							switchConvert("Opportunity");
						} else {
							isSwitchConvertView = true;
							commonUtil.getOpportunityJSONForConversion(
									(objectId), (objectRefId),
									ConvertOption.this);
						}
					}
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The shared home menu is reused: search and advanced search are hidden, and the create
		// item becomes a text-only "convert" action.
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		MenuItem createItem = menu.findItem(R.id.action_create);
		createItem.setVisible(true);
		MenuItem advancedSearchItem = menu
				.findItem(R.id.action_advanced_search);
		searchItem.setVisible(false);
		advancedSearchItem.setVisible(false);

		Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
		// Hiding depends on the child being visible now, so the menu has to be rebuilt to reflect
		// a later switch.
		if (!isCustomerEditable && fragment != null && fragment instanceof CustomerCreate
				&& fragment.isVisible()) {
			createItem.setVisible(false);
		}
		createItem.setTitle(context.getResources().getString(R.string.convert_string));
		// Clearing the icon forces the action bar to show the title text.
		createItem.setIcon(0);
		createItem
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			// The home button behaves like the system back button.
			getActivity().onBackPressed();
		} else if (item.getItemId() == R.id.action_create) {
			// The child tagged "Conversion" must implement ObjectCreate, or the cast throws. The
			// "LeadConvert" action tells it to save as part of a conversion.
			Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
			if (fragment != null) {
				((ObjectCreate) fragment)
						.objectCreate("LeadConvert");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The child is removed with commitAllowingStateLoss because state may already be saved
		// this late. This step is skipped when the fragment manager itself is destroyed.
		Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
		if (fragment != null && !getFragmentManager().isDestroyed()) {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * This method is used to get the back and skip icons is needed in the
	 * customer, contact or the opportunity views
	 * 
	 * @param viewName
	 */
	private void updateSubHeaderActions(String viewName) {
		// Example: contact and opportunity enabled, customer not. "Contact" hides back, shows
		// "Skip to Opportunity" and hides the separator. "Opportunity" shows back tagged
		// "Contact".
		switch (viewName) {
		case "Customer":
			tvBack.setVisibility(View.GONE);
			// Skip from the customer view goes to contact when contact is enabled, and to
			// opportunity only when it is not.
			if (leadConstants.isContactConvert()) {
				tvSkipConvert.setVisibility(View.VISIBLE);
				tvSkipConvert.setTag("Contact");
				tvSkipConvert.setText("Skip to Contact");
			} else if (leadConstants.isOpportunityConvert()) {
				tvSkipConvert.setVisibility(View.VISIBLE);
				tvSkipConvert.setTag("Opportunity");
				tvSkipConvert.setText("Skip to Opportunity");
			} else if (!leadConstants.isContactConvert() && !leadConstants.isOpportunityConvert()) {
                tvSkipConvert.setVisibility(View.GONE);
            }
            separator.setVisibility(View.GONE);
			break;

		case "Contact":
			if (leadConstants.isCustomerConvert()) {
				tvBack.setVisibility(View.VISIBLE);
				tvBack.setTag("Customer");
			} else {
				tvBack.setVisibility(View.GONE);
			}

			if (leadConstants.isOpportunityConvert()) {
				tvSkipConvert.setVisibility(View.VISIBLE);
				tvSkipConvert.setTag("Opportunity");
				tvSkipConvert.setText("Skip to Opportunity");
			} else if (!leadConstants.isOpportunityConvert()) {
				tvSkipConvert.setVisibility(View.GONE);
			}

			// The separator appears only between two visible links, which only the contact view
			// can produce.
			if (tvBack.getVisibility() == View.VISIBLE
					&& tvSkipConvert.getVisibility() == View.VISIBLE) {
				separator.setVisibility(View.VISIBLE);
			} else {
				separator.setVisibility(View.GONE);
			}
			break;

		case "Opportunity":
			// Back from the opportunity view prefers contact and falls back to customer.
			if (leadConstants.isContactConvert()) {
				tvBack.setVisibility(View.VISIBLE);
				tvBack.setTag("Contact");
			} else if (!leadConstants.isContactConvert()
					&& leadConstants.isCustomerConvert()) {
				tvBack.setVisibility(View.VISIBLE);
				tvBack.setTag("Customer");
			} else {
				tvBack.setVisibility(View.GONE);
			}
			tvSkipConvert.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * This method will initialize/hold the data for the customer
	 * @param customerName
	 * @param customerId
	 */
	public void setCustomerDetails(String customerName, String customerId) {
		// The values are only stored here. They reach the contact and opportunity children through
		// the bundles built in switchConvert.
		this.customerId = customerId;
		this.customerName = customerName;
	}

	/**
	 * This method will initialize/hold the data for the contact
	 * @param contactName
	 * @param contactId
	 */
	public void setContactDetails(String contactName, String contactId) {
		this.contactId = contactId;
		this.contactName = contactName;
	}

	/**
	 * Sets whether the customer is editable; this decides whether the convert
	 * action is shown in the action bar for the customer view.
	 * 
	 * @param isCustomerEditable
	 */
	public void setCustomerIsEditable(boolean isCustomerEditable) {
		this.isCustomerEditable = isCustomerEditable;
	}

	/**
	 * This method will update the contactData if the convert option object is
	 * Contact
	 * 
	 * @param contactData
	 */
	public void updateContactData(String contactData) {
		this.contactData = contactData;
		// A null value clears the cache and refetches with isSwitchConvertView set, so the contact
		// view reopens with fresh data once the response arrives.
		if (this.contactData == null) {
			isSwitchConvertView = true;
			commonUtil.getContactJSONForConversion((objectId), (objectRefId),
					this);
		}
	}

	/**
	 * This method will update the customerData if the convert option object is
	 * Customer
	 * 
	 * @param customerData
	 */
	public void updateCustomerData(String customerData) {
		this.customerData = customerData;
		if (this.customerData == null) {
			isSwitchConvertView = true;
			commonUtil.getCustomerJSONForConversion((objectId), (objectRefId),
					this);
		}
	}

	/**
	 * This method will update the opportunityData if the convert option object
	 * is Opportunity
	 * 
	 * @param opportunityData
	 */
	public void updateOpportunityData(String opportunityData) {
		this.opportunityData = opportunityData;
		if (this.opportunityData == null) {
			isSwitchConvertView = true;
			commonUtil.getOpportunityJSONForConversion((objectId),
					(objectRefId), this);
		}
	}

	/**
	 * This method will switch view or convert to the other object the user may
	 * want to navigate.
	 * 
	 * @param viewName
	 */
	public void switchConvert(String viewName) {
		// Reset first, so responses arriving after this switch only update the cache.
		isSwitchConvertView = false;

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		Bundle dataBundle = new Bundle();

		// The previous child is removed in the same transaction, so one child at most carries the
		// "Conversion" tag.
		Fragment fragment = getFragmentManager().findFragmentByTag("Conversion");
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}

		// An unknown view name leaves -1, which matches no case below.
		int caseValue = -1;
		switch (viewName) {

		case "Customer":
			caseValue = 0;
			break;

		case "Contact":
			caseValue = 1;
			break;

		case "Opportunity":
			caseValue = 2;
			break;
		}

		switch (caseValue) {
		case 0:
			CustomerCreate createCustomer = new CustomerCreate();
			// Every target receives the same base keys; "indexData" carries that target's fetched
			// JSON.
			dataBundle.putString("actionType",
					"LeadConvert");
			dataBundle.putString("fromObjectId",
					String.valueOf(AppConstants.OBJECT_LEADS));
			dataBundle.putString("fromObjectRefId",
					String.valueOf(objectRefId));
			dataBundle.putString("objectRefName", objectRefName);
			dataBundle.putString("indexData", customerData);
            dataBundle.putString("followupDate", followupDate);
            dataBundle.putString("followupDescription", followupDescription);
            dataBundle.putBoolean("isCustomerEditable", isCustomerEditable);
			dataBundle.putString("fragmentName", fragmentName);
			createCustomer.setArguments(dataBundle);

			// commit runs asynchronously, but the header, step colours and sub-header links are
			// updated right away.
			fragmentTransaction.add(convertContainerId, createCustomer,
					"Conversion");
			fragmentTransaction.commit();
			tvHeaderText.setText("Convert to Customer");

			// The current step is drawn with the blue arrow and white text; the other two steps
			// use grey with black text.
			tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_blue);
			tvContact.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvCustomer.setTextColor(Color.WHITE);
			tvContact.setTextColor(Color.BLACK);
			tvOpportunity.setTextColor(Color.BLACK);

			updateSubHeaderActions(viewName);
			break;

		case 1:
			ContactCreate createContact = new ContactCreate();
			dataBundle.putString("actionType",
					"LeadConvert");
			dataBundle.putString("fromObjectId",
					String.valueOf(AppConstants.OBJECT_LEADS));
			dataBundle.putString("fromObjectRefId",
					String.valueOf(objectRefId));
			dataBundle.putString("objectRefName", objectRefName);
			// The contact child receives the customer chosen or read earlier, and null if none was
			// stored.
			dataBundle.putString("customerId", customerId);
			dataBundle.putString("customerName", customerName);
			dataBundle.putString("followupDate", followupDate);
            dataBundle.putString("followupDescription", followupDescription);
			dataBundle.putString("indexData", contactData);
			dataBundle.putString("fragmentName", fragmentName);
			createContact.setArguments(dataBundle);

			fragmentTransaction.add(convertContainerId, createContact,
					"Conversion");
			fragmentTransaction.commit();
			tvHeaderText.setText("Convert to Contact");

			tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvContact.setBackgroundResource(R.drawable.conversion_arrow_blue);
			tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvCustomer.setTextColor(Color.BLACK);
			tvContact.setTextColor(Color.WHITE);
			tvOpportunity.setTextColor(Color.BLACK);

			updateSubHeaderActions(viewName);
			break;

		case 2:
			OpportunityCreate createOpportunity = new OpportunityCreate();
			dataBundle.putString("actionType",
					"LeadConvert");
			dataBundle.putString("fromObjectId",
					String.valueOf(AppConstants.OBJECT_LEADS));
			dataBundle.putString("fromObjectRefId",
					String.valueOf(objectRefId));
			dataBundle.putString("objectRefName", objectRefName);
			dataBundle.putString("indexData", opportunityData);
			// The opportunity child receives both the customer and the contact stored in earlier
			// steps.
			dataBundle.putString("customerId", customerId);
			dataBundle.putString("customerName", customerName);
			dataBundle.putString("contactId", contactId);
			dataBundle.putString("contactName", contactName);
			dataBundle.putString("followupDate", followupDate);
            dataBundle.putString("followupDescription", followupDescription);
			dataBundle.putString("fragmentName", fragmentName);
			createOpportunity.setArguments(dataBundle);

			fragmentTransaction.add(convertContainerId, createOpportunity,
					"Conversion");
			fragmentTransaction.commit();
			tvHeaderText.setText("Convert to Opportunity");

			tvCustomer.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvContact.setBackgroundResource(R.drawable.conversion_arrow_grey);
			tvOpportunity.setBackgroundResource(R.drawable.conversion_arrow_blue);
			tvCustomer.setTextColor(Color.BLACK);
			tvContact.setTextColor(Color.BLACK);
			tvOpportunity
					.setTextColor(Color.WHITE);

			updateSubHeaderActions(viewName);
			break;
		}
	}

	/**
	 * This is the call back method for the web service for the conversion the
	 * data will be updated based on the type
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// A reply is handled only when it is non-empty and this fragment is visible. A "Settings
		// Updated" reply repeats the fetch named by fromObject instead of storing anything.
		if ((responseString != null && !"".equals(responseString)) && isVisible()) {
			if ("Settings Updated".equals(responseString)) {
				if ("getCustomerJSONForConversion"
						.equals(fromObject)) {
					commonUtil.getCustomerJSONForConversion((objectId),
							(objectRefId), this);
				} else if ("getContactJSONForConversion"
						.equals(fromObject)) {
					commonUtil.getContactJSONForConversion((objectId),
							(objectRefId), this);
				} else if ("getOpportunityJSONForConversion"
						.equals(fromObject)) {
					commonUtil.getOpportunityJSONForConversion((objectId),
							(objectRefId), this);
				}
			} else if ("getCustomerJSONForConversion"
					.equals(fromObject)) {
				customerData = responseString;
				// A non-editable customer comes from the response: its id is read only when the
				// key exists, while optString gives an empty name when "customerName" is absent.
				if(!isCustomerEditable) {
					JSONObject customerObject = new JSONObject(customerData);
					if(customerObject.has("customerId")) {
						customerId = customerObject.optString("customerId");
					}
					customerName = customerObject.optString("customerName");
				}
				// The substitution applies to the cached text that becomes indexData, after the
				// ids have been read from the parsed copy.
				customerData = AppCommonUtil
						.replaceAllCharacters(customerData, "lead_phone_input",
								"cust_phone_input");
				if (isSwitchConvertView) {
					switchConvert("Customer");
				}
			} else if ("getContactJSONForConversion"
					.equals(fromObject)) {
				contactData = responseString;
				contactData = AppCommonUtil.replaceAllCharacters(contactData,
						"lead_phone_input",
						"contact_phone_input");
				if (isSwitchConvertView) {
					switchConvert("Contact");
				}
			} else if ("getOpportunityJSONForConversion"
					.equals(fromObject)) {
				opportunityData = responseString;
				if (isSwitchConvertView) {
					switchConvert("Opportunity");
				}
				// Of the three targets, only the opportunity response removes the progress overlay
				// in this method.
				ProgressOverlay.removeProgress();
			}
		} else {
			// A null or empty reply while visible removes the overlay and pops this screen off the
			// back stack.
			if(isVisible()) {
				ProgressOverlay.removeProgress();
				getFragmentManager().popBackStackImmediate();
			}
		}

	}

	/**
	 * Updates the action bar title whenever this fragment becomes visible
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The cast assumes this fragment is always hosted by VelvizaHomePage; any other
			// activity throws ClassCastException here.
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			// The title is the lead conversion string, with null as the second argument.
			velvizaHomePage.updateActionBarDetails(context.getResources()
					.getString(R.string.lead_conversion), null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any open soft keyboard left by the child form when the screen pauses.
		AppCommonUtil.hideSoftKeyboard(context, getView());
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// Only "refresh" alerts are handled. The fragment tagged fragmentName gets both refresh
		// flags in its arguments and this screen is popped, so it reloads when shown. If that
		// fragment or its arguments are missing, nothing is popped.
		if ("refresh".equals(fromObj)) {
			Fragment viewLeadFragment = null;
			if(fragmentName != null && !"".equals(fragmentName)) {
				viewLeadFragment = getFragmentManager().findFragmentByTag(fragmentName);
			}

			if(viewLeadFragment != null && viewLeadFragment.getArguments() != null) {
				viewLeadFragment.getArguments().putBoolean("isRefresh", true);
				viewLeadFragment.getArguments().putBoolean("refresh_page", true);
				getFragmentManager().popBackStackImmediate();
			}

		}
	}

}
