/*
 * Builds the Android view for one select-type form attribute from its attribute metadata, for
 * create, edit and advanced-search screens. Each built view gets string tags derived from the
 * attribute's tag name, so other code can find it with findViewWithTag. The attribute is also
 * registered in shared lookup maps that DependencyUtil and CommonOptionsList read back. Two click
 * listeners drive the field. The value container opens an option-list or search fragment, and the
 * remove icon clears the value and re-runs the dependency criteria. For invoice, estimate and
 * work-order objects it also applies tax-code visibility, default payment terms and tax
 * recalculation.
 */
package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LayoutGeneration used for generate the velviza fields dynamically. such as
 * (velvizaCheckBox , velvizaText edit, velvizaSearchSelect etc)
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse {

	/**
	 * Host context; the click handlers cast it to VelvizaHomePage, CommonActivities or Activity to
	 * switch fragments.
	 */
	protected Context context;
	/**
	 * Answers the per-object visibility and enablement questions. The supplier search replaces it
	 * with a fresh AppCommonUtil before checking connectivity.
	 */
	protected AppCommonUtil commonUtil;
	/**
	 * Decides which object-specific branch runs (expense report, invoice, estimate, work order),
	 * compared against AppConstants values.
	 */
	protected long objectId;
	/**
	 * Handed to the tax recalculation calls and to CommonOptionsList so they can walk every
	 * section of the form.
	 */
	private List<Section> sections;
	/**
	 * Keyed by attribute id, or by "attributeId~rowId" for table rows. The value is a JSON object
	 * holding the field's container tag and tag type.
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	/**
	 * Visibility, mandatory and value criteria per attribute. They are passed to DependencyUtil
	 * when a value is removed and to CommonOptionsList when one is picked.
	 */
	public Map<String, JSONArray> attrIdToVisibleCriteriaArray,
			attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray;
	/**
	 * Shares the same keys as attributeIdToTagName, so a container tag and its Attribute can be
	 * looked up together.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	/**
	 * Dependency maps from a driving attribute to the attributes it affects. They are passed
	 * unchanged to DependencyUtil and CommonOptionsList.
	 */
	public Map<String, JSONArray> drivingAttrIdToAttrId,
			drivingAttrIdToValueAttrId;
	/**
	 * Read only when objectId is OBJECT_INVOICE, for the index object, taxation type/level and
	 * payment-term list.
	 */
	private InvoiceHelper invoiceHelper = null;
	/**
	 * Read only when objectId is OBJECT_ESTIMATES; it supplies the tax settings and payment terms
	 * for estimates.
	 */
	private EstimateHelper estimateHelper = null;
	/**
	 * createTagName selects creation variants such as "From_Another_Invoice" or "Fixed_Estimate".
	 * invoiceRowId, itemId and marketId hold context for a search whose result arrives later
	 * through the listener interfaces.
	 */
	private String createTagName = null, invoiceRowId = null, itemId, marketId;
	/**
	 * Overwritten with the current helper's index object each time a taxCode field is built; it is
	 * then passed to taxCodeLevel.
	 */
	private JSONObject indexObject = null;
	/**
	 * Used for tax-code setup, invoice date lookup and due-date setting while building invoice
	 * fields, and for tax recalculation on remove.
	 */
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	/**
	 * Used for the work-order tax code and, on remove, for customer clearing or tax recalculation.
	 */
	private WorkOrderCreate workOrderCreate = null;
	private WorkOrderHelper workOrderHelper = null;
	private LinearLayout itemizedContainer;
	/**
	 * Static, so one value is shared by every instance. Each supplier search overwrites it with
	 * the parent container it was opened from.
	 */
	private static ViewGroup optionPageContainer;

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
							if (itemizedContainer != null
									&& itemizedContainer.getChildCount() > 0) {
								itemizedContainer.removeAllViews();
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

}
