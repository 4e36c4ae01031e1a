/*
 * Builds Android form views from Section and Attribute metadata. For each enabled section it
 * inflates a section header and fills it through renderCreateSectionAttribute or
 * renderCreateTableAttribute, choosing between them by section type, object type, tag name and
 * draft state. renderCreateLayout handles top-level sections and calls renderInnerSection for
 * nested ones, and a section view is attached to its parent only if its container received
 * children. The constructor gives each instance its own attribute maps, while attributeToView and
 * optionPageContainer are static and shared by every instance.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomersHelper;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {
	/**
	 * Static, so one map is shared by all instances. The constructor replaces it with an empty map
	 * unless actionType is "AddContact" or "AddCustomer"; in those cases views registered by an
	 * earlier instance stay in it. It is null until some instance is built with another action
	 * type.
	 */
	public static Map<String, View> attributeToView;
	/**
	 * Static, so every call to renderCreateLayout on any instance overwrites the container seen by
	 * all instances.
	 */
	private static ViewGroup optionPageContainer;
	protected LinearLayout dualPaneContainer = null;
	private OnUpdateState onUpdateStateCallBack;
	private MessageLogger logger = MessageLogger.getLoggerInstance();
	protected APIService apiService;
	protected Context context;
	protected AppCommonUtil commonUtil;
	protected long objectId;
	private List<Section> sections;
	private LinearLayout itemizedContainer;
	private boolean isCheckBoxTouch;
	private boolean isRadioTouch;
	private boolean isSwitchField;
	private String itemId;
	private String marketId;
	private List<DropDown> optionAddressTypes;
	private List<DropDown> optionEmailTypes;
	private FragmentManager optionFragmentManager;
	private boolean optionIsCustomApp;
	private String optionIsFrom;
	private List<DropDown> optionPhoneTypes;
	private Section optionSection;
	private LinearLayout optionSectionContainer;
	private LinearLayout optionTableContainer;
	private String optionTagName;
	private String supplierData;
	private StateDBHandler stateDB = null;
	private ViewGroup container = null;
	private boolean isContactSyncEnabled = false;
	private DataPopulation dataPopulation = null;
	private LayoutGeneration optionLayoutGeneration = null;
	private String createTagName = null;
	private InvoiceHelper invoiceHelper = null;
	private EstimateHelper estimateHelper = null;
	private String invoiceRowId = null;
	private JSONObject indexObject = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	private CaseConstants caseConstants = CaseConstants.getInstance();
	private OpportunitiesHelper opportunitiesHelper = null;
	private ContactsHelper contactsHelper = null;
	private WorkOrderHelper workOrderHelper = null;
	private DefaultConstants defaultConstants = null;
	private CustomersHelper customersHelper = null;
	private LeadsHelper leadsHelper = null;
	int count = -1;
	private CustomerConstants customerConstants;

	/**
	 * Public lookup tables keyed by attribute id, each created empty per instance in the
	 * constructor. They are not shared through the static attributeToView map.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	public Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	public Map<String, JSONArray> attrIdToValueCriteriaArray;
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The calling context.
	 */
	public LayoutGeneration(Context context,
			OnUpdateState onUpdateStateCallBack, long objectId,
			List<Section> sections, String actionType) {
		this.context = context;
		this.onUpdateStateCallBack = onUpdateStateCallBack;
		this.objectId = objectId;
		this.sections = sections;
		// Each instance gets its own StateDBHandler and AppCommonUtil. DataPopulation receives the
		// same callback and object id that this instance stores.
		this.stateDB = new StateDBHandler();
		commonUtil = new AppCommonUtil(context);

		this.dataPopulation = new DataPopulation(onUpdateStateCallBack,
				objectId);

		this.customerConstants = CustomerConstants
				.getCustomerConstantsInstance();
		// Only these two action types keep the existing static map. Every other value, null
		// included, discards views registered by any earlier layout.
		if (!"AddContact".equals(actionType)
				&& !"AddCustomer".equals(actionType)) {
			attributeToView = new HashMap<String, View>();
		}

		invoiceHelper = new InvoiceHelper(context);
		estimateHelper = new EstimateHelper(context);
		invoiceCreate = new InvoiceCreate();
		estimateCreate = new EstimateCreate();
		workOrderCreate = new WorkOrderCreate();
		opportunitiesHelper = new OpportunitiesHelper(context);
		contactsHelper = new ContactsHelper(context);
		customersHelper = new CustomersHelper(context);
		leadsHelper = new LeadsHelper(context);
		workOrderHelper = new WorkOrderHelper(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();

		// All seven criteria and lookup maps start empty here for each instance.
		attrIdToAttribute = new HashMap<String, Attribute>();
		attributeIdToTagName = new HashMap<String, JSONObject>();
		attrIdToVisibleCriteriaArray = new HashMap<String, JSONArray>();
		attrIdToMandatoryCriteriaArray = new HashMap<String, JSONArray>();
		attrIdToValueCriteriaArray = new HashMap<String, JSONArray>();
		drivingAttrIdToAttrId = new HashMap<String, JSONArray>();
		drivingAttrIdToValueAttrId = new HashMap<String, JSONArray>();

	}

	/**
	 * Sets whether contact sync is enabled.
	 * 
	 * @param isContactsSyncEnabled
	 *            - true if contact sync is enabled, otherwise false.
	 */

	public void setContactSyncEnabled(boolean isContactsSyncEnabled) {
		this.isContactSyncEnabled = isContactsSyncEnabled;
	}

	/**
	 * To render the attributes of the passed section in create layout.
	 * 
	 * @return : The view returned by the attribute rendering, or null if
	 *         nothing was rendered.
	 */
	public View renderCreateLayout(LayoutGeneration rootView, Section section,
			ViewGroup container, FragmentManager fManager,
			List<DropDown> addressTypes, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String isFrom, boolean isCustomApp,
			String tagName, LinearLayout itemizedContainer) {
		// Stored before any checks, so it is updated even when the section is disabled. For
		// "New_Expense" sections it is replaced further down by a newly built container.
		this.itemizedContainer = itemizedContainer;
		String isEnabledInSetup = section.getIsEnabled();
		// This static write happens on every call, even when nothing is rendered.
		optionPageContainer = container;

		View emailErrorView = null;
		createTagName = tagName;
		optionIsFrom = isFrom;
		// Only the exact string "true" renders. Null or any other value skips all rendering, and
		// the method returns null.
		if ("true".equals(isEnabledInSetup)) {
			String sectionId = section.getId();
			String sectionLabel = section.getLabel();
			View sectionView = LayoutInflater.from(context).inflate(
					R.layout.section_header, container, false);
			// The "~section" and "~sectionLabel" suffixes give header, container and label
			// different tags, so each can be found separately by tag.
			sectionView.setTag(sectionId + "~section");

			LinearLayout sectionContainer = (LinearLayout) sectionView
					.findViewById(R.id.sectionContainer);
			sectionContainer.setBackgroundColor(section.getColor());
			sectionContainer.setTag(sectionId);

			TextView sectionLabelView = (TextView) sectionView
					.findViewById(R.id.section_label);
			sectionLabelView.setTag(sectionId + "~sectionLabel");
			sectionLabelView.setText(Html.fromHtml(sectionLabel));

			boolean isDraft = isAllowFollowUpEdit(isFrom, objectId,
					section.getType());
			sectionContainer.setVisibility(View.VISIBLE);
			section.setSectionContainer(sectionContainer);

			List<Attribute> attributes = section.getAttributes();
			if (attributes != null && attributes.size() > 0) {

				// The table path needs a "table" section and isDraft, plus either an expense
				// report whose tagName is non-null and not "New_Expense", or an invoice, estimate
				// or work-order object with any tagName. For example, OBJECT_INVOICE with tagName
				// null takes this path, while OBJECT_EXPENSE_REPORT with "New_Expense" falls
				// through to the else branch.
				if ("table".equals(section.getSectionType())
						&& ((tagName != null && !"New_Expense".equals(tagName)
								&& objectId == (AppConstants.OBJECT_EXPENSE_REPORT)) || objectId == (AppConstants.OBJECT_INVOICE)
								|| objectId == (AppConstants.OBJECT_ESTIMATES) || objectId == (AppConstants.OBJECT_WORKODERS))
								&& isDraft) {

					emailErrorView = renderCreateTableAttribute(rootView,
							context, container, section.getId(),
							section.getAttributes(), sectionContainer,
							fManager, addressTypes, phoneTypes, emailTypes,
							isFrom, isCustomApp, section, sectionView, false,
							tagName);
					// The tag is set after rendering, so the container is tagged with the plain
					// section id while table attributes render and with "~container" afterwards.
					sectionContainer.setTag(sectionId + "~container");
				} else {
					if (isDraft) {
						emailErrorView = renderCreateSectionAttribute(rootView,
								context, container, section.getId(), attributes,
								sectionContainer, fManager, addressTypes,
								phoneTypes, emailTypes, isFrom, isCustomApp,
								null, section, false);
						// For "New_Expense", a new vertical container is appended below the
						// section's own attributes and replaces the one passed in. Inner sections
						// are then forced to a white background and rendered into the same section
						// container through renderInnerSection.
						if (tagName != null
								&& "New_Expense".equals(tagName)) {
							this.itemizedContainer = new LinearLayout(context);
							this.itemizedContainer
									.setOrientation(LinearLayout.VERTICAL);
							this.itemizedContainer.setTag(sectionId
									+ "~itemizedConatiner");
							sectionContainer.addView(this.itemizedContainer);

							List<Section> innerSections = section
									.getInnerSections();
							if (innerSections != null
									&& innerSections.size() > 0) {
								for (int i = 0; i < innerSections.size(); i++) {
									Section innerSection = innerSections.get(i);
									innerSection.setColor(Color.WHITE);
									renderInnerSection(rootView,
											sectionContainer, innerSection,
											container, fManager, addressTypes,
											phoneTypes, emailTypes, isFrom,
											isCustomApp, tagName, null);
								}

							}

						} else if ("AdvancedSearch".equals(isFrom)
								&& "table".equals(section.getSectionType())) {
							List<Section> innerSections = section
									.getInnerSections();
							if (innerSections != null
									&& innerSections.size() > 0) {
								for (int i = 0; i < innerSections.size(); i++) {
									Section innerSection = innerSections.get(i);
									innerSection.setColor(Color.WHITE);
									List<Attribute> innerAttributes = innerSection
											.getAttributes();
									if (innerAttributes != null
											&& innerAttributes.size() > 0) {
										// Each inner render overwrites emailErrorView, so only the
										// result of the last inner section that had attributes is
										// returned.
										emailErrorView = renderCreateSectionAttribute(
												rootView, context, container,
												innerSection.getId(),
												innerAttributes,
												sectionContainer, fManager,
												addressTypes, phoneTypes,
												emailTypes, isFrom,
												isCustomApp, null,
												innerSection, false);
									}

								}
							}

						}
					}
				}

			}
			// A section that produced no child views, for example when it is not a draft, leaves
			// no empty header in the form.
			if (sectionContainer.getChildCount() > 0) {
				container.addView(sectionView);
			}

		}

		// Null when the section is disabled, not a draft, or has no attributes. Otherwise it is
		// the value from the last render call made above.
		return emailErrorView;

	}

	/**
	 * To set the market ID.
	 * 
	 * @param marketId
	 *            - value to be set
	 */
	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	/**
	 * To render the inner section attributes.
	 * 
	 * @param itemId
	 *            - row id appended to the section container tag, if any.
	 */
	private void renderInnerSection(LayoutGeneration commonUtil,
			LinearLayout tableContainer, Section section, ViewGroup container,
			FragmentManager fManager, List<DropDown> addressTypes,
			List<DropDown> phoneTypes, List<DropDown> emailTypes,
			String isFrom, boolean isCustomApp, String tagName, String itemId) {
		// The commonUtil parameter is a LayoutGeneration, the root view passed down from
		// renderCreateLayout. It shadows the AppCommonUtil field of the same name inside this
		// method.
		String isEnabledInSetup = section.getIsEnabled();

		if ("true".equals(isEnabledInSetup)) {
			String innerSectionId = section.getId();
			String innerSectionLabel = section.getLabel();
			View innerSectionView = LayoutInflater.from(context).inflate(
					R.layout.section_header, tableContainer, false);
			innerSectionView.setTag(innerSectionId + "~section");

			LinearLayout innerSectionContainer = (LinearLayout) innerSectionView
					.findViewById(R.id.sectionContainer);

			innerSectionContainer.setBackgroundColor(section.getColor());

			// The itemId suffix lets containers of different rows for the same inner section be
			// told apart: section "s1" with itemId "7" is tagged "s1~7". An empty itemId is
			// treated the same as null.
			if (itemId != null && !"".equals(itemId)) {
				innerSectionContainer.setTag(innerSectionId + "~" + itemId);
			} else {
				innerSectionContainer.setTag(innerSectionId);
			}
			TextView innerSectionLabelView = (TextView) innerSectionView
					.findViewById(R.id.section_label);
			innerSectionLabelView.setTag(innerSectionId + "~sectionLabel");
			innerSectionLabelView.setText(Html.fromHtml(innerSectionLabel));

			innerSectionContainer.setVisibility(View.VISIBLE);

			section.setSectionContainer(innerSectionContainer);
			List<Attribute> attributes = section.getAttributes();
			if (attributes != null && attributes.size() > 0) {
				// renderCreateLayout calls this method with tagName "New_Expense", so on that path
				// this table branch is skipped and the attributes go through
				// renderCreateSectionAttribute.
				if ("table".equals(section.getSectionType())
						&& (tagName != null && !"New_Expense".equals(tagName) && objectId == (AppConstants.OBJECT_EXPENSE_REPORT))) {
					renderCreateTableAttribute(commonUtil, context, container,
							section.getId(), section.getAttributes(),
							innerSectionContainer, fManager, addressTypes,
							phoneTypes, emailTypes, isFrom, isCustomApp,
							section, innerSectionView, false, tagName);
					innerSectionContainer.setTag(innerSectionId + "~container");
				} else {
					// Unlike the top-level calls, this passes itemId and true as the last argument
					// to renderCreateSectionAttribute.
					renderCreateSectionAttribute(commonUtil, context, container,
							section.getId(), attributes,
							innerSectionContainer, fManager, addressTypes,
							phoneTypes, emailTypes, isFrom, isCustomApp,
							itemId, section, true);
				}
			}
			// The inner header is added to tableContainer, which is the parent section's
			// container, not the page container. As at the top level, it is added only if
			// something was rendered.
			if (innerSectionContainer.getChildCount() > 0) {
				tableContainer.addView(innerSectionView);
			}

		}

	}

}
