/*
 * Builds one labeled input row of a dynamic form from an Attribute description and registers it so
 * other form code can find it by tag or key. getSectionInputField inflates the row and stamps
 * tilde-joined tags on its views. It records the attribute and a small JSON descriptor in the two
 * shared public maps, under a key built from the attribute id, an optional table row id and the
 * address attribute id. It then sets input type, hint, enablement and visibility from the tag
 * name, tag type, objectId and the isFrom mode ("Create", "Edit", "AdvancedSearch"). Text and
 * focus listeners limit digits, round values and start line-level totals for invoice, estimate,
 * work order and expense report objects. Those paths dereference the helper and create fields, so
 * the fields have to hold instances before such rows are built or edited.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Holds the per-form state that every generated row shares: the context used to inflate rows, the
 * object being edited, its sections and the two lookup maps filled as rows are built.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {
    /**
     * These helper and create fields start out null. The unitPrice rule and the text listener call
     * them, depending on objectId.
     */
    private InvoiceHelper invoiceHelper = null;
    private EstimateHelper estimateHelper = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private WorkOrderHelper workOrderHelper = null;
    /**
     * Every row is inflated through this context, and the listeners pass it on to the line-level
     * calculations.
     */
    protected Context context;
    /**
     * Compared against the AppConstants.OBJECT_* values to choose the object-specific rules for
     * pricing, approvers, totals and recalculation.
     */
    protected long objectId;
	/**
	 * Passed unchanged to the invoice, estimate and work order line-level calculations whenever a
	 * quantity or unit price changes.
	 */
	private List<Section> sections;
    /**
     * Its isAttributeEnabled check can disable a field for the current object and mode, after all
     * the tag-based rules have run.
     */
    protected AppCommonUtil commonUtil;
    /**
     * The key is the attribute id, plus "~rowId" in table sections, plus "~~addressAttributeId"
     * for address tag names. For example, id "a1", row "r2", address id "ad3" and tag city give
     * "a1~r2~~ad3". A later row with the same key replaces the earlier entry.
     */
    public Map<String, Attribute> attrIdToAttribute;
    /**
     * Uses the same keys as attrIdToAttribute. Each value is a JSON object holding tagType and, in
     * most cases, containerTagName, which matches the row's own tag.
     */
    public Map<String, JSONObject> attributeIdToTagName;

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
                    valueField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }

                // Hide the district field.
				if ("district".equals(tagName)) {
                    attributeField.setVisibility(View.GONE);
                }

                if ("caseEmail".equals(tagName)) {
                    valueField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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

}
