package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DataUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers form data from a page layout into JSON: builds the top-level request object
 * from the sections and walks section attributes, table rows and inner sections.
 */
public class DataRetrieval implements OnAlertResponse{

    private Context context;

    private String customerNumberIsAutoGenerate;

    private ViewGroup pageContainer;

    private CaseConstants caseConstants = CaseConstants.getInstance();
    private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<Map<String, String>>();

    private CustomerConstants customerConstants;

    private String rowType;

    /**
     * Method which gets the Attributes values from sections and returns the json object<br>
     * with the attribute as key and values associated with it.
     *
     * @param sections section object
     * @param isFrom   The case when user want to perform create  / advanced search.
     * @return Json object with attribute as keys and its values.
     * @throws JSONException
     */
    public JSONObject getJsonData(ViewGroup pageContainer, List<Section> sections, Context context,
                                  long objectId, String isFrom, boolean isCustomApp, String tagName, String rowType) throws JSONException {
        this.pageContainer = pageContainer;
        this.context = context;
        this.rowType = rowType;
        JSONObject retrivalObject = new JSONObject();
        JSONArray customAttributes = new JSONArray();
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        retrivalObject.put("customAttributes", customAttributes);

        JSONArray phoneNumbers = new JSONArray();
        JSONArray emailAddresses = new JSONArray();

        retrivalObject.put("phoneNumbers", phoneNumbers);
        retrivalObject.put("emailAddresses", emailAddresses);

        JSONArray addresses = new JSONArray();
        // Estimates and work orders in advanced search take addresses under "standardAddresses";
        // every other case uses "addresses".
        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && "AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("standardAddresses", addresses);
        } else {
            retrivalObject.put("addresses", addresses);
        }

        JSONArray labels = new JSONArray();
        retrivalObject.put("labels", labels);

        // In edit case remove phone numbers/ email addresses/ address object
        // will be initialized and has to set when some changes made to phone
        // numbers/ email addresses / addresses.
        JSONArray removedPhoneNumbers = new JSONArray();
        JSONArray removedEmailAddress = new JSONArray();
        JSONArray removedAddresses = new JSONArray();

        JSONObject multiSelectObject = new JSONObject();
        StringBuilder searchColumn = new StringBuilder();

        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                JSONObject customTableObject = new JSONObject();
                Section sectionObject = sections.get(index);
                String isEnabled = sectionObject.getIsEnabled();
                boolean sectionEdit = sectionObject.isEditPrivilege();
                boolean sectionView = sectionObject.isViewPrivilege();
                boolean sectionCreate = sectionObject.isCreatePrivilege();
                boolean isRetrived = true;
                boolean sectionAllowed = true;
                // Only invoices, estimates and work orders limit their sections further by object
                // and section id.
                if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) {
                    sectionAllowed = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionObject.getId(), isFrom, sectionObject.getType(), null, tagName, rowType);
                }
                // A section is read only if it is enabled and the user holds the privilege for the
                // action: create for any action other than edit or search, edit for edit, and edit
                // or view for advanced search.
                if (sectionAllowed && (((!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) && sectionCreate)
                        || ("Edit".equals(isFrom) && sectionEdit) || ("AdvancedSearch".equals(isFrom) && (sectionEdit || sectionView))) && "true".equals(isEnabled)) {
                    // check whether the section is required to retrieve.
                    //Here check for object type.
                    if ("table".equals(sectionObject.getSectionType()) && !"New_Expense".equals(tagName) && (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_INVOICE ||
                            objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                        // Table sections are read row by row only for these four objects; for a
                        // new expense, the detail section falls to the next branch instead.
                        isRetrived = retriveTableSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, sectionObject, customTableObject, rowType, tagName);
                    } else if (tagName != null && "New_Expense".equals(tagName) && "expense_detail_section".equals(sectionObject.getId())
                            && "expenseLines".equals(sectionObject.getLineType())) {
                        isRetrived = retriveSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, null, null, "", sectionObject.getType(), null);
                        if (isRetrived) {
                            List<Section> innerSections = sectionObject.getInnerSections();
                            if (innerSections != null && innerSections.size() > 0) {
                                for (int i = 0; i < innerSections.size(); i++) {
                                    Section innerSection = innerSections.get(i);
                                    String innerSectionEnabled = innerSection.getIsEnabled();
                                    if ("true".equals(innerSectionEnabled)) {
                                        // The result of each inner section overwrites isRetrived,
                                        // and the check below looks only at the final value, so a
                                        // failure in an earlier inner section is not caught by it.
                                        isRetrived = retriveSectionAttribute(context,
                                                innerSection.getId(), innerSection.getAttributes(),
                                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, null, null,
                                                innerSection.getSectionType(), innerSection.getType(), null);
                                    }
                                }
                            }
                        }
                    } else {
                        isRetrived = retriveSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, null, null, sectionObject.getSectionType(), sectionObject.getType(), null);
                    }
                    // One failed section makes the whole result null, so callers must handle a
                    // null return.
                    if (!isRetrived) {
                        return null;
                    }
                }
            }
        }
        // The remove lists are sent only on edit, and only when not empty. Search columns are sent
        // on every action except edit and advanced search.
        if ("Edit".equals(isFrom)) {
            if (removedAddresses.length() > 0) {
                retrivalObject.put("removeAddresses", removedAddresses);
            }
            if (removedPhoneNumbers.length() > 0) {
                retrivalObject.put("removePhoneNumbers", removedPhoneNumbers);
            }
            if (removedEmailAddress.length() > 0) {
                retrivalObject.put("removeEmailAddresses", removedEmailAddress);
            }
        } else if (!"AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("searchColum", searchColumn.toString());
        }
        //For AdvancedSearch responseObject will be different. so reinitialize the reponse object.
        JSONObject responseObject = retrivalObject;
        // Advanced search wraps the field data under "data", with multi-select values beside it,
        // so callers get a different shape for this action.
        if ("AdvancedSearch".equals(isFrom)) {
            responseObject = new JSONObject();
            responseObject.put("data", retrivalObject);
            responseObject.put("multiSelectData", multiSelectObject);
            if (objectId == AppConstants.OBJECT_CASES) {
                // The case date list is handed to CaseConstants only for case searches; this class
                // never adds to it.
                caseConstants.setCaseDateRetrivel(caseAdvancedSearchDate);
            }
        }
        return responseObject;
    }

    public void setCustomerNumberSettings(String
                                                  customerNumberIsAutoGenerate) {
        this.customerNumberIsAutoGenerate = customerNumberIsAutoGenerate;
    }

    private boolean retriveTableSectionAttribute(Context context, String sectionId, List<Attribute> attributeList, JSONObject retrivalObject,
                                                 JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses, JSONArray labels,
                                                 StringBuilder searchColumn, JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses, JSONArray removedAddresses,
                                                 String isFrom, long objectId, JSONObject multiSelectObject, boolean isCustomApp, Section section, JSONObject customTableObject, String rowType, String tagName) throws JSONException {
        boolean isRetrived = true;
        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
        // Advanced search reads exactly one row, so the container's child count is ignored there.
        int childCount = 1;
        if (!"AdvancedSearch".equals(isFrom)) {
            childCount = sectionContainer.getChildCount();
        }
        String lineName = section.getLineType();
        String type = section.getType();
        JSONArray tableAttributesArray = new JSONArray();
        if ("custom".equals(type)) {
            customTableObject.put("customAttributeType", section.getSectionType());
            customTableObject.put("customAttributeId", sectionId);
        }
        JSONArray rows = new JSONArray();
        for (int index = 0; index < childCount; index++) {
            View childView;
            if ("Create".equals(isFrom) && !"From_Another_Invoice".equals(tagName)) {
                // On create, child 0 of the table container is skipped, so rows are read from
                // index 1; copies from another invoice have no such leading child and start at 0.
                childView = sectionContainer.getChildAt(index + 1);
            } else {
                childView = sectionContainer.getChildAt(index);
            }
            if (childView != null && childView instanceof LinearLayout) {
                JSONObject rowObject = new JSONObject();
                Object childTag = childView.getTag();
                if (childTag != null && childTag instanceof String) {
                    JSONArray columns = new JSONArray();
                    if ("custom".equals(type)) {
                        isRetrived = retriveSectionAttribute(context, section.getId(),
                                section.getAttributes(), retrivalObject, customAttributes, phoneNumbers,
                                emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, rowObject,
                                section.getSectionType(), type, (String) childTag);
                        rowObject.put("index", index);
                        rowObject.put("customAttributeId", childTag);
                        rowObject.put("columns", columns);
                    } else if ("Standard".equals(type)) {
                        if ("expenseLines".equals(lineName) && "AdvancedSearch".equals(isFrom)) {
                            isRetrived = retriveSectionAttribute(context, section.getId(),
                                    section.getAttributes(), retrivalObject, customAttributes, phoneNumbers,
                                    emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                    removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, retrivalObject,
                                    section.getSectionType(), type, (String) childTag);
                        } else {
                            isRetrived = retriveSectionAttribute(context, section.getId(),
                                    section.getAttributes(), retrivalObject, customAttributes, phoneNumbers,
                                    emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                    removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, rowObject,
                                    section.getSectionType(), type, (String) childTag);
                        }
                        //Handling of replacing double  array.
                        String columnsString = columns.toString();
                        // Flattens a nested empty array at the start of the columns JSON; "[[]]"
                        // becomes "[]" and "[[],{...}]" becomes "[{...}]". Only one of the two
                        // patterns is rewritten per row.
                        if (columnsString.contains("[[]]")) {
                            columnsString = columnsString.replaceAll("\\[\\[\\]\\]", "[]");
                        } else if (columnsString.contains("[[],")) {
                            columnsString = columnsString.replaceAll("\\[\\[\\]\\,", "[");
                        }
                        // Re-parsing replaces the columns array, so the inner sections below write
                        // into this new array rather than the one filled above.
                        columns = new JSONArray(columnsString);
                        rowObject.put("customAttributes", columns);
                    }
                    if (isRetrived) {
                        List<Section> innerSections = section.getInnerSections();
                        if (innerSections != null && innerSections.size() > 0) {
                            for (int i = 0; i < innerSections.size(); i++) {
                                Section innerSection = innerSections.get(i);
                                String innerSectionEnabled = innerSection.getIsEnabled();
                                if ("true".equals(innerSectionEnabled)) {
                                    // Inner sections of a table row write into the row object and
                                    // its columns, not the top-level request, so their values stay
                                    // attached to the row identified by childTag.
                                    isRetrived = retriveSectionAttribute(context,
                                            innerSection.getId(), innerSection.getAttributes(),
                                            rowObject, columns, phoneNumbers, emailAddresses,
                                            addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                            removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, rowObject,
                                            "table", innerSection.getType(), (String) childTag);
                                }
                            }
                        }
                    }
                }
                if ("custom".equals(type)) {
                    rows.put(rowObject);
                } else if ("Standard".equals(type)) {
                    // In an advanced search on expense lines, attributes are written into the
                    // top-level object; expenseName is moved from there into the row and then
                    // removed so it does not also appear at the top level.
                    if ("expenseLines".equals(lineName) && "AdvancedSearch".equals(isFrom)) {
                        String expenseName = retrivalObject.optString("expenseName");
                        rowObject.put("expenseName", expenseName);
                        tableAttributesArray.put(rowObject);
                        retrivalObject.remove("expenseName");
                    } else {
                        if (("Create".equals(isFrom) || "Edit".equals(isFrom))
                                && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            DataUtil dataUtil = new DataUtil(context);
                            // The expense line id is looked up by the row's loop index, so it
                            // matches the row's position in the loop, not the tag.
                            String id = dataUtil.getExpenseId(index);
                            rowObject.put("id", id);
                            rowObject.put("status", "NEW");
                        }
                        if ("copyRow".equals(rowType) && childTag != null) {
                            rowObject.put("rowId", childTag.toString());
                        }
                        tableAttributesArray.put(rowObject);
                    }
                }
            }
            // Any attribute that fails to retrieve aborts the whole table, and the section's rows
            // are never added to the request.
            if (!isRetrived) {
                return false;
            }
        }
        // Custom tables are added to customAttributes as one object with all rows; standard tables
        // are stored under the section's line type key.
        if ("custom".equals(type)) {
            customTableObject.put("rows", rows);
            customAttributes.put(customTableObject);
        } else if ("Standard".equals(type)) {
            retrivalObject.put(lineName, tableAttributesArray);
        }
        return true;
    }

    private boolean retriveSectionAttribute(Context context, String sectionId,
                                            List<Attribute> attributeList, JSONObject retrivalObject, JSONArray customAttributes, JSONArray phoneNumbers,
                                            JSONArray emailAddresses, JSONArray addresses, JSONArray labels, StringBuilder searchColumn,
                                            JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses, JSONArray removedAddresses, String isFrom, long objectId, JSONObject multiSelectObject, boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
                                            String sectionType, String tableType, String rowId) throws JSONException {
        for (int attributeIndex = 0; attributeIndex < attributeList
                .size(); attributeIndex++) {
            Attribute attribute = attributeList.get(attributeIndex);
            // Billing, shipping and service location addresses use a spinner. Invoices use it on
            // any action; estimates and work orders use it on every action except advanced search.
            // Every other address is read as a section address.
            if (attribute.isAddressAttribute()) {
                boolean retrive = true;
                // check on case in billin/shipping/service location address
                if (("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address".equals(attribute.getAddressGroupName())) ||
                        ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address".equals(attribute.getAddressGroupName())) ||
                        ("service_location_attr_id".equals(attribute.getAddressAttributeId()) && "service Location Address".equals(attribute.getAddressGroupName()))) {
                    // to check whether the attribute is either billing/shipping/service location address. these 3 are having spinner.
                    if ((objectId == AppConstants.OBJECT_INVOICE) || (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && !"AdvancedSearch".equals(isFrom)) {
                        retrive = retrieveSpinnerField(attribute, context, retrivalObject, searchColumn, objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
                    } else {
                        retrive = retriveSectionAddress(attribute, context, addresses, sectionId, removedAddresses, isFrom);
                    }
                } else {
                    retrive = retriveSectionAddress(attribute, context, addresses, sectionId, removedAddresses, isFrom);
                }
                if (!retrive) {
                    return false;
                }
            } else {
                boolean retrive = retriveAttributeFromPageContainer(attribute,
                        context, retrivalObject, customAttributes, phoneNumbers,
                        emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers,
                        removedEmailAddresses, isFrom, objectId, multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
                if (!retrive) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Follow-up date and description fields count only for cases and expense reports in edit or
     * advanced search; any other tag always counts as available.
     */
    private boolean isFollowUpDetailsAvailable(String isFrom, long objectId, String tagName) {
        boolean isAvailable = false;
        if ((AppConstants.OBJECT_CASES == objectId || AppConstants.OBJECT_EXPENSE_REPORT == objectId)
                && ("AdvancedSearch".equals(isFrom) || "Edit".equals(isFrom)) && ("followUpDate".equals(tagName) ||
                "followUpDescription".equals(tagName))) {
            isAvailable = true;
        } else if (!"followUpDate".equals(tagName) && !"followUpDescription".equals(tagName)) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
