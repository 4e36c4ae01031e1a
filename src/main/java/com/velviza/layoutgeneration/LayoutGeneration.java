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
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.expensereport.ExpenseReportCreate;
import java.util.ArrayList;
import org.json.JSONException;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.Spinner;
import com.velviza.velviza.data.AppComCountry;
import java.util.Locale;
import java.util.Objects;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import com.velviza.velviza.CommonActivities;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.dependency.DependencyUtil;
import com.velviza.filemanager.FileManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputFilter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import com.velviza.velviza.data.Attribute.Right;
import android.text.Editable;
import android.text.TextWatcher;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.expensereport.ExpenseAttendees;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import com.velviza.apputil.DatePicker;
import com.google.gson.internal.LinkedHashTreeMap;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import com.velviza.apphelper.AppComState;
import com.velviza.velviza.data.States;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import android.text.Spanned;
import android.widget.RelativeLayout;
import com.velviza.apputil.AppUtil;
import com.velviza.expensereport.CategorizedExpenses;
import com.google.gson.Gson;
import java.text.ParseException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*
 * Builds Android form views from Section and Attribute metadata. For each enabled section it
 * inflates a section header and fills it through renderCreateSectionAttribute or
 * renderCreateTableAttribute, choosing between them by section type, object type, tag name and
 * draft state. renderCreateLayout handles top-level sections and calls renderInnerSection for
 * nested ones, and a section view is attached to its parent only if its container received
 * children. The constructor gives each instance its own attribute maps, while attributeToView and
 * optionPageContainer are static and shared by every instance.
 */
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

    /**
     * Renders one row of a table section, with its inner sections and its
     * row actions, and adds it to the section container.
     *
     * @return the view returned by rendering the row's attributes, or null
     */
    public View renderCreateTableAttribute(final LayoutGeneration layoutGeneration, final Context context,
            final ViewGroup pageContainer, String sectionId, List<Attribute> attributeList,
            final LinearLayout sectionContainer, final FragmentManager fragmentManager,
            List<DropDown> addressTypes, List<DropDown> phoneTypes, List<DropDown> emailTypes, String isFrom,
            boolean isCustomApp, final Section section, View sectionHeader, boolean isAddRow, String tagName) {
        // Stays null when row content is skipped (Create mode without isAddRow), and that null is
        // what the method returns.
        View defaultAddressView = null;

        // The random suffix lets several rows of the same section coexist; the id tags the row
        // container and each action view, so the handlers can find the row with findViewWithTag.
        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
        final LinearLayout tableContainer = new LinearLayout(context);
        tableContainer.setOrientation(LinearLayout.VERTICAL);

        JSONArray actions = section.getActions();

        // On Create pages the row body is only built when a row is explicitly added; in any other
        // mode it is always built, so existing rows show their data.
        if(isAddRow || !"Create".equals(isFrom)) {
            defaultAddressView = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, section.getId(), attributeList,
                    tableContainer, fragmentManager, addressTypes,
                    phoneTypes, emailTypes, isFrom, isCustomApp, rowId, section, true);
            itemizedContainer = new LinearLayout(context);
            itemizedContainer.setOrientation(LinearLayout.VERTICAL);
            // The tag keeps its odd spelling; any lookup of this container must use exactly rowId
            // + "~itemizedConatiner".
            itemizedContainer.setTag(rowId + "~itemizedConatiner");

            tableContainer.addView(itemizedContainer);
            List<Section> innerSections = section.getInnerSections();

            if (innerSections != null && innerSections.size() > 0) {
                for (int index = 0; index < innerSections.size(); index++) {
                    Section innerSection = innerSections.get(index);
                    String innerSectionId = innerSection.getId();

                    // Supplier inner sections of estimates are filtered; all other inner sections
                    // are always rendered.
                    if (objectId == AppConstants.OBJECT_ESTIMATES
                            && "supplier_information_section".equals(innerSectionId)) {

                        // Create needs showSupplierItemPrice "Y"; Edit accepts "Y" or
                        // supplierSectionEnabled on the index object; any other mode skips the
                        // section. For example, on Edit with the flag "N" but supplier data
                        // enabled, the section is still rendered.
                        if (("Y".equals(estimateHelper.showSupplierItemPrice()) && "Create".equals(isFrom)) ||
                                ("Edit".equals(isFrom) && ("Y".equals(estimateHelper.showSupplierItemPrice()) ||
                                        commonUtil.supplierSectionEnabled(estimateHelper.getIndexObject())))) {
                            renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
                                    addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                        }
                    } else {
                        renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
                                addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                    }

                }
            }

            // Once an invoice item line exists, the shipping and handling block is shown again;
            // the delete handler hides it when the last row goes.
            if ("item_line_section".equals(sectionId) && objectId == AppConstants.OBJECT_INVOICE) {
                ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
                if (vgContainer != null) {
                    vgContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // The row menu is only created for added rows, never in advanced search or approval
        // history, so rows built without isAddRow get no Copy, Delete or Add Note controls.
        if((!"AdvancedSearch".equals(isFrom) && isAddRow) && !"approvalHistory".equals(sectionId)) {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            View tableSectionMenu = layoutinflater.inflate(
                    R.layout.table_options_view, sectionContainer, false);

            final TextView tvCopyRow = (TextView) tableSectionMenu.findViewById(R.id.tv_copyRow);
            View copyRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
            // Defaults before setTableActions runs: Copy and Add Note hidden, Delete visible. An
            // action's label later replaces this text.
            tvCopyRow.setText("Copy");
            tvCopyRow.setTag(rowId);
            tvCopyRow.setVisibility(View.GONE);
            copyRowSeparator.setVisibility(View.GONE);


            final TextView tvRemoveRow = (TextView) tableSectionMenu
                    .findViewById(R.id.tv_removeRow);
            tvRemoveRow.setText("Delete");
            tvRemoveRow.setTag(rowId);
            tvRemoveRow.setVisibility(View.VISIBLE);

            final TextView tvAddNote = (TextView) tableSectionMenu
                    .findViewById(R.id.tv_addNote);
            View noteRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
            tvAddNote.setText("Add Note");
            tvAddNote.setTag(rowId);
            tvAddNote.setVisibility(View.GONE);
            noteRowSeparator.setVisibility(View.GONE);

            LinearLayout llContainer = (LinearLayout) tableSectionMenu.findViewById(R.id.ll_tableContainer);
            // The container tag lets other code find this section's row menu by sectionId +
            // "~container".
            llContainer.setTag(sectionId + "~container");

            tableContainer.addView(llContainer);
            // Called with only the text views, so setTableActions takes its row-menu branch; the
            // header icons are configured by a second call further down.
            setTableActions(objectId, actions, tvAddNote, tvCopyRow, tvRemoveRow, isFrom,null, null, copyRowSeparator,noteRowSeparator);


            tvRemoveRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row is looked up on the whole page by its tag, and the saved item id is
                    // dropped through deleteItemId before the view is removed.
                    Object tag = tvRemoveRow.getTag();
                    if (tag != null && tag instanceof String) {
                        LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
                        deleteItemId(tag.toString());
                        sectionContainer.removeView(row);
                    }

                    if (objectId == AppConstants.OBJECT_INVOICE) {

                        // The child count is read after removal. On Create with tag Create_Invoice
                        // one remaining child counts as empty; in other modes zero does. For
                        // example, Create_Invoice with two rows, one deleted, leaves one child and
                        // hides shipping.
                        boolean isShippingEnable = false;
                        if ("Create".equals(isFrom) &&
                                "Create_Invoice".equals(tagName)
                                && sectionContainer.getChildCount() == 1) {
                            isShippingEnable = true;
                        } else if (!"Create".equals(isFrom) && sectionContainer.getChildCount() == 0) {
                            isShippingEnable = true;
                        }

                        if (isShippingEnable
                                && "item_line_section".equals(sectionId)) {

                            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
                            ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");

                            // Shipping is set to "0" before it is hidden, so the totals computed
                            // below no longer include it.
                            if (vgContainer != null) {
                                EditText valueField = (EditText) vgContainer.findViewById(R.id.et_value);
                                if (valueField != null) {
                                    valueField.setText("0");
                                }
                                vgContainer.setVisibility(View.GONE);
                            }
                            if (vgPromoCode != null) {
                                Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                                EditText etPromoCode = (EditText)vgPromoCode.findViewById(R.id.et_value);

                                // A promo code counts as applied when its button reads "Remove";
                                // it is reset to an editable empty field with tag "0" and an
                                // "Apply" button.
                                if ("Remove".equals(btPromocode.getText().toString())) {
                                    etPromoCode.setEnabled(true);
                                    btPromocode.setText("Apply");
                                    etPromoCode.setText("");
                                    etPromoCode.setTag("0");
                                }
                            }
                        }


                        // Totals are recomputed after every delete, whether or not shipping was
                        // reset, and use the sections field as it stands at that moment.
                        invoiceCreate.resetAmountFields(context, sections, isFrom);
                        invoiceCreate.resetCreditField(context, pageContainer, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_ESTIMATES)) {
                        estimateCreate.resetAmountFields(context, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_WORKODERS)) {
                        workOrderCreate.resetAmountFields(context, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
                        // Expense reports get a fresh ExpenseReportCreate that recalculates from
                        // the page and this section.
                        ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                        expenseReportCreate.expenseCalculations(context, pageContainer, section);
                    }
                }
            });

            tvAddNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only direct children of the row whose tag contains expenseNote, itemNote or
                    // serviceNote are toggled, each between GONE and VISIBLE; findViewWithTag then
                    // returns the first view in the row carrying that tag.
                    Object tag = tvAddNote.getTag();
                    if (tag != null && tag instanceof String) {
                        LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
                        if (row != null) {
                            for (int child = 0; child < row.getChildCount(); child++) {
                                View childView = row.getChildAt(child);
                                Object childTag = childView.getTag();
                                if (childTag != null && childTag instanceof String &&
                                        (((String) childTag).contains("expenseNote") || ((String) childTag).contains("itemNote") ||
                                                ((String) childTag).contains("serviceNote"))) {
                                    ViewGroup rowField = (ViewGroup) row.findViewWithTag(childTag);
                                    if (rowField.getVisibility() == View.GONE) {
                                        rowField.setVisibility(View.VISIBLE);
                                    } else {
                                        rowField.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            tvCopyRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new empty row is appended first; a JSONException there is only logged, and
                    // copying still goes on.
                    try {
                        renderAddNewRow(layoutGeneration, context, pageContainer, section.getAttributes(), fragmentManager, sectionContainer,
                                addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e1) {
                        Log.d("LayoutGeneration", e1.getMessage());
                    }
                    Object rowTag = tvCopyRow.getTag();
                    if (rowTag != null && rowTag instanceof String) {

                        // This local list shadows the sections field, so a copy does not change
                        // what the amount resets use.
                        List<Section> sections = new ArrayList<Section>();
                        sections.add(section);
                        JSONObject indexObject = null;
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        try {
                            // Collects this section's current values from the whole page under the
                            // copyRow mode; on failure indexObject stays null and nothing is
                            // copied.
                            indexObject = dataRetrieval.getJsonData(
                                    pageContainer, sections, context, objectId,
                                    isFrom, false, null, "copyRow");
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "renderCreateTableAttribute" + e.getLocalizedMessage());
                        }

                        if (indexObject != null) {
                            // CopyRow gets the source row's tag together with the shared
                            // itemizedContainer field as it is when clicked.
                            CopyRow copyRow = new CopyRow(context, objectId,
                                    section, sectionId, indexObject, pageContainer,
                                    sectionContainer,rowTag, itemizedContainer, dataPopulation, layoutGeneration, tableContainer, tagName, phoneTypes, emailTypes);
                            copyRow.populateCopyRow();
                        }
                    }
                }
            });
        }


        // Header icons are set up for every row rendered with a header, so each call replaces the
        // icons' listeners with ones bound to this call's arguments.
        if (sectionHeader != null && !"AdvancedSearch".equals(isFrom) && !"approvalHistory".equals(sectionId)) {
            ImageView addRow = (ImageView) sectionHeader.findViewById(R.id.section_edit);
            addRow.setImageResource(R.drawable.ic_action_new);
            // Both icons start hidden; setTableActions then shows them based on the actions, and
            // with no actions it shows add-row and shows search only for expense reports.
            addRow.setVisibility(View.GONE);

            ImageView search = (ImageView) sectionHeader.findViewById(R.id.section_search);
            search.setImageResource(R.drawable.ic_action_search);
            search.setColorFilter(context.getResources().getColor(R.color.black_semi_transparent));
            search.setVisibility(View.GONE);
            setTableActions(objectId, actions, null, null, null, isFrom, addRow, search, null, null);

            addRow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Adds a blank row through renderAddNewRow; a JSONException is only
                        // logged.
                        renderAddNewRow(layoutGeneration, context, pageContainer, section.getAttributes(), fragmentManager, sectionContainer,
                                addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e1) {
                        Log.d("LayoutGeneration", e1.getMessage());
                    }
                }
            });

            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Offline, no picker opens and a confirmation is shown instead.
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();

                        commonListFragment.initCommonSearchSelect(LayoutGeneration.this, "Select Expense", false);
                        Bundle bundle = new Bundle();
                        // The context must be the VelvizaHomePage activity, or this cast throws.
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        // Keep the row context for when the selected object comes back.
                        optionPageContainer = pageContainer;
                        optionSection = section;
                        optionAddressTypes = addressTypes;
                        optionEmailTypes = emailTypes;
                        optionFragmentManager = fragmentManager;
                        optionIsFrom = isFrom;
                        optionPhoneTypes = phoneTypes;
                        optionTagName = tagName;
                        optionSectionContainer = sectionContainer;
                        optionTableContainer = tableContainer;
                        optionIsCustomApp = isCustomApp;

                        // Replaces the sections field with this section alone, which also changes
                        // the list later amount and currency resets work on.
                        sections = new ArrayList<Section>();
                        sections.add(section);

                        optionLayoutGeneration= layoutGeneration;
                        commonListFragment.setArguments(bundle);
                        // The fragment tag combines the object id with "_CommonSearchSelect"; the
                        // bundle passed is empty.
                        velvizaHomePage.switchFragment(commonListFragment, objectId
                                + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }

            });
        }
        // The row is tagged and attached only after its handlers exist, so the Delete and Add Note
        // lookups by rowId find this container.
        tableContainer.setTag(rowId);
        sectionContainer.addView(tableContainer);

        // The emptyRow tag clears every row in the section, including the one just added, while
        // the header listeners stay wired.
        if ("emptyRow".equals(tagName)) {
            sectionContainer.removeAllViews();
        }

        // Currency fields are reset after every row render for the three item-based object types;
        // other types skip this step.
        if(objectId == AppConstants.OBJECT_INVOICE) {
            invoiceCreate.resetCurrencyFieldVal(context, sections, false);
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            estimateCreate.resetCurrencyFieldVal(context, sections, false);
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            workOrderCreate.resetCurrencyFieldVal(context, sections, false);
        }

        return defaultAddressView;
    }

    /**
     * Shows or hides the row actions (text views) or the header actions
     * (image views) according to the section's action definitions.
     */
    private void setTableActions(long objectId, JSONArray actions, TextView tvAddNote, TextView tvCopyRow, TextView tvRemoveRow,
                                 String isFrom, ImageView addRow, ImageView search, View copySeparator, View noteSeparator) {
        // Callers pass either the three row text views or the two header icons, never both, so
        // only one of these flags is set.
        boolean isTextView = false;
        boolean isImageView = false;
        boolean copyRowEnable = false;

        if(tvAddNote != null && tvCopyRow != null && tvRemoveRow != null) {
            isTextView = true;
        } else if (addRow != null && search != null) {
            isImageView = true;
        }

        // An action is turned on here only by updateTableAction; this method never hides a control
        // that is already visible.
        if (actions != null) {
            for (int actionIndex = 0; actionIndex < actions.length(); actionIndex++) {
                try {
                    JSONObject actionObject = actions.getJSONObject(actionIndex);
                    String actionId = actionObject.optString("id");
                    String label = actionObject.optString("label");
                    boolean isEnabled = actionObject.optBoolean("isEnabled");
                    JSONObject visibility = actionObject.optJSONObject("visibility");

                    // copyRowEnable keeps the isEnabled of the last COPY_ROW entry and later
                    // decides the copy separator.
                    if ("COPY_ROW".equals(actionId)) {
                        copyRowEnable = isEnabled;
                        updateTableAction(tvCopyRow, isEnabled, visibility, label, isFrom, null, null, false, false, copySeparator, null);
                    } else if ("DELETE_ROW".equals(actionId)) {
                        updateTableAction(tvRemoveRow, isEnabled, visibility, label, isFrom, null, null, false, false, null, null);
                    } else if ("ADD_NOTE".equals(actionId)) {
                        updateTableAction(tvAddNote, isEnabled, visibility, label, isFrom, null, null, false, false, null, noteSeparator);
                    }
                    // This chain runs for every action, including the three above. In row mode any
                    // id other than ADD_ROW or SEARCH_ACTION makes Add Note and Delete visible
                    // whatever their own rules say; in header mode it makes add-row visible.
                    if ("ADD_ROW".equals(actionId)) {
                        updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, true, false, null, null);
                    } else if ("SEARCH_ACTION".equals(actionId)) {
                        updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, false, true, null, null);
                    } else if (isTextView) {
                        // Example: COPY_ROW enabled with visibility EDIT on a Create page leaves
                        // the Copy text hidden, because updateTableAction only shows it on Edit,
                        // but the copy separator is still shown here.
                        noteSeparator.setVisibility(View.VISIBLE);
                        if(copyRowEnable) {
                            copySeparator.setVisibility(View.VISIBLE);
                        } else {
                            copySeparator.setVisibility(View.GONE);
                        }
                        tvAddNote.setVisibility(View.VISIBLE);
                        tvRemoveRow.setVisibility(View.VISIBLE);
                    } else if (isImageView) {
                        addRow.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, and the remaining actions are still
                    // processed.
                    Log.d("layoutGeneration", "setTableActions: " + e.getMessage());
                }
            }
            // Repeats the row-mode defaults after the loop, so Add Note and Delete always end up
            // visible when an actions array exists, even an empty one.
            if(isTextView) {
                noteSeparator.setVisibility(View.VISIBLE);
                if(copyRowEnable) {
                    copySeparator.setVisibility(View.VISIBLE);
                } else {
                    copySeparator.setVisibility(View.GONE);
                }
                tvAddNote.setVisibility(View.VISIBLE);
                tvRemoveRow.setVisibility(View.VISIBLE);
            }
        } else {
            // With no actions at all, the row menu shows Add Note and Delete with the copy
            // separator hidden, and Copy keeps its hidden default.
            if(isTextView) {
                noteSeparator.setVisibility(View.VISIBLE);
                copySeparator.setVisibility(View.GONE);
                tvAddNote.setVisibility(View.VISIBLE);
                tvRemoveRow.setVisibility(View.VISIBLE);
            } else if(isImageView) {
                addRow.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    search.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only ever turns controls on: a disabled action, an unknown visibility id or a non-matching
     * page mode leaves everything as it was. CREATE matches only Create and EDIT only Edit;
     * CREATE_EDIT, CREATE_VIEW_EDIT, VIEW and a missing visibility object all match Create or
     * Edit. isAddRow with an icon shows add-row; otherwise a text view is shown with the label,
     * where a missing label from optString is an empty string. The search icon needs isSearchRow,
     * an icon and the expense report object, and uses the objectId field, not the setTableActions
     * parameter.
     */
    public void updateTableAction(TextView textView, boolean isEnabled, JSONObject visibility, String label, String isFrom, ImageView ivAddRow, ImageView ivSearch, boolean isAddRow, boolean isSearchRow, View copySeparator, View noteSeparator) {
        if(isEnabled) {
            if(visibility != null) {
                String id = visibility.optString("id");
                if ("CREATE".equals(id)) {
                    if ("Create".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("EDIT".equals(id)) {
                    if ("Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if("CREATE_EDIT".equals(id)) {
                    if ("Create".equals(isFrom)|| "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if ("CREATE_VIEW_EDIT".equals(id)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if ("VIEW".equals(id)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                    if(isAddRow && ivAddRow != null) {
                        ivAddRow.setVisibility(View.VISIBLE);
                    } else if(textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(label);
                        separatorVisibility(copySeparator, noteSeparator);
                    }
                    if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        ivSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows at most one separator, preferring the note separator; callers pass only one of the two
     * as non-null.
     */
    private void separatorVisibility(View copySeparator, View noteSeparator) {
        if(noteSeparator != null) {
            noteSeparator.setVisibility(View.VISIBLE);
        } else if(copySeparator != null) {
            copySeparator.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * This method renders the Section with all it's containing attributes. Based on attribute of section it Will build UI dynamically by calling type of attribute.
	 */
	public View renderCreateSectionAttribute(LayoutGeneration layoutGeneration, Context context, ViewGroup pageContainer,
			String sectionId, List<Attribute> attributeList, LinearLayout sectionContainer,
			FragmentManager fragmentManager, List<DropDown> addressTypes, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String isFrom, boolean isCustomApp, String rowId, Section section, boolean isTableSection) {
		// Cleared at the start of each section render so that state from a previous section is not
		// carried over.
		dualPaneContainer = null;
		Attribute attribute;
		View defaultAddressView=null;
		// An empty attribute list adds nothing and returns null.
		int attrSize = attributeList.size();
		// * Navigate through list of attribute holding the details like name ,value, label ,display field of each and every attribute
		for (int attrIndex = 0; attrIndex < attrSize; attrIndex++)
		{
			attribute = attributeList.get(attrIndex);
			// *If attribute is address attribute
			if (attribute.isAddressAttribute()) {
				// *Invoices, estimates and work orders show the billing, shipping and service location addresses as a dropdown, except in advanced search.
				if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
						&& (("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address"
								.equals(attribute.getAddressGroupName()))
								|| ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address"
										.equals(attribute.getAddressGroupName())) || ("service_location_attr_id"
										.equals(attribute.getAddressAttributeId()) && "service Location Address"
										.equals(attribute.getAddressGroupName())))&&!"AdvancedSearch".equals(isFrom)) {
					ViewGroup sectionAttribute = getSectionSpinnerField(attribute, isFrom, rowId,isTableSection);
					sectionContainer.addView(sectionAttribute);
				} 
				// * get the each group attributes list
				else {

					// * Within the address section the address group gets an "Add Address" link that adds another address.
					List<Attribute> addressAttributes = attribute.getAddressData();
					LinearLayout addressContainer=new LinearLayout(context);
					addressContainer.setOrientation(LinearLayout.VERTICAL);
					addressContainer.setTag(attribute.getAddressAttributeId());
					// The address data list must hold at least one entry, because its first
					// attribute supplies the address attribute id for the whole group.
					Attribute addressAttribute = addressAttributes.get(0);
					getSectionAddressField(layoutGeneration,addressAttributes,addressAttribute.getAddressAttributeId(), fragmentManager, pageContainer,addressContainer ,addressTypes, isFrom, isCustomApp,"table".equals(section.getSectionType()),section);
					// Only the address_section group inside the address_section section is wrapped
					// in the label layout that carries the "Add Address" link.
					if("address_section_attr_id".equals(addressAttribute.getAddressAttributeId())&& "address_section".equals(sectionId)){
						View attributeField = LayoutInflater.from(context).inflate(R.layout.view_contact_label, sectionContainer, false);
						
						
						final TextView tvLabel=(TextView)attributeField.findViewById(R.id.tv_label);
						final View seperatorView=attributeField.findViewById(R.id.separator);
						final LinearLayout llContainer=(LinearLayout)attributeField.findViewById(R.id.ll_contactContainer);
						// Inserts the addresses before the layout's last child, so that child
						// stays at the end. With no children the index is -1, and addView then
						// appends.
						llContainer.addView(addressContainer,llContainer.getChildCount()-1);
						attribute.setAttributeView(attributeField);
						// For example, a sectionId of "address_section" gives the tag
						// "address_section~container".
						llContainer.setTag(sectionId+"~container");
						// Advanced search hides the link and its separator, so no more addresses
						// can be added there.
						if("AdvancedSearch".equals(isFrom)){
							tvLabel.setVisibility(View.GONE);
							seperatorView.setVisibility(View.GONE);
						}
						tvLabel.setText("Add Address");	
						tvLabel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
								// The random suffix gives each added address its own id, so
								// repeated clicks never share an attribute id.
								String addressAttributeId = "addMoreAttributeId"+commonUtil.getRandomNumber();
								renderAddNewAddress(layoutGeneration, context, addressAttributeId, llContainer,  addressAttributes,  fragmentManager,  sectionContainer, addressTypes,  null,  isFrom, isCustomApp);
								} catch (JSONException exception) {
									Log.d("LayoutGeneration", exception.getMessage());
								}
							}
						});
						sectionContainer.addView(llContainer);
					
						
					}else{
						// Other address groups are added as a bare container. The last one becomes
						// the method's return value.
						attribute.setAttributeView(addressContainer);
						sectionContainer.addView(addressContainer);
						defaultAddressView=addressContainer;
					}					
				}

			} else {
				renderAttributeToPage(layoutGeneration, attrIndex, attrSize, attribute, pageContainer, fragmentManager, sectionContainer,
						false, false, phoneTypes, emailTypes, isFrom, isCustomApp, rowId,isTableSection,section);
			}
			// Runs after rendering, so getAttributeView returns the view just built. For example,
			// rowId "r1" and attribute id "amount" give the key "r1_amount", which is also set as
			// the attribute's id.
			if(isTableSection&&rowId!=null){
				attribute.setId(rowId+"_"+attribute.getAttributeId());
				attributeToView.put(rowId+"_"+attribute.getAttributeId(), attribute.getAttributeView());
			}
		}
		// Null when no address container was added directly, for example when the only address
		// went into a dropdown or a wrapped group.
		return defaultAddressView;
	}

	/**
	 * Renders a new row of a table section. An "emptyRow" tag renders the row in edit mode with an empty tag.
	 * @throws JSONException 
	 */
	public View renderAddNewRow(LayoutGeneration layoutGeneration, Context context, ViewGroup pageContainer,
			List<Attribute> addressAttributes, FragmentManager fragmentManager, LinearLayout sectionContainer,
			List<DropDown> addressTypes, List<DropDown> phoneTypes, List<DropDown> emailTypes, String addressId,
			String isFrom, boolean isCustomApp, Section section, String tagName) throws JSONException {
		// An "emptyRow" tag forces edit mode and clears the tag before the table row is built.
		if("emptyRow".equals(tagName)){
			isFrom="Edit";
			tagName="";
		}
		// Passes a null rowId and the section's own attributes, so each new row is built from the
		// section definition.
		return renderCreateTableAttribute(layoutGeneration, context, pageContainer, section.getId(), section.getAttributes(),
				sectionContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp,  section,null,true,tagName);
	}
	/**
	 * Returns false only for the followUpDate and followUpDescription tags outside the allowed
	 * case. Every other tag returns true. For example, a case object with "Edit" and
	 * "followUpDate" gives true, the same with "Create" gives false, and a contact with
	 * "followUpDate" gives false. The objectId parameter shadows the field.
	 */
	public boolean isFollowUpDetailsAvailable( final String isFrom, final long objectId,final String tagName){
		boolean isAvailable=false;
		if(objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT){
			if((("AdvancedSearch".equals(isFrom)|| "Edit".equals(isFrom))&&("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)))){
				isAvailable=true;
			}else if("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)){
				// Follow-up fields of cases and expense reports are shown only in advanced search and edit
				isAvailable=false;
			}else{
				isAvailable=true;
			}
		}else if("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)){
			isAvailable=false;
		}else{
			isAvailable=true;
		}
		
		return isAvailable;
	}


    /*
     * Renders a single attribute into the section container, choosing the field type from its tags.
     */
    protected void renderAttributeToPage(LayoutGeneration layoutGeneration, int iValue,
                                         int attributesSize, Attribute attribute,
                                         ViewGroup pageContainer, FragmentManager fragmentManager,
                                         ViewGroup sectionContainer, boolean isAddressAttribute, boolean isNewAddress, List<DropDown> contactDropdown, List<DropDown> emailDropdown, String attributeType, boolean fromCustomApp, String rowId, boolean isTableLayout, Section section) {
        // Stays null when no branch matches, and in that case nothing is added to the section.
        ViewGroup sectionAttribute = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        // Attributes with no right-side entries render nothing at all.
        if (rightData != null && rightData.size() > 0) {
            // Only the first entry supplies the tag type and field name; a second entry, if
            // present, contributes only its tag type as rightTagName.
            Attribute.Right right = rightData.get(0);
            String leftTagName = right.getTagType();
            String attributeName = right.getTagName();
            /*
            reference/account/referenceField/formula fields are not added for Contacts, Customers, Leads and Opportunities
             */
            boolean isNotReferenceField = true;
            if (("reference".equals(leftTagName) || "account".equals(leftTagName) || "referenceField".equals(leftTagName) || "formula".equals(leftTagName))
                    && (objectId == AppConstants.OBJECT_CONTACTS
                    || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_LEADS
                    || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                isNotReferenceField = false;
            }

            // Custom-type reference fields are excluded for every object, not only the four listed
            // in the check above.
            if (("reference".equals(leftTagName) || "referenceField".equals(leftTagName)) && "Custom".equals(attribute.getType())) {

                isNotReferenceField = false;
            }
            // All four gates receive attributeType and the address flag; the contact branch needs
            // three of them, while the general branch also needs edit privilege.
            boolean isAdvancedSearchPrivilege = advancedSearchFieldPrivilegeEnabling(attribute, attributeType, isAddressAttribute);
            boolean createPrivilege = createFieldPrivilege(attribute.getCreatePrivilege(), attributeType, isAddressAttribute);
            boolean editFieldPrivilege = isAllowEdit(attribute, attributeType, isAddressAttribute);
            boolean isFollowUpEditAllowed = isAllowFollowUpEdit(attributeType, objectId, attribute.getType());
            // Contact-type attributes are checked first, so they skip the excluded-name list, the
            // reference-field check and the edit-privilege gate.
            if ("contact".equals(attribute.getAttributeNameType()) && isAdvancedSearchPrivilege && createPrivilege && isFollowUpEditAllowed) {
                sectionAttribute = getContactField(attribute, contactDropdown, emailDropdown, attributeType, rowId, isTableLayout);
            } else {
                boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(attributeType, objectId, attributeName);
                // Audit fields, affiliate fields and defaultBillingCurrency never pass this
                // filter; the else-if branches after it give only a few of them a field, in narrow
                // advanced-search cases.
                if (!"createdByName".equals(attributeName) && !"lastUpdatedByName".equals(attributeName) && !"creationDate".equals(attributeName) && !"lastUpdateDate".equals(attributeName) && isFollowUpDetailsAvailable && !"affiliateLogoId".equals(attributeName) && !"isAffiliate".equals(attributeName) && !"defaultBillingCurrency".equals(attributeName) && isNotReferenceField && isAdvancedSearchPrivilege && createPrivilege && editFieldPrivilege && isFollowUpEditAllowed) {
                    // Two-tag attributes are dispatched on the pair (left, right). For example,
                    // input + search gives a search-select field and select + "" gives a select or
                    // spinner field.
                    if (1 < rightData.size()) {
                        String rightTagName = rightData.get(1).getTagType();
                        if (("input".equals(leftTagName) || "link".equals(leftTagName) || "reference".equals(leftTagName)) && "search".equals(rightTagName)) {
                            // Note the two similarly named builders: getSectionSelectSearchField
                            // serves the multi-value cases here, and getSectionSearchSelectField
                            // is the default in the final else.
                            if ("contactCategoryName".equals(attributeName) || "categories".equals(attributeName)) {
                                sectionAttribute = getSectionSelectSearchField(attribute, attributeType, rowId, isTableLayout);
                            } else if (("assignedObjectRefName".equals(attributeName) && "MULTIPLE".equals(caseConstants.getAssigneeType())) && !"AdvancedSearch".equals(attributeType) && objectId == AppConstants.OBJECT_CASES) {
                                sectionAttribute = getSectionSelectSearchField(attribute, attributeType, rowId, isTableLayout);
                            } else if (("territoryName".equals(attributeName) || "territories".equals(attributeName)) && "MULTIPLE".equals(customerConstants.getTerritoryType()) && !"AdvancedSearch".equals(attributeType) && objectId == AppConstants.OBJECT_CUSTOMERS) {
                                sectionAttribute = getSectionSelectSearchField(attribute, attributeType, rowId, isTableLayout);
                            } else {
                                sectionAttribute = getSectionSearchSelectField(attribute, attributeType, rowId, isTableLayout, pageContainer);
                            }
                        } else if (("number".equals(leftTagName) || "currency".equals(leftTagName)) && "select".equals(rightTagName)) {
                            if ("AdvancedSearch".equals(attributeType) && !"Custom".equals(attribute.getType())) {
                                sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
                            } else {
                                sectionAttribute = getSectionCurrencyField(pageContainer, attribute, attributeType, rowId, isTableLayout, section);
                            }
                        } else if (("select".equals(leftTagName) || "salutation".equals(leftTagName)) && ("input".equals(rightTagName) || "number".equals(rightTagName))) {
                            // discountType on Estimates or Work Orders uses its own builder only
                            // in advanced search; every other select/input pair takes
                            // getSectionSelectInputField.
                            if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && "AdvancedSearch".equals(attributeType) && "discountType".equals(attributeName)) {
                                sectionAttribute = getSelectInputAdvancedSearchField(attribute, attributeType, rowId, isTableLayout);
                            } else {
                                sectionAttribute = getSectionSelectInputField(attribute, attributeType, rowId, isTableLayout);
                            }
                        } else if ("radio".equals(leftTagName)) {
                            sectionAttribute = getSectionRadioGroup(pageContainer, attribute, attributeType, rowId, isTableLayout);
                        } else if ("check".equals(leftTagName)) {
                            sectionAttribute = getSectionCheckGroup(pageContainer, attribute, attributeType, rowId, isTableLayout);
                        } else if ("select".equals(leftTagName) && "".equals(rightTagName)) {
                            if (isAddressAttribute) {
                                sectionAttribute = getSectionSpinnerField(attribute, attributeType, rowId, isTableLayout);
                            } else {
                                sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                            }
                        } else if (("input".equals(leftTagName) || "currency".equals(leftTagName)) && "button".equals(rightTagName)) {
                            // There is no final else, so any unmatched two-tag combination leaves
                            // sectionAttribute null and nothing is rendered.
                            sectionAttribute = getInputButtonField(attribute, attributeType, rowId, isTableLayout);
                        }
                    } else {
                        // Single-tag attributes are dispatched on the left tag alone, with name
                        // and object exceptions inside each branch.
                        if ("radio".equals(leftTagName)) {
                            sectionAttribute = getSectionRadioGroup(pageContainer, attribute, attributeType, rowId, isTableLayout);
                        } else if ("check".equals(leftTagName)) {
                            sectionAttribute = getSectionCheckGroup(pageContainer, attribute, attributeType, rowId, isTableLayout);
                        } else if ("select".equals(leftTagName) || ("span".equals(leftTagName) && "AdvancedSearch".equals(attributeType))) {
                            // Trace: an Invoice "phoneNumber" outside advanced search fails the
                            // negated group, misses the AdvancedSearch test and ends as a spinner;
                            // the same field in advanced search becomes an input field.
                            if (!isAddressAttribute && !(((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES) && ("phoneNumber".equals(attributeName) || "emailAddress".equals(attributeName) || "emailAddresses".equals(attributeName) || "phoneNumbers".equals(attributeName))) || (objectId == AppConstants.ACTIVITY_NOTE && "templateName".equals(attributeName)))) {
                                sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                            } else if ("AdvancedSearch".equals(attributeType) && ("phoneNumber".equals(attributeName) || "emailAddress".equals(attributeName) || "emailAddresses".equals(attributeName) || "phoneNumbers".equals(attributeName))) {
                                sectionAttribute = getSectionInputField(attribute, attributeType, rowId, isTableLayout, pageContainer, section);
                            } else {
                                sectionAttribute = getSectionSpinnerField(attribute, attributeType, rowId, isTableLayout);
                            }
                        } else if (("input".equals(leftTagName)) || "number".equals(leftTagName) || "link".equals(leftTagName) || "referenceField".equals(leftTagName) || "label".equals(leftTagName) || "simpleTextarea".equals(leftTagName) || ("span".equals(leftTagName) && !"AdvancedSearch".equals(attributeType)) || "email".equals(leftTagName) || "phone".equals(leftTagName)) {
                            // Non-custom number fields in advanced search, except expenseQuantity,
                            // get the advanced-search input builder instead of a plain input.
                            if ("number".equals(leftTagName) && "AdvancedSearch".equals(attributeType) && !"Custom".equals(attribute.getType()) && !"expenseQuantity".equals(attributeName)) {
                                sectionAttribute = getSectionAdvancedSearchInputField(attribute, attributeType);
                            } else if ("label".equals(leftTagName) && "AdvancedSearch".equals(attributeType) && ("employeeName".equals(attributeName) || "departmentName".equals(attributeName) || "approverObjectRefName".equals(attributeName) || "slaName".equals(attributeName))) {
                                sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                            } else if ("slaName".equals(attributeName)) {
                                sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                            } else if ("referenceField".equals(leftTagName) && "unitPrice".equals(attributeName)) {
                                sectionAttribute = getSectionCurrencyField(pageContainer, attribute, attributeType, rowId, isTableLayout, section);
                            } else {
                                sectionAttribute = getSectionInputField(attribute, attributeType, rowId, isTableLayout, pageContainer, section);
                            }
                        } else if ("date".equals(leftTagName)) {
                            if ("AdvancedSearch".equals(attributeType)) {
                                // Cases uses a separate advanced-search date builder; all other
                                // objects share the generic one.
                                if (objectId == AppConstants.OBJECT_CASES) {
                                    sectionAttribute = getSectionAdvancedSearchCasesDateField(attribute, fragmentManager);
                                } else {
                                    sectionAttribute = getSectionAdvancedSearchDateField(attribute, fragmentManager);
                                }
                            } else if ("lastContactedDate".equals(attributeName)) {
                                sectionAttribute = getSectionTextAreaField(attribute, attributeType, rowId, isTableLayout);
                            } else {
                                sectionAttribute = getSectionDateField(attribute, fragmentManager, attributeType, rowId, isTableLayout);
                            }
                        } else if ("formula".equals(leftTagName) || "currency".equals(leftTagName) || "currencyCode".equals(leftTagName)) {
                            if ("AdvancedSearch".equals(attributeType)) {
                                // These three expense amounts deliberately end with a null
                                // sectionAttribute in advanced search.
                                if (("expenseActualAmount".equals(attributeName) || "expenseRate".equals(attributeName) || "expenseConversionRate".equals(attributeName))) {
                                    // no advanced search field for these expense amounts
                                } else if (("taxAmount".equals(attributeName) || "discountAmount".equals(attributeName) || "subTotal".equals(attributeName) || "total".equals(attributeName)) && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                                    sectionAttribute = getSectionInputField(attribute, attributeType, rowId, isTableLayout, pageContainer, section);
                                } else {
                                    sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
                                }
                            } else {
                                sectionAttribute = getSectionCurrencyField(pageContainer, attribute, attributeType, rowId, isTableLayout, section);
                            }
                        } else if ("select_search".equals(leftTagName) || "multiObjectList".equals(leftTagName)) {
                            // Order matters: multi-territory Customers are tested before the
                            // general territory case; otherwise both names would always take the
                            // search-select builder.
                            if (("territoryName".equals(attributeName) || "territories".equals(attributeName)) && "MULTIPLE".equals(customerConstants.getTerritoryType()) && !"AdvancedSearch".equals(attributeType) && objectId == AppConstants.OBJECT_CUSTOMERS) {
                                sectionAttribute = getSectionSelectSearchField(attribute, attributeType, rowId, isTableLayout);
                            } else if ("territoryName".equals(attributeName) || "territories".equals(attributeName)) {
                                sectionAttribute = getSectionSearchSelectField(attribute, attributeType, rowId, isTableLayout, pageContainer);
                            } else if (("assignedToList".equals(attributeName) && "AdvancedSearch".equals(attributeType))) {
                                sectionAttribute = getSectionSearchSelectField(attribute, attributeType, rowId, isTableLayout, pageContainer);
                            } else {
                                sectionAttribute = getSectionSelectSearchField(attribute, attributeType, rowId, isTableLayout);
                            }
                        } else if ("textarea".equals(leftTagName)) {
                            sectionAttribute = getSectionTextAreaField(attribute, attributeType, rowId, isTableLayout);
                        } else if (("on_off".equals(leftTagName) && ("syncToGoogle".equals(attributeName) || !"AdvancedSearch".equals(attributeType))) || "toggle".equals(leftTagName)) {
                            if ("AdvancedSearch".equals(attributeType)) {
                                sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                            } else {
                                sectionAttribute = getSectionSwitchField(pageContainer, attribute, attributeType, rowId, isTableLayout);
                            }
                        } else if (("upload".equals(leftTagName) || "fileUpload".equals(leftTagName)) && !"AdvancedSearch".equals(attributeType)) {
                            sectionAttribute = getUploadCaptureField(context, pageContainer, attribute, attributeType, rowId, isTableLayout, section, attributeName);
                        } else if ("time".equals(leftTagName) && objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(attributeType)) {
                            sectionAttribute = getSectionTimefields(attribute, fragmentManager, attributeType, rowId, isTableLayout);
                        }
                    }
                } else if ((("createdByName".equals(attributeName) || "lastUpdatedByName".equals(attributeName) || "creationDate".equals(attributeName) || "lastUpdateDate".equals(attributeName)) && ("AdvancedSearch".equals(attributeType) && objectId == AppConstants.OBJECT_CASES))) {
                    if ("input".equals(leftTagName)) {
                        sectionAttribute = getSectionSelectField(layoutGeneration, pageContainer, attribute, fragmentManager, attributeType, rowId, isTableLayout, sectionContainer, section);
                    } else if ("date".equals(leftTagName)) {
                        sectionAttribute = getSectionAdvancedSearchCasesDateField(attribute, fragmentManager);
                    }
                } else if ("textarea".equals(leftTagName) && "followUpDescription".equals(attributeName) && "AdvancedSearch".equals(attributeType) && (objectId == AppConstants.OBJECT_LEADS ||
                        objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                    sectionAttribute = getSectionTextAreaField(attribute, attributeType, rowId, isTableLayout);
                } else if ("date".equals(leftTagName) && ("followUpDate".equals(attributeName) || "creationDate".equals(attributeName) || "lastUpdateDate".equals(attributeName)) && "AdvancedSearch".equals(attributeType) && isAdvancedSearchPrivilege && objectId == AppConstants.OBJECT_LEADS) {
                    sectionAttribute = getSectionAdvancedSearchDateField(attribute, fragmentManager);
                }
            }

            // This runs even when no view was built, and it changes the attribute itself, so the
            // mandatory flag stays set on that Attribute for later use.
            if ("New_Expense".equals(createTagName) && ("expenseName".equals(attributeName) || "expenseCategoryName".equals(attributeName) || "expenseDate".equals(attributeName) || "expenseAmount".equals(attributeName))) {
                attribute.setIsMandatory("true");
            }

            if (sectionAttribute != null) {
                // The mandatory marker is found by the tag attributeName + "~view"; for example,
                // "expenseName" looks up "expenseName~view". Advanced search never shows it.
                if ("true".equalsIgnoreCase(attribute.getIsMandatory())  && !"AdvancedSearch".equals(attributeType)) {
                    View viewMandatory = sectionAttribute.findViewWithTag(attributeName + "~view");
                    if (viewMandatory != null) {
                        viewMandatory.setVisibility(View.VISIBLE);
                    }
                }
                // The value widget is tagged with the bare attribute name; max length is applied
                // only when that widget is an EditText, using the first right entry's limit.
                View valueField = sectionAttribute.findViewWithTag(attributeName);
                if(valueField != null && valueField instanceof EditText){
                    String maxValue = right.getMaxLength();
                    setMaxLength(maxValue,(EditText)valueField, attributeType);
                }
                attribute.getColumn();
                dualPaneContainer = null;
                // Views are appended in call order, so the section shows attributes in the order
                // the caller renders them.
                sectionContainer.addView(sectionAttribute);
            }

        }
    }


    /**
     * Convenience overload that always shows a working remove icon (addViewRemove = true).
     */
    public ViewGroup renderAddNewAddress(LayoutGeneration layoutGeneration, Context context, String accountId, ViewGroup pageContainer,
                                         List<Attribute> attributes, FragmentManager fragmentManager, ViewGroup parentContainer,
                                         List<DropDown> dropDowns, String addressId, String attributeType, boolean isCustomApp) throws JSONException {
        return renderAddNewAddress(layoutGeneration, context, accountId, pageContainer, attributes, fragmentManager, parentContainer, dropDowns, addressId, attributeType, isCustomApp, true);
    }

    public ViewGroup renderAddNewAddress(LayoutGeneration layoutGeneration, Context context, String accountId, ViewGroup pageContainer,
                                         List<Attribute> attributes, FragmentManager fragmentManager, ViewGroup parentContainer,
                                         List<DropDown> dropDowns, String addressId, String attributeType, boolean isCustomApp,
                                         boolean addViewRemove) throws JSONException {
        // Inflated against parentContainer for layout parameters but not attached to it; it is
        // attached to pageContainer further down.
        final LinearLayout addressContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.address_container, parentContainer, false);
        if (addViewRemove) {
            ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
            // At click time the listener reads the icon's tag, not the captured addressId, so the
            // tag value decides whether a click hides the block or removes it.
            ivRemove.setTag(addressId);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object removeIdObject = view.getTag();
                    // saved addresses are only hidden, unsaved ones are removed from the container
                    if (removeIdObject != null && (removeIdObject instanceof String) && !"".equals(removeIdObject)) {
                        addressContainer.setVisibility(View.GONE);
                    } else {
                        // Removal targets pageContainer because that is the view the block is
                        // added to below.
                        pageContainer.removeView(addressContainer);
                    }
                }
            });
        } else {
            // Without a remove action the icon is still tagged with addressId but hidden, so the
            // user can never trigger removal.
            ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
            ivRemove.setTag(addressId);
            ivRemove.setVisibility(View.GONE);
        }


        // Inserted just before the last child, so any trailing view stays at the end. With three
        // children the index is 2; with an empty container the index -1 makes ViewGroup append the
        // block.
        pageContainer.addView(addressContainer, pageContainer.getChildCount() - 1);
        // The container carries accountId while its remove icon carries addressId, so callers can
        // read either value from the view tree.
        addressContainer.setTag(accountId);
        // Fields are filled after the block is attached, using the same dropdowns, attributeType
        // and custom-app flag passed in by the caller.
        getSectionAddressField(layoutGeneration, attributes, accountId, fragmentManager, parentContainer, addressContainer, dropDowns, attributeType, isCustomApp, false, null);
        // The block is returned so the caller can keep a handle on this particular address
        // alongside others in the page.
        return addressContainer;
    }

    /**
     * Renders each line of one address group into addressContainer in list order, then wires the
     * address-type and country spinners that rendering produced. A country selection triggers
     * getStates using addressContainer's tag, so that container must already carry a tag.
     */
    private void getSectionAddressField(LayoutGeneration layoutGeneration,
                                        List<Attribute> addressAttributes,
                                        final String addressAttributeId,
                                        FragmentManager fragmentManager, ViewGroup parentContainer,
                                        ViewGroup addressContainer, List<DropDown> addressTypes,
                                        String isFrom, boolean isCustomApp,
                                        boolean isTableSection, Section section) {
        // Only the first line actually rendered is passed true; it is cleared after every render,
        // so a skipped line does not use it up.
        boolean isNewAddress = true;
        dualPaneContainer = null;
        int attrSize = addressAttributes.size();
        for (int addressLine = 0; addressLine < attrSize; addressLine++) {
            Attribute addressAttribute = addressAttributes.get(addressLine);
            List<Attribute.Right> rightData = addressAttribute.getRightData();
            // Only the first Right entry is consulted, so every address attribute needs at least
            // one.
            Attribute.Right right = rightData.get(0);

            // Stamps the group id on each line so that spinner container tags come out as
            // "addressType~<groupId>~container" and match the lookup below.
            addressAttribute.setAddressAttributeId(addressAttributeId);

            // Forces the tag name for the country attribute so that the "country" branch below and
            // findViewWithTag("country") both find its spinner.
            if ("address_country_attr".equals(addressAttribute.getAttributeId())) {
                right.setTagName("country");
            }

            // For the contacts object this line is skipped completely: no view is built and
            // isNewAddress is left unchanged.
            if ("deliveryInstructions".equals(right.getTagName()) && objectId == AppConstants.OBJECT_CONTACTS) {
                //Delivery Instructions field display hide for contacts object only
            } else {

                // Passes the line index and the total line count along with the shared containers,
                // so the renderer knows where this line sits in the group.
                renderAttributeToPage(layoutGeneration, addressLine, attrSize, addressAttribute,
                        null, fragmentManager, addressContainer, true, isNewAddress,
                        null, null, isFrom, isCustomApp, null, isTableSection, section);
                // findViewWithTag returns the first match, so clearing the tag of the state view
                // just rendered stops a later lookup in this container from finding this view.
                View state = addressContainer.findViewWithTag("state");
                if (state != null) {
                    state.setTag(null);
                }
                isNewAddress = false;
                if ("addressType".equals(right.getTagName())) {
                    // Builds the same composite tag that getSectionSpinnerField sets on
                    // address-type containers outside table sections.
                    ViewGroup addressTypeContainer = addressContainer.findViewWithTag(right.getTagName()
                            + "~" + addressAttribute.getAddressAttributeId() + "~container");
                    if (addressTypeContainer != null) {
                        Spinner addressTypeField = addressTypeContainer.findViewById(R.id.sp_value);
                        if (addressTypeField != null) {
                            // The spinner's own tag is cleared for the same reason as the state
                            // view above.
                            addressTypeField.setTag(null);
                            // An explicit addressTypes list takes priority; the attribute's JSON
                            // options are used only when that list is null.
                            if (addressTypes != null) {
                                // In search mode a "Select One" entry goes first, so no address
                                // type is preselected.
                                if ("AdvancedSearch".equals(isFrom)) {
                                    List<DropDown> options = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(options, "Select One");
                                    options.addAll(addressTypes);
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0,
                                            options);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                } else {
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0,
                                            addressTypes);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }
                            } else if (right.getOptions() != null) {
                                JSONArray addressTypeList = null;
                                try {
                                    // If the options fail to parse, the error is logged and
                                    // addressTypeList stays null, which leads to the single
                                    // default option below.
                                    addressTypeList = new JSONArray(right.getOptions());
                                } catch (JSONException e) {
                                    Log.d("LayoutGeneration", "getSectionAddressField : " + e.getLocalizedMessage());
                                }

                                List<DropDown> addressTypeOptions = new ArrayList<>();
                                if (addressTypeList != null && addressTypeList.length() > 0) {
                                    int addressTypeLength = addressTypeList.length();
                                    for (int typeIndex = 0; typeIndex < addressTypeLength; typeIndex++) {
                                        // Each entry is trimmed, and its type code is the
                                        // upper-cased name in the device locale; for example, "
                                        // Home " gives the name "Home" and the code "HOME".
                                        String addressType = addressTypeList.optString(typeIndex).trim();
                                        DropDown addressObj = new DropDown();
                                        addressObj.setName(addressType);
                                        addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                        addressTypeOptions.add(addressObj);
                                    }
                                } else {
                                    // An empty or unparseable option list becomes one "Contact
                                    // Address" option whose code is "CONTACT ADDRESS".
                                    DropDown addressObj = new DropDown();
                                    String addressType = "Contact Address";
                                    addressObj.setName(addressType);
                                    addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                    addressTypeOptions.add(addressObj);
                                }
                                if ("AdvancedSearch".equals(isFrom)) {
                                    List<DropDown> options = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(options, "Select One");
                                    options.addAll(addressTypeOptions);
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0,
                                            options);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                } else {
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0,
                                            addressTypeOptions);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }
                            }

                        }
                    }

                } else if ("country".equals(right.getTagName())) {
                    // The country spinner is found by its plain "country" tag, which the country
                    // attribute gets from the override above.
                    final Spinner countryField = addressContainer.findViewWithTag("country");
                    if (countryField != null) {
                        // This local variable hides the field of the same name and always reads
                        // the shared instance.
                        DefaultConstants defaultConstants = DefaultConstants
                                .getDefaultConstantsInstance();
                        List<AppComCountry> countryList = new ArrayList<>();
                        // If the country list is null, the adapter is built over an empty list and
                        // the spinner shows no countries.
                        if (defaultConstants.getCountryList() != null) {
                            countryList.addAll(defaultConstants.getCountryList());
                        }
                        AppCommonUtil commonUtil = new AppCommonUtil(context);

                        if (!"AdvancedSearch".equals(isFrom)) {

                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0,
                                    countryList);
                            countryField.setAdapter(countryDataAdapter);

                            // Preselects the first entry from index 1 onward whose country code
                            // equals the user's; if none matches, the spinner keeps its default
                            // selection.
                            String countryCode = defaultConstants.getUserData()
                                    .getCountryCode();
                            for (int countryIndex = 1; countryIndex < countryList
                                    .size(); countryIndex++) {
                                if (countryList.get(countryIndex).getCountryCode()
                                        .equals(countryCode)) {
                                    countryField.setSelection(countryIndex);
                                    break;
                                }
                            }

                        } else {
                            // In search mode a placeholder with id "-1" sits at position 0, and
                            // the user's country is not preselected.
                            List<AppComCountry> options = new ArrayList<>();
                            AppComCountry comCountry = new AppComCountry();
                            comCountry.setCountryName("Select One");
                            comCountry.setCountryId("-1");
                            options.add(comCountry);
                            options.addAll(countryList);

                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0,
                                    options);
                            countryField.setAdapter(countryDataAdapter);
                        }

                        // Android also reports the initial selection, so states are requested once
                        // when the spinner is first laid out and again on every change.
                        countryField
                                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                               int position, long arg3) {
                                        AppComCountry currentCountry = (AppComCountry) countryField
                                                .getSelectedItem();
                                        // The value passed to getStates is the country id, not the
                                        // country code used for preselection.
                                        String currentCountryCode = currentCountry.getCountryId();
                                        // addressContainer.getTag() must be non-null here,
                                        // otherwise toString throws inside the listener.
                                        getStates(context, currentCountryCode, addressContainer.getTag().toString(), parentContainer, null);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Builds a phone or email block: a label that adds a new row when tapped, an initial row,
     * entries in the shared maps, and the visibility, mandatory and value rules. The tag name of
     * the first Right entry ("phoneType" or "emailType") decides which kind of block is built, and
     * the tag id of the second entry prefixes the row tags.
     */
    private LinearLayout getContactField(final Attribute attribute, List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                         final String isFrom, String rowId, boolean isTableSection) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout attributeField = (LinearLayout) inflater.inflate(R.layout.view_contact_label, null, false);
        TextView labelField = attributeField.findViewById(R.id.tv_label);
        View separator = attributeField.findViewById(R.id.separator);

        // Converts 4dp to pixels; in search mode this padding is added on both sides of the label.
        final int padding = (int) commonUtil.convertDpValueToPx(context, 4.0F);

        List<Attribute.Right> right = attribute.getRightData();

        if ("phoneType".equals(right.get(0)
                .getTagName())) {
            // In search mode the label shows the attribute's own label in small grey text with no
            // drawable. Otherwise it reads "Add Phone" and works as a button.
            if ("AdvancedSearch".equals(isFrom)) {
                labelField.setText(attribute.getModifiedLabel());
                labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setPadding(labelField.getPaddingLeft() + padding,
                        labelField.getPaddingTop(), labelField.getPaddingRight() + padding, labelField.getPaddingBottom());
                labelField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                labelField.setText("Add Phone");
            }

        } else {
            if ("AdvancedSearch".equals(isFrom)) {
                labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setText(attribute.getModifiedLabel());
                labelField.setPadding(
                        labelField.getPaddingLeft() + padding, labelField.getPaddingTop(), labelField.getPaddingRight() + padding,
                        labelField.getPaddingBottom());
                labelField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                labelField.setText("Add Email");
            }
        }
        // Mandatory labels are red everywhere except in search mode.
        if ("true".equals(attribute.getIsMandatory()) && !"AdvancedSearch".equals(isFrom)) {
            labelField.setTextColor(Color.RED);
        }
        // For contact fields the registered view is the whole block, not a single input.
        attribute.setAttributeView(attributeField);
        // Reading index 1 means the attribute must have at least two Right entries.
        final String id = right.get(1).getTagId();
        if (!"AdvancedSearch".equals(isFrom)) {
            // The tap handler is attached only outside search mode. Each tap adds a row tagged
            // "<id>_<random>" with its remove icon shown (0 is View.VISIBLE).
            labelField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppCommonUtil commonUtil = new AppCommonUtil(
                            context);
                    String randomNumber = commonUtil.getRandomNumber();
                    // The label tag is set further down in this method, so it is in place before
                    // any tap can arrive.
                    if ("phone~label".equals(v.getTag()
                            .toString())) {
                        renderContactView(attribute, context,
                                id + "_" + randomNumber,
                                "Phone", attributeField, 0, phoneTypes, isFrom);
                    } else {
                        renderContactView(attribute, context,
                                id + "_" + randomNumber,
                                "Email", attributeField, 0, emailTypes, isFrom);
                    }

                }
            });
        }
        advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
        isHasEditPrivilege(attributeField, attribute, isFrom);

        // Inside table sections the container tag carries "~rowId", so phone blocks in different
        // rows get different tags.
        if ("phoneType".equals(right.get(0)
                .getTagName())) {
            labelField.setTag("phone~label");
            separator.setTag(right.get(0)
                    .getTagName() + "~separator~view");
            if (isTableSection && rowId != null) {
                attributeField.setTag("phone~container~" + rowId);
            } else {
                attributeField.setTag("phone~container");
            }
            // The initial row is passed 8 (View.GONE), so the first row has no remove icon.
            renderContactView(attribute, context, id,
                    "Phone", attributeField, 8, phoneTypes, isFrom);
        } else if ("emailType".equals(right.get(0)
                .getTagName())) {
            separator.setTag(right.get(0)
                    .getTagName() + "~separator~view");
            labelField.setTag("email~label");
            if (isTableSection && rowId != null) {
                attributeField.setTag("email~container~" + rowId);
            } else {
                attributeField.setTag("email~container");
            }
            renderContactView(attribute, context, id,
                    "Email", attributeField, 8, emailTypes, isFrom);

        }

        // Records the container tag and the tag type of the first Right entry. An attribute that
        // is neither phoneType nor emailType is still stored, with an empty object.
        try {
            JSONObject tagObject = new JSONObject();

            if ("phoneType".equals(right.get(0)
                    .getTagName())) {
                if (isTableSection && rowId != null) {
                    tagObject.put("containerTagName", "phone~container~" + rowId);
                } else {
                    tagObject.put("containerTagName", "phone~container");
                }
                tagObject.put("tagType", right.get(0).getTagType());
            } else if ("emailType".equals(right.get(0)
                    .getTagName())) {
                if (isTableSection && rowId != null) {
                    tagObject.put("containerTagName", "email~container~" + rowId);
                } else {
                    tagObject.put("containerTagName", "email~container");
                }
                tagObject.put("tagType", right.get(0).getTagType());
            }

            // Table rows use the key "attributeId~rowId", so the same attribute can appear once
            // per row without overwriting earlier entries.
            if (isTableSection && rowId != null) {
                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
            } else {
                attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                attrIdToAttribute.put(attribute.getAttributeId(), attribute);
            }

        } catch (JSONException e) {
            Log.d("LayoutGeneration :: ", "getContactField :: " + e.getMessage());
        }

        // The rules are applied last, once the block's tags are set and its map entries exist.
        setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
        setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
        setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);


        return attributeField;
    }

    /**
     * Adds a phone or email row to the given contact container.
     *
     * @param context        - context of the current activity
     * @param attributeId    - tag of the new row
     * @param type           "Phone" or "Email"
     * @param contactsLayout the container the row is added to
     * @param visibility     - Visibility of the remove icon
     * @param contactTypes   the contact types shown in the dropdown
     * @param isFrom         the screen the field is rendered for
     * @return the added row view
     */
    public static View renderContactView(Attribute attribute, Context context, String attributeId,
                                         String type, final LinearLayout contactsLayout, int visibility,
                                         List<DropDown> contactTypes, String isFrom) {
        final EditText contactValue;
        // The row is inflated without attaching it to a parent; it is added to contactsLayout
        // explicitly below.
        final View attributeView = LayoutInflater.from(context).inflate(
                R.layout.create_contact_row, null, false);
        Spinner contactType = attributeView
                .findViewById(R.id.sp_value);
        contactValue = attributeView.findViewById(R.id.et_value);
        final ImageView deleteContact = attributeView
                .findViewById(R.id.iv_remove);

        // In search mode contactTypes must not be null, because addAll would throw. Outside search
        // mode a null list simply leaves the spinner without an adapter.
        if ("AdvancedSearch".equals(isFrom)) {
            List<DropDown> options = new ArrayList<>();
            AppCommonUtil.getEmptyData(options, "Select One");
            options.addAll(contactTypes);
            AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, options);
            contactType.setAdapter(adapter);
        } else {
            if (contactTypes != null) {
                AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, contactTypes);
                contactType.setAdapter(adapter);
            }
        }

        // visibility is a View constant: 0 shows the remove icon and 8 hides it.
        deleteContact.setVisibility(visibility);
        attributeView.setTag(attributeId);
        // These fixed tags identify the type spinner and the value input inside each row. A type
        // other than "Phone" or "Email" leaves both untagged, with no hint or input type.
        if ("Phone".equals(type)) {
            contactType.setTag("phoneType");
            contactValue.setTag("phoneNumber");
            contactValue.setHint("Phone");
            contactValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("Email".equals(type)) {
            contactType.setTag("emailType");
            contactValue.setTag("contactEmail");
            contactValue.setHint("Email");
            contactValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        deleteContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the remove icon carries a non-empty string tag, the row is only hidden and
                // stays in the layout. Otherwise the row is removed from contactsLayout.
                Object tag = v.getTag();
                if (tag != null && tag instanceof String && !"".equals(tag.toString())) {
                    attributeView.setVisibility(View.GONE);
                } else {
                    contactsLayout.removeView(attributeView);
                }
            }
        });

        if (!"AdvancedSearch".equals(isFrom)) {
            // Outside search mode the row goes in at index childCount - 1, ahead of the current
            // last child. For example, with three children it lands at index 2 and the old last
            // child moves to index 3.
            contactsLayout.addView(attributeView,
                    contactsLayout.getChildCount() - 1);
        } else {
            contactsLayout.addView(attributeView);
        }

        // When privileges resolve to "viewOnly" on the Edit screen, the row's spinner and input
        // are disabled and its remove icon is hidden.
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        String privilege = commonUtil
                .editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                        attribute.getSelectedViewPrivilege());

        if ("viewOnly".equals(privilege) && "Edit".equals(isFrom)) {
            contactType.setEnabled(false);
            contactValue.setEnabled(false);
            deleteContact.setVisibility(View.GONE);
        }

        return attributeView;
    }

    /**
     * Builds a labelled dropdown. Address-group attributes are tagged by their group name; every
     * other attribute is tagged by the tag name of its first Right entry and is registered in the
     * shared maps. A null attribute returns the inflated layout with no tags, no registration and
     * no rules applied.
     */
    private LinearLayout getSectionSpinnerField(Attribute attribute,
                                                final String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        attributeField = (LinearLayout) inflater.inflate(R.layout.create_dropdown, null, false);
        TextView labelField = attributeField.findViewById(R.id.tv_label);
        Spinner valueField = attributeField.findViewById(R.id.sp_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = attributeField.findViewById(R.id.state_value);
        if (attribute != null) {
            if (attribute.isAddressAttribute()) {
                // Because && binds tighter than ||, this reads as three attribute-id and
                // group-name pairs. The third pair tests the address attribute id rather than the
                // attribute id.
                if ("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address".equals(attribute.getAddressGroupName())
                        || "shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address".equals(attribute.getAddressGroupName())
                        || "service_location_attr_id".equals(attribute.getAddressAttributeId()) && "service Location Address".equals(attribute.getAddressGroupName())) {
                    String attributeLabel = attribute.getAddressGroupName();
                    // The service location group is labelled "Service Location" on screen, but its
                    // tags still use the original group name.
                    if ("service Location Address".equals(attributeLabel)) {
                        attributeLabel = "Service Location";
                    }
                    labelField.setText(attributeLabel);
                    // Here the registered view is the spinner itself, not the surrounding layout.
                    attribute.setAttributeView(valueField);
                    String tagName = attribute.getAddressGroupName();
                    labelField.setTag(tagName + "~label");
                    viewMandatory.setTag(tagName + "~view");
                    separator.setTag(tagName + "~separator~view");
                    labelLayout.setTag(tagName + "~label~layout");
                    valueLayout.setTag(tagName + "~value~layout");
                    valueField.setTag(tagName);


                    // Address-group headers are tagged but not added to the shared maps.
                    if (isTableSection && rowId != null) {
                        attributeField.setTag(tagName + "~container~" + rowId);
                    } else {
                        attributeField.setTag(tagName + "~container");
                    }
                }
            } else {
                String attributeLabel = attribute.getModifiedLabel();
                labelField.setText(attributeLabel);
                // The spinner is enabled unless the attribute is flagged as a disabled field.
                valueField.setEnabled(!attribute.isDisabledField());
                attribute.setAttributeView(valueField);
                List<Attribute.Right> rightData = attribute.getRightData();

                if (rightData != null && rightData.size() > 0) {
                    Attribute.Right right = rightData.get(0);
                    String tagName = right.getTagName();
                    labelField.setTag(tagName + "~label");
                    viewMandatory.setTag(tagName + "~view");
                    separator.setTag(tagName + "~separator~view");
                    labelLayout.setTag(tagName + "~label~layout");
                    valueLayout.setTag(tagName + "~value~layout");
                    valueField.setTag(tagName);

                    if (isTableSection && rowId != null) {

                        // addressType, state and country containers include the address group id
                        // in their tag, so several addresses on one page stay distinct; for
                        // example, "state" in group "g1" gives "state~g1~container". Other
                        // containers are left untagged when the group id starts with
                        // "addMoreAttributeId". getAddressAttributeId must not return null here.
                        if ("addressType".equals(tagName) || "state".equals(tagName) || "country".equals(tagName)) {
                            attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            attributeField.setTag(tagName + "~container~" + rowId);
                        }

                    } else {
                        if ("addressType".equals(tagName) || "state".equals(tagName) || "country".equals(tagName)) {
                            attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            attributeField.setTag(tagName + "~container");
                        }
                    }

                    try {
                        JSONObject tagObject = new JSONObject();

                        if (isTableSection && rowId != null) {
                            // The recorded container tag uses the plain "tagName~container~rowId"
                            // form for "addMoreAttributeId" groups and for non-address tags, and
                            // otherwise includes the group id.
                            if (attribute.getAddressAttributeId().startsWith("addMoreAttributeId") ||
                                    (!("addressType".equals(tagName) || "state".equals(tagName) || "country".equals(tagName)))) {
                                tagObject.put("containerTagName", tagName + "~container~" + rowId);
                            } else {
                                tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                            }

                        } else {
                            if (attribute.getAddressAttributeId().startsWith("addMoreAttributeId") ||
                                    (!("addressType".equals(tagName)) && !("state".equals(tagName)) && !("country".equals(tagName)))) {
                                tagObject.put("containerTagName", tagName + "~container");

                            } else {
                                tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container");
                            }

                        }

                        // tagType comes from the same first Right entry that supplied the tag
                        // name.
                        tagObject.put("tagType", right.getTagType());

                        if (isTableSection && rowId != null) {
                            // Address spinners in table rows are keyed
                            // "attributeId~rowId~~groupId"; outside tables the key is
                            // "attributeId~~groupId". For example, attribute "A" in group "g1"
                            // outside a table gives "A~~g1".
                            if ("addressType".equals(tagName) || "state".equals(tagName) || "country".equals(tagName)) {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId() + "", tagObject);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId() + "", attribute);
                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            }

                        } else {
                            if ("addressType".equals(tagName) || "state".equals(tagName) || "country".equals(tagName)) {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), tagObject);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), attribute);
                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                                attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            }

                        }
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration :: ", "getSectionSpinnerField :: " + e.getMessage());
                    }
                }

            }

            // Label visibility, search-mode mandatory marking and edit privilege apply to both the
            // address-group path and the ordinary path.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);


            // Visibility, mandatory and value rules are skipped for attributes whose group id
            // starts with "addMoreAttributeId".
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
                setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
                setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
            }
        }
        return attributeField;
    }

    /**
     * Returns the inflated switch row. When attribute is null the row comes back with no label,
     * tags or listeners, and nothing is added to the maps.
     */
    private LinearLayout getSectionSwitchField(final ViewGroup parentContainer, final Attribute attribute, final String isFrom, final String rowId, final boolean isTableSection) {
        // Inflated with no parent and not attached, so the caller must add the returned row to a
        // container itself.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_switch, null, false);//get create_switch layout
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        Switch valueField = (Switch) attributeField.findViewById(R.id.sw_value);//get switch
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        View separator = attributeField.findViewById(R.id.separator);//get separator
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            // The starting state depends on an exact, case-sensitive label match and on the sync
            // flag. Any other label starts unchecked.
            if ("Sync to Google".equals(attributeLabel) && isContactSyncEnabled) {
                valueField.setChecked(true);
            } else {
                valueField.setChecked(false);
            }
            // The attribute keeps the Switch itself as its view, not the whole row.
            attribute.setAttributeView(valueField);//set view to attribute
            String tagName = "";
            List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            // Only the first Right supplies the tag name. With null or empty rightData the parts
            // stay untagged, no listeners are attached and the attribute is not put in either map.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                // Tags are suffixes on the tag name. For tagName "oppo_cycle_phase" the label is
                // "oppo_cycle_phase~label" and the separator is "oppo_cycle_phase~separator~view",
                // while the switch itself carries the bare tag name.
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);//return id like oppo_cycle_phase
                // Table rows get the row id appended so repeated rows stay apart. For rowId "3"
                // the container tag is "oppo_cycle_phase~container~3"; with a null rowId it falls
                // back to the plain "~container" form even in a table section.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    // This object must repeat exactly the container tag set above, because it is
                    // the entry stored for the attribute in attributeIdToTagName.
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        // Keys such as "a1~3" for attribute id "a1" in row "3" let each table row
                        // hold its own entry; without a row id, a second row for the same
                        // attribute replaces the first.
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged. The row is still returned, but the attribute
                    // may be missing from both maps.
                    Log.d("LayoutGeneration :: ", "getSectionSwitchField :: " + e.getMessage());
                }
                // Returning false lets the switch handle the touch and toggle as usual; the
                // listener only raises the flag.
                valueField.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        isSwitchField = true;
                        return false;
                    }
                });
                valueField.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // A change is acted on only after a touch has set the flag, so the initial
                        // setChecked calls above, made before any touch, do not run the dependency
                        // checks.
                        if (isSwitchField) {
                            // A fresh DependencyUtil is built on every change from the current
                            // shared maps, with false and isFrom, and the three criteria passes
                            // then run in a fixed order.
                            DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                            dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                            dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                            dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                        }
                    }
                });

            }
            // Forces the switch on whenever the first tag name is "syncToGoogle", whatever the
            // label check above decided. The listener is already attached here, so if the state
            // changes while isSwitchField is already true from an earlier touch, the dependency
            // checks run.
            if ("syncToGoogle".equals(tagName)) {
                valueField.setChecked(true);
            }
            // The same six finishing calls, in the same order, close every builder; they receive
            // the whole row, the label layout and the attribute's search, visible, mandatory and
            // value objects.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * The context parameter hides the field of the same name, so inflation, the picker Intent and
     * the alerts use the caller's context. That context is cast to Activity, so it must be one.
     */
    private LinearLayout getUploadCaptureField(Context context, final ViewGroup pageContainer, final Attribute attribute, final String isFrom,
                                               final String rowId, final boolean isTableSection, Section section, final String uploadTagName) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.upload_capture, null, false);//get upload_capture layout
        final LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_upload_capture_container);//get upload/capture container
        LinearLayout uploadCaptureView = (LinearLayout) valueField.findViewById(R.id.upload_capture);//get upload_capture
        final LinearLayout uploadContainer = (LinearLayout) valueField.findViewById(R.id.ll_upload_container);//get upload container
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        TextView tvUpload = (TextView) uploadCaptureView.findViewById(R.id.tv_upload);//get upload button
        TextView tvCapture = (TextView) uploadCaptureView.findViewById(R.id.tv_capture);//get capture button
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        View separator = attributeField.findViewById(R.id.separator);//get separator
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);//get value_layout
        // Cast once here so that the click handlers can start the picker or call the capture
        // method on it.
        final Activity activity = (Activity) context;
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            // Enabling applies to the upload/capture container only; the buttons' click listeners
            // are attached whether or not it is enabled.
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            attribute.setAttributeView(valueField);//set view to attribute
            // This "attributeId~value" tag is replaced by the bare tag name further down whenever
            // rightData has an entry.
            valueField.setTag(attribute.getAttributeId() + "~value");
            // The later call wins, so the attribute ends up pointing at the whole row rather than
            // at the upload container.
            attribute.setAttributeView(attributeField);//set view to attribute
            final List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            // Tagging and map registration follow the same scheme as the switch row; without
            // rightData the buttons still work, because they only use uploadTagName and rowId.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                attribute.getTextAreaMessage();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);//return id like oppo_cycle_phase
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getUploadCaptureField :: " + e.getMessage());
                }
            }
            // Read once when the row is built and compared as the text "false"; a null or any
            // other value allows more than one file.
            final String isMultiFile = attribute.getIsMultiFile();
            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enableMultipleFiles = true;
                    // A further file is refused only when the upload container already holds a
                    // child and multi-file is "false". With one attachment and "false" the alert
                    // is shown; with no attachment yet, the picker opens.
                    if (uploadContainer.getChildCount() >= 1 && "false".equals(isMultiFile)) {
                        enableMultipleFiles = false;
                    }
                    optionPageContainer = pageContainer;
                    if (enableMultipleFiles) {
                        if (commonUtil.isConnectingToInternet()) {
                            // The picker is started for a result with request code 10, so the
                            // answer comes back to the host activity's result callback under that
                            // code.
                            int fileChooser = 10;
                            Intent filePicker = new Intent(context, FileManager.class);
                            filePicker.putExtra("analytics_screenName", "Receipt: Attachment");
                            // The row id and the caller's uploadTagName, not the tag name from
                            // rightData, travel with the Intent so that the result can be matched
                            // to this field.
                            filePicker.putExtra("rowId", rowId);
                            filePicker.putExtra("tagName", uploadTagName);
                            activity.startActivityForResult(filePicker, fileChooser);
                        } else {
                            // When there is no connection, the button is made unclickable before
                            // the confirmation is shown for that view.
                            v.setClickable(false);
                            commonUtil.showConfirmation(v);
                        }
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        // The alert reports back to this object through its OnAlertResponse side.
                        alert.alertDialogBuilder(context, "Alert", "To upload multiple files, please contact your administrator to enable an option in web app.", 1, LayoutGeneration.this, null, 0, null);
                    }
                }
            });

            tvCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enableMultipleFiles = true;
                    if (uploadContainer.getChildCount() >= 1 && "false".equals(isMultiFile)) {
                        enableMultipleFiles = false;
                    }
                    optionPageContainer = pageContainer;
                    if (enableMultipleFiles) {
                        // Capture is delegated to the host activity's captureMethod, with mode
                        // "fileUpload", when the host is one of the two known activity types; any
                        // other host makes the tap do nothing.
                        if (activity != null && activity instanceof VelvizaHomePage) {
                            ((VelvizaHomePage) activity).captureMethod(rowId, uploadTagName, null, "fileUpload");
                        } else if (activity != null && activity instanceof CommonActivities) {
                            ((CommonActivities) activity).captureMethod(rowId, uploadTagName, null, "fileUpload");
                        }
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "To upload multiple files, please contact your administrator to enable an option in web app.", 1, LayoutGeneration.this, null, 0, null);
                    }
                }
            });


            // Same closing sequence as the switch row, applied to the upload row.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Returns the inflated checkbox-group row. Unlike the switch, each entry of rightData becomes
     * one checkbox option, while the first entry still supplies the tags.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup parentContainer, Attribute attribute, final String isFrom, final String rowId, final boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_checkbox, null, false);//get create_checkbox layout
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);// get layout_label
        LinearLayout valueField = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);//get value container
        View separator = attributeField.findViewById(R.id.separator);//get separator
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);//get view_mandatory
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);//get label_layout
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);//get value_layout
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);//set label
            valueField.setEnabled(!attribute.isDisabledField());//set enabled
            // The attribute's view is the container that holds the checkboxes, so its value is
            // read from the children added below.
            attribute.setAttributeView(valueField);//set view to attribute
            List<Attribute.Right> rightData = attribute.getRightData();//get rightData
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // The value container is tagged with the attribute id, not the tag name, giving
                // e.g. "a1~value" for attribute id "a1".
                valueField.setTag(attribute.getAttributeId() + "~value");
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                try {
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);//if exist replace it
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                // sorting options in checkGroup
                JSONObject dataTableObject = attribute.getDataTableColumn();
                String sort = null;
                if (dataTableObject != null) {
                    sort = dataTableObject.optString("sort");
                }

                // One option per Right. Its tagId later becomes the checkbox tag, and its options
                // string supplies the text.
                for (int i = 0; i < rightData.size(); i++) {
                    View check = LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false);//get checkBox row
                    CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_value);//get checkBox
                    Attribute.Right right1 = rightData.get(i);
                    DropDown dropDown = new DropDown();
                    JSONArray rightOptions = null;
                    try {
                        // The options string is parsed as a JSON array. If parsing fails it is
                        // logged, rightOptions stays null and the option's text is empty.
                        rightOptions = new JSONArray(right1.getOptions());
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + e.getLocalizedMessage());
                    }
                    String rightValue = "";
                    if (rightOptions != null) {
                        // Each pass overwrites rightValue, so the text is the last array entry,
                        // trimmed; e.g. [" Open "] gives "Open".
                        for (int j = 0; j < rightOptions.length(); j++) {
                            rightValue = rightOptions.optString(j).trim();
                        }
                    }
                    // Decodes any HTML in the option text to plain text, e.g. "A &amp; B" becomes
                    // "A & B".
                    rightValue = Html.fromHtml(rightValue).toString();
                    // Custom attributes only gather id/name pairs here so that they can be sorted
                    // before their checkboxes are made. Other types add their row at once, in
                    // rightData order.
                    if ("Custom".equals(attribute.getType())) {
                        dropDown.setId(right1.getTagId());
                        dropDown.setName(rightValue);
                        dropDownList.add(dropDown);
                    } else {
                        checkBox.setText(rightValue);
                        checkBox.setTag(right1.getTagId());
                        valueField.addView(check);
                    }
                    // Touching any checkbox raises one instance-wide flag, and after that every
                    // checked change of this instance's checkboxes re-runs the dependency checks.
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isCheckBoxTouch) {
                                DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                                dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);

                            }
                        }
                    });
                }
                // Custom options are sorted with the column's sort key when one was read, then
                // given new checkboxes in that order, so the display order follows the sort rather
                // than rightData.
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sort != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sort);
                    }
                    for (int i = 0; i < dropDownList.size(); i++) {
                        DropDown option = dropDownList.get(i);
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.create_check_row, null, false).findViewById(R.id.cb_value);
                        // The tag is the option id, the same tagId the non-Custom branch uses, so
                        // a checkbox can be found by its tag in either case.
                        checkBox.setTag(option.getId());
                        checkBox.setText(option.getName());
                        valueField.addView(checkBox);
                        // These listeners repeat the touch-then-change rule of the unsorted
                        // branch, so sorted Custom options drive the same dependency checks.
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isCheckBoxTouch) {
                                    DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
                                    dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
                                    dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
                                    dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
                                }
                            }
                        });
                    }
                }
            }
            // The same closing sequence applies here, whether the options were added in order or
            // after sorting.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }


	/**
	 * Generating the radio group view.
	 *
	 * @param attribute
	 *            attribute object instance.
	 * @return view of radio group.
	 */
	private LinearLayout getSectionRadioGroup(final ViewGroup parentContainer, final Attribute attribute,
											  final String isFrom, final String rowId, boolean isTableSection) {
		// Inflated without a parent, so the caller must attach the returned layout itself.
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_radio,
				null, false);
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final RadioGroup valueField = (RadioGroup) attributeField.findViewById(R.id.rg_value_container);
		final View separator = attributeField.findViewById(R.id.separator);
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

		if (attribute != null) {
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setEnabled(!attribute.isDisabledField());
			// The attribute keeps the RadioGroup as its value view, not the outer layout.
			attribute.setAttributeView(valueField);
			RadioButton radioButton = null;
			String tagName;
			List<Right> rightData = attribute.getRightData();
			// With no right data, no tags, buttons or map entries are created, but the label,
			// privilege and criteria steps below still run.
			if (rightData != null && rightData.size() > 0) {
				Right right = rightData.get(0);
				tagName = right.getTagName();
				// For a tag name "status" this gives "status~label", "status~view" and so on. The
				// value group is tagged with the attribute id instead.
				labelField.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueField.setTag(attribute.getAttributeId() + "~value");

				// Row ids keep containers unique per table row, for example "status~container~3".
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~"+rowId);
				} else {
					attributeField.setTag(tagName + "~container");
				}
				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName + "~container~"+rowId);
					} else {
						tagObject.put("containerTagName", tagName + "~container");
					}
					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						// Uses the same row-suffixed key as the container tag, so a lookup by
						// "id~rowId" finds both the attribute and its container.
						attributeIdToTagName.put(attribute.getAttributeId() + "~"+rowId, tagObject);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
				}

				String rightValue;
				String rightEnabled;
				List<DropDown> dropDownList = new ArrayList<>();
				JSONObject dataTableObject = attribute.getDataTableColumn();
				String sort = null;
				if (dataTableObject != null) {
					// Any data-table column yields a non-null sort string, even when the key is
					// absent.
					sort = dataTableObject.optString("sort");
				}
				for (int index = 0; index < rightData.size(); index++) {
					Right right1 = rightData.get(index);
					DropDown dropDown = new DropDown();
					rightEnabled = right1.isEnabled();
					// Only the exact string "false" skips a right; null or any other value counts
					// as enabled.
					if (!"false".equals(rightEnabled)) {
						radioButton = new AppCompatRadioButton(context);
						// "tagId||tagName" matches the DropDown id built for Custom types, so both
						// paths tag their buttons alike.
						radioButton.setTag(right1.getTagId() + "||" + right1.getTagName());
						rightValue = "";
						JSONArray rightOptions = null;
						try {
							// If parsing fails, rightOptions stays null and the label stays empty.
							rightOptions = new JSONArray(right1.getOptions());
						} catch (JSONException e) {
							Log.d("LayoutGeneration", "getSectionRadioGroup : " + e.getLocalizedMessage());
						}
						// The last option of the right is used as its label.
						if (rightOptions != null) {
							int rightOptionLength = rightOptions.length();
							// Each pass overwrites rightValue, so ["Yes", " Active "] ends as
							// "Active".
							for (int optionIndex = 0; optionIndex < rightOptionLength; optionIndex++) {
								rightValue = rightOptions.optString(optionIndex).trim();
							}
						}
						// Decodes markup and entities, so "A &amp; B" becomes "A & B".
						rightValue = Html.fromHtml(rightValue).toString();
						// For Custom types this button is never added to the group. A new button
						// is created for each sorted option below.
						if ("Custom".equals(attribute.getType())) {
							dropDown.setId(right1.getTagId() + "||" + right1.getTagName());
							dropDown.setName(rightValue);
							dropDownList.add(dropDown);
						} else {
							radioButton.setText(rightValue);
							valueField.addView(radioButton);
						}

						// Returning false lets the touch go on to the button, so it still becomes
						// checked.
						radioButton.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isRadioTouch = true;
								return false;
							}
						});

					}
					// This is reassigned once per right. Each call replaces the previous listener
					// with an identical one, so only the last one stays.
					valueField.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// A checked change made in code, before any button is touched, does
							// not run the dependency criteria.
							if (isRadioTouch) {
								// A new DependencyUtil is built for each change, using the current
								// contents of the shared maps.
								DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName, attrIdToAttribute, drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId, false, isFrom);
								dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
								dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
								dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
							}
						}
					});

				}

				// Sorting happens only for Custom types, before any of their buttons exist, so the
				// group shows the options in sorted order.
				if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
					if (sort != null) {
						dropDownList = commonUtil.sortValues(dropDownList, sort);
					}
					for (int index = 0; index < dropDownList.size(); index++) {

						DropDown option = dropDownList.get(index);
						radioButton = new AppCompatRadioButton(context);
						radioButton.setTag(option.getId());
						radioButton.setText(option.getName());
						valueField.addView(radioButton);

						radioButton.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isRadioTouch = true;
								return false;
							}
						});
					}
				}
			}

			// These run whether or not any right data existed.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),attributeField,isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);

			// Passing rowId and isTableSection lets the criteria address the row-specific
			// container tag.
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}
		return attributeField;
	}


	/**
	 * Generating the currency search input field view.
	 *
	 * @param attribute
	 *            attribute object instance.
	 * @return View of the currency input field.
	 */
	private ViewGroup getSectionAdvancedSearchInputField(Attribute attribute, String isFrom) {

		// Reuses the currency search layout but hides both currency views, leaving a plain From/To
		// range.
		final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_currency, null, false);
		final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
		final EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_value);
		final EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);
		final TextView tvCurrency = (TextView) attributeField.findViewById(R.id.tv_currency);
		final Spinner spCurrency = (Spinner) attributeField.findViewById(R.id.sp_currency);

		tvCurrency.setVisibility(View.GONE);
		spCurrency.setVisibility(View.GONE);
		labelField.setText(attribute.getModifiedLabel());
		attribute.setAttributeView(vValueContainer);
		List<Right> rightData = attribute.getRightData();
		String maxLength = null;
		String tagName = null;
		// Without right data, tagName stays null and the input tags become "null~FromValue" and
		// "null~ToValue". The container is then left untagged.
		if (rightData != null && rightData.size() > 0) {
			Right right = rightData.get(0);
			maxLength = right.getMaxLength();
			tagName = right.getTagName();
			attributeField.setTag(tagName + "~container");
		}
		// Both bounds share one length limit.
		setMaxLength(maxLength, etFromValue, isFrom);
		setMaxLength(maxLength, etToValue, isFrom);
		etFromValue.setHint("From");
		etFromValue.setTag(tagName + "~FromValue");
		etToValue.setHint("To");
		etToValue.setTag(tagName + "~ToValue");
		// The currency code is filled in even though tvCurrency is hidden above.
		tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
		spCurrency.setVisibility(View.GONE);
		advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
		return attributeField;
	}

	/**
	 * Values that are null, empty, "MAX_LENGTH" or "undefined" leave the field unlimited.
	 * Otherwise "50", for example, installs a 50-character filter, replacing any filters already
	 * set. A non-numeric value makes parseInt throw NumberFormatException.
	 */
	protected void setMaxLength(String maxLength, EditText editText, String isFrom) {

		if (maxLength != null && !"MAX_LENGTH".equals(maxLength) && !"".equals(maxLength) && !"undefined".equals(maxLength)) {
			int length = Integer.parseInt(maxLength);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
	}

	/**
     * Builds the input row for the given attribute: label, tags, input type, hint,
     * listeners and the visibility, mandatory and value rules.
     */
    private LinearLayout getSectionInputField(final Attribute attribute, final String isFrom, String rowId,
                                              boolean isTableSection, final ViewGroup pageContainer, final Section section) {
        // Inflated with no parent and attachToRoot false, so the caller decides where the row
        // goes. With no parent, the root's XML layout parameters are not applied here.
        final LinearLayout attributeField = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.create_input, null, false);
        final TextView labelField = attributeField.findViewById(R.id.tv_label);
        final EditText valueField = attributeField.findViewById(R.id.et_value);
        // A separate text view that replaces the EditText for span and slaName rows.
        final TextView tvCaseSla = attributeField.findViewById(R.id.tv_case_sla);
        // These views get tags derived from the tag name so that each one carries a distinct
        // suffix inside the same form.
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = attributeField.findViewById(R.id.value_layout);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // A new expense report helper is created for every row. It is read only for prefilled
        // label fields.
        ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
        String attributeLabel;

        // With a null attribute, the blank inflated row is returned and no map is touched.
        if (attribute != null) {
            attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            // This sets the starting enablement. Every later rule only calls setEnabled(false), so
            // none of them can re-enable a disabled attribute.
            valueField.setEnabled(!attribute.isDisabledField());
            // The attribute keeps a reference to its input view. Span and slaName rows later swap
            // this for tvCaseSla.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();

            // Only the first Right entry is used. If there is none, the row gets no tags, map
            // entries, input rules or listeners, and only the label, mandatory, privilege and rule
            // steps at the end run.
            if (rightData != null && rightData.size() > 0) {
                final Attribute.Right right = rightData.get(0);
				final String tagName = right.getTagName();
                // The label carries two keyed tags, its string name and the Attribute object
                // itself, so whoever holds the label can get back to the attribute.
                labelField.setTag(R.string.label_tag, tagName + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // The EditText's plain tag is the bare tag name. For departmentName it is
                // overwritten below with the department id.
                valueField.setTag(tagName);
                try {
                    JSONObject tagObject = new JSONObject();

                    // Examples: tag city, address id "ad3" and row "r2" give
                    // "city~ad3~container~r2". An email attribute "a1" gives "a1~container~r2",
                    // keyed by attribute id rather than tag name. A non-email, non-phone attribute
                    // whose address id starts with addMoreAttributeId gets no containerTagName at
                    // all.
                    if (isTableSection && rowId != null) {
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType())) {
                            tagObject.put("containerTagName", (attribute.getAttributeId()) + "~container~" + rowId);
                        } else if (!(attribute.getAddressAttributeId()).startsWith("addMoreAttributeId")
                                && ("addressLine1".equals(tagName)
                                || "addressLine2".equals(tagName) || "city".equals(tagName) || "state".equals(tagName)
                                || "zipCode".equals(tagName) || "deliveryInstructions".equals(tagName))) {
                            tagObject.put("containerTagName",
                                    tagName + "~" + (attribute.getAddressAttributeId()) + "~container~" + rowId);
                        } else if (!(attribute.getAddressAttributeId()).startsWith("addMoreAttributeId")) {
                            tagObject.put("containerTagName", tagName + "~container~" + rowId);
                        }
                    } else {
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType())) {
                            tagObject.put("containerTagName", (attribute.getAttributeId()) + "~container");
                        } else if (!(attribute.getAddressAttributeId()).startsWith("addMoreAttributeId")
                                && ("addressLine1".equals(tagName)
                                || "addressLine2".equals(tagName) || "city".equals(tagName) || "state".equals(tagName)
                                || "zipCode".equals(tagName) || "deliveryInstructions".equals(tagName))) {
                            tagObject.put("containerTagName",
                                    tagName + "~" + (attribute.getAddressAttributeId()) + "~container");
                        } else if (!(attribute.getAddressAttributeId()).startsWith("addMoreAttributeId")) {
                            tagObject.put("containerTagName", tagName + "~container");
                        }

                    }
                    // tagType is always stored, even when no containerTagName was added.
                    tagObject.put("tagType", right.getTagType());

                    // Address tag names append the address attribute id to the key. This keeps,
                    // for example, the city of two different address blocks from colliding on the
                    // same attribute id.
                    if (isTableSection && rowId != null) {
                        if ("addressLine1".equals(tagName) || "addressLine2".equals(tagName)
                                || "city".equals(tagName) || "state".equals(tagName) || "zipCode".equals(tagName)
                                || "deliveryInstructions".equals(tagName)) {

                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId
                                    + "~~" + (attribute.getAddressAttributeId()), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId
                                    + "~~" + (attribute.getAddressAttributeId()), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                        }
                    } else {
                        if ("addressLine1".equals(tagName) || "addressLine2".equals(tagName)
                                || "city".equals(tagName) || "state".equals(tagName) || "zipCode".equals(tagName)
                                || "deliveryInstructions".equals(tagName)) {
                            attributeIdToTagName.put(
                                    (attribute.getAttributeId()) + "~~" + (attribute.getAddressAttributeId()), tagObject);
                            attrIdToAttribute.put(
                                    (attribute.getAttributeId()) + "~~" + (attribute.getAddressAttributeId()), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged. The row is still built, though its map
                    // entries may be missing.
                    Log.d("LayoutGeneration :: ", "getSectionInputField :: " + e.getMessage());
                }

                // Number fields get a decimal keypad. Probability is also capped at six
                // characters, enough for "100.00".
                if ("number".equals(right.getTagType())) {
                    valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    if ("probability".equals(tagName)) {
                        valueField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
                    }
                } else if ("link".equals(right.getTagType()) || "website".equals(tagName)) {
                    valueField.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ("email".equals(right.getTagType())) {
                    valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }

                // Hide the district field.
				if ("district".equals(tagName)) {
                    attributeField.setVisibility(View.GONE);
                }

                if ("caseEmail".equals(tagName)) {
                    valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }

                // Approver fields outside work orders are hidden in Create and AdvancedSearch,
                // made read-only in Edit, and left unchanged in any other mode.
                if (tagName != null && (("approverObjectRefName").equals(tagName)
                        || ("currentApprover").equals(tagName)) && objectId != AppConstants.OBJECT_WORKODERS) {

                    if (!("Create").equals(isFrom) && !("AdvancedSearch").equals(isFrom)) {
                        if (("Edit").equals(isFrom)) {
                            valueField.setEnabled(false);
                        }
                    } else {
                        attributeField.setVisibility(View.GONE);
                    }
                } else if (tagName != null && ("bouncedReason").equals(tagName)
                        && ("AdvancedSearch").equals(isFrom)) {
                    attributeField.setVisibility(View.GONE);
                }

                //Update tag to the container layout.
                if (isTableSection && rowId != null) {
                    if (!"email".equals(right.getTagType()) && !"phone".equals(right.getTagType())) {
                        if ("addressLine1".equals(tagName) || "addressLine2".equals(tagName)
                                || "city".equals(tagName) || "state".equals(tagName) || "zipCode".equals(tagName)
                                || "deliveryInstructions".equals(tagName)) {
                            attributeField.setTag(tagName + "~" + (attribute.getAddressAttributeId()) + "~container~" + rowId);
                        } else {
                            attributeField.setTag(tagName + "~container~" + rowId);
                        }
                    } else {
                        attributeField.setTag((attribute.getAttributeId()) + "~" + "container" + "~" + rowId);
                    }
                } else {
                    if (!"email".equals(right.getTagType()) && !"phone".equals(right.getTagType())) {
                        if ("addressLine1".equals(tagName) || "addressLine2".equals(tagName)
                                || "city".equals(tagName) || "state".equals(tagName) || "zipCode".equals(tagName)
                                || "deliveryInstructions".equals(tagName)) {
                            attributeField.setTag(tagName + "~" + (attribute.getAddressAttributeId()) + "~container");
                        } else {
                            attributeField.setTag(tagName + "~container");
                        }
                    } else {
                        attributeField.setTag((attribute.getAttributeId()) + "~" + "container");
                    }
                }

                // Update place holder for the attribute.
                if (right.getPlaceHolder() == null || "".equals(right.getPlaceHolder())) {
                    valueField.setHint(attributeLabel);
                } else {
                    valueField.setHint(right.getPlaceHolder());
                }

                // Because && binds tighter than ||, this matches every span row, or a label row
                // whose tag is slaName. Both show tvCaseSla in place of the EditText.
                if ("span".equals(right.getTagType()) || ("label".equals(right.getTagType()))
                        && ("slaName").equals(tagName)) {
                    valueField.setVisibility(View.GONE);
                    attribute.setAttributeView(tvCaseSla);
                    tvCaseSla.setTag(tagName);

					tvCaseSla.setVisibility(View.VISIBLE);
                }

                // Label rows and number-typed expenseQuantity are always read-only. Outside
                // advanced search some of them are prefilled from the user data or the expense
                // report helper.
                if ("label".equals(right.getTagType()) || (("expenseQuantity").equals(tagName)
                        && "number".equals(right.getTagType()))) {
                    if (("employeeName").equals(tagName) && !("AdvancedSearch").equals(isFrom)) {
                        valueField.setText(defaultConstants.getUserData().getEmployeeName());
                    } else if (("departmentName").equals(tagName) && !("AdvancedSearch").equals(isFrom)) {
                        valueField.setText(expenseReportHelper.getDepartmentName());
                        valueField.setTag(expenseReportHelper.getDepartmentId());
                    } else if (("approverObjectRefName").equals(tagName)
                            && !("AdvancedSearch").equals(isFrom)) {
                        valueField.setText(expenseReportHelper.getManagerName());
                    }
                    valueField.setEnabled(false);
                }

                // Only the first matching branch applies. So daysPastDue is hidden in every mode
                // except Edit, and in Edit it reaches the last branch and is disabled.
                if ((("expenseNote").equals(tagName) || ("serviceNote").equals(tagName)
                        || ("itemNote").equals(tagName)) && "simpleTextarea".equals(right.getTagType())) {
                    attributeField.setVisibility(View.GONE);
                } else if (("expenseQuantity").equals(tagName) && "number".equals(right.getTagType())) {
                    attributeField.setVisibility(View.GONE);
                } else if (("daysPastDue").equals(tagName) && !("Edit").equals(isFrom)) {
                    attributeField.setVisibility(View.GONE);
                } else if (("salesRepName").equals(tagName) || ("itemCode").equals(tagName)
                        || ("daysPastDue").equals(tagName)) {
                    valueField.setEnabled(false);
                }

                if (("externalRefId").equals(tagName) && "Edit".equals(isFrom)) {
                    valueField.setEnabled(false);
                }

                // Unit price becomes read-only when item pricing is "N" for invoices or estimates,
                // or when multi-currency is "N" for work orders. It always gets a decimal keypad
                // and a "0.00" hint.
                if (("unitPrice").equals(tagName)) {
                    if (("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE == objectId)
                            || ("N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId)
                            || (AppConstants.OBJECT_WORKODERS == objectId && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
                        valueField.setEnabled(false);
                    }
                    valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    valueField.setHint("0.00");
                } else if (("quantity").equals(tagName)) {
                    valueField.setHint("0.00");
                    valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                // For estimates and work orders in advanced search, the total fields are emptied
                // and given a numeric keypad so they can be used as criteria.
                if ((("subTotal").equals(tagName) || ("discountAmount").equals(tagName) ||
                        ("taxAmount").equals(tagName) || ("total").equals(tagName))
                        && (objectId == AppConstants.OBJECT_ESTIMATES
                            || objectId == AppConstants.OBJECT_WORKODERS)
                        && ("AdvancedSearch").equals(isFrom)) {
                    valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    valueField.setText("");
                }

                // Check is attribute enabled for the object or not.
                if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
                    valueField.setEnabled(false);
                }

                // Load default value to the attribute.
                if ((attribute.getDefaultData() != null) && !("Edit").equals(isFrom)
                        && !("AdvancedSearch").equals(isFrom)) {
                    valueField.setText(attribute.getDefaultData());
                }

                // Uses the same condition as both listeners: number, formula, or a unitPrice
                // reference field, outside advanced search.
                if (("number".equals(right.getTagType()) || "formula".equals(right.getTagType())
                        || (("unitPrice").equals(tagName) && "referenceField".equals(right.getTagType())))
                        && !("AdvancedSearch").equals(isFrom)) {
                    setPlaceHolder(valueField, attribute);
                }

                // Update precision based on the attribute value.
                valueField.addTextChangedListener(new TextWatcher() {
                    // Holds the text length from just before each edit. afterTextChanged compares
                    // it to tell typing that adds characters from deletion.
                    int len = 0;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        String currentText = valueField.getText().toString();
                        len = currentText.length();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Scale and precision are read again on every change, so the latest
                        // attribute values apply. A missing or empty value leaves the -1 "not set"
                        // marker.
                        String scaleValue = attribute.getScale();
                        String precisionValue = attribute.getPrecision();
                        int scale = -1;
                        int precision = -1;
                        int numberDigit = -1;


                        if (("number".equals(right.getTagType()) || "formula".equals(right.getTagType())
                                || (("unitPrice").equals(tagName)
                                && "referenceField".equals(right.getTagType())))
                                && !("AdvancedSearch").equals(isFrom)) {

                            if (precisionValue != null && !("").equals(precisionValue)) {
                                precision = Integer.parseInt(precisionValue);
                            }

                            if (scaleValue != null && !("").equals(scaleValue)) {
                                scale = Integer.parseInt(scaleValue);
                            }

                            if(precision > 0) {
                                setPrecisionValue(precision, valueField);
                            }

                            // Auto-inserts the decimal point. With precision 10 and scale 2,
                            // numberDigit is 8, and typing the eighth integer digit turns
                            // "12345678" into "12345678.". Deleting back to eight characters does
                            // not, because the length did not grow.
                            if (precision > 0 && scale > 0) {
                                numberDigit = precision - scale;
                                Editable value = valueField.getText();
                                if(value.length() == numberDigit && len < value.length()) {
                                    value.append(".");
                                }
                            }

                            // With only a scale set, precision defaults to 20. For example, scale
                            // 4 leaves 16 integer digits.
                            if (precision > 0 && scale > 0 && numberDigit > 0) {
                                setScaleValue(valueField, precision, scale, numberDigit);
                            } else if(scale > 0){
                                precision = 20;
                                numberDigit = precision - scale;
                                setScaleValue(valueField, precision, scale, numberDigit);
                            }

                            // Scale 0 still limits digits: a precision of 5 allows five digits,
                            // and a missing precision falls back to 20.
                            if (scale == 0) {
                                if(precision <= 0) {
                                    precision = 20;
                                }
                                numberDigit = precision - scale;
                                setScaleValue(valueField, precision, scale, numberDigit);
                            }

                        }

                        // An expense quantity change recalculates expense amounts for the row id
                        // taken from the row tag.
                        if ((("expenseQuantity").equals(tagName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT && !("AdvancedSearch").equals(isFrom)) {
                            String attributeFieldTag = (String) attributeField.getTag();
                            ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                            expenseReportCreate.expenseAmountCalculations(context, pageContainer,
                                    (attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1]),
                                    section, "quantityTracked", null);
                        } else if ((("quantity").equals(tagName) || ("unitPrice").equals(tagName))
                                && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                                || objectId == AppConstants.OBJECT_WORKODERS)
                                && !("AdvancedSearch").equals(isFrom)) {
                            // Quantity and unit price changes recompute the line totals of
                            // whichever object this form edits, using the same row id taken from
                            // the row tag.
                            String attributeFieldTag = (String) attributeField.getTag();

                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.invoiceLineLevelCalculation(context, pageContainer,
                                        (attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1]),
                                        sections);
                            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                estimateCreate.estimateLineLevelCalculation(context, pageContainer,
                                        (attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1]),
                                        sections);
                            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                workOrderCreate.workOrderLineLevelCalculation(context, pageContainer,
                                        (attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1]),
                                        sections);
                            }
                        }
                    }
                });

                // The rounding method and scale are captured once, when the listener is created,
                // unlike the text watcher, which reads them on every change.
                valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    String roundingMethodValue = attribute.getRoundingMethod();
                    String scaleValue = attribute.getScale();

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus && ("number".equals(right.getTagType()) || "formula".equals(right.getTagType())
                                || (("unitPrice").equals(tagName) && "referenceField".equals(right.getTagType())))
                                && !("AdvancedSearch").equals(isFrom)) {
                            int scale;
                            if (scaleValue != null && !("").equals(scaleValue)) {
                                scale = Integer.parseInt(scaleValue);
                            } else {
                                // When no scale is configured, rounding uses two decimal places.
                                scale = 2;
                            }
                            // On losing focus, a positive scale rounds through setRoundingMethod.
                            // A scale of 0 only strips a trailing point, so "15." becomes "15".
                            if (scale > 0) {
                                setRoundingMethod(valueField, roundingMethodValue, scale, right.getTagType());
                            } else {
                                String value = valueField.getText().toString();
                                if (value.endsWith(".")) {
                                    value = value.substring(0, value.length() - 1);
                                    valueField.setText(value);
                                }
                            }
                        }
                    }
                });
            }

            // Show or hide the label of the attribute.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            // Setting Mandatory to the fields.
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            // These three calls run even when the attribute has no Right entries.
            isHasEditPrivilege(attributeField, attribute, isFrom);

            // Visibility, mandatory and value rules are skipped for attributes whose address id
            // starts with addMoreAttributeId. The other attributes pass their row id and table
            // flag along.
            if(!(attribute.getAddressAttributeId()).startsWith("addMoreAttributeId")) {
                setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
                setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
                setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
            }
        }

        // The row is returned unattached, and the caller adds it to its section container.
        return attributeField;
    }


    /**
     * Sets the default data.
     * 
     * @param tagName
     *            the tag name
     * @param defaultObject
     *            the default object
     * @param workValue
     *            the work value
     * @param ivRemove
     *            the iv remove
     */
    private void setDefaultData(String tagName, JSONObject defaultObject, TextView workValue, ImageView ivRemove) {
        // One local per branch holds the id read for that tag. Only the variable of the branch
        // that matches is ever assigned.
        String contactTypeId;
        String industryId;
        String marketId;
        String customerCategoryId;
        String employeeRangeId;
        String paymentTermId;
        String slaId;
        String leadStatusId;
        String wayToContactId;
        String leadSourceId;
        String leadRankId;
        String salesStageId;
        String leadTypeId;
        String sourceTypeId;
        String opportunityTypeId;

        // The tag is compared against each literal in turn and at most one branch runs. Putting
        // the literal first means a null tagName matches nothing instead of throwing.
        if ("contactTypeName".equals(tagName)) {
            // Android's org.json optString returns an empty string rather than null when the key
            // is missing. A default object without contactTypeId therefore still reaches
            // setDefaultDataForSelectFields, with an empty id.
            contactTypeId = defaultObject.optString("contactTypeId");

            if (contactTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(contactTypeId, contactsHelper.getContactTypeEnabledList(),
                        workValue, ivRemove);
            }
        } else if ("industryName".equals(tagName)) {
            industryId = defaultObject.optString("industryId");

            if (industryId != null) {
                commonUtil.setDefaultDataForSelectFields(industryId, defaultConstants.getIndustriesList(), workValue,
                        ivRemove);
            }
        } else if ("marketName".equals(tagName)) {
            // This local marketId shadows the field of the same name, so this branch leaves the
            // marketId field unchanged.
            marketId = defaultObject.optString("marketId");

            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId, defaultConstants.getMarketsEnabled(), workValue,
                        ivRemove);
            }
        } else if ("customerCategory".equals(tagName)) {
            // The customer category, payment term and SLA branches all draw their option lists
            // from customersHelper. Industry, market and employee range come from defaultConstants
            // instead.
            customerCategoryId = defaultObject.optString("customerCategoryId");

            if (customerCategoryId != null) {
                commonUtil.setDefaultDataForSelectFields(customerCategoryId, customersHelper.getCategoriesList(),
                        workValue, ivRemove);

            }
        } else if ("employeeRange".equals(tagName)) {
            employeeRangeId = defaultObject.optString("employeeRangeId");
            if (employeeRangeId != null) {
                commonUtil.setDefaultDataForSelectFields(employeeRangeId, defaultConstants.getEmployeeRangeEnabled(),
                        workValue, ivRemove);

            }
        } else if ("paymentTerm".equals(tagName)) {
            paymentTermId = defaultObject.optString("paymentTermId");

            if (paymentTermId != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermId, customersHelper.getPaymentTermEnabledList(),
                        workValue, ivRemove);

            }
        } else if ("slaName".equals(tagName)) {
            slaId = defaultObject.optString("slaId");

            if (slaId != null) {
                commonUtil
                        .setDefaultDataForSelectFields(slaId, customersHelper.getSlaList(), workValue, ivRemove);

            }
        } else if ("leadStatusMeaning".equals(tagName)) {
            // The lead status, way-to-contact, lead source, lead rank and lead source type
            // branches all read the generic "id" key. The other branches read a key named after
            // the field.
            leadStatusId = defaultObject.optString("id");

            if (leadStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(leadStatusId, leadsHelper.getLeadStatusEnabled(), workValue,
                        ivRemove);

            }
        } else if ("wayToContact".equals(tagName)) {
            wayToContactId = defaultObject.optString("id");

            if (wayToContactId != null) {
                commonUtil.setDefaultDataForSelectFields(wayToContactId, leadsHelper.getBestWayToContact(),
                        workValue, ivRemove);

            }
        } else if ("leadSourceMeaning".equals(tagName)) {
            leadSourceId = defaultObject.optString("id");

            if (leadSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(leadSourceId, leadsHelper.getLeadSourceList(), workValue, ivRemove);

            }
        } else if ("leadRankMeaning".equals(tagName)) {
            leadRankId = defaultObject.optString("id");

            if (leadRankId != null) {
                commonUtil.setDefaultDataForSelectFields(leadRankId, leadsHelper.getLeadRankList(), workValue, ivRemove);

            }
        } else if ("salesStageName".equals(tagName)) {
            // The sales stage id is read from "stageId" and matched against the enabled sales
            // stages held by opportunitiesHelper.
            salesStageId = defaultObject.optString("stageId");

            if (salesStageId != null) {
                commonUtil.setDefaultDataForSelectFields(salesStageId, opportunitiesHelper.getSalesStageEnabledList(), workValue, ivRemove);

            }
        } else if ("leadTypeName".equals(tagName)) {
            // Lead type reads the "opportunityTypeId" key, the same key the opportunityTypeName
            // branch uses. Its id is matched against leadsHelper's enabled lead types rather than
            // opportunity types.
            leadTypeId = defaultObject.optString("opportunityTypeId");
            if (leadTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(leadTypeId, leadsHelper.getLeadTypeEnabled(), workValue, ivRemove);
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            sourceTypeId = defaultObject.optString("id");
            if (sourceTypeId != null) {
                // The source type list for leadSourceTypeName comes from opportunitiesHelper, not
                // leadsHelper.
                commonUtil.setDefaultDataForSelectFields(sourceTypeId, opportunitiesHelper.getLeadsSourceEnabledList(), workValue, ivRemove);

            }
        } else if ("opportunityTypeName".equals(tagName)) {
            // This is the last recognised tag. A tag that matches no branch leaves workValue and
            // ivRemove untouched, and the method returns without error.
            opportunityTypeId = defaultObject.optString("opportunityTypeId");

            if (opportunityTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(opportunityTypeId, opportunitiesHelper.getOpportunityTypeEnabledList(), workValue, ivRemove);

            }
        }
    }

	/**
	 * This function is used to create the layout for the select field.
	 * 
	 * @param layoutGeneration
	 *            - Instance of this class.
	 * @param parentContainer
	 *            - Parent container which is holding all the attributes field.
	 * @param attribute
	 *            - Holds the attribute value
	 * @return - Contains the attribute view with the label , select field.
	 * @param isFrom
	 *            - Indicate whether Create or Edit.
	 * @param rowId
	 *            - Indicate whether particular table row.
	 * @param isTableSection
	 *            - Indicate whether the section is table or not.
	 * @param sectionContainer
	 *            - Indicate whole section.
	 * @param section
	 *            - Indicate whole section.
	 */
	@SuppressWarnings("deprecation")
	protected LinearLayout getSectionSelectField(
			final LayoutGeneration layoutGeneration,
			final ViewGroup parentContainer, final Attribute attribute,
			final FragmentManager fragmentManager, final String isFrom,
			final String rowId, final boolean isTableSection,
			final ViewGroup sectionContainer, final Section section) {

		// Inflates the search_select layout detached (null root, false), so the caller decides
		// where the returned view is attached. All sub-views are looked up once and captured by
		// the listeners below.
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.search_select, null, false);
		final TextView labelField = (TextView) attributeField
				.findViewById(R.id.tv_label);
		final TextView valueField = (TextView) attributeField
				.findViewById(R.id.tv_value);
		final ViewGroup vgValueContainer = (ViewGroup) attributeField
				.findViewById(R.id.rl_value_container);
		final ImageView ivRemove = (ImageView) attributeField
				.findViewById(R.id.iv_remove);
		final View viewMandatory = attributeField
				.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField
				.findViewById(R.id.value_layout);
		if (attribute != null) {
			// Only the first Right entry is used; its tag name is the basis for every tag set on
			// this field. With no Right entries, the method only sets the label, hint and the
			// shared visibility/mandatory/value helpers.
			final List<Attribute.Right> rightData = attribute.getRightData();
			// Registers the value TextView on the attribute, so code holding only the Attribute
			// can reach the displayed value.
			attribute.setAttributeView(valueField);
			if (rightData != null && rightData.size() > 0) {
				final Attribute.Right right = rightData.get(0);

				final String tagName = right.getTagName();

				final String tag = right.getTagType();
				// Keyed tags let the label carry both a lookup string and the Attribute itself,
				// without clobbering the plain view tag.
				labelField.setTag(R.string.label_tag, tagName + "~label");
				labelField.setTag(R.string.attribute_tag, attribute);
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				// Table rows repeat the same attributes, so the row id is appended to keep tags
				// unique. For example, tagName "itemName" in row "2" gives "itemName~container~2",
				// while a header field gets "itemName~container".
				if (isTableSection && rowId != null) {
					attributeField.setTag(tagName + "~container~" + rowId);
				} else {
					attributeField.setTag(tagName + "~container");
				}

				final String options;
				// The value container's tag holds the option source the click handler later hands
				// to CommonOptionsList. Custom fields use their Right options, expense categories
				// use the enabled category list, and toggles in advanced search get a fixed Yes/No
				// list.
				if ("Custom".equals(attribute.getType())) {
					options = right.getOptions();
					vgValueContainer.setTag(options);
				} else if ("Standard".equals(attribute.getType())
						&& "expenseCategoryName".equals(tagName)
						&& this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

					AppCommonUtil
							.updateSelectListValues(
									vgValueContainer,
									new ExpenseReportHelper(context)
											.getExpenseReportCategoriesListEnabled());

				} else if (("toggle".equals(tag) || "on_off".equals(tag))
						&& "AdvancedSearch".equals(isFrom)) {
					// A literal JSON array of two "||"-separated option strings, Yes and No. It
					// lets on/off and toggle fields be searched like a select.
					options = "[\"VALUE_1||Yes|| || ||true\",\"VALUE_0||No|| || ||true\"]";
					vgValueContainer.setTag(options);
				}
				ivRemove.setTag(tagName + "~remove");
				// The value tag starts empty. A selection later stores a DropDown, or for Custom
				// defaults a String id, and several branches test the tag's type.
				valueField.setTag(null);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				// Captured once as tagName + "~remove", before the listener swaps the tag. A
				// comparison with "contactName~remove" is therefore the same as checking that
				// tagName is contactName.
				final String contactRemoveTag = (String) ivRemove.getTag();
				ivRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The icon is disabled on entry. Whatever chose the value is left to make
						// it clickable again; it is also set non-clickable at creation.
						ivRemove.setClickable(false);
						// For expense reports, removing a category also empties the itemized rows
						// and resets amount/quantity in the same row, so no stale totals remain.
						if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							ViewGroup rowItemizedContainer = itemizedContainer;
							if (isTableSection && rowId != null && parentContainer != null) {
								rowItemizedContainer = (ViewGroup) parentContainer
										.findViewWithTag(rowId + "~itemizedConatiner");
							}
							if (rowItemizedContainer != null
									&& rowItemizedContainer.getChildCount() > 0) {
								rowItemizedContainer.removeAllViews();
							}
							ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
							expenseReportCreate.resetAmountQuantityFields(
									rowId, isTableSection, section,
									createTagName);
						}
						// The icon's tag is switched to the container tag while DependencyUtil
						// re-evaluates criteria. It is set back to the "~remove" form afterwards,
						// so the same pattern holds on the next click.
						if (isTableSection && rowId != null) {
							ivRemove.setTag(tagName + "~container~" + rowId);
						} else {
							ivRemove.setTag(tagName + "~container");
						}
						// The true flag and isFrom are passed through; criteria are re-run in the
						// order visibility, mandatory, value, against the now-cleared field.
						DependencyUtil dependencyUtil = new DependencyUtil(
								context, parentContainer,
								attributeIdToTagName, attrIdToAttribute,
								drivingAttrIdToAttrId, drivingAttrIdToValueAttrId,
								true, isFrom);

						dependencyUtil
								.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
						dependencyUtil
								.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
						dependencyUtil
								.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						ivRemove.setTag(tagName + "~remove");
						valueField.setTag(null);
						valueField.setText("");
						// After clearing, invoices either clear the linked contact or recompute
						// tax from all sections. Estimates also handle supplier clearing per row.
						// Work orders clear the customer or recompute tax. Advanced search skips
						// the estimate and work-order steps.
						if (objectId == AppConstants.OBJECT_INVOICE) {
							if (contactRemoveTag != null
									&& "contactName~remove"
											.equals(contactRemoveTag)
									&& objectId == AppConstants.OBJECT_INVOICE) {
								InvoiceCreate invoiceCreate = new InvoiceCreate();
								invoiceCreate.clearContactField(context);
							} else {
								InvoiceHelper invoiceHelper = new InvoiceHelper(
										context);
								invoiceCreate.taxAmountCalculation(context,
										sections,
										invoiceHelper.getIndexObject(), isFrom);
							}
						} else if (objectId == AppConstants.OBJECT_ESTIMATES
								&& !("AdvancedSearch".equals(isFrom))) {
							EstimateCreate estimateCreate = new EstimateCreate();

							if (contactRemoveTag != null
									&& "contactName~remove"
											.equals(contactRemoveTag)) {
								estimateCreate.clearContactField(context);
							} else if (contactRemoveTag != null
									&& "supplierName~remove"
											.equals(contactRemoveTag)) {
								estimateCreate
										.clearSupplierField(parentContainer,
												rowId);
							} else {
								estimateCreate.taxAmountCalculation(context,
										sections, estimateHelper
												.getIndexObject(), isFrom);
							}
						} else if (objectId == AppConstants.OBJECT_WORKODERS
								&& !("AdvancedSearch".equals(isFrom))) {
							if (contactRemoveTag != null
									&& "contactName~remove"
											.equals(contactRemoveTag)) {
								workOrderCreate.updateCustomerValue(context,
										"clearContact");
							} else {
								workOrderCreate.taxAmountCalculation(context,
										sections,
										workOrderHelper.getIndexObject(), isFrom);
							}
						}

					}
				});

				ivRemove.setClickable(false);

				// attributeIdToTagName
				try {
					JSONObject tagObject = new JSONObject();
					if (isTableSection && rowId != null) {
						tagObject.put("containerTagName", tagName
								+ "~container~" + rowId);
					} else {
						tagObject.put("containerTagName", tagName + "~container");
					}
					tagObject.put("tagType", right.getTagType());
					if (isTableSection && rowId != null) {
						attributeIdToTagName.put(attribute.getAttributeId()
								+ "~" + rowId, tagObject);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ rowId, attribute);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(),
								attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ",
							"getSectionSelectField :: " + e.getMessage());
				}

				// Status fields are hidden on create and locked on edit. The enablement check
				// below can further lock any field.
				if (tagName != null
						&& ("expenseReportStatusName".equals(tagName) || "status"
								.equals(tagName))) {
					if ("Create".equals(isFrom)) {
						attributeField.setVisibility(View.GONE);
					} else if ("Edit".equals(isFrom)) {
						vgValueContainer.setEnabled(false);
						ivRemove.setVisibility(View.GONE);
					}
				}
				// Visibility and enablement come from AppCommonUtil per object, tag and mode. The
				// tax-code branches run later, so a VISIBLE set there overrides a GONE set here.
				boolean isVisible = commonUtil.isAttributeVisible(objectId,
						tagName, isFrom);
				if (!isVisible) {
					attributeField.setVisibility(View.GONE);
				}

				boolean isEnabled = commonUtil.isAttributeEnabled(objectId,
						tagName, isFrom);

				if (!isEnabled) {
					vgValueContainer.setEnabled(false);
					ivRemove.setVisibility(View.GONE);
				}
				if (objectId == AppConstants.OBJECT_INVOICE) {
					// Tax code in Create mode is shown only when the taxation level fits the
					// section. HEADER_LEVEL shows it outside table sections and LINE_LEVEL inside
					// them; NO_TAX hides it. Edit mode, or an invoice copied from another, reads
					// the level from the stored index object instead.
					if ("taxCode".equals(tagName)) {
						indexObject = invoiceHelper.getIndexObject();
						if ("NO_TAX".equals(invoiceHelper.getTaxationType())
								&& "Create".equals(isFrom)
								&& !"From_Another_Invoice".equals(createTagName)
								&& !"Edit".equals(isFrom)) {
							attributeField.setVisibility(View.GONE);
						} else if ("Create".equals(isFrom)
								&& !"From_Another_Invoice"
										.equals(createTagName)) {
							if ("HEADER_LEVEL".equals(invoiceHelper
									.getTaxationLevel())
									&& !"table"
											.equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());
							} else if ("LINE_LEVEL".equals(invoiceHelper
									.getTaxationLevel())
									&& "table".equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());
							} else {
								attributeField.setVisibility(View.GONE);
							}
						} else if (("Edit".equals(isFrom) || "From_Another_Invoice"
								.equals(createTagName)) && indexObject != null) {

							String taxLevel = commonUtil.taxCodeLevel(
									indexObject, objectId);
							if ("HeaderLevel".equals(taxLevel)
									&& !"table"
											.equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());
							} else if ("LineLevel".equals(taxLevel)
									&& "table".equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());
							} else {
								// The field is hidden but setTaxCode still runs, so the tax code
								// is populated even when not displayed.
								attributeField.setVisibility(View.GONE);
								invoiceCreate.setTaxCode(attributeField,
										invoiceHelper.getTaxationType());
							}
						}

					}
					// On create, the payment-term list is loaded into the container tag and a
					// default is resolved. The default is the term whose id matches defaultData's
					// paymentTermId, or else whatever setDefaultValueToSelectField picks. If
					// several entries match, the last one wins.
					if ("paymentTermName".equals(tagName)
							&& "Create".equals(isFrom)) {
						AppCommonUtil.updateSelectListValues(
								vgValueContainer,
								invoiceHelper.getPaymentTearmList());

						String defaultData = attribute.getDefaultData();
						if (defaultData != null && !"".equals(defaultData)) {
							JSONObject defaultObject;
							try {
								defaultObject = new JSONObject(defaultData);
								String id = defaultObject
										.optString("paymentTermId");
								List<DropDown> paymentTermList = invoiceHelper
										.getPaymentTearmList();
								if (paymentTermList != null
										&& paymentTermList.size() > 0) {

									for (int index = 0; index < paymentTermList
											.size(); index++) {
										DropDown object = paymentTermList
												.get(index);
										if (object != null) {
											// This local String shadows the long objectId field
											// inside the loop; the comparison is against the
											// default term id.
											String objectId = object.getId();
											if (id.equals(objectId)) {
												valueField.setTag(object);
												valueField.setText(object
														.getName());
												ivRemove.setClickable(false);
												ivRemove.setEnabled(false);
											}
										}
									}
									// The chosen term's subject is read as a day count and
									// combined with the invoice date to set the due date. For
									// example, subject "30" calls getDueDate(30, invoiceDate).
									Object paymentTag = valueField.getTag();
									String invoiceDate = invoiceCreate
											.getInvoiceDate();
									if (paymentTag != null
											&& paymentTag instanceof DropDown) {
										String dueDateValue = ((DropDown) paymentTag)
												.getSubject();
										if (dueDateValue != null
												&& !"".equals(dueDateValue)) {
											invoiceCreate
													.setDueDate(commonUtil
															.getDueDate(
																	Integer.parseInt(dueDateValue),
																	invoiceDate));
										}
									}
								}

							} catch (JSONException e) {
								Log.d("LayoutGeneration", "getSectionSelectField"
										+ e.getMessage());
							}

						} else {

							commonUtil
									.setDefaultValueToSelectField(
											vgValueContainer,
											invoiceHelper.getPaymentTearmList());

						}
					}
				} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
					// Estimates use the same level rules as invoices, with extra cases. A
					// fixed-estimate create hides the tax code, advanced search shows it with
					// MULTI_TAX, and editing a FIXED estimate hides it.
					if ("taxCode".equals(tagName)) {
						indexObject = estimateHelper.getIndexObject();
						if ("Fixed_Estimate".equals(createTagName)
								|| "AdvancedSearch".equals(isFrom)) {
							if ("AdvancedSearch".equals(isFrom)) {
								attributeField.setVisibility(View.VISIBLE);
								estimateCreate.setTaxCode(attributeField,
										"MULTI_TAX");
							} else {
								attributeField.setVisibility(View.GONE);
							}
						} else if ("NO_TAX".equals(estimateHelper
								.getTaxationType())
								&& "Create".equals(isFrom)
								&& !"Edit".equals(isFrom)) {
							attributeField.setVisibility(View.GONE);
						} else if ("Create".equals(isFrom)) {
							if ("HEADER_LEVEL".equals(estimateHelper
									.getTaxationLevel())
									&& !"table"
											.equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								estimateCreate.setTaxCode(attributeField,
										estimateHelper.getTaxationType());
							} else if ("LINE_LEVEL".equals(estimateHelper
									.getTaxationLevel())
									&& "table".equals(section.getSectionType())) {
								attributeField.setVisibility(View.VISIBLE);
								estimateCreate.setTaxCode(attributeField,
										estimateHelper.getTaxationType());
							} else {
								attributeField.setVisibility(View.GONE);
							}
						} else if ("Edit".equals(isFrom) && indexObject != null) {
							if (!"FIXED".equals(indexObject
									.optString("estimateType"))) {
								String taxLevel = commonUtil.taxCodeLevel(
										indexObject, objectId);
								if ("HeaderLevel".equals(taxLevel)
										&& !"table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									estimateCreate.setTaxCode(attributeField,
											estimateHelper.getTaxationType());
								} else if ("LineLevel".equals(taxLevel)
										&& "table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									estimateCreate.setTaxCode(attributeField,
											estimateHelper.getTaxationType());
								} else {
									attributeField.setVisibility(View.GONE);
									estimateCreate.setTaxCode(attributeField,
											estimateHelper.getTaxationType());
								}
							} else {
								attributeField.setVisibility(View.GONE);
							}
						}
					}
					// Same default payment-term resolution as for invoices, but no due date is
					// computed for estimates.
					if ("paymentTermName".equals(tagName)
							&& "Create".equals(isFrom)) {
						AppCommonUtil.updateSelectListValues(
								vgValueContainer,
								estimateHelper.getPaymentTearmList());

						String defaultData = attribute.getDefaultData();
						if (defaultData != null && !"".equals(defaultData)) {
							JSONObject defaultObject;
							try {
								defaultObject = new JSONObject(defaultData);
								String id = defaultObject
										.optString("paymentTermId");
								List<DropDown> paymentTermList = estimateHelper
										.getPaymentTearmList();
								if (paymentTermList != null
										&& paymentTermList.size() > 0) {
									for (int index = 0; index < paymentTermList
											.size(); index++) {
										DropDown object = paymentTermList
												.get(index);
										if (object != null) {
											String objectId = object.getId();
											if (id.equals(objectId)) {
												valueField.setTag(object);
												valueField.setText(object
														.getName());
												ivRemove.setClickable(false);
												ivRemove.setEnabled(false);
											}
										}
									}
								}
							} catch (JSONException e) {
								Log.d("LayoutGeneration", "getSectionSelectField"
										+ e.getMessage());
							}

						} else {

							commonUtil
									.setDefaultValueToSelectField(
											vgValueContainer,
											estimateHelper.getPaymentTearmList());

						}
					}

				} else if (objectId == AppConstants.OBJECT_WORKODERS) {
					// Work orders follow the create/edit level rules; in advanced search the tax
					// code is always hidden.
					if ("taxCode".equals(tagName)) {
						indexObject = workOrderHelper.getIndexObject();
						if (!"AdvancedSearch".equals(isFrom)) {
							if ("NO_TAX".equals(workOrderHelper
									.getTaxationType())
									&& "Create".equals(isFrom)
									&& !"Edit".equals(isFrom)) {
								attributeField.setVisibility(View.GONE);
							} else if ("Create".equals(isFrom)) {
								if ("HEADER_LEVEL".equals(workOrderHelper
										.getTaxationLevel())
										&& !"table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());
								} else if ("LINE_LEVEL".equals(workOrderHelper
										.getTaxationLevel())
										&& "table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());
								} else {
									attributeField.setVisibility(View.GONE);
								}
							} else if ("Edit".equals(isFrom)
									&& indexObject != null) {

								String taxLevel = commonUtil.taxCodeLevel(
										indexObject, objectId);
								if ("HeaderLevel".equals(taxLevel)
										&& !"table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());
								} else if ("LineLevel".equals(taxLevel)
										&& "table".equals(section
												.getSectionType())) {
									attributeField.setVisibility(View.VISIBLE);
									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());
								} else {
									attributeField.setVisibility(View.GONE);
									workOrderCreate.setTaxCode(attributeField,
											workOrderHelper.getTaxationType());
								}
							}
						} else if ("AdvancedSearch".equals(isFrom)) {
							attributeField.setVisibility(View.GONE);
						} else {
							attributeField.setVisibility(View.GONE);
						}

					}
				}
				
				// Chooses how the option picker is set up from the tag name. Some tags pass a
				// related container (SLA, probability, emplyeeName) so a pick can update it.
				// Expense categories and estimate suppliers may open a different fragment instead
				// of the common option list.
				vgValueContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Object options = vgValueContainer.getTag();

						CommonOptionsList commonOptionsList = new CommonOptionsList();

						boolean isAttendee = false;

						// The related containers are found by untagged-row tags, for example
						// "slaName~container", so these links only work outside table rows.
						if ("casePriority".equals(tagName)) {
							ViewGroup vgCaseSla = (ViewGroup) parentContainer
									.findViewWithTag("slaName~container");

							commonOptionsList.initCommonOptionsList(attribute,
									vgCaseSla, valueField, ivRemove, options,
									tagName, parentContainer,
									attributeIdToTagName, attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else if ("salesStageName".equals(tagName)) {
							ViewGroup vgProbability = (ViewGroup) parentContainer
									.findViewWithTag("probability~container");

							commonOptionsList.initCommonOptionsList(attribute,
									vgProbability, valueField, ivRemove,
									options, tagName, parentContainer,
									attributeIdToTagName, attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else if ("showName".equals(tagName)) {
							ViewGroup vgEmplyeeName = (ViewGroup) parentContainer
									.findViewWithTag("emplyeeName~container");

							commonOptionsList.initCommonOptionsList(attribute,
									vgEmplyeeName, valueField, ivRemove,
									options, tagName, parentContainer,
									attributeIdToTagName, attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else if ("expenseCategoryName".equals(tagName)
								&& !"AdvancedSearch".equals(isFrom)) {

							// If the current category already carries attendee data, the attendee
							// screen is reopened with the previous category id and attendees.
							// Otherwise amounts are reset and the category list opens, with the
							// itemized container tagged rowId + "~itemizedConatiner".
							String previousCategoryId = null;
							JSONArray previousAttendeeData = null;
							Object tagObject = valueField.getTag();
							if (tagObject != null
									&& tagObject instanceof DropDown) {
								previousCategoryId = ((DropDown) tagObject)
										.getId();
								previousAttendeeData = ((DropDown) tagObject)
										.getExpenseAttendeeArray();
							}

							if (previousAttendeeData != null
									&& previousAttendeeData.length() > 0) {
								ExpenseAttendees expenseAttendees = new ExpenseAttendees();
								expenseAttendees.initExpenseAttendees(context,
										valueField, "Create");
								if (previousCategoryId != null) {

									Bundle bundle = new Bundle();
									bundle.putString("categoryId",
											previousCategoryId);
									if (previousAttendeeData.length() > 0) {
										bundle.putString("attendeeData",
												previousAttendeeData
														.toString());
									}
									expenseAttendees.setArguments(bundle);
								}

								VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
								if (velvizaHomePage != null) {
									velvizaHomePage
											.switchFragment(expenseAttendees,
													"expenseAttendees");
								}
								// Setting isAttendee stops the common option list from also being
								// pushed below.
								isAttendee = true;
							} else {
								ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
								expenseReportCreate.resetAmountQuantityFields(
										rowId, isTableSection, section,
										createTagName);

								ViewGroup itemizedContainer = (ViewGroup) parentContainer
										.findViewWithTag(rowId
												+ "~itemizedConatiner");
								commonOptionsList.initCommonOptionsList(
										attribute, valueField, ivRemove,
										options, layoutGeneration,
										sectionContainer, parentContainer,
										itemizedContainer, section);
							}
						} else if ("supplierName".equals(tagName)
								&& objectId == AppConstants.OBJECT_ESTIMATES) {
							// A supplier can be picked only after an item is chosen in the same
							// row. The item's DropDown id becomes the "itemId" argument of a
							// supplier search, and this instance is the listener for its result.
							ViewGroup itemName = (ViewGroup) parentContainer
									.findViewWithTag("itemName~container~"
											+ rowId);
							isAttendee = true;
							String itemValueId = "";
							TextView textView = (TextView) itemName
									.findViewById(R.id.tv_value);
							DropDown itemObject = (DropDown) textView.getTag();
							if (itemObject != null) {
								itemValueId = itemObject.getId();
							}
							if (itemValueId != null && !"".equals(itemValueId)) {
								commonUtil = new AppCommonUtil(context);
								if (commonUtil.isConnectingToInternet()) {
									CommonSearchSelect commonListFragment = new CommonSearchSelect();
									// Row id, container and item id are saved on this object (the
									// container statically), for use when the search result is
									// delivered.
									invoiceRowId = rowId;
									optionPageContainer = parentContainer;
									commonListFragment.initCommonSearchSelect(
											LayoutGeneration.this,
											"Select Supplier Item", false, parentContainer);
									Bundle bundle = new Bundle();
									bundle.putString("itemId", itemValueId);
									itemId = itemValueId;
									VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
									AppCommonUtil.hideSoftKeyboard(context, v);
									commonListFragment.setArguments(bundle);
									velvizaHomePage
											.switchFragment(
													commonListFragment,
													String.valueOf(objectId)
															+ "_CommonSearchSelect");
								} else {
									commonUtil.showConfirmation(v);
								}
							}

						} else if ("Custom".equals(attribute.getType())) {

                            // Custom fields pass the data table column's "sort" value to the
                            // option list; it stays null when there is no column object.
                            JSONObject dataTableObject = attribute
                                    .getDataTableColumn();
                            String sort = null;
                            if(dataTableObject != null){
                                sort =dataTableObject.optString("sort");
                            }
							commonOptionsList.initCommonOptionsList(attribute,
									valueField, ivRemove, options, sections,
                                    sort,
									parentContainer, attributeIdToTagName,
									attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);

						} else {
							commonOptionsList.initCommonOptionsList(attribute,
									valueField, ivRemove, options, sections,
									parentContainer, attributeIdToTagName,
									attrIdToAttribute,
									attrIdToVisibleCriteriaArray,
									attrIdToMandatoryCriteriaArray,
									attrIdToValueCriteriaArray,
									drivingAttrIdToAttrId,
									drivingAttrIdToValueAttrId, isFrom);
						}
						// Arguments common to every option list: tag name, row, table flag, both
						// labels, mode and object id. Segment fields also get the selected
						// market's id as dependentId.
						if (!isAttendee) {
							Bundle bundle = new Bundle();
							bundle.putString("tagName", tagName);
							bundle.putString("rowId", rowId);
							bundle.putBoolean("isTableSection", isTableSection);
							if ("segmentName".equals(tagName)
									|| "segmentId".equals(tagName)) {
								ViewGroup vgMarket = (ViewGroup) parentContainer
										.findViewWithTag("marketName~container");
								// The market field is looked up as marketName first, then as
								// marketId. Only when neither container exists does the stored
								// marketId field supply dependentId.
								if (vgMarket == null) {
									vgMarket = (ViewGroup) parentContainer
											.findViewWithTag("marketId~container");
								}
								if (vgMarket != null) {
									TextView tvMarketValue = (TextView) vgMarket
											.findViewById(R.id.tv_value);
									Object valueObject = tvMarketValue.getTag();

									if (valueObject != null
											&& valueObject instanceof DropDown) {

										bundle.putString("dependentId",
												((DropDown) valueObject)
														.getId());
									}
								} else {
									bundle.putString("dependentId", marketId);
								}
							}
							bundle.putString("originalLabel",
									attribute.getOriginalLabel());
							bundle.putString("modifiedLabel",
									attribute.getModifiedLabel());
							bundle.putString("isFrom", isFrom);
							bundle.putLong("objectId", objectId);

							commonOptionsList.setArguments(bundle);
							// The fragment is switched through whichever of the two known host
							// activity types the context is; any other context opens nothing.
							Activity activity = (Activity) context;
							if (activity != null
									&& activity instanceof VelvizaHomePage) {
								activity = (VelvizaHomePage) activity;
								((VelvizaHomePage) activity).switchFragment(
										commonOptionsList, "CommonOptions");
							} else if (activity != null
									&& activity instanceof CommonActivities) {
								activity = (CommonActivities) activity;
								((CommonActivities) activity).switchFragment(
										commonOptionsList, "CommonOptions");
							}
						}
					}
				});

				String defaultData = attribute.getDefaultData();

				// Defaults apply only on create-style screens. Custom defaults carry a
				// "||"-separated id whose second segment is shown as HTML. An id of "-1" means no
				// default.
				if (defaultData != null && !"Edit".equals(isFrom)
						&& !"AdvancedSearch".equals(isFrom)) {
					try {
						JSONObject defaultObject = new JSONObject(defaultData);
						if ("Custom".equals(attribute.getType())) {
							String id = defaultObject.optString("id");
							if (id != null && !"-1".equals(id)) {
								valueField.setTag(id);
								valueField.setText(Html.fromHtml(id
										.split("\\|\\|")[1]));
							}
						} else {
							// Standard attributes delegate to setDefaultData with the parsed
							// default object.
							setDefaultData(tagName, defaultObject, valueField,
									ivRemove);
						}

					} catch (JSONException e) {
						Log.d("LayoutGeneration", "getSectionSelectField: " + e.getMessage());
					}

				}
				// In advanced search, a default comes from the search object's
				// advanced.defaultValue, and only when hasDefaultValue is the string "true".
				if ("AdvancedSearch".equals(isFrom)) {
					JSONObject searchObject = attribute.getSearchObject();
					if (searchObject != null) {
						JSONObject advanced = searchObject
								.optJSONObject("advanced");
						if (advanced != null) {
							String hasDefaultValue = advanced
									.optString("hasDefaultValue");
							if (hasDefaultValue != null
									&& "true".equals(hasDefaultValue)) {
								JSONObject defaultValue = advanced
										.optJSONObject("defaultValue");
								if (defaultValue != null) {
									setDefaultData(tagName, defaultValue,
											valueField, ivRemove);
								}
							}
						}
					}
				}
			}

			// These steps run for every non-null attribute, even one with no Right data. They set
			// the label, enabled state and hint, then apply label visibility, advanced-search
			// mandatory marking, edit privilege and the visibility/mandatory/value data.
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setEnabled(!attribute.isDisabledField());
			valueField.setHint("Select one");
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),
					attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			setVisibilityData(attribute, attributeField, isFrom,
					attribute.getVisibleObject(), rowId, isTableSection);
			setMandatoryData(attribute, attributeField, isFrom,
					attribute.getMandatoryObject(), rowId, isTableSection);
			setValueData(attribute, attributeField, isFrom,
					attribute.getValueObject(), rowId, isTableSection);

		}

		// Returned unattached; a null attribute yields the bare inflated layout with no tags or
		// listeners.
		return attributeField;
	}

	/**
	 * Inflates R.layout.search_date and returns its root, labelled "<label> From" and "<label>
	 * To", for example "Created From" and "Created To". It also stores that root as the
	 * attribute's view and applies the search-object mandatory rules in "AdvancedSearch" mode.
	 */
	protected ViewGroup getSectionAdvancedSearchDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final View llFromContainer = attributeField.findViewById(R.id.ll_container);
        final View llToContainer = attributeField.findViewById(R.id.ll_to_container);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);
        TextView tvFromLabel = (TextView) llFromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) llToContainer.findViewById(R.id.tv_label);
        String attributeLabel = attribute.getModifiedLabel();
        tvFromLabel.setText(attributeLabel + " From");
        tvToLabel.setText(attributeLabel + " To");
        // The hint is the user's date format lowercased with the default locale, so "MM/dd/yyyy"
        // shows as "mm/dd/yyyy".
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        // The whole container is stored here, whereas getSectionDateField stores only the value
        // TextView.
        attribute.setAttributeView(attributeField);
        List<Attribute.Right> rightData = attribute.getRightData();
        // When the attribute has no Right entries, nothing is tagged and no click listeners are
        // attached, so the fields cannot open a date picker.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();

            // For tag name "startDate" the tags are "startDate~fromLabel", "startDateFrom",
            // "startDateTo" and "startDate~container".
            tvFromLabel.setTag(tagName + "~fromLabel");
            tvFromValue.setTag(tagName + "From");
            tvToValue.setTag(tagName + "To");
            attributeField.setTag(tagName + "~container");

            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is disabled while the dialog is shown and re-enabled 100 ms later
                    // through a Handler on the click thread, so a second tap in that window is
                    // ignored instead of opening another picker.
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        // Runs even when rightData is empty, so mandatory handling applies to untagged fields as
        // well.
        LayoutGeneration.this.advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

	/**
	 * Cases variant: a "modified on" spinner chooses between Date Range, which shows the From/To
	 * pickers, and Last/Next, which shows a duration text plus a duration-type spinner. Only the
	 * container view gets a tag here.
	 */
	private ViewGroup getSectionAdvancedSearchCasesDateField(final Attribute attribute, final FragmentManager fragmentManager) {
        final ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cases_advancedsearch_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final View spContainer = attributeField.findViewById(R.id.sp_container);
        final View fromContainer = attributeField.findViewById(R.id.ll_container);
        final View durationTypeContainer = attributeField.findViewById(R.id.durationType_container);
        final View toContainer = attributeField.findViewById(R.id.ll_to_container);
        final View hrContainer = attributeField.findViewById(R.id.hr_container);
        final TextView tvhrValue = (TextView)attributeField.findViewById(R.id.hrtv_value);
        final Spinner modifiedOnSpinner = (Spinner) attributeField.findViewById(R.id.sp_value);
        final Spinner durationSpinner = (Spinner) attributeField.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) attributeField.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) attributeField.findViewById(R.id.tv_to_value);
        TextView tvSpLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        TextView tvHrLabel = (TextView)hrContainer.findViewById(R.id.tv_label);
        TextView tvSp1Label = (TextView)durationTypeContainer.findViewById(R.id.tv_label);
        String attributeLabel = attribute.getModifiedLabel();
        tvSpLabel.setText(attributeLabel);
        tvFromLabel.setText(R.string.from_date);
        tvToLabel.setText(R.string.to_date);
        tvHrLabel.setText(R.string.duration_string);
        tvSp1Label.setText(R.string.duration_type);
        tvFromValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        tvhrValue.setEnabled(!attribute.isDisabledField());
        modifiedOnSpinner.setEnabled(!attribute.isDisabledField());
        durationSpinner.setEnabled(!attribute.isDisabledField());
        attribute.setAttributeView(attributeField);
        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tagName = right.getTagName();
            // Only the container is tagged in this variant; the From, To and duration views carry
            // no tags.
            attributeField.setTag(tagName + "~container");
             // Spinner Drop down elements
            LinkedHashTreeMap<String, DropDown> dateRange = new LinkedHashTreeMap<>();
            // The map keeps insertion order, so spinner positions are Date Range = 0, Last = 1,
            // Next = 2, and the selection listener depends on position 0 being Date Range.
            dateRange.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRange.put("Last", fillList("Last", "2", "Range"));
            dateRange.put("Next", fillList("Next", "3", "Range"));
            // For lastUpdateDate and creationDate the "Next" option is dropped, leaving two
            // spinner items at positions 0 and 1.
            if("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                dateRange.remove("Next");
            }
            // Each call builds a new map and hands it to the singleton, after "Next" has already
            // been removed where that applies.
            caseConstants.setDateRangeList(dateRange);
            List<String> list = new ArrayList<>();
            // Spinner labels are taken from the DropDown names in map order, so the adapter
            // positions line up with the map entries.
            for(String key : dateRange.keySet()) {
                DropDown value = dateRange.get(key);
                list.add(value.getName());
            }

            // Creating adapter for DateRange Spinner
            ArrayAdapter<String> dateRangeAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, list);

            // Drop down layout style - list view with radio button
            dateRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            modifiedOnSpinner.setAdapter(dateRangeAdapter);

            // Spinner Drop down elements
            LinkedHashTreeMap<String, DropDown> durationType = new LinkedHashTreeMap<>();
            // "Please Choose" with an empty id sits at position 0, which is the selection the
            // range listener resets the duration spinner to.
            durationType.put("Please Choose", fillList("Please Choose", "", "Duration"));
            durationType.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            durationType.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            durationType.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            durationType.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            durationType.put("Year(s)", fillList("Year(s)", "Y", "Duration"));
            caseConstants.setDurationList(durationType);
            List<String> list1 = new ArrayList<>();
            for(String key : durationType.keySet()) {
                DropDown value = durationType.get(key);
                list1.add(value.getName());
            }

            // Creating adapter for Duration Spinner
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, list1);

            // Drop down layout style - list view with radio button
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            durationSpinner.setAdapter(durationAdapter);

            // Position 0 shows the From/To pickers and hides the duration views. Any other
            // position hides the dates and clears their text. Both branches clear the duration
            // text, reset the duration type to position 0 and hide the soft keyboard.
            modifiedOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView,
                                           View selectedItemView, int position, long id) {

                    if (position == 0) {
                        fromContainer.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    } else {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.VISIBLE);
                        hrContainer.setVisibility(View.VISIBLE);
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvhrValue.setText("");
                        durationSpinner.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }

                }
                // Behaves like position 0, except that any From/To text already entered is left in
                // place.
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    fromContainer.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    durationSpinner.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parentView);
                }
            });
            // Same disable-and-re-enable-after-100-ms pattern as the plain search builder, so a
            // quick second tap cannot stack pickers.
            tvFromValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFromValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvFromValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvFromValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
            tvToValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvToValue.setEnabled(false);
                    DialogFragment newFragment = new DatePicker(tvToValue, true, null);
                    newFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvToValue.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        // Applied after the spinners are wired, and applied whether or not rightData existed.
        LayoutGeneration.this.advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");

        return attributeField;
    }

	/**
	 * Builds a DropDown from its three parts; for example, fillList("Last", "2", "Range") gives
	 * name "Last", id "2" and type "Range".
	 */
	private DropDown fillList(String name, String id, String type) {
        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

	/**
	 * isFrom is compared against "Create" and "Edit". rowId and isTableSection change the tag and
	 * map keys only when isTableSection is true and rowId is non-null.
	 */
	private LinearLayout getSectionDateField(final Attribute attribute, final FragmentManager fragmentManager, final String isFrom,
			String rowId, boolean isTableSection) {
        final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_date, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        // When attribute is null, the inflated layout is returned unlabelled, with no listeners
        // and no map entries.
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            valueField.setEnabled(!attribute.isDisabledField());
            // The value TextView, not the container, is stored as the attribute's view.
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                // Table rows get a per-row container tag, such as "dueDate~container~3" instead of
                // "dueDate~container", so that rows sharing an attribute stay distinct.
                if (isTableSection && rowId != null)
                    attributeField.setTag(tagName + "~container~" + rowId);
                else
                    attributeField.setTag(tagName + "~container");
                // followUpDate is read-only when editing; it stays editable on create.
                if("Edit".equals(isFrom) && "followUpDate".equals(tagName))
                    valueField.setEnabled(false);
                // Approval dates are hidden entirely on create and read-only on edit.
                if(tagName != null && ("approvedOn".equals(tagName) || "approvedDate".equals(tagName))) {
                    if("Create".equals(isFrom)) {
                        attributeField.setVisibility(View.GONE);
                    } else if("Edit".equals(isFrom)){
                        valueField.setEnabled(false);
                    }
                }
                // If building the JSON tag object throws, the exception is logged and neither map
                // receives an entry for this attribute, because both puts come after the JSON
                // calls.
                try {

                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null)
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    else
                        tagObject.put("containerTagName", tagName + "~container");
                    tagObject.put("tagType",
                            right.getTagType());
                    // With row ids, each row gets its own "attributeId~rowId" entry. Without them,
                    // a second field with the same attribute id overwrites the earlier entry in
                    // both maps.
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(
                                attribute.getAttributeId() + "~" + rowId,
                                tagObject);
                        attrIdToAttribute
                                .put(attribute.getAttributeId() + "~" + rowId,
                                        attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(),
                                tagObject);
                        attrIdToAttribute
                                .put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionDateField :: " + e.getMessage());
                }
                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        valueField.setEnabled(false);
                        // Only dateOfBirth passes false for the future-date flag; every other tag
                        // passes true.
                        boolean isFutureDateEnabled = true;
                        if("dateOfBirth".equals(tagName))
                            isFutureDateEnabled = false;
                        DialogFragment newFragment;
                        // Invoice recurringChargeStartDate and recurringChargeEndDate use the
                        // four-argument DatePicker constructor with an extra false. All other
                        // fields use the three-argument form.
                        if(objectId == AppConstants.OBJECT_INVOICE
                                && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))) {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null, false);
                        } else {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null);
                        }
                        newFragment.show(fragmentManager, "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                // These tags are prefilled with commonUtil's current date while the view is being
                // built, before setValueData runs further below.
                if("invoiceDate".equals(tagName) || "dueDate".equals(tagName) || "estimateDate".equals(tagName) || "reportedDate".equals(tagName)) {
                    valueField.setText(commonUtil.getCurrentDate());
                }
                // Due date is not editable
                if("dueDate".equals(tagName)){
                	 // Set after the click listener is attached, so the due date stays disabled on
                	 // both create and edit, and its listener cannot fire while the view is
                	 // disabled.
                	 valueField.setEnabled(false);
                }
            }

            // These post-processing steps run for every non-null attribute, even one without Right
            // entries, in a fixed order: label visibility, search mandatory, edit privilege, then
            // visibility, mandatory and value rules, with the last three also receiving the row
            // id.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);

            setVisibilityData(attribute, attributeField, isFrom,
                    attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom,
                    attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom,
                    attribute.getValueObject(), rowId, isTableSection);
        }
        // The container is returned whether or not it was hidden above for a create-mode approval
        // date.
        return attributeField;
    }
	
	/**
	 * Returns the search_select row. When attribute is null, the inflated layout comes back with
	 * no text, tags or listeners.
	 */
	private LinearLayout  getSectionSearchSelectField(final Attribute attribute, final String isFrom, 
			final String rowId, final boolean isTableSection, final ViewGroup pageContainer) {		
		// Inflated with no parent and attachToRoot false, so the caller must add the returned row
		// to its container.
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.search_select, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);	
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 
			
			labelField.setText(attributeLabel);
			valueField.setHint("Select one");								
			valueField.setEnabled(!attribute.isDisabledField());
			
			// Unlike the other builders, this registers only the value TextView as the attribute's
			// view, not the whole row.
			attribute.setAttributeView(valueField);
			
			List<Attribute.Right> rightData = attribute.getRightData();		
			
			// With no right data, the tags, map entries and listeners are skipped, but the rule
			// helpers below still run.
			if(rightData != null && rightData.size() > 0){
			Attribute.Right right = rightData.get(0);			
			String tagName = right.getTagName();
			
			// The label uses keyed tags, so a plain findViewWithTag lookup for "tagName~label"
			// will not match it here, unlike in the other builders.
			labelField.setTag(R.string.label_tag, tagName + "~label");
			labelField.setTag(R.string.attribute_tag, attribute);
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			valueField.setTag(tagName + "~value");
			
			// A table row gets the row id suffix, for example "itemName~container~3"; otherwise
			// the tag is "itemName~container". The JSON entry below repeats this so lookups can
			// find the container.
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
			
			// If a JSON put throws, control jumps to the catch, and this attribute is left out of
			// both maps.
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName", tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getSectionSearchSelectField :: " + e.getMessage());
			}
			
			final ImageView ivRemove = (ImageView) attributeField.findViewById(R.id.iv_remove);
			
			// The remove handler reads this tag back to tell which field was cleared, for example
			// "projectName~remove".
			ivRemove.setTag(tagName + "~remove");
			ivRemove.setVisibility(View.VISIBLE);
			ivRemove.setImageResource(R.drawable.ic_action_next_item);
			ivRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the value's tag also removes its "tagName~value" tag, so later tag
					// lookups for this value view no longer find it.
					valueField.setText("");
					valueField.setTag(null);
					ivRemove.setClickable(false);
					ivRemove.setImageResource(R.drawable.ic_action_next_item);
					String projectRemoveTag = (String) ivRemove.getTag();
					// On expense reports, clearing the project also clears the customer and the
					// contact. The customer's icon and container become clickable again, while the
					// contact's stay not clickable.
					if(projectRemoveTag != null && "projectName~remove".equals(projectRemoveTag) &&
							objectId == AppConstants.OBJECT_EXPENSE_REPORT){
						// The lookup uses the container tag with no row suffix, so it only matches
						// fields outside table rows on this page.
						ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("customerName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
						final ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
						vgValueField.setText("");
						vgValueField.setTag(null);
						ivRemove.setClickable(true);
						vgValueContainer.setClickable(true);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						
						ViewGroup vgValueContainer1 = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("contactName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView vgValueField1 = (TextView) vgValueContainer1.findViewById(R.id.tv_value);
						final ImageView ivRemove1 = (ImageView) vgValueContainer1.findViewById(R.id.iv_remove);
						vgValueField1.setText("");
						vgValueField1.setTag(null);
						ivRemove1.setClickable(false);
						ivRemove1.setImageResource(R.drawable.ic_action_next_item);
					} else if(projectRemoveTag != null && "customerName~remove".equals(projectRemoveTag) &&
							objectId == AppConstants.OBJECT_EXPENSE_REPORT){
						// On expense reports, clearing the customer clears only the contact.
						ViewGroup vgValueContainer = (ViewGroup) ((ViewGroup) (pageContainer.findViewWithTag("contactName~container")))
								.findViewById(R.id.rl_value_container);
						final TextView contactValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
						final ImageView contactRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
						contactValueField.setText("");
						contactValueField.setTag(null);
						contactRemove.setClickable(false);
						contactRemove.setImageResource(R.drawable.ic_action_next_item);
					}
					
					// On invoices, estimates and work orders, clearing the customer clears the
					// contact if it is on the page, and clears the address data outside advanced
					// search.
					if(ivRemove.getTag() != null && "customerName~remove".equals(ivRemove.getTag()) && 
							(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)){
						// For clearing the contact name.
						ViewGroup vgContactName = ((ViewGroup) pageContainer.findViewWithTag("contactName~container"));
						if(vgContactName != null) {
							ViewGroup vgValueContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
							final TextView vgValueField = (TextView) vgValueContainer.findViewById(R.id.tv_value);
							final ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
							vgValueField.setText("");
							vgValueField.setTag(null);
							ivRemove.setClickable(false);
							ivRemove.setImageResource(R.drawable.ic_action_next_item);
						}

						if(!"AdvancedSearch".equals(isFrom)){
							commonUtil.clearAddressData(pageContainer,context,objectId);
						}

						// For clearing the approver and the sale order.
						if(objectId == AppConstants.OBJECT_WORKODERS){
							// The approver is cleared only when approval is enabled with "Y", the
							// screen is not advanced search, and the approver type is
							// CUSTOMER_MANAGER. The sale order is reset for every work order
							// customer removal.
							if("Y".equals(workOrderHelper.getApproverEnabled()) && !"AdvancedSearch".equals(isFrom)
									&& "CUSTOMER_MANAGER".equals(workOrderHelper.getApproverType())){
								workOrderCreate.clearApproverField(context );
							}
							workOrderCreate.resetSaleOrder();
						} 
					}
				}
				
			});
			// The icon starts not clickable; the handler above also makes it not clickable again
			// after each clear.
			ivRemove.setClickable(false);
			// Only the itemName row opens a picker from this builder; other search-select rows get
			// no click listener here.
			if("itemName".equals(tagName)){
				attributeField.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Replaces the shared commonUtil field with a new instance on every click.
						commonUtil = new AppCommonUtil(context);
						if(commonUtil.isConnectingToInternet()){
							CommonSearchSelect commonListFragment = new CommonSearchSelect();
							//To save the row id
							invoiceRowId = rowId;
							optionPageContainer = pageContainer;
							// Defaults to the invoice title; an object other than invoice,
							// estimate or work order keeps "Select Invoice Item".
							String fromObject = "Select Invoice Item";
							if(objectId == AppConstants.OBJECT_INVOICE){
								fromObject = "Select Invoice Item";
							}else if(objectId == AppConstants.OBJECT_ESTIMATES){
								fromObject = "Select Estimate Item";
							}else if(objectId == AppConstants.OBJECT_WORKODERS){
								fromObject = "Select Workorder Item";
							}
							commonListFragment.initCommonSearchSelect(LayoutGeneration.this, fromObject,true);
							Bundle bundle = new Bundle();
							// The context must be an VelvizaHomePage, or this cast throws
							// ClassCastException.
							VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
							// Removing keyboard from view.
							AppCommonUtil.hideSoftKeyboard(context, v);
							commonListFragment.setArguments(bundle);
							// The fragment tag contains objectId, so each object gets its own tag
							// for its picker.
							velvizaHomePage.switchFragment(commonListFragment, objectId + "_CommonSearchSelect");
							ivRemove.setImageResource(R.drawable.ic_action_next_item);
						}else{
							// When there is no connection, only a confirmation is shown and no
							// picker opens.
							commonUtil.showConfirmation(v);
						}
					}
				});
			}
			}
			// These run whenever attribute is non-null, even when right data was empty and no tags
			// were set.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout , isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField , isFrom);
			isHasEditPrivilege(attributeField, attribute,isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}  
		return attributeField;
	}
	
	
	/**
	 * Returns the row with an input field and an apply button. The attribute must have at least
	 * one right entry, because the first one is read without a check.
	 */
	private LinearLayout getInputButtonField(final Attribute attribute, final String isFrom , final String rowId, final boolean isTableSection) {
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.create_input_button, null, false);
		final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
		final TextView currencySymbolText = (TextView) attributeField.findViewById(R.id.tv_currency);
		final Button btApply = (Button)attributeField.findViewById(R.id.apply_action);
		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
		
		if (attribute != null) {			
			String attributeLabel = attribute.getModifiedLabel(); 	
			// Registers the whole row as the attribute's view, not just the input field.
			attribute.setAttributeView(attributeField);
			labelField.setText(attributeLabel);
			List<Attribute.Right> rightData = attribute.getRightData();		
			Attribute.Right right = rightData.get(0);
			String tag= right.getTagType();
			String tagName = right.getTagName();
			// The tag type "currency" switches the field to a "0.00" hint and shows the user's
			// currency code beside it. Any other type uses the label as the hint.
			if("currency".equals(tag)){
				
				valueField.setHint("0.00");
				valueField.setInputType(Integer.parseInt("8194", 10));
				currencySymbolText.setVisibility(View.VISIBLE);
				currencySymbolText.setEnabled(false);
				currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
				
			}else{
				valueField.setHint(attributeLabel);
			}
			
			labelField.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			
			// The apply button is tagged with the bare tag name, so a lookup by that name finds
			// the button rather than the field.
			btApply.setTag(tagName);
			
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}			
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName",tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());
				
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);

				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getInputButtonField :: " + e.getMessage());
			}
			// A creditsApplied row is read-only: both the input and the button are disabled.
			if("creditsApplied".equals(tagName)){
				valueField.setEnabled(false);
				btApply.setEnabled(false);
			}
			
			// This visibility check comes from commonUtil by object, tag name and caller.
			// setVisibilityData runs afterwards and may change the result.
			boolean isVisible = commonUtil.isAttributeVisible(objectId, tagName , isFrom);
			
			if(!isVisible){
				attributeField.setVisibility(View.GONE);
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout , isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute,isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
		}  
		return attributeField;
	}
	
	/**
	 * Builds an advanced-search row with a spinner and from/to inputs. Unlike the other builders,
	 * it adds nothing to the maps and calls none of the rule helpers.
	 */
	private LinearLayout getSelectInputAdvancedSearchField(final Attribute attribute, final String isFrom, 
			final String rowId, final boolean isTableSection) {		
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.advanced_search_input_field, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
		final EditText valueFieldFrom = (EditText) attributeField.findViewById(R.id.et_from_value);
		final EditText valueFieldTo = (EditText) attributeField.findViewById(R.id.et_to_value);		
		
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 	
			labelField.setText(attributeLabel);
			valueFieldFrom.setHint("From");
			valueFieldTo.setHint("To");
			attribute.setAttributeView(attributeField);
			valueFieldFrom.setEnabled(!attribute.isDisabledField());
			valueFieldTo.setEnabled(!attribute.isDisabledField());
						
			// Reads the first right entry without checking, so the attribute must have at least
			// one.
			Attribute.Right rightData = (Attribute.Right) attribute.getRightData().get(0);
					
			String tagName = rightData.getTagName();
					
			labelField.setTag(tagName + "~label");
					
			selectValue.setTag(tagName);		
					
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
						
			// The range inputs are tagged with the tag name plus "From" or "To", for example
			// "discountTypeFrom" and "discountTypeTo".
			valueFieldFrom.setTag(tagName + "From");
			valueFieldTo.setTag(tagName + "To");
					
			    List<String> values = new ArrayList<String>();
					
				// Only discountType gets a spinner adapter, built from the discount options for
				// this caller. Other tags leave the spinner with no adapter.
				if("discountType".equals(tagName)){
					values.add("selectOne");
					List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
					ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
					discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selectValue.setAdapter(discountAdapter);
					valueFieldFrom.setInputType(Integer.parseInt("8194", 10));
					valueFieldTo.setInputType(Integer.parseInt("8194", 10));
				}
			}
					
		return attributeField;
	}
	
	/**
	 * Returns a row with a spinner and a text input. The attribute needs at least two right
	 * entries: the first names the spinner and the second names the input.
	 */
	private LinearLayout getSectionSelectInputField(final Attribute attribute, final String isFrom, 
							final String rowId, final boolean isTableSection) {		
		final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.create_select_input, null, false);
		
		// Label Field
		final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		final Spinner selectValue = (Spinner) attributeField.findViewById(R.id.sp_value);
		final EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);		
		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator = attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);	
		if (attribute != null) {		
			String attributeLabel = attribute.getModifiedLabel(); 	
			labelField.setText(attributeLabel);
			valueField.setHint(attributeLabel);
			attribute.setAttributeView(attributeField);			
			valueField.setEnabled(!attribute.isDisabledField());
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right right = rightData.get(0);
			String tagName = right.getTagName();
			// Throws IndexOutOfBoundsException when the attribute has fewer than two right
			// entries.
			String nextTagName = rightData.get(1).getTagName();
			labelField.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view" );
			separator.setTag(tagName + "~separator" + "~view");
			labelLayout.setTag(tagName + "~label" + "~layout");
			valueLayout.setTag(tagName + "~value" + "~layout");
			selectValue.setTag(tagName);
			
			if(isTableSection && rowId != null){
				attributeField.setTag(tagName + "~container~"+rowId);
			}else{
				attributeField.setTag(tagName + "~container" );
			}
			
			try {
				JSONObject tagObject = new JSONObject();
				if(isTableSection && rowId != null){
					tagObject.put("containerTagName", tagName + "~container~" + rowId);
				}else{
					tagObject.put("containerTagName",tagName + "~container");
				}
				tagObject.put("tagType", right.getTagType());				
				if(isTableSection && rowId != null){
					attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
					attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
				}else{
					attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
					attrIdToAttribute.put(attribute.getAttributeId(), attribute);
				}
			} catch (JSONException e) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: " + e.getMessage());
			}
			
			// The input is tagged with the second tag name, so a lookup for "discountValue" finds
			// the input while "discountType" finds the spinner.
			valueField.setTag(nextTagName);
			
			// Both names must match before the discount options, decimal input type and "0.00"
			// hint are applied; otherwise the spinner has no adapter.
			if("discountType".equals(tagName) && "discountValue".equals(nextTagName)){
				List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
				discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectValue.setAdapter(discountAdapter);
				valueField.setInputType(Integer.parseInt("8194", 10));
				valueField.setHint("0.00");
			}
			// The rule helpers run in the same order as in the other builders, after all tags and
			// map entries are in place.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
			isHasEditPrivilege(attributeField, attribute, isFrom);
			setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId,isTableSection);
			setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId,isTableSection);
			setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId,isTableSection);
		
		} 
		return attributeField;
	}

	/**
	 * This method use to render the currency field for the advanced search.
	 *
	 * @param attribute
	 *            - Attribute info
	 * @return - Return the rendered field container with From and To values.
	 */
	protected ViewGroup getSectionAdvancedSearchCurrencyField(Attribute attribute) {
		// Inflated with no parent, so the caller must attach the returned row to its container.
		ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.search_currency, null, false);
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
		EditText etFromValue =(EditText)attributeField.findViewById(R.id.et_value);
		EditText etToValue = (EditText)attributeField.findViewById(R.id.et_to_value);
		TextView tvCurrency =(TextView)attributeField.findViewById(R.id.tv_currency);
		Spinner spCurrency = (Spinner)attributeField.findViewById(R.id.sp_currency);

		labelField.setText(attribute.getModifiedLabel());

		// The value container, not the whole row, is registered as the attribute's view.
		attribute.setAttributeView(vValueContainer);

		List<Attribute.Right> rightData = attribute.getRightData();
		String maxValues = null;
		String tagName = null;
		// Only the first right is used. When rightData is empty, tagName stays null, so the From
		// and To tags become "null~FromValue" and "null~ToValue".
		if (rightData != null && rightData.size() > 0) {
			Attribute.Right right = rightData.get(0);
			maxValues = right.getMaxLength();
			tagName = right.getTagName();
			attributeField.setTag(tagName + "~container");
		}
		// "MAX_LENGTH" and "undefined" leave both fields unlimited, an empty string caps each at
		// 15 characters, and a number such as "10" caps each at 10.
		if (maxValues != null
				&& !"MAX_LENGTH".equals(maxValues)
				&& !"".equals(maxValues)
				&& !"undefined".equals(maxValues)) {
			int maxLength = Integer.parseInt(maxValues);
			etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
			etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
		else if("".equals(maxValues)){
			etFromValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			etToValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		}
		etFromValue.setHint("From");
		// With tag name "amount", the two inputs are tagged "amount~FromValue" and
		// "amount~ToValue" so the search code can read the range back.
		etFromValue.setTag(tagName+"~FromValue");
		etToValue.setHint("To");
		etToValue.setTag(tagName+"~ToValue");
		// Search ranges always show the user's own currency code as plain text; the currency
		// spinner is hidden, so no other currency can be picked.
		tvCurrency.setText(defaultConstants.getUserData().getCurrencyCode());
		spCurrency.setVisibility(View.GONE);

		// The literal "AdvancedSearch" is passed instead of a caller-supplied origin, because this
		// row exists only on the search screen.
		advancedSearchMandatory(attribute.getSearchObject(), attributeField, "AdvancedSearch");
		return attributeField;
	}

	/**
	 * This method use to render the Currency field for section page.
	 * 
	 * @param pageContainer
	 *            - Container details.
	 * @param attribute
	 *            - Attribute info
	 * @param isFrom
	 *            - From Section or Advanced Search.
	 * @param section
	 *            - Section related information
	 * @return - Return the rendered field container for section page.
	 */
	protected ViewGroup getSectionCurrencyField(final ViewGroup pageContainer,
			Attribute attribute, final String isFrom,final String rowId,final boolean isTableSection,final
												Section section) {
		ViewGroup attributeField = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.create_currency_code, null, false);
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
		View vValueContainer = attributeField.findViewById(R.id.ll_value_container);
		final EditText valueField = (EditText) attributeField.findViewById(R.id.et_value);
		final TextView currencySymbolText =(TextView)attributeField.findViewById(R.id.tv_currency);
		final Spinner currencySymbolSpinner = (Spinner)attributeField.findViewById(R.id.sp_currency);

		final View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
		final View separator= attributeField.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

		// When attribute is null, none of the setup below runs and the bare inflated layout is
		// returned unlabelled.
		if(attribute !=null){
			String attributeLabel = attribute.getModifiedLabel();
			labelField.setText(attributeLabel);
			valueField.setHint("0.00");
			attribute.setAttributeView(vValueContainer);
			currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
				// This is the starting enabled state. Later rules mostly only disable; the
				// Fixed_Estimate subtotal rule can re-enable, and the commonUtil check after it
				// can still disable again.
				valueField.setEnabled(!attribute.isDisabledField());
			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				final Attribute.Right right = rightData.get(0);
				final String tagName = right.getTagName();
				final String tag = right.getTagType();

			// Plain numeric amount fields are capped at 20 characters.
			if ("number".equals(right.getTagType()) && "amount".equals(tagName)) {
				valueField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				}

			if ("duration".equals(right.getTagType())) {
				// Duration rows register the whole row as the attribute view instead of only the
				// value container.
				attribute.setAttributeView(attributeField);
			}
				// Every part of the row gets a tag derived from tagName. For "quantity" the tags
				// are "quantity~label", "quantity~view" and "quantity~label~layout", while the
				// value field carries the bare "quantity".
				labelField.setTag(R.string.label_tag, tagName+"~label");
				labelField.setTag(R.string.attribute_tag, attribute);
				viewMandatory.setTag(tagName+"~view");
				separator.setTag(tagName+"~separator~view");
				labelLayout.setTag(tagName+"~label~layout");
				valueLayout.setTag(tagName+"~value~layout");
				valueField.setTag(tagName);
				currencySymbolSpinner.setTag(tagName+"~currencyCode");

				// Table rows append the row id, for example "quantity~container~3", so repeated
				// rows do not share a tag. The listeners below take the last "~" segment of this
				// tag as the row to recalculate.
				if (isTableSection && rowId!=null) {
					attributeField.setTag(tagName + "~container~" + rowId);
				}else{
					attributeField.setTag(tagName + "~container");
				}

				// Records where this attribute's container can be found and its tag type. A
				// JSONException is only logged, and the row is still built.
				try {
					JSONObject tagObject = new JSONObject();
					if(isTableSection && rowId!=null) {
						tagObject.put("containerTagName", tagName + "~container~" + rowId);
					} else {
						tagObject.put("containerTagName", tagName + "~container");
					}
					tagObject.put("tagType", right.getTagType());
					if(isTableSection && rowId!=null) {
						attributeIdToTagName.put(attribute.getAttributeId()+"~"+rowId, tagObject);
						attrIdToAttribute.put(attribute.getAttributeId()+"~"+rowId, attribute);
					} else{
						attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionCurrencyField :: "+e.getMessage());
			}

				// Formula values are computed elsewhere, so their input is read-only. The expense
				// conversion rate additionally shows no currency code.
				if ("formula".equals(right.getTagType())) {
					valueField.setEnabled(false);
					if("expenseConversionRate".equals(tagName)){
						currencySymbolText.setVisibility(View.GONE);
					}
				}
				// Paid and total rows are hidden when the invoice payment summary is switched off;
				// the existing balance row follows its own flag below.
				if (("customerPaidAmount".equals(tagName)
						|| "customerTotal".equals(tagName))
						&& ("N").equals(invoiceHelper.getIsPaymentSummaryEnable())) {
					attributeField.setVisibility(View.GONE);
				}

				if ("customerBalance".equals(tagName)
						&& ("N").equals(invoiceHelper.getIsExistingBalanceEnable())) {
					attributeField.setVisibility(View.GONE);
				}
				// Fixed estimates let the user type the subtotal directly. This rule runs before
				// the commonUtil check, which can still disable the field.
				if("Fixed_Estimate".equals(createTagName) && "subTotal".equals(tagName)){
					valueField.setEnabled(true);
					currencySymbolText.setVisibility(View.GONE);
				}

				// Configured enablement and visibility for this object, tag and origin are applied
				// after the type-specific rules.
				boolean isEnabled = commonUtil.isAttributeEnabled(objectId, tagName, isFrom);
				if (!isEnabled) {
					valueField.setEnabled(false);
				}

				boolean isVisible = commonUtil.isAttributeVisible(objectId, tagName, isFrom);
				if (!isVisible) {
					attributeField.setVisibility(View.GONE);
				}

				// The invoice tax row is hidden for NO_TAX taxation, except when editing or when
				// creating from another invoice.
				if(("NO_TAX").equals(invoiceHelper.getTaxationType()) && "taxAmount".equals(tagName)
						&& !"Edit".equals(isFrom)
						&& !"From_Another_Invoice".equals(createTagName)
						&& objectId == AppConstants.OBJECT_INVOICE)
				{
					attributeField.setVisibility(View.GONE);
				}
				if(("NO_TAX").equals(estimateHelper.getTaxationType()) && "taxAmount".equals(tagName)
						&&  !"Edit".equals(isFrom)
						&& !"Fixed_Estimate".equals(createTagName) &&
						objectId == AppConstants.OBJECT_ESTIMATES){
					attributeField.setVisibility(View.GONE);
				}
				// Fixed estimates hide the tax row whatever the taxation type. This covers both a
				// Fixed_Estimate create and an existing estimate whose type is FIXED.
				if("taxAmount".equals(tagName)
						&& ("Fixed_Estimate".equals(createTagName)
						|| (indexObject != null
						&& "FIXED".equals(indexObject.optString("estimateType"))))
						&& objectId == AppConstants.OBJECT_ESTIMATES){
					attributeField.setVisibility(View.GONE);
				}
				// For multi-currency expense reports, the amount gets a spinner of enabled
				// currencies with the user's currency preselected. If that code is not in the
				// list, no selection is set here. Otherwise, the plain currency-code text is
				// shown.
				if("expenseAmount".equals(tagName)
						&& "currency".equals(right.getTagType())
						&& objectId == AppConstants.OBJECT_EXPENSE_REPORT){
					 ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
					 if("Y".equals(renderHelper.getIsMultiCurrency())){
						 AppCommonUtil.FillCustomDropDown amountAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, renderHelper.getCurrenciesEnabledList());
						 currencySymbolSpinner.setAdapter(amountAdapter);
						 int currencySize = currencySymbolSpinner.getCount();
						 String currencyCode = defaultConstants.getUserData().getCurrencyCode();
						 currencySymbolSpinner.setVisibility(View.VISIBLE);
						 currencySymbolText.setVisibility(View.GONE);
						 for (int currencyIndex = 0; currencyIndex < currencySize; currencyIndex++) {
							 if (currencyCode.equals(currencySymbolSpinner.getItemAtPosition(currencyIndex))) {
								 currencySymbolSpinner.setSelection(currencyIndex);
								 break;
							 }
						 }
					 }else{
						 currencySymbolSpinner.setVisibility(View.GONE);
						 currencySymbolText.setVisibility(View.VISIBLE);
							currencySymbolText.setText(defaultConstants.getUserData().getCurrencyCode());
					 }
					 // Changing the currency reruns the actual-amount and itemized-currency
					 // handling for the row. For a container tag of "expenseAmount~container~5",
					 // the row passed is "5".
					 if(!"AdvancedSearch".equals(isFrom)) {
						 currencySymbolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							 @Override
							 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								 String selectedItem = (String) currencySymbolSpinner.getSelectedItem();
								 String attributeFieldTag = (String) attributeField.getTag();
								 ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
								 expenseReportCreate.actualAmountCalculations(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], section);
								 expenseReportCreate.resetItemizedCurrencyField(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length-1]);
							 }

							 @Override
							 public void onNothingSelected(AdapterView<?> parent) {

							 }
						 });
					 }
				}
				// Scale defaults to "2" when the attribute has none, and is stored on the label
				// under scale_tag.
				String scaleValue = attribute.getScale();
				String scale = "2";
				if(scaleValue!=null && !"".equals(scaleValue))
				{
					scale = scaleValue;
				}
				labelField.setTag(R.string.scale_tag, scale);
				setPlaceHolder(valueField, attribute);
				valueField.addTextChangedListener(new TextWatcher() {
					// Holds the text length before each edit, so afterTextChanged can tell typing
					// (growth) from deleting.
					int len = 0;
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						String str = valueField.getText().toString();
						len = str.length();
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Precision defaults to -1 (none) and scale to 2. With precision 10 and
						// scale 2, numberDigit is 8, and typing the eighth integer digit appends
						// ".", giving "12345678.". The append calls this watcher again, but the
						// length is then 9, not 8, so it does not repeat. Without a precision, the
						// limit falls back to 20 digits with numberDigit equal to 20 minus scale.
						// With precision 2 and scale 2, numberDigit is 0, so the same 20-digit
						// fallback applies.
						int scale = 2, precision = -1, numberDigit = -1;
						String scaleValue = attribute.getScale();
						String precisionValue = attribute.getPrecision();
						if(precisionValue!=null && !"".equals(precisionValue)) {
							precision = Integer.parseInt(precisionValue);
						}
						if(scaleValue!=null && !"".equals(scaleValue)) {
							scale = Integer.parseInt(scaleValue);
						}
						if(!"AdvancedSearch".equals(isFrom) && !"duration".equals(tagName)){
							if(precisionValue!=null && !"".equals(precisionValue)) {
								precision = Integer.parseInt(precisionValue);
							}
							if(scaleValue!=null && !"".equals(scaleValue)) {
								scale = Integer.parseInt(scaleValue);
							}
							if(precision>0) {
								setPrecisionValue(precision, valueField);
							}
							if(precision>0 && scale>0){
								numberDigit = precision-scale;
								Editable value = valueField.getText();
								if(value.length()==numberDigit && len<value.length()) {
									value.append(".");
								}
							}
							if(precision > 0 && scale >0 && numberDigit >0){
								setScaleValue(valueField, precision, scale, numberDigit);
							}
							else if(scale>0){
								precision = 20;
								numberDigit = precision-scale;
								setScaleValue(valueField, precision, scale, numberDigit);
							}
							// Scale 0 skips both branches above. Whole-number fields use the
							// precision as the digit limit, or 20 when no precision is set.
							if(scale == 0){
								if(precision>0){
									numberDigit = precision-scale;
								}
								else {
									numberDigit = 20 - scale;
									precision = 20;
								}
								setScaleValue(valueField, precision, scale, numberDigit);
							}
						}
						// Each edit reruns the calculation that depends on this tag. The row
						// passed is always the last "~" segment of the container tag. Nothing is
						// recalculated on the advanced search screen.
						if("expenseAmount".equals(tagName) && objectId ==
								AppConstants.OBJECT_EXPENSE_REPORT && !"AdvancedSearch".equals(isFrom)){
							 String attributeFieldTag = (String) attributeField.getTag();
							 ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
							 expenseReportCreate.actualAmountCalculations(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length-1], section);
						}else if (("quantity".equals(tagName) || "unitPrice".equals(tagName))
								&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId == AppConstants.OBJECT_WORKODERS
						)
						&& !"AdvancedSearch".equals(isFrom)) {
							String attributeFieldTag = (String) attributeField.getTag();
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate.invoiceLineLevelCalculation(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
							}else if(objectId == AppConstants.OBJECT_ESTIMATES){
								estimateCreate.estimateLineLevelCalculation(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
							}else if(objectId == AppConstants.OBJECT_WORKODERS){
								workOrderCreate.workOrderLineLevelCalculation(context, pageContainer, attributeFieldTag.split("~")[attributeFieldTag.split("~").length - 1], sections);
							}
							// Only unitPrice reference fields continue past the line calculation.
							// They are locked when item pricing is off for invoices or estimates,
							// or when a work order is not multi-currency.
							if(!"referenceField".equals(tag) ||  !"unitPrice".equals(tagName))
							{
									return;
							}
							if(("N".equals(invoiceHelper.getIsItemPricingEnabled())&& AppConstants.OBJECT_INVOICE == objectId) ||
									("N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId) ||
									((AppConstants.OBJECT_WORKODERS == objectId)
										&& "N".equals(workOrderHelper.getIsMultiCurrency()))){
								valueField.setEnabled(false);
							}
						} else if (("serviceAmount".equals(tagName) || "itemAmount".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
							// A changed line amount reruns discount and then tax. The tax step
							// reads the index object from a newly built helper, while the estimate
							// discount step uses the helper held in the field.
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate.discountCalculation(context, sections);
								InvoiceHelper invoiceHelper = new InvoiceHelper(context);
								invoiceCreate.taxAmountCalculation(context, sections, invoiceHelper.getIndexObject(), isFrom);
							} else if (objectId == AppConstants.OBJECT_ESTIMATES){
								estimateCreate.discountCalculation(context, sections, createTagName, estimateHelper.getIndexObject());
								EstimateHelper estimateHelper = new EstimateHelper(context);
								estimateCreate.taxAmountCalculation(context, sections, estimateHelper.getIndexObject(), isFrom);
							}else if(objectId == AppConstants.OBJECT_WORKODERS) {
								workOrderCreate.discountCalculation(context, sections);
								WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
								workOrderCreate.taxAmountCalculation(context, sections, workOrderHelper.getIndexObject(), isFrom);
							}
						} else if("shippingAndHandling".equals(tagName)&&(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)){

								// Shipping and handling changes affect only the grand total, so
								// only the total is recalculated.
								if (objectId == AppConstants.OBJECT_ESTIMATES) {
									estimateCreate.totalAmountCalculation();
								} else if(objectId == AppConstants.OBJECT_INVOICE){
									invoiceCreate.totalAmountCalculation();
								}else if(objectId == AppConstants.OBJECT_WORKODERS) {
									workOrderCreate.totalAmountCalculation();
								}

						} else if ("subTotal".equals(tagName)
								&& (objectId == AppConstants.OBJECT_ESTIMATES
									&& (( "Fixed_Estimate".equals(createTagName)
											&& "Create".equals(isFrom))
										|| ("Edit".equals(isFrom) && indexObject!=null && "FIXED".equals(indexObject.optString("estimateType")))))){
							estimateCreate.discountCalculation(context, sections, createTagName, estimateHelper.getIndexObject());
						}
					}
				});
				// Rounding method and scale are captured when the listener is created. When focus
				// leaves the field, the value is rounded to that scale, or to 2 when none is set;
				// a scale of "0" skips rounding. Search and duration rows are never rounded.
				valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					String roundingMethodValue = attribute.getRoundingMethod();
					String scaleValue = attribute.getScale();
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus && !"AdvancedSearch".equals(isFrom) && !"duration".equals(right.getTagType())) {
						int scale = 0;
						if(this.scaleValue!=null && !"".equals(this.scaleValue)) {
							scale = Integer.parseInt(this.scaleValue);
						}
						else{ scale = 2;}
						if(scale>0) {
							setRoundingMethod(valueField, roundingMethodValue, scale, right.getTagType());
						}

					}
					}
				});

		}

		// Shared post-processing for the row, applied in this order: label visibility, search
		// mandatory handling, edit privilege, then the attribute's visibility, mandatory and value
		// objects, keyed by row id in table sections.
		setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

		advancedSearchMandatory(attribute.getSearchObject(), attributeField,
				isFrom);

		isHasEditPrivilege(attributeField, attribute, isFrom);

		setVisibilityData(attribute, attributeField, isFrom,
				attribute.getVisibleObject(),  rowId, isTableSection);

		setMandatoryData(attribute, attributeField, isFrom,
				attribute.getMandatoryObject(),  rowId, isTableSection);

		setValueData(attribute, attributeField, isFrom,
				attribute.getValueObject(),  rowId, isTableSection);
	  }
		return attributeField;
	}

    /**
     * The value widget here is an add-button ImageView, but the attribute's view is set to the
     * value container so chosen items appear inside it. A null attribute returns the bare inflated
     * layout. When there is no right data, views get no tags and no map entries, but the common
     * rule steps still run.
     */
    private LinearLayout getSectionSelectSearchField(Attribute attribute, String isFrom,
                                                     String rowId, boolean isTableSection) {
        ImageView valueField = null;
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.attribute_tag, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        valueField = (ImageView) attributeField.findViewById(R.id.iv_add);
        LinearLayout llValueContainer = (LinearLayout) attributeField.findViewById(R.id.ll_value_container);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            attribute.setAttributeView(llValueContainer);
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                // Unlike the other builders, the label carries two keyed tags: the label tag
                // string under R.string.label_tag and the Attribute object under
                // R.string.attribute_tag.
                labelField.setTag(R.string.label_tag, tagName + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                llValueContainer.setTag(tagName + "~valueContainer");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                // The row id suffix keeps repeated table rows distinct: tag "owner" with row "3"
                // gives "owner~container~3", and outside a table it gives "owner~container". Both
                // conditions must hold, so a table section with a null row id falls back to the
                // plain form.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                try {
                    // The containerTagName stored here must match the tag just set on
                    // attributeField so code holding only the attribute id can find the row view.
                    JSONObject tagObject = new JSONObject();
                    if (isTableSection && rowId != null) {
                        tagObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        tagObject.put("containerTagName", tagName + "~container");
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                    } else {
                        attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                        attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionSelectSearchField :: " + e.getMessage());
                }
            }
            // Label visibility, search mandatory and edit privilege apply to every row; the
            // visibility, mandatory and value rules also take the row id so they can address the
            // suffixed tags.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout,isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
            setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
            setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
        }
        return attributeField;
    }

    /**
     * Builds a multi-line EditText row whose initial text is the attribute's text-area message.
     * The attribute's view is the EditText itself. Special tag names change the container tag, the
     * map keys and which modes show or enable the field.
     */
    private LinearLayout getSectionTextAreaField(Attribute attribute, String isFrom, String rowId, boolean isTableSection) {
        EditText valueField = null;
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.create_textarea, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        valueField = (EditText) attributeField.findViewById(R.id.et_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(attributeLabel);
            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                String defaultText = attribute.getTextAreaMessage();
                // Here the label gets a plain string tag, not the keyed tags used in the
                // select/search builder.
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);

                try {
                    JSONObject tagObject = new JSONObject();
                    // deliveryInstructions includes the address attribute id so each address block
                    // gets its own entry. Example: addressAttributeId "addr1" and row "2" give
                    // container "deliveryInstructions~addr1~container~2" and map key
                    // attributeId+"~2~~addr1".
                    if (isTableSection && rowId != null) {
                        if ("deliveryInstructions".equals(tagName)) {
                            tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                        } else {
                            tagObject.put("containerTagName", tagName + "~container~" + rowId);
                        }
                    } else {
                        if ("deliveryInstructions".equals(tagName)) {
                            tagObject.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container");
                        } else {
                            tagObject.put("containerTagName", tagName + "~container");
                        }
                    }
                    tagObject.put("tagType", right.getTagType());
                    if (isTableSection && rowId != null) {
                        if ("deliveryInstructions".equals(tagName)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                        }
                    } else {
                        if ("deliveryInstructions".equals(tagName)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), attribute);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                        }
                    }

                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionTextAreaField :: " + e.getMessage());
                }
                // Advanced search starts empty so the default message is not used as a search
                // value.
                if (!"AdvancedSearch".equals(isFrom)) {
                    valueField.setText(defaultText);
                }
                // Disabled for both Edit and AdvancedSearch first; the following check re-enables
                // it only for leads and opportunities in search, so the two checks must stay in
                // this order.
                if (("Edit".equals(isFrom) ||
                        "AdvancedSearch".equals(isFrom)) &&
                        "followUpDescription".equals(tagName)) {
                    valueField.setEnabled(false);
                }
                // Follow-up description stays searchable for leads and opportunities
                if ("AdvancedSearch".equals(isFrom) && "followUpDescription".equals(tagName)
                        && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                    valueField.setEnabled(true);
                }


                // Rows whose address attribute id starts with "addMoreAttributeId" get no
                // container tag, so lookups by "~container" will not find them.
                // getAddressAttributeId must be non-null for every attribute reaching this code,
                // because startsWith is called on it.
                if (isTableSection && rowId != null) {
                    if ("deliveryInstructions".equals(tagName)) {
                        attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                    } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        attributeField.setTag(tagName + "~container~" + rowId);
                    }
                } else {
                    if ("deliveryInstructions".equals(tagName)) {
                        attributeField.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
                    } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        attributeField.setTag(tagName + "~container");
                    }
                }
                // Service and item notes are always built but hidden, whatever the mode.
                if ("serviceNote".equals(tagName) || "itemNote".equals(tagName)) {
                    attributeField.setVisibility(View.GONE);
                }
                // Last contacted date is shown only in Edit, and there it is read-only.
                if ("lastContactedDate".equals(tagName)){
                    if (!"Edit".equals(isFrom)) {
                        attributeField.setVisibility(View.GONE);
                    }else{
                        valueField.setEnabled(false);
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout,isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
            // addMoreAttributeId rows skip the visibility, mandatory and value rules and keep only
            // the three common steps above.
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                setVisibilityData(attribute, attributeField, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
                setMandatoryData(attribute, attributeField, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
                setValueData(attribute, attributeField, isFrom, attribute.getValueObject(), rowId, isTableSection);
            }
        }
        return attributeField;
    }

    /**
     * Falls back to the network only when the database returns null; an empty non-null list goes
     * straight to updateStateField, which then builds a free-text field. countryId must parse as a
     * long, or Long.parseLong throws NumberFormatException. Example: parent "addr1" and country
     * "5" give the request object "getStatesId~~addr1~~5".
     */
    public void getStates(Context context, String countryId,
                          String parentId,
                          ViewGroup parentContainer, OnUpdateState onUpdateStateCallback) {
        if (parentContainer != null) {
            container = parentContainer;
        }
        List<AppComState> statesList = stateDB.getStatesByCountryId(Long.parseLong(countryId));
        if (statesList != null) {
            try {
                // updateStateField splits this string on "~~" and takes index 1, so
                // "getStatesId~~addr1" resolves to the address view tagged "addr1".
                updateStateField("getStatesId~~" + parentId, statesList, parentContainer);
            } catch (JSONException e) {
                logger.log("JsonToView", "getStates :: update states with DB data", e.getMessage());
            }
        } else {
            // The context is replaced only on the network path; the database path keeps the
            // earlier context that updateStateField uses to build widgets.
            this.context = context;
            final String requestType = "post";
            final String requestObject = "getStatesId~~" + parentId + "~~" + countryId;
            final String url = "commonservlet?a=getAllStatesByCountryId";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("countryId", countryId));
            commonUtil.executeHttpCall(context, url, params, LayoutGeneration.this,
                    requestType, requestObject, false, true);
        }
    }

    /**
     * Finds the address view by its tag, then its "state~<id>~container" child, then the
     * state_value layout holding the current et_value or sp_value widget. It reads the current
     * value from that widget's tag and swaps in a spinner when states exist, or an edit text when
     * they do not. If the address view, state container or ll_container is missing, nothing
     * changes except removing the progress overlay.
     */
    private void updateStateField(String fromObject, List<AppComState> statesList, ViewGroup parentContainer)throws JSONException {
        // fromObject must contain "~~"; without it index 1 does not exist and an
        // ArrayIndexOutOfBoundsException is thrown.
        String addressViewId = fromObject.split("~~")[1];
        LinearLayout addressView = (LinearLayout) parentContainer.findViewWithTag(addressViewId);
        Attribute attribute = attrIdToAttribute.get("address_state_attr~~" + addressViewId);
        if (addressView != null) {
            LinearLayout stateContainer = (LinearLayout) addressView.findViewWithTag("state~" + addressViewId + "~container");
            if (stateContainer != null) {
                LinearLayout attributeLayout = (LinearLayout) stateContainer.findViewById(R.id.ll_container);
                if (attributeLayout != null){
                LinearLayout stateLayout = (LinearLayout) stateContainer.findViewById(R.id.state_value);
                View stateView = stateLayout.findViewById(R.id.et_value);
                String stateValue = null;
                // The state widget may be either kind depending on the last rebuild, so the edit
                // text id is tried first and then the spinner id.
                if (stateView == null) {
                    stateView = stateLayout.findViewById(R.id.sp_value);
                }
                Object tag = null;
                if (stateView != null) {
                    tag = stateView.getTag();
                }
                // A States tag comes from a spinner selection and yields its code; any other tag,
                // such as typed text, is used as-is via toString.
                if (tag != null && tag instanceof States) {
                    stateValue = ((States) tag).getStateCode();
                } else if (tag != null) {
                    stateValue = tag.toString();
                }

                if (statesList != null && statesList.size() > 0) {
                    List<States> stateList = new ArrayList<States>();
                    // The placeholder at index 0 uses "Select One" for both name and code, with id
                    // "-1", so it can be told apart from real states.
                    States emptyData = new States();
                    emptyData.setStateName("Select One");
                    emptyData.setStateId("-1");
                    emptyData.setStateCode("Select One");
                    stateList.add(emptyData);
                    for (int j = 0; j < statesList.size(); j++) {
                        AppComState appComState = statesList.get(j);
                        States statesData = new States();
                        statesData.setStateCode(appComState.getStateCode());
                        statesData.setStateId(appComState.getStateId() + "");
                        statesData.setStateName(appComState.getStateName());
                        stateList.add(statesData);
                    }
                    final Spinner spinner = new AppCompatSpinner(context);
                    spinner.setId(R.id.sp_value);
                    AppCommonUtil.StatesList statesData = new AppCommonUtil.StatesList(
                            context, android.R.layout.simple_spinner_item, stateList);
                    spinner.setAdapter(statesData);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) commonUtil.convertDpValueToPx(context, 40));
                    editParams.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                    spinner.setLayoutParams(editParams);
                    // Copying the old tag keeps the previous value on the new spinner even if the
                    // user never changes the selection.
                    if (stateView != null) {
                        if (stateView.getTag() != null) {
                            spinner.setTag(stateView.getTag());
                        }
                        stateLayout.removeView(stateView);
                    }
                    stateLayout.addView(spinner, stateLayout.getChildCount());
                    int stateCount = spinner.getCount();
                    // The loop does not break, so the last state whose code or name matches wins;
                    // a stateValue of "Select One" matches the placeholder at index 0.
                    for (int i = 0; i < stateCount; i++) {
                        States stateObject = (States) spinner.getItemAtPosition(i);
                        String stateCode = stateObject.getStateCode();
                        String stateName = stateObject.getStateName();
                        if (stateCode.equals(stateValue) || stateName.equals(stateValue)) {
                            spinner.setSelection(i);
                        }
                    }
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Picking the placeholder leaves the tag unchanged, so it keeps the
                            // last real States or the carried-over value instead of clearing it.
                            if (spinner.getSelectedItemPosition() != 0){
                                States states = (States) spinner.getSelectedItem();
                                spinner.setTag(states);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    if (onUpdateStateCallBack != null){
                        onUpdateStateCallBack.onUpdateState(spinner);
                    }
                    ProgressOverlay.removeProgress();
                } else {
                    // Without a state list, a single-line text field replaces the old widget so
                    // any state can be typed.
                    final EditText editText = new AppCompatEditText(context);
                    TextView labelLayout = (TextView) stateContainer.findViewById(R.id.tv_label);
                    editText.setId(R.id.et_value);
                    editText.setSingleLine(true);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    editText.setLayoutParams(editParams);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    // The hint reuses the row label, falling back to "State" when the label text
                    // is empty.
                    if (!"".equals(labelLayout.getText())) {
                        editText.setHint(labelLayout.getText());
                    } else {
                        editText.setHint("State");
                    }
                    // Prefills only a typed value; a States object or the placeholder is not
                    // written as text. Example: a previous tag of the string "Kent" is shown, but
                    // a spinner selection with code "CA" is not.
                    if (!"Select One".equals(stateValue) && !(tag instanceof States)) {
                        editText.setText(stateValue);
                        editText.setSelection(editText.getText().length());
                    }
                    if (stateView != null) {
                        // The old tag is carried over until the first edit, after which the
                        // watcher below overwrites it.
                        editText.setTag(stateView.getTag());
                        stateLayout.removeView(stateView);
                    }
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The tag always holds the trimmed current text, and that is where
                            // this class reads the state value back from.
                            editText.setTag(editText.getText().toString().trim());
                        }
                    });
                    stateLayout.addView(editText, stateLayout.getChildCount());
                    if (onUpdateStateCallBack != null){
                        onUpdateStateCallBack.onUpdateState(editText);
                    }
                    ProgressOverlay.removeProgress();
                }
            }
            }
        }
        // Runs on every path, so the overlay is cleared even when the address view or state
        // container was not found.
        ProgressOverlay.removeProgress();
    }


    /**
     * Builds a time row whose TextView opens a TimePicker dialog on tap. The hint is first the
     * time_format resource, then replaced by the right-side placeholder when right data exists.
     * Unlike the other builders, it adds no map entries and applies no visibility, mandatory or
     * value rules; only the three common steps run.
     */
    protected LinearLayout getSectionTimefields(Attribute attribute,
                                                final FragmentManager fragmentManager, String isFrom,
                                                String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.create_time, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            valueField.setHint(context.getResources().getString(R.string.time_format));
            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName = right.getTagName();
                valueField.setHint(right.getPlaceHolder());
                labelField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);

                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled views do not receive clicks, so turning the field off for 100
                        // ms keeps a quick second tap from showing another picker.
                        valueField.setEnabled(false);
                        DialogFragment newFragment = new TimePicker(
                                valueField);
                        newFragment.show(fragmentManager, "timePicker");
                        // The Handler is created inside the click callback, so it binds to the UI
                        // thread's looper and re-enables the field there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout,isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
        }
        return attributeField;
    }

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		if (!"Settings Updated".equals(responseString)) {
			if (fromObject.contains("getStatesId") && responseString != null) {
				JSONObject responseData = new JSONObject(responseString);
				JSONArray responseArray;
				if (responseData.has("responseObject")) {
					responseArray = responseData.getJSONArray("responseObject");
				} else {
					responseArray = null;
				}
				// The country id is the third "~~" part, e.g. "getStatesId~~x~~101" gives 101;
				// with fewer than three parts nothing is updated.
				String[] fromObj = fromObject.split("~~");
				if (fromObj.length > 2) {
					long countryId = Long.parseLong(fromObj[2]);
					List<AppComState> statesList = stateDB.getStatesByCountryId(countryId);
					// States are downloaded only when the database has none for this country;
					// after storing each one, the list is read back so the field gets the stored
					// records.
					if (responseArray != null && responseArray.length() > 0 && statesList == null) {
						// Cache the received states locally and read them back.
						Gson gson = new Gson();
						for (int stateIndex = 0; stateIndex < responseArray.length(); stateIndex++) {
							AppComState appComState = gson.fromJson(
									responseArray.getString(stateIndex), AppComState.class);
							stateDB.addState(appComState);
						}
						statesList = stateDB.getStatesByCountryId(countryId);
					} else if (responseArray != null && responseArray.length() == 0 && statesList == null) {
						// Store an empty state entry for a country without states.
						AppComCountry appComCountry = new AppComCountry();
						appComCountry.setCountryId(String.valueOf(countryId));
						AppComState appComState = new AppComState();
						appComState.setAppComCountry(appComCountry);
						appComState.setStateCode(null);
						appComState.setStateId(0L);
						appComState.setStateName(null);
						stateDB.addState(appComState);
					}
					updateStateField(fromObject, statesList, container);
				}
			} else if ("getSupplierItemPrice".equals(fromObject)) {
				estimateCreate.populateSupplierValue(supplierData, responseString,
						invoiceRowId, optionPageContainer);
			} else if (fromObject.startsWith("customerPriceList")) {
				// Adds a default quantity of "1" and a flat taxCodeId, taken from appFinTax or
				// empty, so the create screens can read the priced item like a plain product
				// record.
				JSONObject responseObject = new JSONObject(responseString);
				String taxCodeId = "";
				String itemId = responseObject.optString("itemId");
				if (responseObject.has("appFinTax")) {
					taxCodeId = responseObject.optJSONObject("appFinTax")
							.optString("taxCodeId");
				}
				responseObject.put("inventoryQuantity", "1");
				responseObject.put("taxCodeId", taxCodeId);
				String[] fromObjectArray = fromObject.split("~~");
				// The second "~~" part is the picker name appended in onObjectSelect, which
				// selects the target screen; only the invoice call passes true here, against false
				// on the direct path.
				if ("Select Workorder Item".equals(fromObjectArray[1])) {
					workOrderCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom);
				} else if ("Select Invoice Item".equals(fromObjectArray[1])) {
					invoiceCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
				} else if ("Select Estimate Item".equals(fromObjectArray[1])) {
					estimateCreate.populateItemValue(itemId, responseObject.toString(),
							invoiceRowId, optionPageContainer, sections, optionIsFrom);
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onObjectSelect(String id, String name, String fromObjName,
			String result, boolean settingsUpdated, String productData,
			final ViewGroup pagwContainer) {
		switch (fromObjName) {
			case "Select Expense":
				// Expenses are only handled while the shared itemId list exists; searchItem
				// returns true when the id is not yet used, otherwise an alert reports the
				// duplicate.
				if(ExpenseReportCreate.itemId != null){
					// To search item and select already existed expense from expense list.
					boolean isItemId = searchItem(id, ExpenseReportCreate.itemId);
					if(isItemId){
						searchAndSelectExpense(id, productData, optionLayoutGeneration, optionPageContainer, optionSection,
								optionFragmentManager, optionSectionContainer, optionAddressTypes,
								optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
					} else{
						AlertDialogUtil  alert = new  AlertDialogUtil();
						alert.alertDialogBuilder(context,"Alert", "Expense already added.", 1, null, "Select Expense", 0, null) ;
					}
				}
				break;
			case "Select Invoice Item":
			case "Select Estimate Item":
			case "Select Workorder Item":
				ConnectionList params = new ConnectionList();
				params.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
				// With a customer chosen (the value view's tag is a DropDown), the item's customer
				// price list is fetched and the row is filled in onHttpResponse; otherwise
				// productData fills the row at once. With no customer field on the page, nothing
				// happens.
				ViewGroup vgCustomerName = (ViewGroup) optionPageContainer
						.findViewWithTag("customerName~container");
				if(vgCustomerName != null){
					TextView tvValue = (TextView) vgCustomerName
							.findViewById(R.id.tv_value);
					if (tvValue != null && tvValue.getTag() != null
							&& tvValue.getTag() instanceof DropDown) {
						DropDown dropDown = (DropDown) tvValue.getTag();
						params.add(new VelvizaNameValuePair("accountId", dropDown
								.getId()));
						params.add(new VelvizaNameValuePair("productId", id));
						// Invoices also send the currency shown on the page so the price comes
						// back in that currency.
						if (objectId == AppConstants.OBJECT_INVOICE) {
							ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
									.findViewWithTag("currencyCode~container");
							if (vgCurrencyCode != null) {
								TextView tvCurrency = (TextView) vgCurrencyCode
										.findViewById(R.id.tv_value);
								String selectedCurrency = tvCurrency.getText().toString();
								params.add(new VelvizaNameValuePair("updatedCurrencyCode",
										selectedCurrency));
								params.add(new VelvizaNameValuePair("globalObjectId", String
										.valueOf(objectId)));
							}
						}
						commonUtil.executeHttpCall(context,
								"dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
								params, this, "post", "customerPriceList~~"+fromObjName, false, true);
					} else {
						if ("Select Workorder Item"
								.equals(fromObjName)) {
							workOrderCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom);
						} else if ("Select Invoice Item"
								.equals(fromObjName)) {
							invoiceCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom,false);
						} else if ("Select Estimate Item"
								.equals(fromObjName)) {
							estimateCreate.populateItemValue(id, productData, invoiceRowId,
									optionPageContainer, sections, optionIsFrom);
						}
					}
				}
				break;
			case "Select Supplier Item":
				// Asks for this supplier's price for the current itemId; the response is tagged
				// "getSupplierItemPrice" and paired with supplierData in onHttpResponse.
				ConnectionList params1 = new ConnectionList();
				params1.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
				params1.add(new VelvizaNameValuePair("itemId",
						itemId));
				params1.add(new VelvizaNameValuePair("supplierId",
						id));
				supplierData = id+"~"+name;
				commonUtil.executeHttpCall(context,
						"dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId",
						params1, this, "post", "getSupplierItemPrice", false, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when id is absent from the list, comparing only the text before the first '-'
	 * of each "expenseId-rowTag" entry. Example: list ["42-row3"] and id "42" gives false; id "7"
	 * gives true; a null or empty list gives true.
	 */
	private boolean searchItem(String id, List<String> itemId) {

		boolean isItem = false;
		int count = 0;
		if (!(itemId == null || itemId.size() <= 0 || itemId.isEmpty())) {
			for (int i = 0; i < itemId.size(); i++) {
				String expenseId = itemId.get(i).split("-")[0];
				if (id.equals(expenseId)) {
					count = 1;
						break;
				}
			}
			if (count == 0) {
				isItem = true;
			}
		} else {

			isItem = true;
		}
		return isItem;
	}

	@SuppressWarnings("unused")
	private void deleteItemId(String tag) {
		if (!(ExpenseReportCreate.itemId == null || ExpenseReportCreate.itemId.size() <= 0 || ExpenseReportCreate.itemId
				.isEmpty())) {
			for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
				String expenseId = ExpenseReportCreate.itemId.get(i).split("-")[1];
				if (tag.equals(expenseId)) {
					ExpenseReportCreate.itemId.remove(i);
				}
			}
		}
	}

	/**
	 * After selecting expense from the expense popup a new expense row added
	 * and data is populated to new expense row .
	 */
	public void searchAndSelectExpense(String id, String productData,
			LayoutGeneration optionLayoutGeneration, ViewGroup pageContainer,
			Section section, FragmentManager fragmentManager,
			LinearLayout sectionContainer,
			List<DropDown> addressTypes, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String fromObjName, boolean nested,
			String tagName){
		try {
			// productData is the selected expense's JSON; if any step throws, the error is only
			// logged and rows already added stay on the page.
			JSONObject indexData = new JSONObject(productData);
			JSONArray customAttributes = indexData
					.optJSONArray("customAttributes");
			// Add the new expense row when the user select new expense.
			renderAddNewRow(optionLayoutGeneration, context, pageContainer,
					section.getAttributes(), fragmentManager, sectionContainer,
					addressTypes, phoneTypes, emailTypes, null, fromObjName, nested, section, tagName);
			ExpenseReportHelper renderHelper = new ExpenseReportHelper(context);
			ViewGroup copyRowView;
			// Assumes renderAddNewRow appended the new row as the last child of sectionContainer;
			// its tag is the key used for every field lookup in that row.
			copyRowView = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);
			Object tag = copyRowView.getTag();
			// Recording the pair here is what lets searchItem reject the same expense on a later
			// selection.
			ExpenseReportCreate.itemId.add(id+"-"+tag.toString());
			dataPopulation.populateSectionAttribute(context, copyRowView,
					section.getAttributes(), indexData, customAttributes,
					null, phoneTypes, emailTypes, null, tag.toString());

			List<Section> innerSections = section.getInnerSections();

			if (tag != null && tag instanceof String) {
				ViewGroup vgExpenseCategoryName = (ViewGroup) pageContainer
						.findViewWithTag("expenseCategoryName~container~" + tag);
				if (vgExpenseCategoryName != null) {
					String expenseCategoryId = indexData
							.optString("expenseCategoryId");
					String expenseCategoryName = indexData
							.optString("expenseCategoryName");
					if (expenseCategoryId != null
							&& !""
									.equals(expenseCategoryId)
							&& expenseCategoryName != null
							&& !""
									.equals(expenseCategoryName)) {
						// If the updated settings return a category value, it fills the field;
						// otherwise the raw category id is used to pick the entry from the enabled
						// category list.
						String response = commonUtil.getUpdatedSetting(
								expenseCategoryId, expenseCategoryName,
								renderHelper
										.getExpenseReportCategoriesListEnabled());
						if (response != null) { // Add the category name form
												// the updated settings..
							DataPopulation.populateSelectField(
									vgExpenseCategoryName,
									renderHelper
											.getExpenseReportCategoriesListEnabled(),
									response, true);
						} else { // Added the category name based on the category
									// id from the settings.
							DataPopulation.populateSelectField(
									vgExpenseCategoryName,
									renderHelper
											.getExpenseReportCategoriesListEnabled(),
									expenseCategoryId, true);
						}

					}

				}
				JSONArray itemizedExpenseLines = indexData.optJSONArray("itemizedExpenseLines");
				// The itemized area and its tracking fields are built for the row's category
				// before the itemized amounts are written, so the lookups below can find those
				// fields.
				itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(copyRowView.getTag() + "~itemizedConatiner");
				CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, optionLayoutGeneration, sectionContainer, pageContainer,
						itemizedContainer, tagName, "table".equals(section.getSectionType()), (String) copyRowView.getTag());
				categorizedExpenses.renderTrackingModeAttributes(indexData.optString("expenseCategoryId"), section, false);
				if (itemizedExpenseLines != null && itemizedExpenseLines.length() > 0) {

					for (int i = 0; i < itemizedExpenseLines.length(); i++) {
						JSONObject itemizedObject = itemizedExpenseLines.optJSONObject(i);
						itemizedObject.optString("id");
						String itemTagName = itemizedObject.optString("itemName");
						String itemAmount = itemizedObject.optString("amount");
						// Each itemized line's field is found by "itemName~container~rowTag";
						// lines without a matching field are skipped.
						ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag(itemTagName + "~container~" + copyRowView.getTag());
						if (viewGroup != null) {
							EditText etValue = (EditText) viewGroup.findViewById(R.id.et_value);
							etValue.setText(itemAmount);
						}

					}
				}
				// Inner sections are filled only when their enabled flag is the string "true";
				// each is located by "sectionId~rowTag".
				if (innerSections != null && innerSections.size() > 0) {
					for (int sectionIndex = 0; sectionIndex < innerSections
							.size(); sectionIndex++) {
						Section innerSection = innerSections
								.get(sectionIndex);
						String innerSectionEnabled = innerSection
								.getIsEnabled();
						ViewGroup innerSectionContainer = (ViewGroup) pageContainer
								.findViewWithTag(innerSection.getId() + "~"
										+ copyRowView.getTag());
						if ("true"
								.equals(innerSectionEnabled)) {

							dataPopulation
									.populateSectionAttribute(
											context,
											innerSectionContainer,
											innerSection.getAttributes(),
											indexData, customAttributes,
											null, null,
											null, null,
											(String) copyRowView.getTag());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("LayoutGeneration", "onObjectSelect:" + e.getMessage());
		}
	}

	@Override
	public void onAlertResponse(int buttonId, String fromObjName, View view) {
	}

	/**
	 * Only in "AdvancedSearch" mode with isMandatory set: shows the mandatory markers if the
	 * layout has them, or colours the label red when it does not.
	 */
	protected void advancedSearchMandatory(JSONObject searchObject,
			ViewGroup attributeField, final String isFrom) {
		if (searchObject != null && attributeField != null
				&& "AdvancedSearch".equals(isFrom)) {
			JSONObject advanced = searchObject
					.optJSONObject("advanced");
			boolean isMandatory = advanced.optBoolean(
					"isMandatory", false);
			if (isMandatory) {
				View viewMandatory = attributeField
						.findViewById(R.id.view_mandatory);
				View viewMandatoryTo = attributeField
						.findViewById(R.id.view_mandatory_to);
				if (viewMandatory != null) {
					viewMandatory.setVisibility(View.VISIBLE);
					if (viewMandatoryTo != null) {
						viewMandatoryTo.setVisibility(View.VISIBLE);
					}
				} else {
					TextView labelField = (TextView) attributeField
							.findViewById(R.id.tv_label);
					if (labelField != null) {
						labelField.setTextColor(Color.RED);
					}
				}
			}
		}
	}

	/**
	 * Outside "AdvancedSearch" this always returns true. For ordinary attributes the field needs
	 * the named privilege (unless it is the "Select one" or id "-1" placeholder), its isEnabled
	 * flag, and an edit privilege other than "noPrivilege"; address attributes only check
	 * isEnabled.
	 */
	protected boolean advancedSearchFieldPrivilegeEnabling(Attribute attribute,
			final String isFrom, boolean isAddressAttribute) {
		JSONObject searchObject;
		boolean advancedPrivilege = true;
		if ("AdvancedSearch".equals(isFrom)) {
			searchObject = attribute.getSearchObject();
			if (!isAddressAttribute) {
				if (searchObject != null) {
					JSONObject advancedObject = searchObject
							.optJSONObject("advanced");
					if (advancedObject.has("privilege")) {
						JSONObject searchPrivilege = advancedObject
								.optJSONObject("privilege");
						String privilegeName = searchPrivilege
								.optString("name");
						if (!"Select one"
								.equalsIgnoreCase(privilegeName)
								&& !"-1"
										.equals(searchPrivilege
												.optString("id"))) {
							advancedPrivilege = AppUtil
									.checkPrivilege(privilegeName);
						}
					}
					// isEnabled is read only while the privilege check still passes, so a failed
					// privilege cannot be turned back on by it.
					if (advancedObject.has("isEnabled")
							&& advancedPrivilege) {
						advancedPrivilege = advancedObject.optBoolean(
								"isEnabled", false);
					}
					boolean isViewAndEdit = isAllowEdit(attribute,
							"Edit", false);
					if(advancedPrivilege && isViewAndEdit){
						advancedPrivilege = true;
					} else {
						advancedPrivilege = false;
					}
				}
			} else {
				if (searchObject != null) {
					JSONObject advancedObject = searchObject
							.optJSONObject("advanced");
					if (advancedObject.has("isEnabled")) {
						advancedPrivilege = advancedObject.optBoolean(
								"isEnabled", false);
					}
				}
			}
		}
		return advancedPrivilege;
	}

	protected void setLabelVisibility(String labelVisibility,
			ViewGroup labelLayout, String from) {
		// INVISIBLE hides the label but keeps its space; advanced search always shows labels.
		if ("false".equals(labelVisibility)) {
			if (!"AdvancedSearch".equals(from)) {
				if (labelLayout != null) {
					labelLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Checked only when creating (not "Edit" or "AdvancedSearch"), for non-address attributes that
	 * name a real privilege; in every other case creation is allowed.
	 */
	protected boolean createFieldPrivilege(JSONObject privilegeObject,
			String isFrom, boolean isAddressAttribute) {
		boolean createPrivilege = true;
		if (!"Edit".equals(isFrom)
				&& !"AdvancedSearch".equals(isFrom)
				&& !isAddressAttribute
				&& privilegeObject != null
				&& privilegeObject.has("name")) {
			String privilegeName = privilegeObject
					.optString("name");
			if (!"Select one".equalsIgnoreCase(privilegeName)
					&& !"-1".equals(privilegeObject
							.optString("id"))) {
				createPrivilege = AppUtil.checkPrivilege(privilegeName);
			}
		}

		return createPrivilege;
	}

	protected void isHasEditPrivilege(ViewGroup attributeField,
			Attribute attribute, String isFrom) {
		// In "Edit" mode a "viewOnly" field is disabled using the tag of its first right entry,
		// and a "noPrivilege" field is removed from the layout with GONE.
		if ("Edit".equals(isFrom)) {
			String fieldPrivilege = commonUtil.editFieldPrivilege(
					attribute.getSelectedEditPrivilege(),
					attribute.getSelectedViewPrivilege());
			switch (fieldPrivilege) {
				case "viewOnly":
					List<Attribute.Right> rights = attribute.getRightData();
					setFieldEnabling(attributeField, rights.get(0).getTagName());
					break;
				case "noPrivilege":
					attributeField.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only "noPrivilege" in "Edit" mode blocks editing; view-only still counts as editable here.
	 */
	protected boolean isAllowEdit(Attribute attribute, String isFrom,
			boolean isAddressAttribute) {
		boolean isEdit = true;
		if ("Edit".equals(isFrom) && !isAddressAttribute) {
			String fieldPrivilege = commonUtil.editFieldPrivilege(
					attribute.getSelectedEditPrivilege(),
					attribute.getSelectedViewPrivilege());
			switch (fieldPrivilege) {
				case "noPrivilege":
					isEdit = false;
					break;
				default:
					isEdit = true;
					break;
			}

		}
		return isEdit;
	}

	private void setFieldEnabling(ViewGroup attributeField, String tagName) {

		if (attributeField != null) {
			// Phone and email type fields are disabled through their label, not a value view.
			if ("phoneType".equals(tagName)
					|| "emailType".equals(tagName)) {
				TextView labelField = (TextView) attributeField
						.findViewById(R.id.tv_label);
				labelField.setEnabled(false);
			} else {
				View valueField = attributeField.findViewWithTag(tagName);
				LinearLayout valueLayout = (LinearLayout) attributeField
						.findViewWithTag(tagName + "~value~layout");
				// When the tag finds no view, or for "title" and "followupRemindar", the whole
				// "~value~layout" is disabled child by child.
				if (valueField == null || "title".equals(tagName)
						|| "followupRemindar".equals(tagName)) {
					if (valueLayout != null) {
						childViewEnabling(valueLayout);
					}
				} else {
					if (valueField instanceof EditText
							|| valueField instanceof Spinner
							|| valueField instanceof TextView
							|| valueField instanceof ImageView) {
						valueField.setEnabled(false);
					} else if (valueField instanceof LinearLayout) {
						childViewEnabling((LinearLayout) valueField);
					}
				}
			}
		}
	}
	/** After selecting child layout(EditText, spinner,imageView,TextView) disable those layout.
	 */
	private void childViewEnabling(LinearLayout valueField){
		// Walks nested LinearLayout and RelativeLayout children and disables every leaf view; the
		// LinearLayouts themselves stay enabled.
		for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
			View child = valueField.getChildAt(valueIndex);
			if(child instanceof LinearLayout){
				childViewEnabling((LinearLayout)child);
			} else if(child instanceof RelativeLayout){
				childViewEnabling((RelativeLayout)child);
			}else{
				child.setEnabled(false);
			}
		}
	}
	/**
	 * Disables the RelativeLayout itself and each child, recursing only into LinearLayout
	 * children; any other container child is disabled as a whole.
	 */
	private void childViewEnabling(RelativeLayout valueField){
		for (int valueIndex = 0; valueIndex < valueField.getChildCount(); valueIndex++) {
			View child = valueField.getChildAt(valueIndex);
			valueField.setEnabled(false);
			if(child instanceof LinearLayout){
				childViewEnabling((LinearLayout)child);
			}
			else{
				child.setEnabled(false);
			}
			
		}
	}

	private void setPrecisionValue(int precision, EditText valueField) {
		// Caps the total number of characters at precision, replacing any filters already on the
		// field.
		valueField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				precision) });
	}


	private void setScaleValue(EditText  valueField, int precision,
			int scale, int numberDigit) {
		// Accepts an optional minus and either up to numberDigit digits, or up to precision
		// digits, a point and up to scale digits. Example with 5, 5, 2: "12345" and "-1.5" pass,
		// "123456" and "12.345" fail.
		final String regex = "^\\-?(\\d{0," + numberDigit + "}" + "|"
				+ "\\d{0," + precision + "}\\.\\d{0," + scale + "})$";
		valueField.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned destination, int destinationStart, int destinationEnd) {
				String s = null;
				// Only insertions are checked (end > start); deletions always pass. The text that
				// would result is tested, and returning "" drops the input while null keeps it.
				if(end > start){
		            String destinationString = destination.toString();
		            String resultingTxt = destinationString.substring(0, destinationStart) + source.subSequence(start, end) + destinationString.substring(destinationEnd);
		            s = (!resultingTxt.matches(regex)) ? "" : null;
		        }
		        return s;
			}
		} });
	}

    /**
     * An utility method used to format decimal values with a '.' decimal separator
     *
     * @param length Decimal place length
     * @param value  Value to be formatted
     * @return Formatted value
     */
    private String formatNumber(int length, double value) {
        // The pattern is "#." followed by one "0" per decimal place; length 2 gives "#.00", and
        // the capacity length + 2 fits it exactly.
        StringBuilder pattern = new StringBuilder(length + 2);
        pattern.append("#.");
        for (int index = 0; index < length; index++) {
            pattern.append("0");
        }
        // The "#" before the point prints no zero for values under one, so 0.5 with length 2
        // becomes ".50"; that is why every caller checks for a leading "." and adds "0". Extra
        // digits are rounded by DecimalFormat's default half-even mode.
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(value);
    }

    /**
     * This method used to round and format the value of a particular value field.
     *
     * @param valueField   attribute value field
     * @param roundMehtod  set round value
     * @param scale        set round scale
     * @param setValueType set type for setvalue.
     */
    private void setRoundingMethod(EditText valueField, String roundMehtod, int scale, String setValueType) {
        // The field text must parse as a double, because every branch below calls
        // Double.parseDouble on it.
        String value = valueField.getText().toString();
        double formattedValue;
        String setDefaultValueStr;
        // An empty field or a lone point is treated as zero so the parse can succeed; with scale 2
        // such a field is rewritten as "0.00".
        if ("".equals(value) || ".".equals(value)) {
            value = "0";
        }
        String finalValueStr;
        // With no rounding method, only non-"number" types are padded to the scale; a "number"
        // field with an empty method keeps its text unchanged.
        if ("".equals(roundMehtod) && ("number".equals(setValueType) == false)) {
            setDefaultValueStr = formatNumber(scale, Double.parseDouble(value));
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        }
        // Method "0" formats without rounding to a whole number, so only DecimalFormat trims the
        // digits past the scale, e.g. "3.456" with scale 2 becomes "3.46".
        if ("0".equals(roundMehtod)) {
            setDefaultValueStr = formatNumber(scale, Double.parseDouble(value));
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("1".equals(roundMehtod)) {
            // Method "1" rounds to the nearest whole number with halves going up, then pads to the
            // scale: "2.5" with scale 2 gives 3 and is shown as "3.00".
            formattedValue = Math.round(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("2".equals(roundMehtod)) {
            // Method "2" rounds up toward positive infinity: "2.1" gives "3.00" and "-2.1" gives
            // "-2.00" at scale 2.
            formattedValue = Math.ceil(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        } else if ("3".equals(roundMehtod)) {
            // Method "3" rounds down: "2.9" gives "2.00" at scale 2. Any method code other than
            // "", "0" to "3" leaves the text as typed.
            formattedValue = Math.floor(Double.parseDouble(value));
            setDefaultValueStr = formatNumber(scale, formattedValue);
            if (setDefaultValueStr.startsWith(".")) {
                finalValueStr = "0" + setDefaultValueStr;
                valueField.setText(finalValueStr);
            } else {
                valueField.setText(setDefaultValueStr);
            }
        }
    }

    /**
     * An utility method used to set the attached documents in to layout
     *
     * @param context      Context to inflate the layout
     * @param documentItem Document Item object
     * @param actionRowId  ActionRowId information
     * @param tagType      Tag type of field
     */
    public static void setAttachedDocumentView(Context context, JSONObject documentItem, String actionRowId,
                                               String tagType) {

        // The container is a static field shared by all instances, so nothing is added until it
        // has been set.
        if ((documentItem != null) && (optionPageContainer != null)) {
            View valueContainer;
            // Field containers are found by tag: tag type "upload" gives "upload~container", or
            // "upload~container~r1" for action row "r1", so a table row reaches only its own
            // container.
            if ((actionRowId != null) && (!"".equals(actionRowId))) {
                valueContainer = optionPageContainer.findViewWithTag(tagType + "~container" + "~" + actionRowId);
            } else {
                valueContainer = optionPageContainer.findViewWithTag(tagType + "~container");
            }
            if (valueContainer != null) {
                // The document rows are placed in the upload container nested inside the upload
                // and capture container of the matched field.
                LinearLayout llParentContainer = (LinearLayout) valueContainer
                        .findViewById(R.id.ll_upload_capture_container);
                LinearLayout llAttachmentContent = (LinearLayout) llParentContainer
                        .findViewById(R.id.ll_upload_container);

                setDocumentView(context, documentItem, llAttachmentContent);
            }
        }
    }

    /**
     * An utility method used to set the details layout to value container
     *
     * @param context           Context to inflate the layout
     * @param documentItem      Document Item object
     * @param llAttachmentPanel LinearLayout instance
     */
    public static void setDocumentView(Context context, final JSONObject documentItem,
                                       final ViewGroup llAttachmentPanel) {
        // A null document or panel is ignored, so no empty row is ever added.
        if ((documentItem != null) && (llAttachmentPanel != null)) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false, so the row is only created here and is inserted later at a
            // chosen index.
            final View container = inflater.inflate(R.layout.attendees_and_association, llAttachmentPanel, false);
            TextView tvDocName = (TextView) container.findViewById(R.id.text);
            ImageView ivDelete = (ImageView) container.findViewById(R.id.remove);
            ImageView ivAppIcon = (ImageView) container.findViewById(R.id.app_icon);

            ivAppIcon.setVisibility(View.GONE);
            String documentName = documentItem.optString("documentName");
            // The whole document JSON is kept as the tag of the name view, so it can be read back
            // from the row later.
            tvDocName.setTag(documentItem);
            tvDocName.setText(documentName);
            tvDocName.setTextColor(Color.BLACK);
            // The delete icon removes only this one row; the panel and the row are final captured
            // views.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llAttachmentPanel.removeView(container);
                }
            });
            // Inserting at childCount - 1 places the new row before the panel's last child: with
            // two children the row goes to index 1, so the last child stays at the end.
            llAttachmentPanel.addView(container, llAttachmentPanel.getChildCount() - 1);
        }
    }

    /**
     * An utility method used to set the place holder for value field.
     *
     * @param valueField Value field to which place holder to be applied
     * @param attribute  Attribute object
     */
    private void setPlaceHolder(EditText valueField, Attribute attribute) {

        // An empty or "." scale means zero places; any other scale text must parse as an int.
        String scaleValue = attribute.getScale();
        int scale = 0;
        if (scaleValue != null && "".equals(scaleValue) == false && ".".equals(scaleValue) == false) {
            scale = Integer.parseInt(scaleValue);
        }
        // A hint is shown only for a positive scale: scale 3 gives pattern "#.000", which formats
        // zero as ".000", shown as "0.000".
        if (scale > 0) {
            String setDefaultValueStr = formatNumber(scale, Double.parseDouble("0"));
            if (setDefaultValueStr.startsWith(".")) {
                String finalValueStr = "0" + setDefaultValueStr;
                valueField.setHint(finalValueStr);
            } else {
                valueField.setHint(setDefaultValueStr);
            }
        }
    }

    /**
     * Based on @param isFrom and @param objectId and @param attrType can determine is follow should be editable
     *
     * @param isFrom   from where it is called
     * @param objectId objectId of the object
     * @param attrType attrType of re-schedule
     * @return true if edit is allowed
     * false if not allowed
     */
    private boolean isAllowFollowUpEdit(String isFrom, long objectId, String attrType) {

        // Editing is allowed by default and blocked only when all three match: a Reschedule call,
        // the follow-up activity object and a Custom attribute.
        boolean isAllowEdit = true;
        if ("Reschedule".equals(isFrom)
                && (objectId == AppConstants.ACTIVITY_FOLLOWUP.longValue())
                && ("Custom".equals(attrType))) {
            isAllowEdit = false;
        }
        return isAllowEdit;

    }

    /**
     * An utility method used to fill the visibility criteria to each attributes.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param visibilityData    visibiltyData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setVisibilityData(Attribute attribute, View attributeField,
                                  String isFrom, JSONObject visibilityData, String actionRowIdParam, boolean isTableSectionObj) {
        // Hidden attributes and missing data register nothing, so no criteria or driving links are
        // added for them.
        if (attribute.isVisible() == false) {
            return;
        }
        if (visibilityData == null) {
            return;
        }
        String actionRowId = null;
        JSONObject visibleObject = null;
        boolean isTableSection = isTableSectionObj;
        String attributeId = attribute.getAttributeId();
        actionRowId = actionRowIdParam;

        try {
            // The rule is copied by text first, so the in-place id rewriting of
            // tableAttributeCriteria changes the copy and not the caller's object, which may be
            // reused for other rows.
            visibleObject = new JSONObject(visibilityData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setVisibilityData" + e.getMessage());
        }
        if (visibleObject == null) {
            return;
        }

        boolean isVisibleCondition = visibleObject.optBoolean("isConditional", false);
        // A conditional field starts hidden until its criteria are applied; advanced search skips
        // this and keeps every field visible.
        if (isVisibleCondition && (!"AdvancedSearch".equals(isFrom))) {
            attributeField.setVisibility(View.GONE);
            JSONArray criteria = visibleObject.optJSONArray("criteria");
            // In a table row the driving ids are rewritten to this row before the criteria are
            // stored under "attributeId~rowId".
            if (isTableSection && actionRowId != null) {
                criteria = tableAttributeCriteria(criteria, actionRowId);
                // Address attributes also get "~~" plus their address attribute id, so several
                // address blocks that use the same attribute ids keep separate keys, e.g.
                // "address_city_attr~r1~~" followed by that id.
                if ("address_type_attr".equals(attributeId)
                        || "address_line1_attr".equals(attributeId)
                        || "address_line2_attr".equals(attributeId)
                        || "address_city_attr".equals(attributeId)
                        || "address_state_attr".equals(attributeId)
                        || "address_zipcode_attr".equals(attributeId)
                        || "address_country_attr".equals(attributeId)
                        || "delivery_instruction_attr".equals(attributeId)) {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId + "~~"
                            + attribute.getAddressAttributeId(), criteria);
                } else {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
                }
            } else {
                if ("address_type_attr".equals(attributeId)
                        || "address_line1_attr".equals(attributeId)
                        || "address_line2_attr".equals(attributeId)
                        || "address_city_attr".equals(attributeId)
                        || "address_state_attr".equals(attributeId)
                        || "address_zipcode_attr".equals(attributeId)
                        || "address_country_attr".equals(attributeId)
                        || "delivery_instruction_attr".equals(attributeId)) {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~~"
                            + attribute.getAddressAttributeId(), criteria);
                } else {
                    attrIdToVisibleCriteriaArray.put(attribute.getAttributeId(), criteria);
                }
            }
            // Builds the reverse index: each condition's driving attribute id maps to the
            // attributes whose visibility it controls. Groups with no condition are skipped, and
            // unlike setValueData there is no duplicate check here, so two conditions on one
            // driver list the attribute twice.
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                JSONObject groupsData = criteria.optJSONObject(criteriaIndex);
                JSONArray groups = groupsData.optJSONArray("groups");
                for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
                    JSONObject conditionData = groups.optJSONObject(groupsIndex);
                    JSONObject condition = conditionData.optJSONObject("condition");
                    if (condition != null) {
                        JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                        String drivingAttributeId = drivingAttribute.optString("id");
                        JSONArray attrIdArray = new JSONArray();
                        // The existing array for the driver is taken, extended and stored again;
                        // the first dependent creates a new array.
                        if (drivingAttrIdToAttrId.containsKey(drivingAttributeId)) {
                            attrIdArray = drivingAttrIdToAttrId.get(drivingAttributeId);
                            drivingAttrIdToAttrId.remove(drivingAttributeId);
                        }
                        attrIdArray.put(attributeId);
                        drivingAttrIdToAttrId.put(drivingAttributeId, attrIdArray);
                    }
                }
            }
        }
    }

    /**
     * An utility method used to fill the mandatory criteria to each attributes.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param mandatoryData     MandatoryData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setMandatoryData(Attribute attribute, View attributeField,
                                 String isFrom, JSONObject mandatoryData, String actionRowIdParam, boolean isTableSectionObj) {

        if (("true".equalsIgnoreCase(attribute.getIsMandatory())) == false) {
            return;
        }
        if (mandatoryData == null) {
            return;
        }

        JSONObject mandatoryObject = null;
        boolean isTableSection = isTableSectionObj;
        String actionRowId = null;

        actionRowId = actionRowIdParam;

        try {
            // Copied by text for the same reason as in setVisibilityData: the table rewriting must
            // not change the caller's rule.
            mandatoryObject = new JSONObject(mandatoryData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setMandatoryData" + e.getMessage());
        }
        if (mandatoryObject == null) {
            return;
        }

        // No field view means there is no label to change, so nothing is registered.
        if (attributeField == null) {
            return;
        }

        boolean isMandatoryCondition = mandatoryObject.optBoolean("isConditional", false);
        // A conditional mandatory field starts out looking optional, with a gray label, and its
        // attribute is set non-mandatory until its criteria say otherwise; advanced search leaves
        // it unchanged.
        if (isMandatoryCondition && (!"AdvancedSearch".equals(isFrom))) {
            TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
            labelField.setTextColor(Color.BLACK);
            labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
            attribute.setIsMandatory("false");
            JSONArray criteria = mandatoryObject.optJSONArray("criteria");
            // Table rows store their row-specific criteria under "attributeId~rowId"; all other
            // fields use the bare attribute id.
            if (isTableSection && actionRowId != null) {
                criteria = tableAttributeCriteria(criteria, actionRowId);
                attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
            } else {
                attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId(), criteria);
            }
            String attributeId = attribute.getAttributeId();
        }
    }

    /**
     * An utility method used to fill the value criteria to each attributes.
     * <p/>
     * This method is applicable for checkbox, radio button and select box.
     * <p/>
     * This method used to set conditional value to the values fields.
     *
     * @param attribute         Attribute object
     * @param attributeField    Attribute field
     * @param isFrom            isFrom information
     * @param setValueData      SetValueData information
     * @param actionRowIdParam  Action row id for table section data
     * @param isTableSectionObj true/false
     */
    public void setValueData(Attribute attribute, View attributeField, String isFrom, JSONObject setValueData,
                             String actionRowIdParam, boolean isTableSectionObj) {

        // Without a field view or rule there is nothing to reset or register.
        if (attributeField == null) {
            return;
        }
        if (setValueData == null) {
            return;
        }

        JSONObject valueObject = null;
        boolean isTableSection = isTableSectionObj;
        String actionRowId = null;
        String tagType = "";
        String attributeId = "";

        actionRowId = actionRowIdParam;

        try {
            // Copied by text so that the rewriting of driving ids for a table row stays local to
            // this call.
            valueObject = new JSONObject(setValueData.toString());
        } catch (JSONException e) {
            Log.d("LayoutGeneration", "setValueData" + e.getMessage());
        }

        // The tag type comes from the first right-data entry only; a null attribute leaves both
        // the id and the tag type empty.
        if (attribute != null) {
            attributeId = attribute.getAttributeId();
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagType = right.getTagType();
            }
        }

        // Condition started here.
        if (valueObject == null) {
            return;
        }
        boolean isConditional = valueObject.optBoolean("isConditional", false);
        // Only conditional rules outside advanced search go further; other values stay as they
        // were built.
        if (!(isConditional) || ("AdvancedSearch".equals(isFrom))) {
            return;
        }
        ViewGroup vgValueContainer = null;
        // The value container is found by tag type; other tag types leave it null, so no value is
        // reset.
        if ("select".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.rl_value_container);
        } else if ("check".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.ll_value_container);
        } else if ("radio".equals(tagType)) {
            vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.rg_value_container);
        }
        // For Custom attributes every prior choice is cleared first, so values appear only when
        // the criteria set them.
        if ("Custom".equals(attribute.getType())
                && (vgValueContainer != null)) {
            if ("check".equals(tagType)) {
                // Every checkbox is unchecked and hidden; children are cast to CheckBox, so the
                // container must hold only checkboxes.
                for (int j = 0; j < vgValueContainer.getChildCount(); j++) {
                    CheckBox cbValue = (CheckBox) vgValueContainer.getChildAt(j);
                    if (cbValue != null) {
                        cbValue.setChecked(false);
                        cbValue.setVisibility(View.GONE);
                    }
                }
            } else if ("radio".equals(tagType)) {
                for (int j = 0; j < ((RadioGroup) vgValueContainer).getChildCount(); j++) {
                    RadioButton cbValue = (RadioButton) ((RadioGroup) vgValueContainer).getChildAt(j);
                    if (cbValue != null) {
                        cbValue.setChecked(false);
                        cbValue.setVisibility(View.GONE);
                    }
                }
            } else {
                // A select field is emptied by clearing its text and both tags, and its icon goes
                // back to the next-item arrow; it is changed only when both views exist.
                TextView tvValue = (TextView) vgValueContainer.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);

                if (!(tvValue == null || ivRemove == null)) {
                    vgValueContainer.setTag(null);
                    tvValue.setText("");
                    tvValue.setTag(null);
                    ivRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        }
        // Criteria are stored under "attributeId~rowId" for table rows and under the bare id
        // otherwise, as for the other rule types.
        JSONArray criteria = valueObject.optJSONArray("criteria");
        if (isTableSection && actionRowId != null) {
            criteria = tableAttributeCriteria(criteria, actionRowId);
            attrIdToValueCriteriaArray.put(attribute.getAttributeId() + "~" + actionRowId, criteria);
        } else {
            attrIdToValueCriteriaArray.put(attribute.getAttributeId(), criteria);
        }
        // Builds the reverse map from each driving attribute to the attributes whose value it
        // sets, skipping groups with no condition.
        for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
            JSONObject groupsData = criteria.optJSONObject(criteriaIndex);
            JSONArray groups = groupsData.optJSONArray("groups");
            for (int groupsIndex = 0; groupsIndex < groups.length(); groupsIndex++) {
                JSONObject conditionData = groups.optJSONObject(groupsIndex);
                JSONObject condition = conditionData.optJSONObject("condition");
                // isAvailable turns false when the attribute is already listed, so each dependent
                // appears only once per driver.
                boolean isAvailable = true;
                if (condition != null) {
                    JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                    String drivingAttributeId = drivingAttribute.optString("id");
                    JSONArray attrIdArray = new JSONArray();
                    if (drivingAttrIdToValueAttrId.containsKey(drivingAttributeId)) {
                        attrIdArray = drivingAttrIdToValueAttrId.get(drivingAttributeId);
                        drivingAttrIdToValueAttrId.remove(drivingAttributeId);
                    }
                    // Example: the driver's array is ["a"] and attribute "a" is registered again;
                    // the match clears isAvailable and the array stays ["a"].
                    for (int attrIndex = 0; attrIndex < attrIdArray.length(); attrIndex++) {
                        if (attrIdArray.optString(attrIndex).equals(attributeId)) {
                            isAvailable = false;
                        }
                    }
                    if (isAvailable) {
                        attrIdArray.put(attributeId);
                    }
                    drivingAttrIdToValueAttrId.put(drivingAttributeId, attrIdArray);
                }
            }
        }

    }

    /**
     * An utility method used to fill the criteria to each attributes in table section.
     * This method is applicable for both visibiltyData, mandatoryData and setValueData.
     *
     * @param criteria     Criteria array
     * @param actionRowId  Action row id for table section data
     * @return criteria        Json Array
     */
    private JSONArray tableAttributeCriteria(JSONArray criteria, String actionRowId) {

        JSONObject setsData;
        if (criteria != null) {
            // The criteria array is changed in place, one set at a time; a null array is returned
            // as null.
            for (int criteriaIndex = 0; criteriaIndex < criteria.length(); criteriaIndex++) {
                try {
                    setsData = criteria.optJSONObject(criteriaIndex);
                    boolean joinCondition = setsData.optBoolean("joinCondition", false);
                    // getJSONArray throws when "groups" is missing; the catch sits inside the
                    // loop, so that set is only logged and the later sets are still rewritten.
                    JSONArray groups = setsData.getJSONArray("groups");
                    for (int groupIndex = 0; groupIndex < groups.length(); groupIndex++) {
                        JSONObject groupData = groups.optJSONObject(groupIndex);
                        joinCondition = groupData.optBoolean("joinCondition", false);
                        JSONObject condition = groupData.optJSONObject("condition");
                        if (condition != null) {
                            JSONArray selectedDrivingValues = condition.optJSONArray("selectedDrivingValues");
                            JSONArray selectedAttrDrivingValues = condition.optJSONArray("selectedAttrDrivingValues");
                            JSONObject drivingAttribute = condition.optJSONObject("drivingAttribute");
                            String drivingAttributeId = drivingAttribute.optString("id");
                            // Any existing row suffix is removed before the current row is added:
                            // "priority~r0" with row "r3" becomes "priority~r3", and "priority"
                            // also becomes "priority~r3".
                            if (drivingAttributeId != null) {
                                drivingAttribute.put("id", drivingAttributeId.split("~")[0] + "~" + actionRowId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("LayoutGeneration", "tableAttributeCriteria" + e.getMessage());
                }
            }
        }
        // The same array object that was passed in is returned, now holding the rewritten ids.
        return criteria;
    }
}
