package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads form views of a generated layout and copies their values into JSON request objects; each
 * retrieve method returns false after showing an alert when validation fails, and true otherwise,
 * including when the attribute has no view.
 */
public class DataRetrieval implements OnAlertResponse {

    private ViewGroup pageContainer;
    private String rowType;

    /**
     * Currency fields write standard values into retrivalObject, or into retrivalTableObject for
     * rows of a "Standard" table section; custom attributes go to customAttributes or
     * customTableAttributes; the value, and any currency code, is also appended to searchColumn
     * followed by a space.
     */
    private boolean retriveSectionCurrencyField(Attribute attribute, Context mContext, JSONObject retrivalObject,
                                                JSONArray customAttributes, StringBuilder searchColumn, long objectId, String isFrom, boolean isCustomApp,
                                                JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType,
                                                String rowId) throws JSONException {
        View attributeContainer = null;
        View valueField;
        EditText etValue;
        String value;
        TextView tvCurrency;
        String tagName = null;
        String tagId = null;
        String tagType = null;
        String toValue = null;
        AppCommonUtil commonUtil = new AppCommonUtil(mContext);
        // Table rows keep one view per row, keyed by rowId and attribute id, so the shared
        // attribute view would point at the wrong row; advanced search always uses the attribute
        // view.
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        // A null view or one that is not a ViewGroup skips all checks and the method returns true.
        if (valueField != null && valueField instanceof ViewGroup) {
            etValue = (EditText) ((ViewGroup) valueField).findViewById(R.id.et_value);
            tvCurrency = (TextView) ((ViewGroup) valueField).findViewById(R.id.tv_currency);
            Spinner spCurrency = (Spinner) ((ViewGroup) valueField).findViewById(R.id.sp_currency);
            value = etValue.getText().toString().trim();
            List<Attribute.Right> rightData = attribute.getRightData();
            // Without right data, tagName, tagId and tagType stay null and attributeContainer
            // stays null, so visibility-based mandatory checks never fire.
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();
                // Row containers are tagged with the row id appended, so the same tag name can
                // exist once per row.
                if (rowId != null && !"".equals(rowId)) {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            if ("AdvancedSearch".equals(isFrom)) {
                toValue = ((EditText) ((ViewGroup) valueField).findViewById(R.id.et_to_value)).getText().toString().trim();
            }
            if ("Custom".equals(attribute.getType())) {
                double currencyValue = 0;
                // Outside advanced search, an empty or lone "." custom value becomes "0.00", so
                // the parse on the next step never sees a string Double.parseDouble rejects.
                if (!"AdvancedSearch".equals(isFrom) && (".".equals(value.trim()) || "".equals(value.trim()))) {
                    value = "0.00";
                }
                if (!"AdvancedSearch".equals(isFrom) && ((!".".equals(value.trim())) && (!"".equals(value.trim())))) {
                    currencyValue = Double.parseDouble(value);
                } else if ("AdvancedSearch".equals(isFrom) && ".".equals(value.trim())) {
                    value = "0.00";
                }
                // Only a negative amount fails here; zero passes, and the alert is raised only
                // when the field's container is on screen.
                if (currencyValue < 0 && "true".equals(attribute.getIsMandatory()) && attributeContainer != null &&
                        attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) &&
                        !"AdvancedSearch".equals(isFrom)) {

                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                    return false;
                } else {
                    // In advanced search a search with only a "to" value still sends the custom
                    // attribute, so range searches with an open lower bound keep working.
                    if (!"".equals(value)) {
                        JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp,
                                null, toValue, null);
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            customTableAttributes.put(customObjects);
                        } else {
                            customAttributes.put(customObjects);
                        }
                    } else if ("AdvancedSearch".equals(isFrom) && !"".equals(toValue)) {
                        JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp,
                                null, toValue, null);
                        customAttributes.put(customObjects);
                    }
                }
            } else {
                // The || short-circuits, so Double.parseDouble is reached only for non-empty text
                // other than "."; for invoices, a zero or negative amount is handled like an empty
                // one.
                if (".".equals(value.trim()) || "".equals(value.trim()) || (AppConstants.OBJECT_INVOICE.longValue() == objectId &&
                        Double.parseDouble(value) <= 0)) {
                    // Non-mandatory, copied-row or search values fall back to "0.00", which the
                    // later checks then treat as zero.
                    if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        // For invoice and estimate line items, the itemAmount field gets a
                        // quantity-specific message.
                        if ("itemAmount".equals(tagName) && (objectId == AppConstants.OBJECT_INVOICE.longValue()
                                || objectId == AppConstants.OBJECT_ESTIMATES.longValue())) {
                            alert.alertDialogBuilder(mContext, "Alert", "Please enter quantity greater than zero.",
                                    1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                        } else {
                            alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                            attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                    1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                        }
                        return false;
                    } else {
                        value = "0.00";
                    }
                }
                // An invoice total must be positive even when the field is not mandatory; this
                // check does not look at container visibility.
                if ("total".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE.longValue() && Double.parseDouble(value) <= 0) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                    return false;
                }
                // Inside any table section, line amount, tax and discount are copied under generic
                // keys ("amount", "lineTax", "lineDiscount") in addition to their tag names.
                if (("serviceAmount".equals(tagName) || "itemAmount".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("amount", value);
                } else if (("serviceTax".equals(tagName) || "itemTax".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("lineTax", value);
                } else if (("serviceDiscount".equals(tagName) || "itemDiscount".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("lineDiscount", value);
                }
                if ("AdvancedSearch".equals(isFrom)) {
                    // && binds tighter than ||, so only an empty toValue is cleared to null here.
                    if (".".equals(toValue) && "0.00".equals(toValue) || "".equals(toValue)) {
                        toValue = null;
                    }
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        // Range searches send the upper bound under the tag name with "To"
                        // appended, e.g. "potentialAmount" gives "potentialAmount" and
                        // "potentialAmountTo".
                        retrivalTableObject.put((tagName + "To"), toValue);
                    } else {
                        retrivalObject.put((tagName + "To"), toValue);
                    }
                }
                // expenseAmount is accepted even when negative; other negative amounts drop to the
                // else branch.
                if (Double.parseDouble(value) >= 0 || (tagName != null && "expenseAmount".equals(tagName))) {
                    // In advanced search, "0.00" means nothing was entered, so no lower bound is
                    // sent.
                    if ("AdvancedSearch".equals(isFrom) && !"0.00".equals(value)) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalTableObject.put(tagName, value);
                        } else {
                            retrivalObject.put(tagName, value);
                        }
                    } else {
                        // checkAmount returns null when the amount is over the upper limit given
                        // in the alert text.
                        String amount = checkAmount(value);
                        if (amount == null) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(mContext, "Error", "Please enter maximum amount of 99999999999999999.99.",
                                    1, DataRetrieval.this, "MandatoryCheck", 0, valueField);

                            return false;
                        } else if (Double.parseDouble(amount.trim()) > 0 || (tagName != null && "expenseAmount".equals(tagName)) ||
                                (objectId == AppConstants.OBJECT_ESTIMATES.longValue() && Double.parseDouble(amount.trim()) >= 0)) {
                            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                                retrivalTableObject.put(tagName, value);
                            } else {
                                retrivalObject.put(tagName, value);
                            }
                        }
                    }
                } else {
                    if (!"AdvancedSearch".equals(isFrom)) {
                        // isFrom is already known not to be AdvancedSearch here, so that last
                        // condition always holds.
                        if ("true".equals(attribute.getIsMandatory()) &&
                                attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) &&
                                !"AdvancedSearch".equals(isFrom)) {

                            AlertDialogUtil alert = new AlertDialogUtil();
                            if ("itemAmount".equals(tagName) && (objectId == AppConstants.OBJECT_INVOICE.longValue()
                                    || objectId == AppConstants.OBJECT_ESTIMATES.longValue())) {
                                alert.alertDialogBuilder(mContext, "Alert", "Please enter quantity greater than zero.",
                                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                            } else {
                                alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                            }
                            return false;
                        } else {
                            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                                // A negative non-mandatory value is replaced by the number 0.0
                                // rather than a string, unlike the other branches.
                                retrivalTableObject.put(tagName, Double.parseDouble("0.0"));
                            } else {
                                retrivalObject.put(tagName, Double.parseDouble("0.0"));
                            }
                        }
                    } else {
                        // For expense reports, an empty search field sends an explicit null under
                        // the tag name with "From" appended.
                        if ("AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue() &&
                                "".equals(etValue.getText().toString().trim())) {
                            value = null;
                            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                                retrivalTableObject.put((tagName + "From"), value);
                            } else {
                                retrivalObject.put((tagName + "From"), value);
                            }
                        }
                    }
                }
                // value may be null here after the expense-report branch, in which case "null" is
                // appended.
                searchColumn.append(value);
                searchColumn.append(" ");
                // For these tags, currencyCode is sent as an empty string when the currency is a
                // fixed label; expenseAmount also carries its own currency code key.
                if ("potentialAmount".equals(tagName) || "amount".equals(tagName) || "expenseAmount".equals(tagName)) {
                    if (tvCurrency.getVisibility() == View.VISIBLE) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalObject.put("currencyCode", "");
                            if ("expenseAmount".equals(tagName)) {
                                retrivalTableObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
                            }
                        } else {
                            retrivalObject.put("currencyCode", "");
                            if ("expenseAmount".equals(tagName)) {
                                retrivalObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
                            }
                        }
                        searchColumn.append(tvCurrency.getText());
                        searchColumn.append(" ");
                    } else if (spCurrency.getVisibility() == View.VISIBLE) {
                        Object selectedItem;
                        selectedItem = spCurrency.getSelectedItem();
                        if (selectedItem != null && selectedItem instanceof String && !"Select One".equals(selectedItem) &&
                                !"Select".equals(selectedItem)) {
                            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                                retrivalTableObject.put("currencyCode", selectedItem.toString());
                                if ("expenseAmount".equals(tagName)) {
                                    retrivalTableObject.put(tagName + "CurrencyCode", "" + selectedItem.toString());
                                }
                            } else {
                                retrivalObject.put("currencyCode", selectedItem.toString());
                                if ("expenseAmount".equals(tagName)) {
                                    retrivalObject.put(tagName + "CurrencyCode", selectedItem.toString());
                                }
                            }
                            searchColumn.append(selectedItem.toString());
                            searchColumn.append(" ");
                        }
                    }
                } else {
                    // Other tags carry a currency code only where
                    // AppCommonUtil.tagNameCurrencyCode allows it for this object.
                    if (commonUtil.tagNameCurrencyCode(objectId, tagName) && tvCurrency.getVisibility() == View.VISIBLE) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalTableObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
                            retrivalTableObject.put("currencyCode", "" + tvCurrency.getText());
                        } else {
                            retrivalObject.put(tagName + "CurrencyCode", "" + tvCurrency.getText());
                        }
                        searchColumn.append(tvCurrency.getText());
                        searchColumn.append(" ");
                    }
                }
            }
            // This fails only when both the from and to values are empty for a search field marked
            // mandatory; for standard fields toValue may be null, not empty.
            if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, etValue.getText().toString()) &&
                    isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, toValue)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(mContext, "Alert", "Please enter " +
                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                        1, DataRetrieval.this, "MandatoryCheck", 0, etValue);
                return false;
            }
        }
        return true;
    }

    /**
     * Multi-select fields are a LinearLayout with one child per chosen value plus one trailing
     * child, so a child count of 1 or less means nothing was chosen.
     */
    private boolean retriveSectionSelectSearchField(Attribute attribute, Context mContext, Long objectId,
                                                    JSONObject retrivalObject, JSONArray labels, String isFrom, boolean isCustomApp,
                                                    JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType,
                                                    String rowId) throws JSONException {

        View attributeContainer;
        View valueField;
        String tagName;
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        if (valueField != null && valueField instanceof LinearLayout) {
            List<Attribute.Right> rightData = attribute.getRightData();
            // Unlike the currency field, empty right data is not checked here and throws.
            Attribute.Right right = rightData.get(0);
            tagName = right.getTagName();
            if (rowId != null && !"".equals(rowId)) {
                attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else {
                attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
            // Assignees of a follow-up activity are not required while editing.
            if ("true".equals(attribute.getIsMandatory()) && ((ViewGroup) valueField).getChildCount() <= 1 &&
                    !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom) && !("Edit".equals(isFrom) &&
                    "assignedToList".equals(tagName) && AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)) && valueField.getVisibility() == View.VISIBLE) {
                AlertDialogUtil alert = new AlertDialogUtil();
                String alertMsg = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
                // "tags" becomes "tag(s)" and "categories" becomes "category" so the message reads
                // "at least one tag(s)".
                if (alertMsg.length() > 0 && "tags".equals(alertMsg) && alertMsg.charAt(alertMsg.length() - 1) == 's') {
                    alertMsg = alertMsg.substring(0, alertMsg.length() - 1) + "(s)";
                } else if ("categories".equals(alertMsg)) {
                    alertMsg = "category";
                }
                alert.alertDialogBuilder(mContext, "Alert", "Please select atleast one " + alertMsg + ".",
                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                return false;
            } else if ("tags".equals(tagName) || "labels".equals(tagName)) {
                AppCommonUtil commonUtil = new AppCommonUtil(mContext);
                commonUtil.retrieveTagData(retrivalObject, (ViewGroup) valueField, objectId);

            } else if ("assignedObjectRefName".equals(tagName)) {
                JSONArray assigneesArray;
                JSONObject assigneeObj;
                assigneesArray = new JSONArray();
                // Stops before the last child, which holds no selection; children whose tag is
                // null are skipped.
                for (int assigneeIndex = 0; assigneeIndex < ((ViewGroup) valueField).getChildCount() - 1; assigneeIndex++) {

                    DropDown assigneeObject = (DropDown) ((ViewGroup) valueField).getChildAt(assigneeIndex).findViewById(R.id.text).getTag();
                    if (assigneeObject != null) {
                        assigneeObj = new JSONObject();
                        assigneeObj.put("objectRefId", assigneeObject.getId());
                        assigneeObj.put("assignedObjectId", assigneeObject.getDependentId());
                        assigneeObj.put("objectRefName", assigneeObject.getName());
                        assigneesArray.put(assigneeObj);
                    }
                }
                // The current user is always sent as the main assignee, and the chosen entries go
                // into "assignees".
                UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
                retrivalObject.put("assignedObjectRefName", (userData.getEmployeeName()));
                retrivalObject.put("assignedObjectId", AppConstants.OBJECT_EMPLOYEE);
                retrivalObject.put("assignedObjectRefId", userData.getEmployeeId());
                retrivalObject.put("assignees", assigneesArray);

            } else if (("territoryName").equals(tagName) || "territories".equals(tagName)) {
                JSONArray territoryArray = new JSONArray();
                // Territories are collected only for customers; other objects send nothing for
                // this tag.
                if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    for (int territoryIndex = 0; territoryIndex < ((ViewGroup) valueField).getChildCount() - 1; territoryIndex++) {
                        View territory = ((ViewGroup) valueField).getChildAt(territoryIndex);
                        DropDown territoryValue = (DropDown) territory.findViewById(R.id.text).getTag();
                        if (territoryValue != null) {
                            JSONObject territoryObject = new JSONObject();
                            territoryObject.put("territoryName", territoryValue.getName());
                            territoryObject.put("territoryId", territoryValue.getId());
                            territoryObject.put("name", territoryValue.getName());
                            territoryArray.put(territoryObject);
                        }
                    }
                    retrivalObject.put("territories", territoryArray);
                }
            } else {
                // Any other tag is treated as categories, sent both as full objects and as a flat
                // list of ids.
                JSONArray categoriesArray = new JSONArray();
                JSONArray contactCategoryIds = new JSONArray();
                for (int categoryIndex = 0; categoryIndex < ((ViewGroup) valueField).getChildCount() - 1; categoryIndex++) {
                    View category = ((ViewGroup) valueField).getChildAt(categoryIndex);
                    DropDown categoryObject = (DropDown) category.findViewById(R.id.text).getTag();
                    if (categoryObject != null) {
                        JSONObject categoriesObj = new JSONObject();
                        contactCategoryIds.put(categoryObject.getId());
                        categoriesObj.put("id", categoryObject.getId());
                        categoriesObj.put("categoryId", categoryObject.getId());
                        categoriesObj.put("categoryName", categoryObject.getName());
                        categoriesArray.put(categoriesObj);
                    }
                }
                retrivalObject.put("contactCategoryIds", contactCategoryIds);
                retrivalObject.put("categories", categoriesArray);
            }
            // The last child of the container is not a selected value.
            int valueCount = ((ViewGroup) valueField).getChildCount() - 1;
            // The alert has a null title, unlike the other alerts in this class.
            if (valueCount < 1 && "AdvancedSearch".equals(isFrom) && isMandatoryAdvancedSearch(attribute.getSearchObject(),
                    isFrom, null) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(mContext, null, "Please enter " +
                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                return false;
            }
        }
        return true;
    }

    /**
     * A switch sends "true"/"false" for isExpenseBillable and "Y"/"N" for every other tag; the
     * same text is appended to searchColumn.
     */
    private boolean retriveSectionSwitchField(Attribute attribute, Context mContext, JSONObject retrivalObject,
                                              StringBuilder searchColumn, String isFrom, boolean isCustomApp,
                                              JSONArray customTableAttributes, JSONObject retrivalTableObject, String sectionType, String tableType,
                                              String rowId) throws JSONException {
        View attributeContainer;
        View valueField;
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        // A missing view counts as valid, and nothing is written.
        if (valueField == null) {
            return true;
        }
        Attribute.Right right = attribute.getRightData().get(0);
        String tagName = right.getTagName();
        if (rowId != null && !"".equals(rowId)) {
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
        } else {
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
        }
        // A view that is not a Switch is treated as unchecked.
        if (valueField instanceof Switch && ((Switch) valueField).isChecked()) {
            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                if ("isExpenseBillable".equals(tagName)) {
                    retrivalTableObject.put(tagName, "true");
                } else {
                    retrivalTableObject.put(tagName, "Y");
                }
            } else {
                if ("isExpenseBillable".equals(tagName)) {
                    retrivalObject.put(tagName, "true");
                } else {
                    retrivalObject.put(tagName, "Y");
                }
            }
            if ("isExpenseBillable".equals(tagName)) {
                searchColumn.append("true");
                searchColumn.append(" ");
            } else {
                searchColumn.append("Y");
                searchColumn.append(" ");
            }
        } else {
            if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                if ("isExpenseBillable".equals(tagName)) {
                    retrivalTableObject.put(tagName, "false");
                } else {
                    retrivalTableObject.put(tagName, "N");
                }
            } else {
                if ("isExpenseBillable".equals(tagName)) {
                    retrivalObject.put(tagName, "false");
                } else {
                    retrivalObject.put(tagName, "N");
                }
            }
            if ("isExpenseBillable".equals(tagName)) {
                searchColumn.append("false");
                searchColumn.append(" ");
            } else {
                searchColumn.append("N");
                searchColumn.append(" ");
            }
            // The value is written before the check, so an unchecked mandatory switch still leaves
            // "N" or "false" in the request even when false is returned.
            if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType) &&
                    !"AdvancedSearch".equals(isFrom) && (attributeContainer != null &&
                    attributeContainer.getVisibility() == View.VISIBLE)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(mContext, "Alert", "Please select " +
                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                return false;
            }
        }
        return true;
    }

}
