/*
 * Builds a form screen that creates one new lookup entry (a customer category, market, segment,
 * employee range, industry, campaign, sales stage, type, lead source, status or rank, contact
 * type, or a case status, type, priority or source), chosen by the "tagName" argument.
 * onViewCreated shows only the fields that tag needs and sets limits and a title. The create menu
 * action runs onCreateClicked, which validates the input, rejects names already in the cached
 * lists, and calls one create method. Each create method refills the shared params field and sends
 * an HTTP request; onHttpResponse matches the reply by its request tag, builds a DropDown and
 * passes it to updateNewValues. updateNewValues writes it into the caller's views, the cached
 * constants and the caller's list, then leaves the screen. The caller must pass arguments and call
 * initCommonOptionAddNew before any creation finishes.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonOptionAddNew extends Fragment implements OnHttpResponse,
		OnAlertResponse {

	// request parameters
	private ConnectionList params;

	private Context context;

	/**
	 * The caller's list of existing entries, kept as Object. The segment branch of onCreateClicked
	 * and updateNewValues cast it to a List of DropDown: the first reads a market id from it, the
	 * second appends the created entry.
	 */
	private Object list;
	/**
	 * Market id that a new segment is saved under. It comes from the "dependentId" argument. When
	 * that is missing or empty, onCreateClicked takes it from the first DropDown in list.
	 */
	private String dependentId;

	// Main Views
	private TextView tvValueField;
	/**
	 * Remove icon next to tvValueField. updateNewValues turns it into an active remove button only
	 * while it is enabled.
	 */
	private ImageView ivRemove;

	// Elements
	private EditText etName, etDescription, etSegment, etFrom, etTo, etEmail;
	private TextView tvStartDate, tvEndDate;
	/**
	 * One spinner used for price lists, parent sales stages or SLAs, depending on the tag. Its
	 * positions line up one-to-one with the price list, so a selected position indexes price
	 * directly.
	 */
	private Spinner spPrice;

	// containers
	private ViewGroup vgCaseSla;

	/**
	 * Builds the "Alert" dialogs. Dialogs built with this fragment as listener report back through
	 * onAlertResponse, together with the view to refocus.
	 */
	private AlertDialogUtil alertDialog;

	private AppCommonUtil commonUtil;

	/**
	 * Captured once in onCreateView and sent as the "sessionKey" pair with every request this
	 * screen makes.
	 */
	private String sessionKey;

	private MessageLogger logger;

	private DefaultConstants defaultConstants;

	/**
	 * The key that selects the visible fields, the validation branch, the request and the cache to
	 * update. It is read from the arguments in onCreateView and is never changed afterwards.
	 */
	private String tagName;

	/**
	 * The entries backing spPrice. Index 0 is always a "Please Select" placeholder with no id. The
	 * list is rebuilt by setSpinnerData or by the getAllPrice response, and it stays null until
	 * one of them runs.
	 */
	private List<Price> price;

	/**
	 * Title chosen in onViewCreated. onHiddenChanged sends it to the action bar, and it is also
	 * used as the analytics label.
	 */
	private String actionBarTitle;

	/**
	 * Cached per-module singletons. The duplicate checks read from them, and updateNewValues
	 * appends the created entry to them.
	 */
	private CustomerConstants customerConstants;
	private ContactConstants contactConstants;
	private LeadConstants leadConstants;
	private OpportunityConstants opportunityConstants;
	private CaseConstants caseConstants;

	/**
	 * Listener used only by the campaign flow. It receives the raw createCampaign response instead
	 * of a DropDown.
	 */
	private OnAddNewSearchSelectObjects callBack;

	/**
	 * Gives this screen the caller's value field, remove icon, entry list and optional SLA
	 * container, which updateNewValues fills in. It must be called before any non-campaign
	 * creation completes, because updateNewValues uses tvValueField and ivRemove without null
	 * checks.
	 */
	public void initCommonOptionAddNew(TextView tvValueField,
			ImageView ivRemove, Object list, ViewGroup vgCaseSla) {
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		this.vgCaseSla = vgCaseSla;
	}

	/**
	 * Sets the campaign listener. The "SaveCampaign" branch of onHttpResponse calls it without a
	 * null check, so it must be set before a campaign can be created.
	 */
	public void initCommonOptionAddNew(OnAddNewSearchSelectObjects callBack) {
		this.callBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loads the shared singletons and the session key. It then reads tagName and dependentId
		// from the arguments, which must have been set, because getArguments() is dereferenced
		// directly.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		sessionKey = VelvizaGlobalConfigData.getSessionKey();
		tagName = getArguments().containsKey("tagName") ? getArguments()
				.getString("tagName") : null;
		dependentId = getArguments().containsKey("dependentId") ? getArguments().getString("dependentId")
				: null;
		// Every optional container starts as the layout defines it. onViewCreated then shows only
		// those the current tag uses.
		return inflater.inflate(R.layout.common_data_add, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turns on the options menu so that onCreateOptionsMenu runs and the create action
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The containers are looked up as locals because only their visibility changes. The
		// per-tag branches below show the ones they need.
		LinearLayout ll_price_container = (LinearLayout) view
				.findViewById(R.id.ll_price_container);
		LinearLayout ll_name_container = (LinearLayout) view
				.findViewById(R.id.ll_name_container);
		LinearLayout ll_description_container = (LinearLayout) view
				.findViewById(R.id.ll_description_container);
		LinearLayout ll_segment_container = (LinearLayout) view
				.findViewById(R.id.ll_segment_container);
		LinearLayout ll_from_container = (LinearLayout) view
				.findViewById(R.id.ll_from_container);
		LinearLayout ll_to_container = (LinearLayout) view
				.findViewById(R.id.ll_to_container);
		LinearLayout ll_start_date_container = (LinearLayout) view
				.findViewById(R.id.ll_start_date_container);
		LinearLayout ll_end_date_container = (LinearLayout) view
				.findViewById(R.id.ll_end_date_container);

		LinearLayout ll_liner_email_id_container = (LinearLayout) view
				.findViewById(R.id.ll_email_container);

		TextView tvPriceLabel = (TextView) view
				.findViewById(R.id.tv_price_label);
		TextView tvNameLabel = (TextView) view.findViewById(R.id.tv_name_label);

		// Screen name for the analytics label. It is empty when the argument is absent, which
		// leaves the label as ": " followed by the title.
		String analyticsName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";

		etName = (EditText) view.findViewById(R.id.et_name);
		etDescription = (EditText) view.findViewById(R.id.description);
		etSegment = (EditText) view.findViewById(R.id.et_segment);
		spPrice = (Spinner) view.findViewById(R.id.sp_price);
		etFrom = (EditText) view.findViewById(R.id.et_from);
		etTo = (EditText) view.findViewById(R.id.et_to);
		tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
		tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
		etEmail = (EditText) view.findViewById(R.id.et_email);

		// The host activity serves as the context for dialogs, HTTP calls, toasts and spinner
		// adapters. It is taken here, so these calls need the fragment to be attached.
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		alertDialog = new AlertDialogUtil();
		customerConstants = CustomerConstants
				.getCustomerConstantsInstance();
		contactConstants = ContactConstants.getContactConstantsInstance();
		leadConstants = LeadConstants.getLeadConstantsInstance();
		opportunityConstants = OpportunityConstants
				.getOpportunityConstantsInstance();
		caseConstants = CaseConstants.getInstance();

		// A tap disables the field and then shows a DatePicker bound to it. A Handler on the main
		// thread re-enables the field after 100 ms, so a quick second tap in that window cannot
		// open a second picker.
		tvStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvStartDate.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvStartDate,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						tvStartDate.setEnabled(true);
					}
				}, 100);

			}
		});

		// Same guard as for the start date, so repeated taps on the end date open only one picker.
		tvEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvEndDate.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvEndDate,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						tvEndDate.setEnabled(true);
					}
				}, 100);

			}
		});

		// The branch chain picks the visible fields, the input length limits and the title for
		// each tag. A customer category also starts the asynchronous price list load, which fills
		// the spinner later through onHttpResponse.
		if ("customerCategory".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					50) });
			ll_price_container.setVisibility(View.VISIBLE);
			ll_description_container.setVisibility(View.VISIBLE);
			actionBarTitle = "New Customer Category";
			getAllPriceList();
		} else if ("marketName".equals(tagName)
				|| "marketId".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					250) });
			ll_description_container.setVisibility(View.VISIBLE);
			actionBarTitle = "New Market";
		} else if ("employeeRange".equals(tagName)
				|| "employeeRangeId".equals(tagName)) {

			ll_from_container.setVisibility(View.VISIBLE);
			ll_to_container.setVisibility(View.VISIBLE);

			actionBarTitle = "New Employee Range";

		} else if ("industryName".equals(tagName)
				|| "industry".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					50) });
			ll_description_container.setVisibility(View.VISIBLE);
			actionBarTitle = "New Industry";

		} else if (tagName.contains("segmentName")
				|| tagName.contains("segmentId")) {

			ll_segment_container.setVisibility(View.VISIBLE);
			etSegment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					250) });

			actionBarTitle = "New Segment";
		} else if ("campaignName".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					255) });
			ll_description_container.setVisibility(View.VISIBLE);

			ll_start_date_container.setVisibility(View.VISIBLE);
			ll_end_date_container.setVisibility(View.VISIBLE);
			actionBarTitle = "New Campaign";

			// The start date is prefilled with today in the user's date format. The end date stays
			// blank, with the format shown in lowercase as a hint, so "MM/dd/yyyy" appears as
			// "mm/dd/yyyy". checkDate compares the two dates only when both are filled.
			Date date = new Date();

			String dfmt = defaultConstants.getUserData()
					.getDateFormat();
			SimpleDateFormat sdf1 = new SimpleDateFormat(dfmt);
			String startdate = sdf1.format(date);

			tvStartDate.setText(startdate);

			tvEndDate.setHint(defaultConstants.getUserData()
					.getDateFormat().toLowerCase(Locale.getDefault()));

		} else if ("salesStageName".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
			ll_price_container.setVisibility(View.VISIBLE);
			ll_description_container.setVisibility(View.VISIBLE);
			etDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1000) });
			// Set the label
			tvPriceLabel.setText("Parent Stage");

			actionBarTitle = "New Sales Stage";
			setSpinnerData(opportunityConstants.getSalesStagesEnabled());

		} else if ("opportunityTypeName".equals(tagName)
				|| "leadTypeName".equals(tagName)
				|| "caseType".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
			ll_description_container.setVisibility(View.VISIBLE);
			etDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1000) });
			actionBarTitle = "New Type";

		} else if ("leadSourceTypeName".equals(tagName)
				|| "leadSource".equals(tagName)
				|| "leadSourceMeaning".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					500) });
			ll_description_container.setVisibility(View.VISIBLE);
			ll_liner_email_id_container.setVisibility(View.VISIBLE);
			etEmail.setHint("Notify Email ID");
			etEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					256) });
			actionBarTitle = "New Lead Source";

		} else if ("leadStatus".equals(tagName)
				|| "leadStatusMeaning".equals(tagName)
				|| "caseStatus".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					500) });
			ll_description_container.setVisibility(View.VISIBLE);

			if ("leadStatus".equals(tagName)
					|| "leadStatusMeaning".equals(tagName)) {
				actionBarTitle = "New Lead Status";
			} else {
				actionBarTitle = "New Status";
			}

		} else if ("leadRank".equals(tagName)
				|| "leadRankMeaning".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					500) });
			ll_description_container.setVisibility(View.VISIBLE);
			actionBarTitle = "New Lead Rank";

		} else if ("contactTypeName".equals(tagName)) {

			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
			ll_description_container.setVisibility(View.VISIBLE);
			etDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					250) });
			actionBarTitle = "New Contact Type";

		} else if ("casePriority".equals(tagName)) {
			ll_name_container.setVisibility(View.VISIBLE);
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
			ll_price_container.setVisibility(View.VISIBLE);
			ll_description_container.setVisibility(View.GONE);
			tvPriceLabel.setText(context.getResources().getString(R.string.sla));
			actionBarTitle = context.getResources().getString(R.string.new_)	+ " "+context.getResources().getString(R.string.priority_string);
			setSpinnerData(caseConstants.getSlaListEnabled());
		}
		// This is a separate if and not part of the chain above. "caseSourceName" matches none of
		// the earlier tests, so this block is the only one that configures a case source and
		// relabels the name field.
		if("caseSourceName".equals(tagName)){
			ll_name_container.setVisibility(View.VISIBLE);
			tvNameLabel.setText(context.getResources().getString(R.string.case_source));
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
			actionBarTitle = "Create Case source";

		}

		// Sets the first focus. Segment tags focus the segment field, employee ranges focus the
		// From field, and every other tag focuses the name field.
		if (tagName.contains("segmentName")
				|| tagName.contains("segmentId")) {
			AppCommonUtil.setFocusToField(etSegment);
		} else if ("employeeRange".equals(tagName)
				|| "employeeRangeId".equals(tagName)) {
			AppCommonUtil.setFocusToField(etFrom);
		} else {
			AppCommonUtil.setFocusToField(etName);
		}

		// Called directly so the title is set on first display. The framework calls
		// onHiddenChanged only when the hidden state changes later.
		onHiddenChanged(false);

		// Logs the screen as the screen name, a colon and the title, e.g. "Leads: New Lead Rank".
		AppAnalyticsUtil.setAnalytics(analyticsName+": "+actionBarTitle);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_page_menu, menu);

		MenuItem createAction = menu.findItem(R.id.action_create);
		MenuItem searchAction = menu.findItem(R.id.action_search);
		MenuItem advancedSearchAction = menu
				.findItem(R.id.action_advanced_search);
		MenuItem filterAction = menu.findItem(R.id.action_filter);
		createAction.setVisible(true);
		createAction.setIcon(0);
		createAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		searchAction.setVisible(false);
		advancedSearchAction.setVisible(false);
		filterAction.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.action_create:
			onCreateClicked();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds price from cached DropDowns with the placeholder first. For example, stages A (id
	 * 1) and B (id 2) give [Please Select, A, B], so position 2 yields B with id 2. The spinner is
	 * disabled while the adapter is swapped.
	 */
	private void setSpinnerData(List<DropDown> list) {

		spPrice.setEnabled(false);
		price = new ArrayList<Price>();
		Price stage = new Price();
		stage.setPriceListName("Please Select");
		price.add(stage);
		DropDown dataObject;
		Price priceObject;
		for (int listIndex = 0; listIndex < list.size(); listIndex++) {
			dataObject = list.get(listIndex);
			priceObject = new Price();
			priceObject.setPriceListId(dataObject.getId());
			priceObject.setPriceListName(dataObject.getName());
			price.add(priceObject);
		}

		// Set the adapter
		PriceSpinnerData priceSpinnerData = new PriceSpinnerData(context,
				android.R.layout.simple_spinner_item, price);
		spPrice.setAdapter(priceSpinnerData);
		spPrice.setEnabled(true);

	}

	/**
	 * Works on the fields for the current tag. It requires a name, rejects names already in the
	 * matching cached list through AppUtil.isObjectExists, then starts one create request.
	 * Failures show a "MandatoryCheck" alert that refocuses the given view. onHttpResponse runs
	 * this again on a "Settings Updated" reply, so it must stay safe to repeat. JSONExceptions
	 * from building a request body are printed, and nothing is sent.
	 */
	private void onCreateClicked() {

		boolean isExists;

		try {
			if ("customerCategory".equals(tagName)) {

				String categoryName = etName.getText().toString().trim();

				// Trimming first means a name of only spaces counts as empty and is rejected here.
				if ("".equals(categoryName)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter category name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {
					String message;
					// Checked against the full cached category list, which includes entries that
					// are not enabled.
					isExists = AppUtil.isObjectExists(
							customerConstants.getCategoriesList(),
							categoryName);

					if (!isExists) {

						createOrUpdateCustomerCategory();

					} else {

						message = "Customer category already exists, please choose some other.";

						alertDialog.alertDialogBuilder(context,
								"Alert", message, 1, this,
								"MandatoryCheck", 0, etName);
					}
				}

			} else if ("marketName".equals(tagName)
					|| "marketId".equals(tagName)) {

				String marketName = etName.getText().toString().trim();

				if ("".equals(marketName)) {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter market name.", 1, this,
							"MandatoryCheck", 0, etName);
				} else {
					isExists = AppUtil.isObjectExists(
							defaultConstants.getMarketList(), marketName);

					if (!isExists) {
						saveMarket();
					} else {
						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Market name already exists.", 1, this,
								"MandatoryCheck", 0, etName);
					}
				}

			} else if ("employeeRange".equals(tagName)
					|| "employeeRangeId".equals(tagName)) {

				// Both values are trimmed. Leading zeros are then removed by a decimal round trip
				// unless the value is empty or ".". For example, "007" becomes "7", so it compares
				// equal to a cached "7 - 10" range, and "02.5" becomes "2.5".
				String from = etFrom.getText().toString().trim();
				String to = etTo.getText().toString().trim();

				if (!"".equals(from)
						&& !".".equals(from)) {
					from = removeLeadingZero(from);
				}

				if (!"".equals(to)
						&& !".".equals(to)) {
					to = removeLeadingZero(to);
				}

				// Checks run in this order. From is required. If To is given, From must be
				// numerically smaller, so 50 and 10 are rejected. Equal values such as 5 and 5 are
				// also rejected. An empty To is allowed and stands for an open-ended range such as
				// "500".
				if ("".equals(from)) {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter From value.", 1, this,
							"MandatoryCheck", 0, etFrom);
				} else if (!"".equals(to)
						&& Double.parseDouble(from) > Double.parseDouble(to)) {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"From value should be less than To value.", 1, this,
							"MandatoryCheck", 0, etFrom);
				} else if (from.equals(to)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"From value should be less than To value.", 1, this,
							"MandatoryCheck", 0, etName);
				} else {

					// Looks for an identical range among the cached employee range names before
					// saving.
					isExists = isEmployeeRangeExists(
							defaultConstants.getEmployeeRangeList(), from,
							to);

					if (!isExists) {
						saveEmployeeRange();

					} else {
						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Employee range already exists.", 1, this,
								"MandatoryCheck", 0, etName);
					}
				}

			} else if ("industryName".equals(tagName)
					|| "industry".equals(tagName)) {

				String industryName = etName.getText().toString().trim();
				String descriptionValue = etDescription.getText().toString()
						.trim();

				if ("".equals(industryName)) {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter industry name.", 1, this,
							"MandatoryCheck", 0, etName);
				} else {
					isExists = AppUtil.isObjectExists(
							defaultConstants.getIndustriesList(), industryName);

					if (!isExists) {

						addOrUpdateIndustry(industryName, descriptionValue);

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Industry name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);
					}
				}

			} else if (tagName.contains("segmentName")
					|| tagName.contains("segmentId")) {

				// The segment branch needs both a name and a market id. Its alerts focus the
				// segment field, not the name field.
				String segmentName = etSegment.getText().toString().trim();

				// Without a market id, take it from the first listed segment

				if ((dependentId == null || ""
						.equals(dependentId)) && list != null
						&& ((List<DropDown>) list).size() > 0) {

					DropDown segment = ((List<DropDown>) list).get(0);
					dependentId = segment.getDependentId();
				}

				if (!"".equals(segmentName)) {

					// If still no market id is known, an "AssociationMissMatch" alert is shown.
					// Its response in onAlertResponse closes the form.
					if (dependentId != null
							&& !"".equals(dependentId)) {

						isExists = AppUtil.isObjectExists(
								defaultConstants.getSegmentList(), segmentName);

						if (!isExists) {
							saveSegment();
						} else {
							alertDialog.alertDialogBuilder(context,
									"Alert",
									"Segment name already exists.", 1, this,
									"MandatoryCheck", 0, etSegment);
						}

					} else {
						alertDialog.alertDialogBuilder(
								context,
								"Alert",
								"Looks like Market association has been modified. Please try again.", 1, this,
								"AssociationMissMatch", 0,
								null);
					}
				} else {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter segment name.", 1, this,
							"MandatoryCheck", 0, etSegment);
				}
			} else if (tagName.contains("campaignName")) {

				// Campaigns are not checked against a local cache. After the name and dates pass,
				// the server is asked whether the name is unique, and the "checkCampaign" reply
				// decides whether createCampaign runs.
				String capaignName = etName.getText().toString().trim();

				if (!"".equals(capaignName)) {

					boolean isCorrectDate = checkDate();

					if (isCorrectDate) {

						campaignUniqueCheck(capaignName);
					}

				} else {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter campaign name.", 1, this,
							"MandatoryCheck", 0, etName);
				}
			} else if ("salesStageName".equals(tagName)) {

				String salesStageName = etName.getText().toString().trim();

				if (!"".equals(salesStageName)) {
					isExists = AppUtil.isObjectExists(
							opportunityConstants.getSalesStagesList(),
							salesStageName);

					if (!isExists) {

						createSalesStage();
					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Sales Stage name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				} else {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter sales stage name.", 1, this,
							"MandatoryCheck", 0, etName);
				}

			} else if (("opportunityTypeName".equals(tagName))
					|| ("leadTypeName".equals(tagName))) {

				String opportunityType = etName.getText().toString().trim();

				if (!"".equals(opportunityType)) {

					isExists = AppUtil
							.isObjectExists(
									opportunityConstants
											.getOpportunityTypeList(),
									opportunityType);

					if (!isExists) {
						createOpportunityType();
					} else {
						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Type already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);
					}
				} else {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter type name.", 1, this,
							"MandatoryCheck", 0, etName);
				}

			} else if (("leadSourceTypeName".equals(tagName))
					|| ("leadSource".equals(tagName))
					|| "leadSourceMeaning".equals(tagName)) {

				// The email is optional and validated only when filled in. An invalid address
				// returns before the name checks, so nothing is sent.
				String nameValue = etName.getText().toString().trim();
				String emailValue = etEmail.getText().toString().trim();
				if (!"".equals(emailValue)) {
					Validation emailValidation = new Validation(context);
					if (!emailValidation.isValidEmail(emailValue, etEmail,
							"Please enter a valid email.")) {
						return;
					}
				}
				if (!"".equals(nameValue)) {

					// Only the lead constants' source list is checked, even for
					// "leadSourceTypeName", whose cache update goes to opportunityConstants
					// instead.
					isExists = AppUtil
							.isObjectExists(leadConstants.getLeadSourceList(),
									nameValue);

					if (!isExists) {
						createLeadSource();
					} else {
						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Lead Source name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);
					}
				} else {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter source name.", 1, this,
							"MandatoryCheck", 0, etName);
				}

			} else if (("contactTypeName".equals(tagName))) {

				String contactTypeName = etName.getText().toString().trim();

				if ("".equals(contactTypeName)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter contact type name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					isExists = AppUtil.isObjectExists(
							contactConstants.getContactTypeList(),
							contactTypeName);

					if (!isExists) {

						createContactType(contactTypeName);

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Contact type is already exist, please choose some other.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if (("leadStatus".equals(tagName))
					|| ("leadStatusMeaning".equals(tagName))) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter status name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					isExists = AppUtil
							.isObjectExists(leadConstants.getLeadStatusList(),
									nameValue);

					if (!isExists) {

						createLeadStatus();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Lead Status name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if (("leadRank".equals(tagName))
					|| ("leadRankMeaning".equals(tagName))) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter rank name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					isExists = AppUtil
							.isObjectExists(leadConstants.getLeadRankList(),
									nameValue);

					if (!isExists) {

						createLeadRank();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Lead Rank name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if (("caseStatus".equals(tagName))) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter status name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					// Case statuses and case types use caseConstants lists, separate from the lead
					// lists with similar names above.
					isExists = AppUtil
							.isObjectExists(caseConstants.getStatusesList(),
									nameValue);

					if (!isExists) {

						createCaseStatus();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Status name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if (("caseType".equals(tagName))) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter type name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					isExists = AppUtil
							.isObjectExists(caseConstants.getTypesList(),
									nameValue);

					if (!isExists) {

						createCaseType();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Type name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if (("casePriority".equals(tagName))) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert",
							"Please enter priority name.", 1, this,
							"MandatoryCheck", 0, etName);

				} else {

					// Only the name is required. The SLA picked in the spinner is optional, and
					// createCasePriority leaves it out when the placeholder is selected.
					isExists = AppUtil.isObjectExists(
							caseConstants.getPrioritiesList(), nameValue);

					if (!isExists) {

						createCasePriority();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Priority name already exists.", 1, this,
								"MandatoryCheck", 0, etSegment);

					}
				}

			} else if ("caseSourceName".equals(tagName)) {

				String nameValue = etName.getText().toString().trim();

				if ("".equals(nameValue)) {

					alertDialog.alertDialogBuilder(context,
							"Alert", "Please enter name.",
							1, this, "MandatoryCheck", 0, etName);

				} else {

					// Case sources are checked against caseConstants' source list, the same list
					// updateNewValues appends to.
					isExists = AppUtil.isObjectExists(
							caseConstants.getCaseSourceList(),
							nameValue);

					if (!isExists) {
						createCaseSource();
					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert", "Name already exists.",
								1, this, "MandatoryCheck", 0, etName);

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * compare the start date and end date for campaign and returns true. else
	 * return false.
	 * 
	 * @return boolean
	 * 
	 */
	private boolean checkDate() {
		// Returns true unless both dates are present and the end is strictly before the start, or
		// a date fails to parse. The same day is allowed because before is strict. For example,
		// start 10 March and end 9 March shows an alert and returns false, while an empty end
		// returns true. A parse failure only logs and returns false, without an alert.
		boolean dateCorrect = true;
		try {

			Date startDate = null, endDate = null;

			String dfmt = defaultConstants.getUserData().getDateFormat();
			SimpleDateFormat sdf = new SimpleDateFormat(dfmt);

			if (!"".equals(tvStartDate.getText()
					.toString())) {
				startDate = sdf.parse(tvStartDate.getText().toString());
			}

			if (!"".equals(tvEndDate.getText()
					.toString())) {
				endDate = sdf.parse(tvEndDate.getText().toString());
			}
			if (startDate == null || endDate == null) {
				// Do nothing
			} else {
				if (endDate.before(startDate)) {
					alertDialog.alertDialogBuilder(context,
							"Alert",
							"End date should be greater than or equal to start date.", 1, null, null, 0, null);
					dateCorrect = false;
				}
			}
		} catch (ParseException pex) {
			logger.log("CommonAddDialog", "checkDate", pex.getMessage());
			dateCorrect = false;
		}

		return dateCorrect;
	}

	/**
	 * Checks whether the campaign name is exists or not and get the results in
	 * onHttpResponse
	 * 
	 * @param capaignName
	 */
	private void campaignUniqueCheck(String capaignName) {

		// Sends only the session and the name. The answer arrives in onHttpResponse under
		// "checkCampaign", which reads its "isExist" flag.
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("campaignName", capaignName));

		commonUtil.executeHttpCall(context, "dao/campaign?a=campaignUniqueCheck",
				params, this,
				"post", "checkCampaign", false,
				true);
	}

	/**
	 * Get the Price details and get the result in onHttpResponse.
	 */
	private void getAllPriceList() {

		// The spinner stays disabled until the "getAllPrice" reply re-enables and fills it. A null
		// reply closes the form, because a category cannot be saved without the list.
		spPrice.setEnabled(false);
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		commonUtil.executeHttpCall(context, "dao/customer?a=getAllPriceLists",
				params, this, "get",
				"getAllPrice", false, true);

	}

	/**
	 * update the created values in the corresponding fields
	 * 
	 * @param dropDown
	 */
	private void updateNewValues(DropDown dropDown) {

		// The caller's field shows the new name and keeps the whole DropDown as its tag, so later
		// code can read the id from the view.
		tvValueField.setTag(dropDown);
		tvValueField.setText(dropDown.getName());

		if (ivRemove.isEnabled()) {
			ivRemove.setImageResource(R.drawable.ic_action_remove);
			ivRemove.setClickable(true);
		}

		// Register the new object in the cached constants
		if ((("marketName".equals(tagName)) || ("marketId"
				.equals(tagName)))
				&& (defaultConstants != null)
				&& (defaultConstants.getMarketsEnabled() != null)
				&& (defaultConstants.getMarketList() != null)) {

			defaultConstants.getMarketsEnabled().add(
					defaultConstants.getMarketsEnabled().size(), dropDown);

			defaultConstants.getMarketList().add(dropDown);

		} else if ((("segmentName".equals(tagName)) || ("segmentId"
				.equals(tagName)))
				&& (defaultConstants != null)
				&& (defaultConstants.getSegmentList() != null)
				&& (defaultConstants.getSegmentListEnabled() != null)) {

			defaultConstants.getSegmentListEnabled().add(
					defaultConstants.getSegmentListEnabled().size(), dropDown);

			defaultConstants.getSegmentList().add(dropDown);

		} else if ((("industryName".equals(tagName)) || ("industry"
				.equals(tagName)))
				&& (defaultConstants != null)
				&& (defaultConstants.getIndustriesEnabled() != null)
				&& (defaultConstants.getIndustriesList() != null)) {

			defaultConstants.getIndustriesEnabled().add(
					defaultConstants.getIndustriesEnabled().size(), dropDown);

			defaultConstants.getIndustriesList().add(dropDown);

		} else if ((("employeeRange".equals(tagName)) || ("employeeRangeId"
				.equals(tagName)))
				&& (defaultConstants != null)
				&& (defaultConstants.getEmployeeRangeEnabled() != null)
				&& (defaultConstants.getEmployeeRangeList() != null)) {

			defaultConstants.getEmployeeRangeEnabled().add(
					defaultConstants.getEmployeeRangeEnabled().size(),
					dropDown);

			defaultConstants.getEmployeeRangeList().add(dropDown);

		} else if (("customerCategory".equals(tagName))
				&& (customerConstants != null)
				&& (customerConstants.getCategoriesEnabled() != null)
				&& (customerConstants.getCategoriesList() != null)) {

			customerConstants.getCategoriesEnabled().add(
					customerConstants.getCategoriesEnabled().size(), dropDown);

			customerConstants.getCategoriesList().add(dropDown);

		} else if (("contactTypeName".equals(tagName))
				&& (contactConstants != null)
				&& (contactConstants.getTypeEnabled() != null)
				&& (contactConstants.getContactTypeList() != null)) {

			contactConstants.getTypeEnabled().add(
					contactConstants.getTypeEnabled().size(), dropDown);

			contactConstants.getContactTypeList().add(dropDown);

		} else if ((("leadStatus".equals(tagName)) || ("leadStatusMeaning"
				.equals(tagName)))
				&& (leadConstants != null)
				&& (leadConstants.getStatusesEnabled() != null)
				&& (leadConstants.getLeadStatusList() != null)) {

			leadConstants.getStatusesEnabled().add(
					leadConstants.getStatusesEnabled().size(), dropDown);

			leadConstants.getLeadStatusList().add(dropDown);

		} else if ((("leadSource".equals(tagName)) || ("leadSourceMeaning"
				.equals(tagName)))
				&& (leadConstants != null)
				&& (leadConstants.getLeadSourcesEnabled() != null)
				&& (leadConstants.getLeadSourceList() != null)) {

			leadConstants.getLeadSourcesEnabled().add(
					leadConstants.getLeadSourcesEnabled().size(), dropDown);

			leadConstants.getLeadSourceList().add(dropDown);

		} else if ((("leadRank".equals(tagName)) || ("leadRankMeaning"
				.equals(tagName)))
				&& (leadConstants != null)
				&& (leadConstants.getLeadRanksEnabled() != null)
				&& (leadConstants.getLeadRankList() != null)) {

			leadConstants.getLeadRanksEnabled().add(
					leadConstants.getLeadRanksEnabled().size(), dropDown);

			leadConstants.getLeadRankList().add(dropDown);

		} else if (("leadTypeName".equals(tagName))
				&& (leadConstants != null)
				&& (leadConstants.getLeadType() != null)
				&& (leadConstants.getLeadTypeList() != null)) {

			leadConstants.getLeadType().add(leadConstants.getLeadType().size(),
					dropDown);

			leadConstants.getLeadTypeList().add(dropDown);

		} else if (("salesStageName".equals(tagName))
				&& (opportunityConstants != null)
				&& (opportunityConstants.getSalesStagesEnabled() != null)
				&& (opportunityConstants.getSalesStagesList() != null)) {

			opportunityConstants.getSalesStagesEnabled().add(
					opportunityConstants.getSalesStagesEnabled().size(),
					dropDown);

			opportunityConstants.getSalesStagesList().add(dropDown);

		} else if (("opportunityTypeName".equals(tagName))
				&& (opportunityConstants != null)
				&& (opportunityConstants.getOpportunityTypeEnabled() != null)
				&& (opportunityConstants.getOpportunityTypeList() != null)) {

			opportunityConstants.getOpportunityTypeEnabled().add(
					opportunityConstants.getOpportunityTypeEnabled().size(),
					dropDown);

			opportunityConstants.getOpportunityTypeList().add(dropDown);

		} else if (("leadSourceTypeName".equals(tagName))
				&& (opportunityConstants != null)
				&& (opportunityConstants.getLeadSourcesEnabled() != null)
				&& (opportunityConstants.getLeadSourcesList() != null)) {

			opportunityConstants.getLeadSourcesEnabled().add(
					opportunityConstants.getLeadSourcesEnabled().size(),
					dropDown);

			opportunityConstants.getLeadSourcesList().add(dropDown);

		}else if (("caseStatus".equals(tagName)) && (caseConstants != null)
				&& (caseConstants.getStatusesEnabled() != null)
				&& (caseConstants.getStatusesList() != null)) {

			caseConstants.getStatusesEnabled().add(caseConstants.getStatusesEnabled().size(), dropDown);

			caseConstants.getStatusesList().add(dropDown);

		}else if (("caseType".equals(tagName)) && (caseConstants != null)
				&& (caseConstants.getTypeEnabled() != null)
				&& (caseConstants.getTypesList() != null)) {

			caseConstants.getTypeEnabled().add(caseConstants.getTypeEnabled().size(), dropDown);

			caseConstants.getTypesList().add(dropDown);

		}else if (("casePriority".equals(tagName)) && (caseConstants != null)
				&& (caseConstants.getPrioritiesEnabled() != null)
				&& (caseConstants.getPrioritiesList() != null)) {
			
			caseConstants.getPrioritiesEnabled().add(caseConstants.getPrioritiesEnabled().size(), dropDown);

			caseConstants.getPrioritiesList().add(dropDown);
			// Show the SLA of the new priority.
			if(vgCaseSla != null){
				TextView tvCaseSla = (TextView)vgCaseSla.findViewById(R.id.tv_case_sla);
				EditText etCaseSla = (EditText)vgCaseSla.findViewWithTag("slaName");
				if(etCaseSla != null){
					etCaseSla.setVisibility(View.GONE);
				}
				if(tvCaseSla != null){
					DropDown tagObject = null;
					tvCaseSla.setText(dropDown.getSubject());
					tagObject = new DropDown();
					tagObject.setName(dropDown.getSubject());
					tagObject.setDependentId(dropDown.getDependentId());
					tvCaseSla.setTag(dropDown);
					tvCaseSla.setVisibility(View.VISIBLE);
				}
			}
		
		}else if (("caseSourceName".equals(tagName)) && (caseConstants != null)
				&& (caseConstants.getCaseSourceList() != null)) {

			caseConstants.getCaseSourceList().add(dropDown);

		}

		// Add the item to the master list
		if (list != null && (list instanceof List<?>)) {

			if (!(((List<DropDown>) list).contains(dropDown))) {
				((List<DropDown>) list).add(dropDown);
			}
		}

		// Pops two back stack transactions, so navigation returns past this form and the entry
		// added before it.
		getFragmentManager().popBackStack();
		getFragmentManager().popBackStack();
	}

	/**
	 * Create a LeadStatus
	 * 
	 * @throws JSONException
	 */
	private void createLeadStatus() throws JSONException {

		// The new status is always sent with category "OPEN". The reply is handled under
		// "createLeadStatus".
		JSONObject leadStatus = new JSONObject();
		leadStatus.put("meaning", etName.getText().toString().trim());
		leadStatus.put("category", "OPEN");
		leadStatus.put("description", etDescription.getText().toString().trim());
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadStatus", leadStatus
				.toString()));
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		commonUtil.executeHttpCall(context, "dao/v6/leads?a=createLeadStatus",
				params, this, "post",
				"createLeadStatus", false, true);
	}

	/**
	 * Create a LeadSource
	 * 
	 * @throws JSONException
	 */
	private void createLeadSource() throws JSONException {

		// The email goes in as typed, or as an empty string when left blank.
		JSONObject leadSource = new JSONObject();
		leadSource.put("name", etName.getText().toString().trim());
		leadSource.put("emailId", etEmail.getText().toString().trim());
		leadSource.put("description", etDescription.getText().toString().trim());
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadSource", leadSource.toString()));
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=createLeadSource",
				params, this, "post",
				"createLeadSource", false, true);
	}

	/**
	 * Create a Lead Rank
	 * 
	 * @throws JSONException
	 */
	private void createLeadRank() throws JSONException {

		// Ranks are sent as "LEAD_RANK" lookups and are never shown on the dashboard.
		JSONObject leadRank = new JSONObject();
		leadRank.put("meaning", etName.getText().toString().trim());
		leadRank.put("description", etDescription.getText().toString().trim());
		leadRank.put("lookupType", "LEAD_RANK");
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadRank", leadRank.toString()));
		params.add(new VelvizaNameValuePair("displayInDashboard", "N"));
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		commonUtil.executeHttpCall(context, "dao/v6/leads?a=createLeadRank",
				params, this, "post",
				"createLeadRank", false, true);
	}

	/**
	 * Create customer category.
	 * 
	 * @throws JSONException
	 */

	
	private void createOrUpdateCustomerCategory() throws JSONException {

		// The selected position indexes price directly. With the placeholder selected, the id and
		// name are null, and org.json's put with a null value drops the key, so the category is
		// sent without a price list.
		String categoryName = etName.getText().toString().trim();
		Price priceValue = price.get(spPrice.getSelectedItemPosition());
		JSONObject categoryJson = new JSONObject();
		categoryJson.put("categoryName", categoryName);
		categoryJson.put("priceListId", priceValue.getPriceListId());
		categoryJson.put("priceListName", priceValue.getPriceListName());
		categoryJson.put("description", etDescription.getText().toString()
				.trim());
		categoryJson.put("objectId", AppConstants.OBJECT_CUSTOMERS);
		categoryJson.put("isEnabled", "Y");
		categoryJson.put("isActive", "Y");
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("category", categoryJson.toString()));
		params.add(new VelvizaNameValuePair("type", "Create"));
		commonUtil.executeHttpCall(context,
				"dao/v6/customers?a=createOrUpdateCustomersCategory", params,
				this, "post",
				"SaveCategory", false, true);
	}

	/**
	 * Save the employee range details
	 */
	
	private void saveEmployeeRange() {

		// Reads the From and To fields again, trimmed, instead of taking the values checked in
		// onCreateClicked. An empty To is sent as an empty endNumber.
		String from = etFrom.getText().toString().trim();
		String to = etTo.getText().toString().trim();

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("startNumber", from));
		params.add(new VelvizaNameValuePair("endNumber", to));

		commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveEmployeeRange",
				params, this, "post",
				"saveEmployeeRange", false, true);
	}

	/***
	 * Save the market details
	 * 
	 * @throws JSONException
	 */
	
	private void saveMarket() throws JSONException {

		String marketName = etName.getText().toString().trim();
		String descriptionValue = etDescription.getText().toString().trim();

		JSONObject marketDetails = new JSONObject();
		marketDetails.put("name", marketName);
		marketDetails.put("description", descriptionValue);

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		// The market is sent as JSON under "idxMarket". The reply branch reads the created object
		// under "market".
		params.add(new VelvizaNameValuePair("idxMarket", marketDetails
				.toString()));

		commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveMarket", params,
				this, "post",
				"saveMarket", false, true);
	}

	/**
	 * Save the Segment details
	 * 
	 * @throws JSONException
	 */
	
	private void saveSegment() throws JSONException {

		String segmentName = etSegment.getText().toString().trim();

		JSONObject segmentDetails = new JSONObject();
		segmentDetails.put("name", segmentName);
		// The market id comes from the field that onCreateClicked made sure was non-empty before
		// calling this method.
		segmentDetails.put("marketId", dependentId);
		segmentDetails.put("description", "");

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("idxSegment", segmentDetails
				.toString()));

		commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=saveSegment", params,
				this, "post",
				"saveSegment", false, true);
	}

	/**
	 * Create a Campaign using name, start date, end date and description. Get
	 * the results in onHttpResponse.
	 * 
	 * @throws JSONException
	 */
	
	private void createCampaign() throws JSONException {

		// The dates are sent as the text shown, together with the user's date format so the two
		// can be read together. The end date may be empty, and the custom attributes are sent as
		// an empty XML element.
		JSONObject campaignDetails = new JSONObject();
		campaignDetails.put("dateFormat", defaultConstants.getUserData()
				.getDateFormat());
		campaignDetails.put("name", etName.getText().toString().trim());
		campaignDetails.put("startDate", tvStartDate.getText());
		campaignDetails.put("endDate", tvEndDate.getText());
		campaignDetails
				.put("description", etDescription.getText().toString().trim());

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("customAttributeXml",
				"<Velviza-Custom-Attributes></Velviza-Custom-Attributes>"));
		params.add(new VelvizaNameValuePair("customAttributeSearchColumn", ""));
		params.add(new VelvizaNameValuePair("campaignDetails", campaignDetails
				.toString()));

		commonUtil.executeHttpCall(context, "dao/campaign?a=createCampaign",
				params, this, "post",
				"SaveCampaign", false, true);
	}

	/**
	 * Create Sales Stage using Parent stage, stage name and description.
	 * 
	 * @throws JSONException
	 */
	
	private void createSalesStage() throws JSONException {

		// Unlike most requests, the stage fields are sent as flat pairs. Only the parent stage is
		// a JSON value.
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("backgroundColor", "#000"));
		params.add(new VelvizaNameValuePair("textColor", "#000"));
		params.add(new VelvizaNameValuePair("salesStage", etName.getText()
				.toString().trim()));
		params.add(new VelvizaNameValuePair("description", etDescription
				.getText().toString().trim()));


		// Parent sales stage

		Price parentSalesStage = (Price) spPrice.getSelectedItem();

		// A parent with an id sends stageId and stageName, e.g.
		// {"stageId":"12","stageName":"Won"}. The placeholder has a null id, which skips the first
		// test and sends {"stageId":"0"}.
		if (parentSalesStage != null) {

			JSONObject parentStage = new JSONObject();

			String parentStageId = parentSalesStage.getPriceListId();
			String parentStageName = parentSalesStage.getPriceListName();

			if (!"".equals(parentStageId)
					&& parentStageId != null) {
				parentStage.put("stageId", parentStageId);
				parentStage.put("stageName", parentStageName);
			} else {
				parentStage.put("stageId", "0");
			}

			params.add(new VelvizaNameValuePair("parentStage", parentStage
					.toString()));
		}

		commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=createSalesStage",
				params, this, "post",
				"createConfigSalesStage", false, true);

	}

	/**
	 * Create Opportunity Type using name and description.
	 * 
	 * @throws JSONException
	 */
	
	private void createOpportunityType() throws JSONException {

		// Used for both opportunity types and lead types. Only the request tag
		// "createOpportunityType" identifies the reply.
		JSONObject idxOpportunityType = new JSONObject();
		idxOpportunityType.put("opportunityTypeName", etName.getText()
				.toString().trim());
		idxOpportunityType.put("description", etDescription.getText()
				.toString().trim());

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("idxOpportunityType",
				idxOpportunityType.toString()));

		commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=createOpportunityType",
				params, this, "post",
				"createOpportunityType", false, true);
	}

	/**
	 * Create Contact Type using type name and description.
	 * @param contactTypeName 
	 * 
	 * @throws JSONException
	 */
	
	private void createContactType(String contactTypeName) throws JSONException {

		// The name is passed in, already trimmed by onCreateClicked, rather than read from the
		// field again.
		JSONObject contactTypeDetails = new JSONObject();
		contactTypeDetails.put("contactType", contactTypeName);
		contactTypeDetails.put("description", etDescription.getText()
				.toString().trim());
		contactTypeDetails.put("isEnabled", "Y");

		params = new ConnectionList();

		params.add(new VelvizaNameValuePair("contactTypeData", contactTypeDetails
				.toString()));
		params.add(new VelvizaNameValuePair("isFrom", "contacts"));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS
				.toString()));
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));

		commonUtil.executeHttpCall(context,
				"dao/v6/contacts?a=createContactType", params, this,
				"post",
				"createContactType", false, true);
	}

	/**
	 * Create Industry.
	 * @param industryName 
	 * @param descriptionValue 
	 */
	
	private void addOrUpdateIndustry(String industryName, String descriptionValue) {

		// Sends plain pairs with no JSON body, so unlike the other create methods it declares no
		// JSONException.
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("industryName", industryName));
		params.add(new VelvizaNameValuePair("industryDescription",
				descriptionValue));
		params.add(new VelvizaNameValuePair("isEnabled", "Y"));

		commonUtil.executeHttpCall(context,
				"dao/v5/appsettings?a=addOrUpdateIndustry", params, this,
				"post",
				"saveIndustryName", false, true);

	}

	/**
	 * Create Case Status.
	 * 
	 * @throws JSONException
	 */
	
	private void createCaseStatus() throws JSONException {

		// The status is always created enabled and active. The reply is read under "caseStatus".
		JSONObject idxCaseStatus = new JSONObject();
		idxCaseStatus.put("statusName", etName.getText()
				.toString().trim());
		idxCaseStatus.put("description", etDescription.getText()
				.toString().trim());
		idxCaseStatus.put("isEnabled", "Y");
		idxCaseStatus.put("isActive", "Y");

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("idxCaseStatus",
				idxCaseStatus.toString()));

		commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCaseStatus",
				params, this, "post",
				"createCaseStatus", false, true);
	}
	
	/**
	 * Create Case Type.
	 * 
	 * @throws JSONException
	 */
	
	private void createCaseType() throws JSONException {

		// Same shape as the case status request, sent under "idxCaseType".
		JSONObject idxCaseType = new JSONObject();
		idxCaseType.put("typeName", etName.getText().toString().trim());
		idxCaseType.put("description", etDescription.getText().toString()
				.trim());
		idxCaseType.put("isEnabled", "Y");
		idxCaseType.put("isActive", "Y");

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("idxCaseType", idxCaseType
				.toString()));

		commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCaseType",
				params, this, "post",
				"createCaseType", false, true);
	}

	/**
	 * Create Case Priority
	 * 
	 * @throws JSONException
	 */
	
	private void createCasePriority() throws JSONException {

		JSONObject idxCasesPriority = new JSONObject();
		// The SLA is added only when the selected entry has a non-empty id. With the placeholder
		// selected, the priority is sent with just its name and the enabled flag.
		Price caseSLAValue = price.get(spPrice.getSelectedItemPosition());
		idxCasesPriority.put("name", etName.getText().toString().trim());
		idxCasesPriority.put("isEnabled", "Y");
		String slaId = caseSLAValue.getPriceListId();
		String slaName = caseSLAValue.getPriceListName();
		if (!"".equals(slaId)
				&& slaId != null) {
			idxCasesPriority.put("slaName", slaName);
			idxCasesPriority.put("slaId", slaId);
		} 

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("idxCasesPriority", idxCasesPriority
				.toString()));

		commonUtil.executeHttpCall(context, "dao/v6/cases?a=createCasePriority",
				params, this, "post",
				"createCasePriority", false, true);
	}

	/**
	 * Create Case Source 
	 * 
	 * @throws JSONException
	 */
	
	private void createCaseSource() throws JSONException {

		// Sends the source name together with the cases object id. The reply is read under
		// "idxCaseSource".
		JSONObject caseSourceData = new JSONObject();
		String caseSourceName = etName.getText().toString().trim();
		caseSourceData.put("caseSourceName", caseSourceName);

		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		params.add(new VelvizaNameValuePair("caseSourceData", caseSourceData
				.toString()));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CASES
				.toString()));

		commonUtil.executeHttpCall(context, "dao/v6/cases?a=createOrUpdateCaseSource",
				params, this, "post",
				"createCaseSource", false, true);
	}
	
	/**
	 * Checks the Employee Range already exists or not.
	 * 
	 * @param employeeRanges
	 * @param fromRange
	 * @param endRange
	 * @return
	 */
	private boolean isEmployeeRangeExists(List<DropDown> employeeRanges,
			String fromRange, String endRange) {

		// Each cached name is split on "-". For example, "10 - 50" gives "10 " and " 50", which
		// are trimmed and compared with From and To. With To empty, only single-number names such
		// as "500" can match. Names containing more than one "-" never match.
		boolean isExists = false;
		String[] range;

		for (DropDown object : employeeRanges) {

			range = object.getName().split("-");

			if (!"".equals(endRange)
					&& range.length == 2) {
				if (fromRange.equals(range[0].trim())
						&& (endRange.equals(range[1].trim()))) {

					isExists = true;
					break;
				}
			} else if ("".equals(endRange)
					&& range.length == 1) {
				if (fromRange.equals(range[0].trim())) {
					isExists = true;
					break;
				}
			}
		}

		return isExists;
	}
	
	/**
	 * Parses the reply as a JSON object and returns the object under the given key. It returns
	 * null when the key is missing or holds a non-object, and throws JSONException when the reply
	 * is not a JSON object.
	 */
	private JSONObject getCreatedObjectData(String responseString, String objectKeyName) throws JSONException {
		JSONObject response = new JSONObject(responseString);
		return response.optJSONObject(objectKeyName);
	}
	
	

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {

		// A "Settings Updated" reply makes the screen send its request again. The price list is
		// reloaded; anything else reruns onCreateClicked, which validates and submits again.
		// Nothing happens while the fragment is not visible.
		if ("Settings Updated".equals(responseString) && isVisible()) {

			if ("getAllPrice".equals(fromObject)) {
				getAllPriceList();
			} else {
				onCreateClicked();
			}

		} else if ((responseString != null) && (isVisible())) {

			// Replies are processed only while the fragment is visible. Each create branch builds
			// a DropDown from the server object, bumps the update counters of the affected
			// modules, shows a toast, calls updateNewValues and removes the progress overlay.
			// JSONExceptions propagate to the caller, and only IllegalArgumentException is logged
			// here.
			try {

				if ("getAllPrice".equals(fromObject)) {

					// Rebuilds price with the placeholder first and then one entry per array
					// element. optString yields "" for a missing priceListId or name.
					spPrice.setEnabled(true);
					price = new ArrayList<Price>();
					JSONArray responseJson = new JSONArray(responseString);
					JSONObject priceObject;
					Price priceDetails;
					Price emptyPrice = new Price();
					emptyPrice.setPriceListName("Please Select");
					price.add(emptyPrice);
					for (int i = 0; i < responseJson.length(); i++) {
						priceObject = responseJson.getJSONObject(i);
						priceDetails = new Price();
						priceDetails.setPriceListId(priceObject
								.optString("priceListId"));
						priceDetails.setPriceListName(priceObject
								.optString("name"));

						price.add(priceDetails);
					}
					// Set the adapter
					PriceSpinnerData priceSpinnerData = new PriceSpinnerData(
							context, android.R.layout.simple_spinner_item, price);
					spPrice.setAdapter(priceSpinnerData);

					ProgressOverlay.removeProgress();

					AppCommonUtil.setFocusToField(etName);

				} else if ("saveIndustryName".equals(fromObject)) {

					JSONObject industryData = getCreatedObjectData(responseString, "industry");
					
					if (industryData != null) {

						// A new industry bumps the customer, contact and lead configuration update
						// counters before the entry is added locally.
						defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);

						String industryName = industryData.optString("industryName");
						String isEnabled = industryData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(industryData.optString("industryId"));
						dropDown.setTypeCode(industryData.optString("industryCode"));
						dropDown.setName(industryName);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						commonUtil.showToast("Industry "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
						updateNewValues(dropDown);

					}

					ProgressOverlay.removeProgress();

				} else if ("createLeadRank".equals(fromObject)) {

					JSONObject leadRankData = getCreatedObjectData(responseString, "leadRank");
					
					if (leadRankData != null) {
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						String leadRank = leadRankData.optString("meaning");
						String isEnabled = leadRankData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(leadRankData.optString("id"));
						dropDown.setTypeCode(leadRankData.optString("lookupCode"));
						dropDown.setName(leadRank);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						commonUtil.showToast("Lead rank "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
						updateNewValues(dropDown);

					}

					ProgressOverlay.removeProgress();

				} else if ("createLeadStatus".equals(fromObject)) {

					JSONObject leadStatusData = getCreatedObjectData(responseString, "leadStatus");
					
					if (leadStatusData != null) {
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						String leadStatus = leadStatusData.optString("meaning");
						String isEnabled = leadStatusData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(leadStatusData.optString("id"));
						dropDown.setTypeCode(leadStatusData.optString("lookupCode"));
						dropDown.setName(leadStatus);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						commonUtil.showToast("Lead status "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
						updateNewValues(dropDown);

					}

					ProgressOverlay.removeProgress();

				} else if ("createLeadSource".equals(fromObject)) {

					JSONObject leadSourceData = getCreatedObjectData(responseString, "leadSource");
					
					if (leadSourceData != null) {
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);

						String leadSource = leadSourceData.optString("name");
						String isEnabled = leadSourceData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(leadSourceData.optString("id"));
						dropDown.setTypeCode(leadSourceData.optString("code"));
						dropDown.setName(leadSource);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						commonUtil.showToast("Lead source "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
						updateNewValues(dropDown);

					}

					ProgressOverlay.removeProgress();

				} else if ("createContactType".equals(fromObject)) {

					JSONObject contactTypeData = getCreatedObjectData(responseString, "contactType");
					
					if (contactTypeData != null) {
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						String contactType = contactTypeData.optString("contactType");
						String isEnabled = contactTypeData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(contactTypeData
								.optString("contactTypeId"));
						dropDown.setName(contactType);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						// Here updateNewValues runs before the toast, unlike the industry and lead
						// branches. The toast still uses getString after the back stack pop has
						// been requested.
						updateNewValues(dropDown);
						commonUtil.showToast("Contact type "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");

					}

					ProgressOverlay.removeProgress();

				} else if ("createConfigSalesStage".equals(fromObject)) {

					JSONObject salesStageObject = getCreatedObjectData(responseString, "salesStage");
					
					if (salesStageObject != null) {
						defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
						String stageName = salesStageObject.optString("stageName");
						String isEnabled = salesStageObject.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(salesStageObject.optString("stageId"));
						dropDown.setName(stageName);
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						updateNewValues(dropDown);
						commonUtil.showToast("Sales stage "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");

					}
					ProgressOverlay.removeProgress();

				} else if ("createOpportunityType".equals(fromObject)) {

					JSONObject opportunityTypeData = getCreatedObjectData(responseString, "opportunityType");
					
					if (opportunityTypeData != null) {
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);
						String name = opportunityTypeData.optString("opportunityTypeName");
						String isEnabled = opportunityTypeData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(opportunityTypeData.optString("opportunityTypeId"));
						// Turns "&lt;" in the returned name back into "<" before it is shown and
						// cached.
						dropDown.setName(AppCommonUtil.replaceAllCharacters(name, "&lt;", "<"));
						dropDown.setEnabled("Y".equals(isEnabled) ? true : false);

						updateNewValues(dropDown);

						if ("leadTypeName".equals(tagName)) {
							commonUtil.showToast("Type "
									+ getString(R.string.created) + " "
									+ getString(R.string.successfully) + ".");
						} else {

							commonUtil.showToast("Opportunity type "
									+ getString(R.string.created) + " "
									+ getString(R.string.successfully) + ".");

						}
					}
					ProgressOverlay.removeProgress();

				} else if ("checkCampaign".equals(fromObject)) {

					JSONObject responseJson = new JSONObject(responseString);

					String isExist = responseJson.optString("isExist");

					// Only an explicit "N" counts as unique. A missing flag reads as "" through
					// optString, and that shows the duplicate alert.
					if (isExist.equals("N")) {

						createCampaign();

					} else {

						alertDialog.alertDialogBuilder(context,
								"Alert",
								"Campaign name already exist. Please try another.", 1, this,
								"MandatoryCheck", 0, etName);
					}

				} else if ("SaveCampaign".equals(fromObject)) {

					// Campaigns skip updateNewValues. The raw reply goes to callBack, nothing is
					// cached, and only one back stack entry is popped.
					callBack.onCommonDialogResponse(responseString, tagName,
							false);

					commonUtil.showToast("Campaign "
							+ getString(R.string.created) + " "
							+ getString(R.string.successfully) + ".");

					getFragmentManager().popBackStack();

					ProgressOverlay.removeProgress();

				} else if ("saveMarket".equals(fromObject)) {

					JSONObject marketData = getCreatedObjectData(responseString, "market");
					
					if (marketData != null) {
						defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1);
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);

						String marketNameValue = marketData.optString("name");
						String enabled = marketData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(marketData.optString("marketId"));
						dropDown.setName(marketNameValue);
						dropDown.setEnabled("Y".equals(enabled) ? true : false);

						updateNewValues(dropDown);

						commonUtil.showToast("Market "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
					}

					ProgressOverlay.removeProgress();

				} else if ("saveSegment".equals(fromObject)) {

					JSONObject segmentsData = getCreatedObjectData(responseString, "marketSegment");
					
					if (segmentsData != null) {
						// A new segment bumps all four configuration counters, the same as a
						// market.
						defaultConstants.setNumOfCustConfigUpdated(defaultConstants
								.getNumOfCustConfigUpdated() + 1);
						defaultConstants.setNumOfContConfigUpdated(defaultConstants
								.getNumOfContConfigUpdated() + 1);
						defaultConstants.setNumOfLeadConfigUpdated(defaultConstants
								.getNumOfLeadConfigUpdated() + 1);
						defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated() + 1);

						DropDown dropDown = new DropDown();

						String segmentValue = segmentsData.optString("name");

						dropDown.setId(segmentsData.optString("segmentId"));
						dropDown.setDependentId(segmentsData.optString("marketId"));
						dropDown.setName(segmentValue);

						updateNewValues(dropDown);

						commonUtil.showToast("Segment "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
					}

					ProgressOverlay.removeProgress();

				} else if ("saveEmployeeRange".equals(fromObject)) {

					JSONObject employeeRangeData = getCreatedObjectData(responseString, "data");
					
					if (employeeRangeData != null) {

						defaultConstants
								.setNumOfCustConfigUpdated(defaultConstants
										.getNumOfCustConfigUpdated() + 1);
						defaultConstants
								.setNumOfLeadConfigUpdated(defaultConstants
										.getNumOfLeadConfigUpdated() + 1);

						String endNumber = employeeRangeData
								.optString("endNumber");
						String enabled = employeeRangeData
								.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(employeeRangeData
								.optString("employeeRangeId"));

						// Builds the name as "start - end", e.g. 10 and 50 give "10 - 50". This is
						// the format isEmployeeRangeExists splits on. An empty end gives just
						// "10".
						if (!"".equals(endNumber)) {
							dropDown.setName(employeeRangeData
									.optString("startNumber") + " - "
									+ endNumber);
						} else {
							dropDown.setName(employeeRangeData
									.optString("startNumber"));
						}

						dropDown.setEnabled("Y".equals(enabled) ? true : false);

						updateNewValues(dropDown);

						commonUtil.showToast("Employee range "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
					}

					ProgressOverlay.removeProgress();

				} else if ("SaveCategory".equals(fromObject)) {

					JSONObject categoryData = getCreatedObjectData(responseString, "customerCategory");
					
					if (categoryData != null) {
						defaultConstants
								.setNumOfCustConfigUpdated(defaultConstants
										.getNumOfCustConfigUpdated() + 1);
						String categoryName = categoryData
								.optString("categoryName");
						String isEnabled = categoryData.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(categoryData
								.optString("customerCategoryId"));
						dropDown.setName(categoryName);

						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						updateNewValues(dropDown);

						commonUtil.showToast("Customer category "
								+ getString(R.string.created) + " "
								+ getString(R.string.successfully) + ".");
					}

					ProgressOverlay.removeProgress();

				} else if ("createCaseStatus".equals(fromObject)) {

					JSONObject caseStatus = getCreatedObjectData(responseString, "caseStatus");

					// For the case branches, the toast and the overlay removal sit outside the
					// null check, so they run even when the reply lacks the expected object.
					if (caseStatus != null) {
						defaultConstants
								.setNumOfCaseConfigUpdated(defaultConstants
										.getNumOfCaseConfigUpdated() + 1);
						DropDown dropDown = new DropDown();

						String isEnabled = caseStatus
								.optString("isEnabled");

						dropDown.setId(caseStatus
								.optString("statusId"));
						dropDown.setName(caseStatus.optString("statusName"));
						dropDown.setTypeCode(caseStatus.optString("statusCode"));
						dropDown.setEnabled("Y".equals(isEnabled) ? true
								: false);

						
						updateNewValues(dropDown);
					}

					commonUtil.showToast("Case status "
							+ getString(R.string.created) + " "
							+ getString(R.string.successfully) + ".");
					ProgressOverlay.removeProgress();

				} else if ("createCaseType".equals(fromObject)) {

					JSONObject caseType = getCreatedObjectData(responseString, "caseType");

					if (caseType != null) {
						defaultConstants
								.setNumOfCaseConfigUpdated(defaultConstants
										.getNumOfCaseConfigUpdated() + 1);
						DropDown dropDown = new DropDown();

						String isEnabled = caseType
								.optString("isEnabled");

						dropDown.setId(caseType
								.optString("typeId"));
						dropDown.setName(caseType.optString("typeName"));
						dropDown.setTypeCode(caseType.optString("typeCode"));
						dropDown.setEnabled("Y".equals(isEnabled) ? true
						: false);

						updateNewValues(dropDown);
					}

					commonUtil.showToast("Case type "
							+ getString(R.string.created) + " "
							+ getString(R.string.successfully) + ".");
					ProgressOverlay.removeProgress();

				} else if ("createCasePriority".equals(fromObject)) {

					JSONObject casePriority = getCreatedObjectData(responseString, "casePriority");

					if (casePriority != null) {
						defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated() + 1);
						String isEnabled = casePriority
								.optString("isEnabled");

						DropDown dropDown = new DropDown();
						dropDown.setId(casePriority
								.optString("id"));
						dropDown.setName(casePriority.optString("name"));
						dropDown.setTypeCode(casePriority.optString("code"));
						// The SLA id and name are kept in dependentId and subject. updateNewValues
						// reads the subject to fill the caller's SLA text.
						dropDown.setDependentId(casePriority.optString("slaId"));
						dropDown.setSubject(casePriority.optString("slaName"));
						dropDown.setEnabled("Y".equals(isEnabled) ? true
						: false);

						
						updateNewValues(dropDown);
					}

					commonUtil.showToast("Case priority "
							+ getString(R.string.created) + " "
							+ getString(R.string.successfully) + ".");
					ProgressOverlay.removeProgress();

				} else if ("createCaseSource".equals(fromObject)) {

					JSONObject caseSourceObject = getCreatedObjectData(responseString, "idxCaseSource");

					if (caseSourceObject != null) {
						defaultConstants.setNumOfCaseConfigUpdated(defaultConstants
								.getNumOfCaseConfigUpdated() + 1);
						DropDown dropDown = new DropDown();

						String isEnabled = caseSourceObject
								.optString("isEnabled");

						dropDown.setId(caseSourceObject
								.optString("caseSourceId"));
						dropDown.setName(caseSourceObject
								.optString("caseSourceName"));
						
						dropDown.setEnabled("Y".equals(isEnabled) ? true
						: false);

						updateNewValues(dropDown);
					}

					commonUtil.showToast("Case source "
							+ getString(R.string.created) + " "
							+ getString(R.string.successfully) + ".");
					ProgressOverlay.removeProgress();

				}

			} catch (IllegalArgumentException ie) {

				logger.log("CommonAddDialog", "onHttpResponse", ie.getMessage());
			}

		} else if (responseString == null) {

			// A null reply is acted on only for the price list load, where it closes the form.
			// Other null replies leave the screen as it is.
			if ("getAllPrice".equals(fromObject)) {

				getFragmentManager().popBackStack();
			}
		}
	}

	// Custom Response to get the responses from alertdialogbuilder
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// "MandatoryCheck" alerts return focus to the view passed when the alert was built.
		// "AssociationMissMatch" closes the form, because a segment cannot be saved without its
		// market.
		if ("MandatoryCheck".equals(fromObj)) {

			AppCommonUtil.setFocusToField(view);

		}else if ("AssociationMissMatch".equals(fromObj)) {

			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen pauses, including when updateNewValues pops it
		// off the back stack.
		AppCommonUtil.hideSoftKeyboard(context,getView());
	}

	// custom adapter for price LIst
	public static class PriceSpinnerData extends ArrayAdapter<Price> {

		Context context;
		int resourceId;
		List<Price> data;

		public PriceSpinnerData(Context context, int resourceId,
				List<Price> data) {
			super(context, resourceId, data);
			this.context = context;
			this.resourceId = resourceId;
			this.data = data;
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = LayoutInflater.from(context).inflate(
						android.R.layout.simple_spinner_item, parent, false);

			TextView priceText = (TextView) vi;
			Price priceListData = data.get(position);
			priceText.setText(priceListData.getPriceListName());
			return vi;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = LayoutInflater.from(context).inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);

			CheckedTextView priceText = (CheckedTextView) vi;
			Price priceListdata = data.get(position);
			priceText.setText(priceListdata.getPriceListName());

			return vi;
		}
	}

	// The Price Object
	public static class Price {

		String priceListId;
		String priceListName;

		public String getPriceListId() {
			return priceListId;
		}

		public void setPriceListId(String priceListId) {
			this.priceListId = priceListId;
		}

		public String getPriceListName() {
			return priceListName;
		}

		public void setPriceListName(String priceListName) {
			this.priceListName = priceListName;
		}
	}

	/**
	 * This method remove the leading zero.
	 * @param value
	 * @return
	 */
	public String removeLeadingZero(String value) {
		return new BigDecimal(value).toPlainString();
	}

}
