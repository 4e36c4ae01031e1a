/*
 * Builds the Android input rows for currency-type attributes. It makes either a From/To range row
 * for advanced search or a single amount row for create and edit pages. Each row is inflated from
 * a layout and labelled. Its views are tagged with strings built from the tag name of the
 * attribute's first right, so other code can find them by tag. The section variant also records
 * the attribute in the two public maps. It then decides visibility and enablement from per-object
 * rules and commonUtil, and attaches listeners that rerun line, discount, tax or total
 * calculations through the create objects held in fields.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by every field this class generates. objectId selects which object's rules apply
 * (invoice, estimate, work order or expense report), and sections is handed to the line-level
 * calculations.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse  {
	/**
	 * Compared with "Fixed_Estimate" and "From_Another_Invoice" to switch estimate and invoice
	 * behaviour for subtotal and tax rows.
	 */
	private String createTagName = null;
	private InvoiceHelper invoiceHelper = null;
	private EstimateHelper estimateHelper = null;
	/**
	 * Read only for its "estimateType". A value of "FIXED" hides the estimate tax row and, in edit
	 * mode, lets subtotal edits rerun the discount calculation.
	 */
	private JSONObject indexObject = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	private WorkOrderHelper workOrderHelper = null;
	protected Context context;
	protected long objectId;
	private List<Section> sections ;
	protected AppCommonUtil commonUtil;
	/**
	 * Keyed by attribute id for ordinary sections, or by "attributeId~rowId" for table-section
	 * rows, so every row of a table keeps its own entry.
	 */
	public Map<String, Attribute> attrIdToAttribute;
	/**
	 * Same keys as attrIdToAttribute; each value is a JSON object holding "containerTagName" and
	 * "tagType".
	 */
	public Map<String, JSONObject> attributeIdToTagName;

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
		if (!"MAX_LENGTH".equals(maxValues)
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

}
