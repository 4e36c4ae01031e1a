/*
 * Turns a generated form, whose sections hold attributes bound to Android views, into the JSON
 * body for a create, edit or advanced-search request. getJsonData walks each section the caller
 * may use. Table sections go through retriveTableSectionAttribute, which builds one JSON object
 * per row view. Other sections go through retriveSectionAttribute, which hands each attribute to
 * retriveAttributeFromPageContainer; that method picks a field reader from the attribute's first
 * and second tag types. The readers write into arrays and objects passed down by reference, append
 * to a shared search-text builder, and return false after showing an alert, which makes
 * getJsonData return null. The instance keeps pageContainer, context and rowType from the last
 * getJsonData call, and the readers depend on them.
 */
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import java.util.Locale;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.velviza.invoice.InvoiceConstants;
import android.widget.CheckBox;
import com.velviza.apputil.Validation;
import com.velviza.velviza.data.DefaultConstants;
import android.util.Log;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import android.widget.Switch;
import com.velviza.velviza.data.UserData;
import android.widget.Button;

/**
 * Gathers form data from a page layout into JSON: builds the top-level request object
 * from the sections and walks section attributes, table rows and inner sections.
 */
public class DataRetrieval implements OnAlertResponse{

    /**
     * Set on each getJsonData call. iterateAddressContainer has no context parameter and reads
     * this field, so it uses the context of the latest call.
     */
    private Context context;

    /**
     * Compared with "Y" in retriveSectionInputField: when it is "Y", an empty mandatory
     * customerNumber raises no alert. It stays null until setCustomerNumberSettings is called, and
     * null counts as not "Y", so the mandatory check then applies.
     */
    private String customerNumberIsAutoGenerate;

    /**
     * Root view searched by tag for each field's "~container" wrapper; whether that wrapper is
     * visible decides if a mandatory check applies. getJsonData sets it, and the readers call
     * findViewWithTag on it, so a reader cannot run before getJsonData has run.
     */
    private ViewGroup pageContainer;

    /**
     * Only retrieveSectionCaseDateField adds to caseAdvancedSearchDate, one map per standard case
     * date attribute that has a value. getJsonData hands the whole list to the shared
     * CaseConstants instance at the end of a case advanced search. Nothing in this class removes
     * entries, so maps from earlier calls on the same instance stay in the list.
     */
    private CaseConstants caseConstants = CaseConstants.getInstance();
    private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<Map<String, String>>();

    /**
     * Fetched again on every getJsonData call. Its territory type decides whether customer
     * territories are read as a multi-value chip list ("MULTIPLE") or as a single lookup.
     */
    private CustomerConstants customerConstants;

    /**
     * Copied from getJsonData. When it is "copyRow", most mandatory-field alerts are skipped so
     * that copied rows pass with empty values, and each Standard table row records its view tag
     * under "rowId".
     */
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
        // The private readers use these three fields rather than parameters, so they are assigned
        // before any section is walked. A second call on the same instance replaces them.
        this.pageContainer = pageContainer;
        this.context = context;
        this.rowType = rowType;
        // retrivalObject is the payload for create and edit, and the "data" part for advanced
        // search. The arrays created below are put into it at once and filled later through their
        // references, so anything a reader adds to them appears in the payload without another
        // put.
        JSONObject retrivalObject = new JSONObject();
        JSONArray customAttributes = new JSONArray();
        // Read again on each call so that retriveAttributeFromPageContainer and the select readers
        // see the current territory type.
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        retrivalObject.put("customAttributes", customAttributes);

        JSONArray phoneNumbers = new JSONArray();
        JSONArray emailAddresses = new JSONArray();

        retrivalObject.put("phoneNumbers", phoneNumbers);
        retrivalObject.put("emailAddresses", emailAddresses);

        JSONArray addresses = new JSONArray();
        // Estimate and work-order advanced search put the address array under "standardAddresses".
        // Every other object and mode puts the same kind of array under "addresses".
        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && "AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("standardAddresses", addresses);
        } else {
            retrivalObject.put("addresses", addresses);
        }

        // Standard labels or tags are not added to this array by the code here; the chip-list
        // reader passes them to AppCommonUtil.retrieveTagData together with retrivalObject.
        JSONArray labels = new JSONArray();
        retrivalObject.put("labels", labels);

        // In edit case remove phone numbers/ email addresses/ address object
        // will be initialized and has to set when some changes made to phone
        // numbers/ email addresses / addresses.
        JSONArray removedPhoneNumbers = new JSONArray();
        // The readers fill these three arrays in any mode, but only an Edit call copies them into
        // the payload, and only when they are not empty.
        JSONArray removedEmailAddress = new JSONArray();
        JSONArray removedAddresses = new JSONArray();

        // multiSelectObject collects one-element id arrays for advanced-search multi-select
        // filters and is only returned when isFrom is "AdvancedSearch". searchColumn collects
        // field values separated by spaces and is stored only for calls that are neither Edit nor
        // AdvancedSearch.
        JSONObject multiSelectObject = new JSONObject();
        StringBuilder searchColumn = new StringBuilder();

        // With null or empty sections nothing is read and the caller gets the skeleton with empty
        // arrays, plus "searchColum" as "" for create-like calls.
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                JSONObject customTableObject = new JSONObject();
                Section sectionObject = sections.get(index);
                String isEnabled = sectionObject.getIsEnabled();
                boolean sectionEdit = sectionObject.isEditPrivilege();
                boolean sectionView = sectionObject.isViewPrivilege();
                boolean sectionCreate = sectionObject.isCreatePrivilege();
                // isRetrived starts true for each section, so a section that is skipped below
                // cannot stop the walk.
                boolean isRetrived = true;
                boolean sectionAllowed = true;
                // Only invoices, estimates and work orders ask AppUtil whether a section is
                // allowed for this screen and row type. For every other object each section starts
                // as allowed.
                if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) {
                    sectionAllowed = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionObject.getId(), isFrom, sectionObject.getType(), null, tagName, rowType);
                }
                // A section is read only when it is allowed, its isEnabled text is "true", and the
                // caller holds the matching privilege: create privilege for any isFrom other than
                // Edit and AdvancedSearch, edit privilege for Edit, and edit or view privilege for
                // AdvancedSearch. For example, a section with only view privilege is read for
                // AdvancedSearch but skipped for Edit and Create.
                if (sectionAllowed && (((!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) && sectionCreate)
                        || ("Edit".equals(isFrom) && sectionEdit) || ("AdvancedSearch".equals(isFrom) && (sectionEdit || sectionView))) && "true".equals(isEnabled)) {
                    // check whether the section is required to retrieve.
                    //Here check for object type.
                    if ("table".equals(sectionObject.getSectionType()) && !"New_Expense".equals(tagName) && (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_INVOICE ||
                            objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                        // Table sections of expense reports, invoices, estimates and work orders
                        // are read one row at a time, except on the New_Expense screen. Table
                        // sections of other objects reach the final branch and are read as one set
                        // of fields.
                        isRetrived = retriveTableSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, sectionObject, customTableObject, rowType, tagName);
                    } else if (tagName != null && "New_Expense".equals(tagName) && "expense_detail_section".equals(sectionObject.getId())
                            && "expenseLines".equals(sectionObject.getLineType())) {
                        // On New_Expense the expense detail section with expenseLines is read as
                        // plain fields. Its section type is passed as "", so the readers use each
                        // attribute's own view and write to the top-level object rather than to a
                        // row.
                        isRetrived = retriveSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, null, null, "", sectionObject.getType(), null);
                        // Inner sections are read only after the outer section succeeded, and only
                        // those whose isEnabled text is "true". Each uses its own section type and
                        // type.
                        if (isRetrived) {
                            List<Section> innerSections = sectionObject.getInnerSections();
                            if (innerSections != null && innerSections.size() > 0) {
                                for (int i = 0; i < innerSections.size(); i++) {
                                    Section innerSection = innerSections.get(i);
                                    String innerSectionEnabled = innerSection.getIsEnabled();
                                    if ("true".equals(innerSectionEnabled)) {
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
                        // All other sections are read into the top-level object and its arrays.
                        // Their own section type is passed on; the readers only take the row path
                        // when it is "table" and a row id is given, and no row id is given here.
                        isRetrived = retriveSectionAttribute(context,
                                sectionObject.getId(), sectionObject.getAttributes(),
                                retrivalObject, customAttributes, phoneNumbers, emailAddresses,
                                addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddress,
                                removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, null, null, sectionObject.getSectionType(), sectionObject.getType(), null);
                    }
                    // A false result means a reader has already shown an alert. The partly built
                    // payload is dropped and the caller gets null, so a null result means
                    // validation failed, not that the form was empty.
                    if (!isRetrived) {
                        return null;
                    }
                }
            }
        }
        // Edit sends the removed addresses, phone numbers and email addresses under their own
        // keys, each only when at least one item was collected. With none the key is left out.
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
            // Create-like calls attach the space-separated search text under "searchColum". Edit
            // and AdvancedSearch leave it out.
            retrivalObject.put("searchColum", searchColumn.toString());
        }
        //For AdvancedSearch responseObject will be different. so reinitialize the reponse object.
        JSONObject responseObject = retrivalObject;
        // Advanced search returns {"data": fields, "multiSelectData": filter ids} instead of the
        // bare field object. For cases it also hands the collected date-range maps to
        // CaseConstants.
        if ("AdvancedSearch".equals(isFrom)) {
            responseObject = new JSONObject();
            responseObject.put("data", retrivalObject);
            responseObject.put("multiSelectData", multiSelectObject);
            if (objectId == AppConstants.OBJECT_CASES) {
                caseConstants.setCaseDateRetrivel(caseAdvancedSearchDate);
            }
        }
        return responseObject;
    }

    /**
     * Stores the customer-number auto-generate flag used by retriveSectionInputField. With "Y", an
     * empty mandatory customerNumber passes. Call it before getJsonData for the setting to apply.
     */
    public void setCustomerNumberSettings(String
                                                  customerNumberIsAutoGenerate) {
        this.customerNumberIsAutoGenerate = customerNumberIsAutoGenerate;
    }

    /**
     * Reads one table section row by row. Each row is a LinearLayout child of the section
     * container, and the row's String tag is passed to the readers as rowId; they use it to find
     * the row's own cell views in LayoutGeneration.attributeToView. Custom tables add one object
     * with all rows to customAttributes. Standard tables put an array of row objects into the
     * top-level object under the section's line type. Returns false as soon as a row fails,
     * leaving the rows before it in the arrays.
     */
    private boolean retriveTableSectionAttribute(Context context, String sectionId, List<Attribute> attributeList, JSONObject retrivalObject,
                                                 JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses, JSONArray labels,
                                                 StringBuilder searchColumn, JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses, JSONArray removedAddresses,
                                                 String isFrom, long objectId, JSONObject multiSelectObject, boolean isCustomApp, Section section, JSONObject customTableObject, String rowType, String tagName) throws JSONException {
        boolean isRetrived = true;
        // The container is used for every row, so a table section must have one. In advanced
        // search its child count is not read, but getChildAt is still called on it.
        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
        // Advanced search reads one row, child 0, because a search form has a single filter row.
        // Other modes loop over as many indexes as the container has children.
        int childCount = 1;
        if (!"AdvancedSearch".equals(isFrom)) {
            childCount = sectionContainer.getChildCount();
        }
        String lineName = section.getLineType();
        String type = section.getType();
        JSONArray tableAttributesArray = new JSONArray();
        // For custom tables, customTableObject names the table by type and id; it receives the
        // rows array after the loop.
        if ("custom".equals(type)) {
            customTableObject.put("customAttributeType", section.getSectionType());
            customTableObject.put("customAttributeId", sectionId);
        }
        JSONArray rows = new JSONArray();
        for (int index = 0; index < childCount; index++) {
            View childView;
            // Create, except when the form is copied from another invoice, reads child index + 1,
            // which skips child 0. With 4 children the loop asks for children 1, 2, 3 and 4.
            // getChildAt returns null for 4, which is out of range, so that pass adds nothing.
            if ("Create".equals(isFrom) && !"From_Another_Invoice".equals(tagName)) {
                childView = sectionContainer.getChildAt(index + 1);
            } else {
                childView = sectionContainer.getChildAt(index);
            }
            // Only LinearLayout children are rows; any other child or a null is skipped without
            // adding an object.
            if (childView != null && childView instanceof LinearLayout) {
                JSONObject rowObject = new JSONObject();
                Object childTag = childView.getTag();
                // A row without a String tag still gets a row object. It stays empty because no
                // reader runs, and it is still added to rows or the line array below.
                if (childTag != null && childTag instanceof String) {
                    JSONArray columns = new JSONArray();
                    if ("custom".equals(type)) {
                        // Custom rows collect their cell values in columns. The row object records
                        // its loop index, the row tag as customAttributeId, and the columns array.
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
                            // Expense-line advanced search passes retrivalObject as the table
                            // object, so the row's standard fields go straight into the top-level
                            // object. expenseName is then moved from there into the row further
                            // down.
                            isRetrived = retriveSectionAttribute(context, section.getId(),
                                    section.getAttributes(), retrivalObject, customAttributes, phoneNumbers,
                                    emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                    removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, retrivalObject,
                                    section.getSectionType(), type, (String) childTag);
                        } else {
                            // Other Standard rows write standard fields into rowObject and custom
                            // cells into columns.
                            isRetrived = retriveSectionAttribute(context, section.getId(),
                                    section.getAttributes(), retrivalObject, customAttributes, phoneNumbers,
                                    emailAddresses, addresses, labels, searchColumn, removedPhoneNumbers, removedEmailAddresses,
                                    removedAddresses, isFrom, objectId, multiSelectObject, isCustomApp, columns, rowObject,
                                    section.getSectionType(), type, (String) childTag);
                        }
                        //Handling of replacing double  array.
                        String columnsString = columns.toString();
                        // Empty arrays nested in columns are flattened before the row stores them.
                        // "[[]]" becomes "[]", and a leading empty array is dropped, so
                        // [[],{"a":1}] becomes [{"a":1}]. Because of the else-if, only one of the
                        // two patterns is replaced for a row.
                        if (columnsString.contains("[[]]")) {
                            columnsString = columnsString.replaceAll("\\[\\[\\]\\]", "[]");
                        } else if (columnsString.contains("[[],")) {
                            columnsString = columnsString.replaceAll("\\[\\[\\]\\,", "[");
                        }
                        columns = new JSONArray(columnsString);
                        // For Standard rows the cleaned columns go under "customAttributes" in the
                        // row object. Custom rows keep them under "columns".
                        rowObject.put("customAttributes", columns);
                    }
                    // Inner sections are read into the same row. rowObject acts as both the field
                    // object and the table object, columns acts as both custom arrays, and the
                    // section type is "table" so values land in the row.
                    if (isRetrived) {
                        List<Section> innerSections = section.getInnerSections();
                        if (innerSections != null && innerSections.size() > 0) {
                            for (int i = 0; i < innerSections.size(); i++) {
                                Section innerSection = innerSections.get(i);
                                String innerSectionEnabled = innerSection.getIsEnabled();
                                if ("true".equals(innerSectionEnabled)) {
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
                // Custom rows are added to rows before failure is checked, so a row that failed is
                // present when false is returned; the caller then drops the payload.
                if ("custom".equals(type)) {
                    rows.put(rowObject);
                } else if ("Standard".equals(type)) {
                    if ("expenseLines".equals(lineName) && "AdvancedSearch".equals(isFrom)) {
                        // For expense-line advanced search, expenseName was written into the
                        // top-level object by the reader. It is copied into the row and removed
                        // from the top level, so it is not sent twice.
                        String expenseName = retrivalObject.optString("expenseName");
                        rowObject.put("expenseName", expenseName);
                        tableAttributesArray.put(rowObject);
                        retrivalObject.remove("expenseName");
                    } else {
                        if (("Create".equals(isFrom) || "Edit".equals(isFrom))
                                && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            // Expense report rows in create or edit get an id from DataUtil for
                            // their loop index and the status "NEW".
                            DataUtil dataUtil = new DataUtil(context);
                            String id = dataUtil.getExpenseId(index);
                            rowObject.put("id", id);
                            rowObject.put("status", "NEW");
                        }
                        if ("copyRow".equals(rowType) && childTag != null) {
                            // Copied rows keep their view tag under "rowId" so the row they came
                            // from can be identified.
                            rowObject.put("rowId", childTag.toString());
                        }
                        tableAttributesArray.put(rowObject);
                    }
                }
            }
            // Checked after the row is stored. A failed row stops the loop and the caller receives
            // false.
            if (!isRetrived) {
                return false;
            }
        }
        // After all rows: a custom table adds its single object to customAttributes, and a
        // Standard table stores its rows under the line type, for example "expenseLines".
        if ("custom".equals(type)) {
            customTableObject.put("rows", rows);
            customAttributes.put(customTableObject);
        } else if ("Standard".equals(type)) {
            retrivalObject.put(lineName, tableAttributesArray);
        }
        return true;
    }

    /**
     * Reads the attributes of one section in list order. Address attributes go to the address
     * readers; all others go to retriveAttributeFromPageContainer. Stops at the first attribute
     * that returns false, so later fields are neither read nor validated. customTableAttributes,
     * retrivalTableObject, sectionType, tableType and rowId are passed through unchanged, so the
     * readers know whether they fill a table row.
     */
    private boolean retriveSectionAttribute(Context context, String sectionId,
                                            List<Attribute> attributeList, JSONObject retrivalObject, JSONArray customAttributes, JSONArray phoneNumbers,
                                            JSONArray emailAddresses, JSONArray addresses, JSONArray labels, StringBuilder searchColumn,
                                            JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses, JSONArray removedAddresses, String isFrom, long objectId, JSONObject multiSelectObject, boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
                                            String sectionType, String tableType, String rowId) throws JSONException {
        for (int attributeIndex = 0; attributeIndex < attributeList
                .size(); attributeIndex++) {
            Attribute attribute = attributeList.get(attributeIndex);
            if (attribute.isAddressAttribute()) {
                boolean retrive = true;
                // check on case in billin/shipping/service location address
                if (("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address".equals(attribute.getAddressGroupName())) ||
                        ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address".equals(attribute.getAddressGroupName())) ||
                        ("service_location_attr_id".equals(attribute.getAddressAttributeId()) && "service Location Address".equals(attribute.getAddressGroupName()))) {
                    // to check whether the attribute is either billing/shipping/service location address. these 3 are having spinner.
                    if ((objectId == AppConstants.OBJECT_INVOICE) || (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && !"AdvancedSearch".equals(isFrom)) {
                        // The billing, shipping and service-location address choosers are read as
                        // spinners for invoices in any mode, and for estimates and work orders
                        // outside advanced search, because && binds tighter than ||. In every
                        // other case these attributes are read as address fields.
                        retrive = retrieveSpinnerField(attribute, context, retrivalObject, searchColumn, objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
                    } else {
                        retrive = retriveSectionAddress(attribute, context, addresses, sectionId, removedAddresses, isFrom);
                    }
                } else {
                    // Any other address attribute is read as an editable address, either the
                    // repeating address container or a single address view.
                    retrive = retriveSectionAddress(attribute, context, addresses, sectionId, removedAddresses, isFrom);
                }
                if (!retrive) {
                    return false;
                }
            } else {
                // Non-address attributes go through the tag-type dispatcher, which also carries
                // the row arguments for table cells.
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
     * Decides whether a follow-up field is read by the main branch of
     * retriveAttributeFromPageContainer. Any tag other than followUpDate and followUpDescription
     * gives true. Those two give true only for cases and expense reports in AdvancedSearch or
     * Edit. For example, followUpDate on a lead in Create gives false; the lead advanced-search
     * branch at the end does not match Create either, so nothing is read for it.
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

	/**
	 * {@link #retriveAttributeFromPageContainer} method will be used to retrive the attribute view data
	 * from all the container like section and addresscontainer and append the
	 * data into the jsonarrays and jsonobject.
	 * 
	 * @param attribute
	 *            instance of the attribute needs to be processed
	 * @param context
	 *            Instance of the context
	 * @param retrivalObject
	 *            JSONObject
	 * @param customAttributes
	 *            JSONArray
	 * @param phoneNumbers
	 *            JSONArray
	 * @param emailAddresses
	 *            JSONArray
	 * @param addresses
	 *            JSONArray
	 * @param labels
	 *            JSONArray
	 * @param searchColumn
	 *            the search column builder
	 * @param removedPhoneNumbers
	 *            JSONArray the removed phone numbers
	 * @param removedEmailAddresses
	 *            JSONArray the removed email addresses
	 * @param isFrom
	 *            from where the logic called
	 * @param objectId
	 *            entity the objectId
	 * @param multiSelectObject
	 *            JSONObject
	 * @param isCustomApp boolean
	 * @param customTableAttributes JSONArray
	 * @param retrivalTableObject JSONObject
	 * @param sectionType the sectionType
	 * @param tableType the tableType
	 * @param rowId the rowId
	 * @return whether the retrieved data is valid
	 * @throws JSONException JSONException
	 */
	private boolean retriveAttributeFromPageContainer(Attribute attribute, Context context,
											 final JSONObject retrivalObject, JSONArray customAttributes,
											 JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray addresses,
											 JSONArray labels, StringBuilder searchColumn,
											 final JSONArray removedPhoneNumbers, final JSONArray removedEmailAddresses,
											 final String isFrom, final long objectId, final JSONObject multiSelectObject,
											 boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
											 final String sectionType, final String tableType, final String rowId)
			throws JSONException {

		// Only the first Right entry decides the field kind (tag type) and its JSON key (tag
		// name). A second entry, when present, describes the companion control, such as a search,
		// select, input or button part.
		List<Attribute.Right> rows = attribute.getRightData();

		boolean isValidData = true;

		if (rows != null && rows.size() > 0) {

			boolean isContainScan = false;

			// size is the number of Right entries; with more than one, the second entry's tag type
			// takes part in the dispatch below.
			Attribute.Right right = rows.get(0);
			String tag = right.getTagType();
			String tagName = right.getTagName();
			int size = rows.size();
			// Reference, account, referenceField and formula fields on contacts, customers, leads
			// and opportunities are flagged here, and the main branch skips them.
			if (("reference".equals(tag) || "account".equals(tag) || "referenceField".equals(tag) || "formula".equals(tag))
					&& (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS
					|| objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
				isContainScan = true;
			}

			// Contact-type attributes hold a list of phone or email rows and have their own
			// reader. The field filters below do not apply to them.
			if ("contact".equals(attribute.getAttributeNameType())) {
				isValidData = retriveContactField(attribute, context, retrivalObject, phoneNumbers, emailAddresses,
						removedPhoneNumbers, removedEmailAddresses, isFrom);

			} else {
				boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);

				// The main branch excludes the audit fields (creator, updater and their dates),
				// affiliate fields, expenseRate, defaultBillingCurrency, the flagged reference
				// fields and unavailable follow-up fields. Some of these are picked up by the
				// branches at the end of this method; the rest are not read.
				if (!"createdByName".equals(tagName) && !"lastUpdatedByName".equals(tagName)
						&& !"creationDate".equals(tagName)
						&& !"lastUpdateDate".equals(tagName)
						&& isFollowUpDetailsAvailable
						&& !"affiliateLogoId".equals(tagName)
						&& !"isAffiliate".equals(tagName)
						&& !"expenseRate".equals(tagName)
						&& !"defaultBillingCurrency".equals(tagName) && !isContainScan) {

					if (1 < size) {

						// For two-part fields the reader is chosen by the first and second tag
						// types together.
						String nextTag = rows.get(1).getTagType();

						// A text, link or reference tag followed by a search control. Categories,
						// labels, multiple case assignees outside search and multiple customer
						// territories outside search use the chip-list reader; every other lookup
						// uses the single-select reader.
						if (("input".equals(tag) || "link".equals(tag) || "reference".equals(tag)) && "search".equals(nextTag)) {

							if ("contactCategoryName".equals(tagName)
									|| "label".equals(tagName)) {

								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

							} else if (AppConstants.OBJECT_CASES == objectId && "assignedObjectRefName".equals(tagName)
									&& "MULTIPLE".equals(caseConstants.getAssigneeType())
									&& !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							} else if (("territoryName".equals(tagName) || "territories".equals(tagName))
									&& "MULTIPLE".equals(customerConstants.getTerritoryType())
									&& !"AdvancedSearch".equals(isFrom)
									&& (objectId == AppConstants.OBJECT_CUSTOMERS)) {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							} else {
								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject,
										sectionType, tableType, rowId);
							}
						} else if ((("number".equals(tag) || "currency".equals(tag) || "formula".equals(tag)) || ("duration".equals(tag) && "AdvancedSearch".equals(isFrom)))
								&& "select".equals(nextTag)) {

							// Number, currency or formula followed by a select, and duration
							// followed by a select in advanced search, are amounts with a currency
							// chooser.
							isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
									objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
									tableType, rowId);

						} else if (("select".equals(tag) || "salutation".equals(tag)) && ("input".equals(nextTag) || "number".equals(nextTag))) {

							// A select followed by an input or number, such as a salutation with a
							// name, or a discount type with a value. The estimate and work-order
							// discount type in advanced search becomes a from/to range filter; all
							// other pairs are read as a value pair.
							if ((AppConstants.OBJECT_ESTIMATES == objectId || AppConstants.OBJECT_WORKODERS == objectId)
									&& "AdvancedSearch".equals(isFrom)
									&& "discountType".equals(tagName)) {
								isValidData = retriveSelectInputAdvancedSearchField(attribute, retrivalObject, isFrom, sectionType,
										rowId, multiSelectObject);
							} else {
								isValidData = retriveSectionSelectInputField(attribute, context, retrivalObject, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
										tableType, rowId);
							}
						} else if ("radio".equals(tag)) {
							isValidData = retriveSectionRadioGroup(attribute, context, customAttributes, isFrom, isCustomApp,
									customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

						} else if ("check".equals(tag)) {
							isValidData = retriveSectionCheckGroup(attribute, context, customAttributes, isFrom, isCustomApp,
									customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

						} else if (("input".equals(tag) || "currency".equals(tag)) && "button".equals(nextTag)) {
							isValidData = retriveInputButtonField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId, customAttributes);
						}
					} else if ("radio".equals(tag)) {

						// Single-part radio and check groups use the same readers as the two-part
						// case.
						isValidData = retriveSectionRadioGroup(attribute, context, customAttributes, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

					} else if ("check".equals(tag)) {
						isValidData = retriveSectionCheckGroup(attribute, context, customAttributes, isFrom, isCustomApp,
								customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);

					} else if (!("input".equals(tag)) && !("number".equals(tag)) && !("link".equals(tag)) &&
							!("referenceField".equals(tag)) && !"textarea".equals(tag) && !"simpleTextarea".equals(tag)
							&& !("label".equals(tag) && !"AdvancedSearch".equals(isFrom))) {

						// select and span are always read as choosers. label, toggle and on_off
						// are read as choosers only in advanced search, and only for the tag names
						// in isToggleRetrieve.
						if ("select".equals(tag) || "span".equals(tag)
								|| (("label".equals(tag) || "toggle".equals(tag) || "on_off".equals(tag))
								&& "AdvancedSearch".equals(isFrom) && isToggleRetrieve(tagName))) {
							// Invoice and estimate phone and email choosers, and activity-note
							// templates, go to the spinner reader. The exception is phone and
							// email in advanced search, which are read as typed text.
							if (((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES) &&
									("phoneNumber".equals(tagName) || "emailAddress".equals(tagName) || "phoneNumbers".equals(tagName)
											|| "emailAddresses".equals(tagName)))
									|| (objectId == AppConstants.ACTIVITY_NOTE) && "templateName".equals(tagName)) {
								if (!"AdvancedSearch".equals(isFrom)
										|| !("phoneNumber".equals(tagName) || "emailAddress".equals(tagName)
											|| "emailAddresses".equals(tagName) || "phoneNumbers".equals(tagName))) {
									isValidData = retrieveSpinnerField(attribute, context, retrivalObject, searchColumn,
											objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType,
											tableType, rowId);
								} else {
									isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
											searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
											retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
								}
							} else {
								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes, retrivalTableObject,
										sectionType, tableType, rowId);
							}
						} else if ("date".equals(tag) || "dateTime".equals(tag)) {
							// Date fields: case advanced search reads date ranges, follow-up
							// activity date-times are checked against the follow-up date, and
							// lastContactedDate outside search goes to the input reader, which
							// reads it only in Edit. All other dates use the date reader.
							if (objectId == AppConstants.OBJECT_CASES && "AdvancedSearch".equals(isFrom)) {
								isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
							} else if ("dateTime".equals(tag) && AppConstants.ACTIVITY_FOLLOWUP == objectId) {
								isValidData = retriveDateTimeValue(attribute, context, isFrom, rowId, sectionType, retrivalObject);
							} else if ("lastContactedDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
								isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
										phoneNumbers, emailAddresses);
							}else{
								isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes, searchColumn,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId, objectId);
							}
						} else if ("currency".equals(tag) || "currencyCode".equals(tag) || "formula".equals(tag)
								|| (("duration".equals(tag)) && "AdvancedSearch".equals(isFrom))) {

							// Estimate and work-order subTotal, discountAmount, taxAmount and
							// total are read as plain text in advanced search. Every other
							// currency, currency code, formula and advanced-search duration uses
							// the currency reader.
							if (("subTotal".equals(tagName) || "discountAmount".equals(tagName)
									|| "taxAmount".equals(tagName)
									|| "total".equals(tagName))
									&& (AppConstants.OBJECT_ESTIMATES == objectId || objectId == AppConstants.OBJECT_WORKODERS)
									&& "AdvancedSearch".equals(isFrom)) {

								isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
							} else {

								isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
										objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							}

						} else if ("select_search".equals(tag) || "multiObjectList".equals(tag)){
							// Territories use the chip-list reader only for customers with
							// multiple territories outside search; otherwise they use the
							// single-select reader. assignedToList in advanced search also uses
							// the single-select reader, and every other multi-value tag uses the
							// chip-list reader.
							if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
								if ("MULTIPLE".equals(customerConstants.getTerritoryType())
										&& !"AdvancedSearch".equals(isFrom)
										&& (objectId == AppConstants.OBJECT_CUSTOMERS)) {
									isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
											isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
								} else {
									isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
											searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
											retrivalTableObject, sectionType, tableType, rowId);
								}
							} else if ("assignedToList".equals(tagName) && "AdvancedSearch".equals(isFrom)) {

								isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
										searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
										retrivalTableObject, sectionType, tableType, rowId);
							} else {
								isValidData = retriveSectionSelectSearchField(attribute, context, objectId, retrivalObject, labels,
										isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
							}
						} else if (("on_off".equals(tag) || "toggle".equals(tag)) && !"AdvancedSearch".equals(isFrom)) {
							// On/off switches outside advanced search. In search they were handled
							// as choosers above when their tag is in isToggleRetrieve.
							isValidData = retriveSectionSwitchField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
						} else if ("upload".equals(tag) || "fileUpload".equals(tag)) {
							isValidData = retriveSectionUploadField(attribute, context, retrivalObject, searchColumn,
									isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId,
									customAttributes);
						} else if ("email".equals(tag) || "phone".equals(tag)) {
							isValidData = retriveCustomPhoneAndEmail(attribute, context, retrivalObject, customAttributes,
									searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
									retrivalTableObject, sectionType, tableType, rowId, phoneNumbers,
									emailAddresses, removedPhoneNumbers, removedEmailAddresses);
						} else if ("duration".equals(tag)) {
							// Outside advanced search a duration is only checked for being filled.
							// This path writes no value.
							isValidData = retriveDurationValue(attribute, context, isFrom, rowId, sectionType);
						} else if ("textLink".equals(tag) && !"AdvancedSearch".equals(isFrom)) {
							// Reminder lists are only validated. textLink in advanced search is
							// not read at all.
							isValidData = retriveReminderView(attribute, context, isFrom, rowId, sectionType);
						} else if ("select_dropdown".equals(tag)) {
							// App choosers are only validated; no value is written here.
							isValidData = retriveSelectDropdownValue(attribute, context, isFrom, rowId, sectionType);
						} else if ("time".equals(tag) && AppConstants.OBJECT_WORKODERS == objectId && !"AdvancedSearch".equals(isFrom)) {
							// Time fields are read only for work orders outside advanced search;
							// other objects skip them.
							isValidData = retriveSectionTimeField(attribute, context, retrivalObject, isFrom, sectionType, rowId);
						}
					} else if ("referenceField".equals(tag) && "unitPrice".equals(tagName)) {
						// unitPrice shown as a referenceField is read as a currency amount, with
						// its currency.
						isValidData = retriveSectionCurrencyField(attribute, context, retrivalObject, customAttributes, searchColumn,
								objectId, isFrom, isCustomApp, customTableAttributes, retrivalTableObject, sectionType, tableType, rowId);
					} else {

						// Plain text entry: input, number, link, referenceField, textarea,
						// simpleTextarea and labels outside search.
						isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
								searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
								retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
					}
				} else if ((("createdByName".equals(tagName) || "lastUpdatedByName".equals(tagName)
						|| "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) &&
						"AdvancedSearch".equals(isFrom) &&
						(AppConstants.OBJECT_CASES == objectId || AppConstants.ACTIVITY_EVENT == objectId
						|| objectId == AppConstants.ACTIVITY_CALLLOG || objectId == AppConstants.ACTIVITY_TASK)) ||
						objectId == AppConstants.ACTIVITY_NOTE) {
					// Reached by audit fields in advanced search for cases, events, call logs and
					// tasks, and by every skipped field on activity notes. Only input tags (read
					// as user choosers) and date tags (read as ranges) are handled.
					if ("input".equals(tag)) {
						isValidData = retriveSectionSearchSelectField(attribute, context, retrivalObject, customAttributes,
								searchColumn, objectId, isFrom, multiSelectObject, isCustomApp, customTableAttributes,
								retrivalTableObject, sectionType, tableType, rowId);
					} else if ("date".equals(tag)){
						if (AppConstants.OBJECT_CASES == objectId) {
							isValidData = retrieveSectionCaseDateField(attribute, customAttributes);
						} else {
							isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
									searchColumn, isFrom, isCustomApp, customTableAttributes,
									retrivalTableObject, sectionType, tableType, rowId, objectId);
						}
					}
				} else if ("textarea".equals(tag) && "followUpDescription".equals(tagName) &&
						"AdvancedSearch".equals(isFrom) &&
						(AppConstants.OBJECT_LEADS == objectId || AppConstants.OBJECT_OPPORTUNITIES == objectId)) {
					// Lead and opportunity follow-up descriptions are searched as typed text.
					isValidData = retriveSectionInputField(attribute, context, retrivalObject, customAttributes,
							searchColumn, objectId, isFrom, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId, phoneNumbers, emailAddresses);
				} else if ("date".equals(tag) && ("followUpDate".equals(tagName) || "creationDate".equals(tagName)
						|| "lastUpdateDate".equals(tagName)) && "AdvancedSearch".equals(isFrom) &&
						AppConstants.OBJECT_LEADS == objectId) {
					// Lead follow-up, creation and update dates in advanced search use the normal
					// date reader.
					isValidData = retriveSectionDateField(attribute, context, retrivalObject, customAttributes,
							searchColumn, isFrom, isCustomApp, customTableAttributes,
							retrivalTableObject, sectionType, tableType, rowId, objectId);
				}
			}
		}
		return isValidData;
	}


	/**
	 * {@link #retriveSectionAddress} method will handle the address container data
	 * retrieval from the Layout Container. For the address section it iterates
	 * the rows of the address container, otherwise it retrieves the single
	 * address view.
	 * 
	 * @param attribute
	 *            instance of the attribute needs to be processed
	 * @param addresses
	 *            -- JSONArray.
	 */
	private boolean retriveSectionAddress(final Attribute attribute, Context context, JSONArray addresses,
										  String sectionId, JSONArray removedAddresses, String isFrom) throws JSONException {
		final View valueField = attribute.getAttributeView();
		boolean isValidData = true;
		// Only a LinearLayout address view is read. A null view, or any other type, adds nothing
		// and returns true.
		if (valueField != null && valueField instanceof LinearLayout) {
			// The address section's repeating container holds one LinearLayout per address. Any
			// other address attribute is a single address view read directly.
			if ("address_section_attr_id".equals(attribute.getAddressAttributeId())
					&& "address_section".equals(sectionId)) {
				isValidData = iterateAddressContainer((ViewGroup) valueField, attribute, addresses, removedAddresses, isFrom);
			} else {
				isValidData = retriveAddressField(attribute, context, addresses, valueField,
						removedAddresses, isFrom);
			}
		}
		return isValidData;
	}



	/**
	 * {@link #iterateAddressContainer} method will iterate the address container row view
	 * and stops at the first row whose data is not valid.
	 * 
	 * @return whether all the address rows hold valid data
	 * @throws JSONException
	 */
	private boolean iterateAddressContainer(ViewGroup view, Attribute attribute, JSONArray addresses,
											JSONArray removedAddresses, String isFrom) throws JSONException {
		boolean isValidData = true;
		int length = view.getChildCount();
		for (int addressIndex = 0; addressIndex < length; addressIndex++) {
			// Children that are not LinearLayouts are skipped. Every address row is read with the
			// same attribute, whose address data lists the row's fields.
			View childView = ((LinearLayout) view).getChildAt(addressIndex);
			if (childView instanceof LinearLayout) {
				isValidData = retriveAddressField(attribute, context, addresses, childView,
						removedAddresses, isFrom);
				if (!isValidData) return isValidData;
			}
		}
		return isValidData;
	}


    /**
     * Builds one address object from an address view whose tag is its address attribute id. The
     * object is filed as removed or kept before its fields are read, and the same object is filled
     * either way. Each field is found by the tag "tagName~addressAttributeId~container" and read
     * from its text field or spinner. Returns false after an alert when a mandatory field is
     * empty, except for copied rows and advanced search.
     */
    private boolean retriveAddressField(Attribute attribute, Context context,
                                        JSONArray addresses, View addressView, JSONArray removedAddresses,
                                        String isFrom) throws JSONException {
        // The address view's tag must be set; its text is the addressAttributeId used both as a
        // key and inside each field's lookup tag.
        String addressAttributeId = addressView.getTag().toString();
        List<Attribute> addressData =
                attribute.getAddressData();
        JSONObject addressObject = new JSONObject();
        addressObject.put("addressAttributeId", addressAttributeId);
        ImageView ivRemove = addressView.findViewById(R.id.iv_remove);
        // An address that is hidden while its remove icon is visible goes to the removed list.
        // Every other address is sent, including one whose view has no remove icon at all.
        if (ivRemove != null) {
            if (ivRemove.getVisibility() == View.VISIBLE && addressView.getVisibility() == View.GONE) {
                removedAddresses.put(addressObject);
            } else {
                addresses.put(addressObject);
            }
        } else {
            addresses.put(addressObject);
        }

        // tagName is declared outside the loop, so a child attribute without right data reuses the
        // tag name of the child before it.
        String tagName = null;

        for (int addressIndex = 0; addressIndex < addressData.size(); addressIndex++) {

            Attribute childAttribute =
                    addressData.get(addressIndex);
            List<Attribute.Right> rightData =
                    childAttribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
            }
            // For example, a field with tag name "city" in address "addr1" is looked up as
            // "city~addr1~container". A field that is not found is left out of the object.
            View childView = addressView.findViewWithTag(tagName + "~" + addressAttributeId + "~container");
            if (childView != null && childView instanceof ViewGroup) {
                String isMandatory = childAttribute.getIsMandatory();
                // Each field container holds either a text field (et_value) or a spinner
                // (sp_value); the text field is checked first.
                View etValue = childView.findViewById(R.id.et_value);
                View spValue = childView.findViewById(R.id.sp_value);
                if (etValue != null) {
                    String value = ((TextView) etValue).getText()
                            .toString().trim();
                    addressObject.put(tagName, value);
                    // An empty mandatory text field stops retrieval. Copied rows and advanced
                    // search pass, and the empty string is still sent.
                    if ("".equals(value)
                            && "true".equals(isMandatory)) {

                        if (!"copyRow".equals(rowType)
                                && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(
                                    context,
                                    null,
                                    "Please enter "
                                            + childAttribute
                                            .getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                    1, this,
                                    "MandatoryCheck", 0, etValue);
                            return false;
                        }

                    }
                } else if (spValue != null) {
                    // In edit mode the address type spinner carries the stored address ids as JSON in its tag
                    if ("addressType".equals(tagName) && ((Spinner) spValue).getTag() != null &&
                            "Edit".equals(isFrom)) {
                        String object = (String) ((Spinner) spValue).getTag();
                        // The ids are copied only when they are not empty, so an address whose
                        // spinner tag lacks them carries neither key.
                        JSONObject addressIndexObject = new JSONObject(object);
                        String addressId = addressIndexObject.optString("addressId");
                        if (!"".equals(addressId)) {
                            addressObject.put("addressId", addressId);
                        }
                        String accountAddressId = addressIndexObject.optString("accountAddressId");
                        if (!"".equals(accountAddressId)) {
                            addressObject.put("accountAddressId", accountAddressId);
                        }
                    }
                    Object value = ((Spinner) spValue)
                            .getSelectedItem();
                    // Spinner items come in three kinds. A chosen DropDown sends its name under
                    // tagName and its type code under tagName + "Code"; the "Select One"
                    // placeholder sends nothing.
                    if (value instanceof DropDown) {
                        if (!"Select One".equals(((DropDown) value)
                                .getName())) {
                            addressObject.put(tagName, ((DropDown) value)
                                    .getName());
                            addressObject.put(tagName + "Code",
                                    ((DropDown) value).getTypeCode());
                        }
                        if ("Select One"
                                .equals(((DropDown) value).getName())
                                && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch"
                                    .equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }

                        }
                    } else if (value instanceof States) {
                        // A chosen state sends its name and code. An unchosen state is sent as ""
                        // except in advanced search, where the key is left out.
                        String stateValue = ((States) value)
                                .getStateName();
                        if ("Select One".equals(stateValue)
                                && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch"
                                    .equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }
                        }
                        if (!"Select One".equals(stateValue)) {
                            addressObject.put(tagName + "Code",
                                    ((States) value).getStateCode());
                            addressObject.put(tagName, stateValue);
                        } else {
                            if (!"AdvancedSearch".equals(isFrom)) {
                                String stateValue1 = "";
                                addressObject.put(tagName, stateValue1);
                            }
                        }
                    } else if (value instanceof AppComCountry) {
                        // Countries use the fixed keys countryName, countryCode and countryId
                        // instead of the field's tag name.
                        if (!"Select One".equals(((AppComCountry) value).getCountryName())) {
                            addressObject.put("countryName", ((AppComCountry) value).getCountryName());
                            addressObject.put("countryCode", ((AppComCountry) value).getCountryCode());
                            addressObject.put("countryId", ((AppComCountry) value).getCountryId());
                        }
                        if ("Select One".equals(((AppComCountry) value).getCountryName()) && "true".equals(isMandatory)) {
                            if (!"copyRow".equals(rowType)
                                    && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(
                                        context,
                                        null,
                                        "Please select "
                                                + childAttribute
                                                .getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".", 1,
                                        this, "MandatoryCheck", 0, etValue);
                                return false;
                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Reads a list of phone or email rows; each row is a ViewGroup with a type spinner, a value
     * field and a remove icon. The rows are phones only when the first tag name is "phoneType",
     * and emails otherwise. Each row object goes to the added or removed array according to its
     * visibility, its value and the mode. A mandatory empty row stops retrieval before its object
     * is built; in advanced search a mandatory empty value stops it after.
     */
    private boolean retriveContactField(Attribute attribute, Context context, JSONObject retrivalObject, JSONArray phoneNumbers,
                                        JSONArray emailAddresses, JSONArray removedPhoneNumbers,
                                        JSONArray removedEmailAddresses, String isFrom)
            throws JSONException {
        View contactContainer = attribute.getAttributeView();
        if (contactContainer instanceof LinearLayout) {
            List<Attribute.Right> rightData =
                    attribute.getRightData();
            String tagName = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
            }
            String isMandatory = attribute.getIsMandatory();
            // The container must be a LinearLayout. Every ViewGroup child is treated as one
            // contact row and must contain all three views.
            for (int childIndex = 0; childIndex < ((ViewGroup) contactContainer)
                    .getChildCount(); childIndex++) {
                View child = ((LinearLayout) contactContainer).getChildAt(childIndex);
                if (child instanceof ViewGroup) {
                    Spinner spContactType = child.findViewById(R.id.sp_value);
                    EditText etContactValue = child.findViewById(R.id.et_value);
                    ImageView deleteContact = child.findViewById(R.id.iv_remove);
                    // The mandatory check applies to every row, so with two rows an empty second
                    // row also stops retrieval.
                    if ("true".equals(isMandatory)
                            && "".equals(etContactValue.getText().toString()
                            .trim())) {
                        if (!"copyRow".equals(rowType)
                                && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(
                                    context,
                                    null,
                                    "Please enter "
                                            + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                    1, this, "MandatoryCheck", 0, etContactValue);
                            return false;
                        }

                    }

                    if ("phoneType".equals(tagName)) {
                        JSONObject phoneObject = new JSONObject();
                        phoneObject.put("phoneNumber", etContactValue
                                .getText().toString().trim());
                        AppCommonUtil commonUtil = new AppCommonUtil(context);

                        // The type is sent only when the spinner has a selection other than the
                        // "Select One" placeholder; otherwise only the number, id and ids follow.
                        boolean isSelectedValueExist = commonUtil.isSelectedValueExist(spContactType);
                        if (isSelectedValueExist) {
                            DropDown selectedObject = (DropDown) spContactType.getSelectedItem();
                            if (!"Select One".equals(selectedObject.getName())) {
                                phoneObject.put("phoneType", selectedObject.getName());
                                phoneObject.put("phoneTypeCode", selectedObject.getTypeCode());
                            }
                        }
                        // Each row view's tag is required; its text becomes the object's id.
                        phoneObject.put("id", child.getTag().toString());
                        // In edit, the remove icon's tag, when not blank, carries the stored
                        // communicationId of an existing entry.
                        if ("Edit".equals(isFrom)) {
                            if (deleteContact.getTag() != null && !"".equals(deleteContact.getTag().toString()
                                    .trim())) {
                                phoneObject.put("communicationId",
                                        deleteContact.getTag());
                            }
                        }
                        // Order matters here. A hidden row with a visible remove icon is removed
                        // whatever its value. Otherwise a filled row is sent in any mode, and an
                        // empty row is sent as removed outside Create. An empty row in Create is
                        // dropped.
                        if (deleteContact.getVisibility() == View.VISIBLE && child.getVisibility() == View.GONE) {
                            removedPhoneNumbers.put(phoneObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                "Create".equals(isFrom)) {
                            phoneNumbers.put(phoneObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            phoneNumbers.put(phoneObject);
                        } else if ("".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            removedPhoneNumbers.put(phoneObject);
                        }
                    } else {
                        JSONObject emailObject = new JSONObject();
                        emailObject.put("emailAddress", etContactValue.getText().toString().trim());

                        AppCommonUtil commonUtil = new AppCommonUtil(context);

                        boolean isSelectedValueExist = commonUtil.isSelectedValueExist(spContactType);
                        if (isSelectedValueExist) {
                            DropDown selectedObject = (DropDown) spContactType.getSelectedItem();
                            if (!"Select One".equals(selectedObject.getName())) {
                                emailObject.put("emailType", selectedObject.getName());
                                emailObject.put("emailTypeCode", selectedObject.getTypeCode());
                            }
                        }
                        emailObject.put("id", child.getTag().toString());
                        if ("Edit".equals(isFrom)) {
                            if (deleteContact.getTag() != null && !"".equals(deleteContact.getTag().toString()
                                    .trim())) {
                                emailObject.put("communicationId", deleteContact.getTag());
                            }
                        }
                        if (deleteContact.getVisibility() == View.VISIBLE && child.getVisibility() == View.GONE) {
                            removedEmailAddresses.put(emailObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                "Create".equals(isFrom)) {
                            emailAddresses.put(emailObject);
                        } else if (!"".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            emailAddresses.put(emailObject);
                        } else if ("".equals(etContactValue.getText().toString().trim()) &&
                                !"Create".equals(isFrom)) {
                            removedEmailAddresses.put(emailObject);
                        }
                    }

                    // The advanced-search mandatory test runs once per row, using the attribute's
                    // search settings.
                    if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
                            etContactValue.getText().toString())) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(
                                context,
                                null,
                                "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                                1, this,
                                "MandatoryCheck", 0, etContactValue);
                        return false;
                    }

                }
            }
        }
        return true;
    }

  // Reads the value of one select field into the request objects.
  // Returns false when a mandatory check fails and an alert has been shown.
  private boolean retriveSectionSearchSelectField(Attribute attribute, Context context, JSONObject retrivalObject,
                                                  JSONArray customAttributes, StringBuilder searchColumn, long appId,
                                                  String isFrom, JSONObject multiSelectObject, boolean isCustomeApp,
                                                  JSONArray customTableAttributes,
                                                  JSONObject retrivalTableObject,
                                                  String type, String columnTagName,
                                                  String classifyId) throws JSONException {
    // Reads one chooser field: a TextView whose tag holds the chosen DropDown or a custom value
    // string. Each tag name maps to its own request keys, and most mappings fall into three
    // shapes: top-level keys, keys in the table row object, or one-element id arrays in
    // multiSelectObject for advanced search. Empty fields are written as blanks outside search,
    // and mandatory and search-mandatory checks use the field's container visibility.
    View traverseView = null ;
    View addressContainer = null;
      // In a table row outside advanced search the row's own copy of the view is fetched from
      // attributeToView by "rowId_attributeId". Elsewhere the attribute's own view is used.
      if(("table".equals(type)) && classifyId != null && !"".equals(classifyId) && !"AdvancedSearch".equals(isFrom)) {
          traverseView = LayoutGeneration.attributeToView.get(classifyId + "_" + attribute.getAttributeId());
      } else {
          traverseView = attribute.getAttributeView();
      }
    List<Attribute.Right> right = attribute.getRightData();
      String tagName = null;
      String tagId = null;
      String tagType = null;
    if (right != null && right.size() > 0) {
      Attribute.Right extra = right.get(0);
      tagName = extra.getTagName();
      tagId = extra.getTagId();
      tagType = extra.getTagType();
      // addressContainer is the field's wrapper, found by "tagName~container" or, for a row,
      // "tagName~container~rowId". The mandatory alerts below apply only while it is visible.
      if (classifyId != null && !"".equals(classifyId)) {
          addressContainer = pageContainer.findViewWithTag(extra.getTagName() + "~container~" + classifyId);
      } else {
          addressContainer = pageContainer.findViewWithTag(extra.getTagName() + "~container");
      }
    }
    // A TextView with a tag carries the selection. A DropDown tag is a standard lookup and a
    // String tag a custom or toggle value. A missing view or a missing tag goes to the empty-value
    // branch further down.
    if (traverseView != null && traverseView instanceof TextView && traverseView.getTag() != null) {
      Object tag = traverseView.getTag();
      String value = ((TextView) traverseView).getText().toString();
      // For a DropDown, id is the chosen record's id. The branches below write to
      // retrivalTableObject when type is "table" and columnTagName is "Standard", and to
      // retrivalObject otherwise.
      if (tag instanceof DropDown) {
            String id = ((DropDown) tag).getId();
            String valueString = ((DropDown) tag).getName();
          // Outside advanced search the display name is stored under tagName first and added to
          // the search text; the branches below may then add ids beside it. This first write goes
          // top-level for any table that is not Standard.
          if(!"AdvancedSearch".equals(isFrom)) {
              if("".equals(type) || !"table".equals(type) || !"Standard".equals(columnTagName)) {
                  retrivalObject.put(tagName, ((DropDown) tag).getName());
              } else {
                  retrivalTableObject.put(tagName, ((DropDown) tag).getName());
              }
              searchColumn.append(((DropDown) tag).getName()).append(" ");
          }
        // Case advanced search also sends the name and, for the creator and updater fields, the
        // reference id with the DropDown's dependent id as the object id.
        if ("AdvancedSearch".equals(isFrom) && appId == AppConstants.OBJECT_CASES) {
          retrivalObject.put(tagName, ((DropDown) tag).getName());
            if("createdByName".equals(tagName)) {
              retrivalObject.put("createdByObjectRefId", id);
              retrivalObject.put("createdByObjectId", ((DropDown) tag).getDependentId());
            }
            if("lastUpdatedByName".equals(tagName)) {
              retrivalObject.put("lastUpdatedByObjectRefId", id);
              retrivalObject.put("lastUpdatedByObjectId", ((DropDown) tag).getDependentId());
            }
        }
        // The DropDown's dependent id is sent as assigneeObjectId next to the reference id.
        // Work-order advanced search also keeps the display name under tagName.
        if ("assigneeObjectRefName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("assigneeObjectRefId", id);
                retrivalTableObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
            } else {
                retrivalObject.put("assigneeObjectRefId", id);
                retrivalObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
                    retrivalObject.put(tagName, valueString);
                }
            }
            searchColumn.append(id).append(" ");
        } else if ("itemName".equals(tagName)) {
          // In Standard rows an item is described by a one-entry attributeValues list whose id is
          // OBJECT_ITEMS. The DropDown's dependent id, or "0" when it is empty, is stored under
          // salesRepCommissionAmount.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            JSONArray itemAttributeValues = new JSONArray();
            JSONObject attributeObject = new JSONObject();
            long attributeId = AppConstants.OBJECT_ITEMS;
            String itemId = ((DropDown) tag).getDependentId();
            String itemName = ((DropDown) tag).getName();
            if ("".equals(itemId)) {
              itemId = "0";
            }
            attributeObject.put("id", attributeId);
            attributeObject.put("attributeId", id);
            attributeObject.put("attributeValue", itemName);

            itemAttributeValues.put(attributeObject);

            retrivalTableObject.put("objectId", attributeId);
            retrivalTableObject.put("objectRefId", id);
            retrivalTableObject.put("itemId", id);
            retrivalTableObject.put("salesRepCommissionAmount", itemId);

            retrivalTableObject.put("attributeValues", itemAttributeValues);
          }
            searchColumn.append(id).append(" ");
        } else if ("parentCustomerName".equals(tagName)) {
            // Simple lookups such as parent customer and campaign send only the chosen id under a
            // fixed ...Id key, beside the name written above, and append the id to the search
            // text.
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("parentCustomerId", id);
            } else {
                retrivalObject.put("parentCustomerId", id);
            }
            searchColumn.append(id).append(" ");
        } else if ("campaignName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("campaignId", id);
            } else {
                retrivalObject.put("campaignId", id);
            }
            searchColumn.append(id).append(" ");
        } else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
          // For customers outside search, territories are sent as an array holding one
          // {territoryName, territoryId, name} entry. Every other case sends a single territoryId.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              if (appId == AppConstants.OBJECT_CUSTOMERS && !"AdvancedSearch".equals(isFrom)) {
                  JSONArray territoriesArray = new JSONArray();
                  JSONObject customerObject = new JSONObject();
                  customerObject.put("territoryName", ((DropDown) tag).getName());
                  customerObject.put("territoryId", id);
                  customerObject.put("name", ((DropDown) tag).getName());
                  territoriesArray.put(customerObject);
                  retrivalTableObject.put("territories", territoriesArray);
              } else {
                  retrivalTableObject.put("territoryId", id);
              }
          } else {
              if (appId == AppConstants.OBJECT_CUSTOMERS && !"AdvancedSearch".equals(isFrom)) {
                  JSONArray territoriesArray = new JSONArray();
                  JSONObject customerObject = new JSONObject();
                  customerObject.put("territoryName", ((DropDown) tag).getName());
                  customerObject.put("territoryId", id);
                  customerObject.put("name", ((DropDown) tag).getName());
                  territoriesArray.put(customerObject);
                  retrivalObject.put("territories", territoriesArray);
              } else {
                  retrivalObject.put("territoryId", id);
              }
          }
            searchColumn.append(id).append(" ");
        } else if ("taxCode".equals(tagName)) {
            // Advanced-search filters for many lookups are one-element id arrays in
            // multiSelectObject. For example, a taxCode whose DropDown id is "7" gives "taxIds":
            // ["7"], and the search text is left unchanged.
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray taxIds = new JSONArray();
                taxIds.put(id);
                multiSelectObject.put("taxIds", taxIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    retrivalTableObject.put("taxId", id);
                    retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("taxId", id);
                    retrivalObject.put("taxCode", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("customerCategory".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray categories = new JSONArray();
                categories.put(id);
                multiSelectObject.put("categoryIds", categories);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    retrivalTableObject.put("customerCategoryId", id);
                } else {
                    retrivalObject.put("customerCategoryId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("marketName".equals(tagName) || "marketId".equals(tagName)) {
            // Markets and segments send the name and id. A segment also sends its parent market
            // through the dependent id under marketId.
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray marketIdArray = new JSONArray();
                marketIdArray.put(id);
                multiSelectObject.put("marketIds", marketIdArray);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("marketName", ((DropDown) tag).getName());
                  retrivalTableObject.put("marketId", id);
                } else {
                  retrivalObject.put("marketName", ((DropDown) tag).getName());
                  retrivalObject.put("marketId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("segmentName".equals(tagName) || "segmentId".equals(tagName)) {
          // Advanced search puts segment ids under "segmentIds" in multiSelectObject; the array
          // variable is only named after markets.
          if("AdvancedSearch".equals(isFrom)) {
              JSONArray marketIdArray = new JSONArray();
              marketIdArray.put(id);
              multiSelectObject.put("segmentIds", marketIdArray);
          } else {
              if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("marketId", ((DropDown) tag).getDependentId());
                retrivalTableObject.put("segmentName", ((DropDown) tag).getName());
                retrivalTableObject.put("segmentId", id);
              } else {
                retrivalObject.put("marketId", ((DropDown) tag).getDependentId());
                retrivalObject.put("segmentName", ((DropDown) tag).getName());
                retrivalObject.put("segmentId", id);
              }
              searchColumn.append(id).append(" ");
          }
        } else if ("industryName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray industries = new JSONArray();
                // Industry uses the record id for contacts and the type code for other objects.
                // Leads key the filter "industries" and others "industryIds". In create and edit,
                // contacts and customers get industryId and other objects get industry. The search
                // text holds the type code in every case.
                if (AppConstants.OBJECT_CONTACTS == appId) {
                    industries.put(((DropDown) tag).getId());
                } else
                    industries.put(((DropDown) tag).getTypeCode());
                if (AppConstants.OBJECT_LEADS == appId) {
                    multiSelectObject.put("industries", industries);
                } else
                    multiSelectObject.put("industryIds", industries);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    if (AppConstants.OBJECT_CONTACTS == appId) {
                        retrivalTableObject.put("industryId", ((DropDown) tag).getId());
                    } else
                        retrivalTableObject.put("industryId", ((DropDown) tag).getTypeCode());
                } else {
                    if (AppConstants.OBJECT_CONTACTS == appId) {
                        retrivalObject.put("industryId", ((DropDown) tag).getId());
                    } else if (AppConstants.OBJECT_CUSTOMERS == appId) {
                        retrivalObject.put("industryId", ((DropDown) tag).getTypeCode());
                    } else retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
        } else if ("industry".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray industries = new JSONArray();
                industries.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("industries", industries);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("industryName", ((DropDown) tag).getName());
                  retrivalTableObject.put("industry", ((DropDown) tag).getTypeCode());
                } else {
                  retrivalObject.put("industryName", ((DropDown) tag).getName());
                  retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
        } else if ("paymentTerm".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray paymentTermIds = new JSONArray();
                paymentTermIds.put(id);
                multiSelectObject.put("paymentTermIds", paymentTermIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("paymentTermId", id);
                } else {
                  retrivalObject.put("paymentTermId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray employeeRangeIds = new JSONArray();
                employeeRangeIds.put(id);
                multiSelectObject.put("employeeRangeIds", employeeRangeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("employeeRangeId", id);
                  retrivalTableObject.put("employeeRange", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("employeeRangeId", id);
                  retrivalObject.put("employeeRange", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("slaName".equals(tagName) && appId != AppConstants.OBJECT_CASES) {
            // SLA lookups on objects other than cases send the chosen id, and only when it is not
            // empty. Case SLAs reach the later slaName branch, which uses the dependent id.
            if ("AdvancedSearch".equals(isFrom)) {
                JSONArray slas = new JSONArray();
                slas.put(id);
                multiSelectObject.put("slaIds", slas);
            } else {
                if (id != null && !"".equals(id)) {
                    if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                      retrivalTableObject.put("slaId", id);
                    } else {
                      retrivalObject.put("slaId", id);
                    }

                    searchColumn.append(id).append(" ");
                }
            }
        } else if ("contactTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray contactTypeIds = new JSONArray();
                contactTypeIds.put(id);
                multiSelectObject.put("contactTypeIds", contactTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("contactType", id);
                } else {
                  retrivalObject.put("contactType", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("accountName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("accountId", id);
          } else {
            retrivalObject.put("accountId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("supplierName".equals(tagName)) {
          // Suppliers send supplierId only when the id is not empty, but the id, even an empty
          // one, is still appended to the search text.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            if(!"".equals(id))
              retrivalTableObject.put("supplierId", id);
          } else {
            if(!"".equals(id))
              retrivalObject.put("supplierId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)) {
            // Lead status, source, rank and best way to contact send the type code, with the
            // display name under the ...Meaning or wayToContact key. Advanced search sends only
            // the code, inside a one-element array.
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadStatus = new JSONArray();
                leadStatus.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadStatuses", leadStatus);
            }
        } else if ("easyWayToContact".equals(tagName) || "wayToContact".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("wayToContact", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("wayToContact", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
            else {
                JSONArray bestWayToContact = new JSONArray();
                bestWayToContact.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("bestWayToContact", bestWayToContact);
            }
        } else if ("leadSource".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadSource", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadSource", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadSourceArray = new JSONArray();
                leadSourceArray.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadSources", leadSourceArray);
            }
        } else if ("leadTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray leadTypeIds = new JSONArray();
                leadTypeIds.put(id);
                multiSelectObject.put("leadTypeIds", leadTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadTypeId", id);
                  retrivalTableObject.put("leadTypeName", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadTypeId", id);
                  retrivalObject.put("leadTypeName", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadRank", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadRankMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadRank", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadRankMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadRankArray = new JSONArray();
                leadRankArray.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadRanks", leadRankArray);
            }
        } else if ("referredByName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("referredById", id);
            } else {
              retrivalObject.put("referredById", id);
            }
            searchColumn.append(id).append(" ");

        } else if ("salesStageName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray salesStageIds = new JSONArray();
                salesStageIds.put(id);
                multiSelectObject.put("salesStageIds", salesStageIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("salesStageId", id);
                } else {
                  retrivalObject.put("salesStageId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("opportunityTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray opportunityTypeIds = new JSONArray();
                opportunityTypeIds.put(id);
                multiSelectObject.put("opportunityTypeIds", opportunityTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("opportunityTypeId", id);
                } else {
                  retrivalObject.put("opportunityTypeId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray leadSourceIds = new JSONArray();
                leadSourceIds.put(id);
                multiSelectObject.put("leadSourceIds", leadSourceIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadSourceTypeId", id);
                } else {
                  retrivalObject.put("leadSourceTypeId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("assignedToObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("assignedToObjectRefId", id);
            retrivalTableObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("assignedToObjectRefId", id);
            retrivalObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
          }
            searchColumn.append(id).append(" ");
        } else if ("opportunityCustomer".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("opportunityCustomerId", id);
          } else {
            retrivalObject.put("opportunityCustomerId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("opportunityContact".equals(tagName)) {
          // The contact id is sent only when it is present. The search text gets the id either
          // way.
          if (id != null && !"".equals(id)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("opportunityContactId", id);
            } else {
              retrivalObject.put("opportunityContactId", id);
            }
          }
            searchColumn.append(id).append(" ");
        } else if ("languageName".equals(tagName)) {
          // Advanced search filters language by its type code under languageName. Create and edit
          // send the same code as languageCode and add the id to the search text.
          if ("AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("languageName", ((DropDown) tag).getTypeCode());
          } else {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("languageCode", ((DropDown) tag).getTypeCode());
            } else {
              retrivalObject.put("languageCode", ((DropDown) tag).getTypeCode());
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("assignedObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("assignedObjectRefId", id);
            retrivalTableObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("assignedObjectRefId", id);
            retrivalObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
          }
            searchColumn.append(id).append(" ");
        } else if ("caseStatus".equals(tagName)) {
          // Case status, type, priority and source go into multiSelectObject arrays in advanced
          // search. Outside search they are sent as ...Id keys.
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray statusIds = new JSONArray();
            statusIds.put(id);
            multiSelectObject.put("statusIds", statusIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              // caseStatusCode is sent only in edit, next to the status id.
              if ("Edit".equals(isFrom))
                retrivalTableObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
              retrivalTableObject.put("caseStatusId", id);
            } else {
              if ("Edit".equals(isFrom))
                retrivalObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
              retrivalObject.put("caseStatusId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseType".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray typeIds = new JSONArray();
            typeIds.put(id);
            multiSelectObject.put("typeIds", typeIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("caseTypeId", id);
            } else {
              retrivalObject.put("caseTypeId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("casePriority".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray priorityIds = new JSONArray();
            priorityIds.put(id);
            multiSelectObject.put("priorityIds", priorityIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("casePriorityId", id);
            } else {
              retrivalObject.put("casePriorityId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseSourceName".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray caseSourceIds = new JSONArray();
            caseSourceIds.put(id);
            multiSelectObject.put("caseSourceIds", caseSourceIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("caseSourceId", id);
            } else {
              retrivalObject.put("caseSourceId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseCustomer".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseCustomerId", id);
          } else {
            retrivalObject.put("caseCustomerId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseContact".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseContactId", id);
          } else {
            retrivalObject.put("caseContactId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseItem".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseItemId", id);
          } else {
            retrivalObject.put("caseItemId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseProject".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseProjectId", id);
          } else {
            retrivalObject.put("caseProjectId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("slaName".equals(tagName)) {
          // Case SLAs send the DropDown's subject as slaName and its dependent id as slaId when
          // one is present. Nothing is added to the search text.
          String slaId = ((DropDown) tag).getDependentId();
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray slas = new JSONArray();
            slas.put(id);
            multiSelectObject.put("slaIds", slas);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("slaName", ((DropDown) tag).getSubject());
              if (slaId != null && !"".equals(slaId)) {
                retrivalTableObject.put("slaId", slaId);
              }
            } else {
              retrivalObject.put("slaName", ((DropDown) tag).getSubject());
              if (slaId != null && !"".equals(slaId)) {
                retrivalObject.put("slaId", slaId);
              }
            }
          }
        } else if ("projectName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("projectId", id);
            retrivalTableObject.put("projectName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("projectId", id);
            retrivalObject.put("projectName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("supplierName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                if(!"".equals(id))
                  retrivalTableObject.put("supplierId", id);
                retrivalTableObject.put("supplierName", ((DropDown) tag).getName());
            } else {
                if(!"".equals(id))
                  retrivalObject.put("supplierId", id);
                retrivalObject.put("supplierName", ((DropDown) tag).getName());
            }
            searchColumn.append(id).append(" ");
        } else if ("customerName".equals(tagName)) {
            // Customer names send both id and name. For example, customer "Acme" with id "42" adds
            // "Acme 42 " to the search text, because the name was appended above.
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("customerId", id);
              retrivalTableObject.put("customerName", ((DropDown) tag).getName());
            } else {
              retrivalObject.put("customerId", id);
              retrivalObject.put("customerName", ((DropDown) tag).getName());
            }
            searchColumn.append(id).append(" ");
        } else if ("contactName".equals(tagName)) {
          // Estimate advanced search filters contacts through multiSelectObject. Work-order
          // advanced search puts contactNameIds into the data object instead. Other cases send
          // contactId and contactName.
          if(appId == AppConstants.OBJECT_ESTIMATES && "AdvancedSearch".equals(isFrom)){
            JSONArray contactIds = new JSONArray();
            contactIds.put(id);
            multiSelectObject.put("contactIds", contactIds);
          } else {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("contactId", id);
              retrivalTableObject.put("contactName", ((DropDown) tag).getName());
            } else {
              if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
                JSONArray contactNames = new JSONArray();
                contactNames.put(id);
                retrivalObject.put("contactNameIds", contactNames);
              } else {
                retrivalObject.put("contactId", id);
                retrivalObject.put("contactName", ((DropDown) tag).getName());
              }
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("expenseReportStatusName".equals(tagName)) {
            // Expense report status: advanced search sends a one-element id array under
            // expenseReportStatusId, the same key that carries the single id in create and edit.
            JSONArray expenseReportStatusIdArray = new JSONArray();
            expenseReportStatusIdArray.put(id);
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                if ("AdvancedSearch".equals(isFrom)) {
                  retrivalTableObject.put("expenseReportStatusId", expenseReportStatusIdArray);
                } else {
                  retrivalTableObject.put("expenseReportStatusId", id);
                  retrivalTableObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                  retrivalTableObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                }
            } else if ("AdvancedSearch".equals(isFrom)) {
              retrivalObject.put("expenseReportStatusId", expenseReportStatusIdArray);
            } else {
              retrivalObject.put("expenseReportStatusId", id);
              retrivalObject.put("expenseReportStatusName", ((DropDown) tag).getName());
              retrivalObject.put("expenseReportStatusCode", ((DropDown)tag).getTypeCode());
            }
            searchColumn.append(id).append(" ");
        } else if ("expenseCategoryName".equals(tagName)) {
          JSONArray expenseCategoryIds = new JSONArray();
          expenseCategoryIds.put(id);
          // Expense category inside a Standard row. For the tracking mode "Itemized Expenses",
          // each item listed in the category's JSON is read from its own amount field and added to
          // itemizedExpenseLines.
          if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
              retrivalTableObject.put("expenseCategoryIds", expenseCategoryIds);
            } else {
              retrivalTableObject.put("expenseCategoryId", id);
              retrivalTableObject.put("expenseCategoryName", ((DropDown) tag).getName());
              String trackingMode = ((DropDown) tag).getType();
              if ("Itemized Expenses".equals(trackingMode)) {
                retrivalTableObject.put("expenseRate", ((DropDown) tag).getSubject());
                retrivalTableObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                JSONArray expenseCategoryArray = ((DropDown) tag).getExpenseCategoryItems();
                JSONArray itemizedExpenseLinesArray = new JSONArray();
                retrivalTableObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                if (expenseCategoryArray != null && expenseCategoryArray.length() > 0) {
                  int expenseCategoryArraySize = expenseCategoryArray.length();
                  for (int index = 0; index < expenseCategoryArraySize; index++) {
                    JSONObject expenseCategoryObject = expenseCategoryArray.optJSONObject(index);
                    if (expenseCategoryObject != null) {
                      String itemName = expenseCategoryObject.optString("name");
                      String isMandatory = expenseCategoryObject.optString("isMandatory");
                      boolean isMandatored = false;
                      if ("Yes".equalsIgnoreCase(isMandatory) || "Y".equalsIgnoreCase(isMandatory)
                          || "true".equalsIgnoreCase(isMandatory)) {
                        isMandatored = true;
                      }
                      AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                      itemName = appCommonUtil.replaceItemizedTagName(itemName);
                      // Each item field is found by the tag "itemized_expense" + the name returned
                      // by replaceItemizedTagName + "_value_" + the category id, with "~container"
                      // added and, for a row, "~" + the row id.
                      String itemizedTagName = "itemized_expense" + itemName + "_value_" + id;

                      if (pageContainer != null) {
                        ViewGroup itemizedView;
                        if (classifyId != null && !"".equals(classifyId)) {
                          itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container~" + classifyId);
                        } else {
                          itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container");
                        }
                        String itemAmount = "";
                        String currencyCode = "";
                        if (itemizedView != null) {
                          EditText etvalue = (EditText) itemizedView.findViewById(R.id.et_value);
                          TextView currency = (TextView) itemizedView.findViewById(R.id.tv_currency);
                          itemAmount = etvalue.getText().toString().trim();
                          currencyCode = currency.getText().toString();
                        }
                        // An empty or lone "." amount becomes "0.00" before the mandatory test.
                        if (".".equals(itemAmount.trim()) || "".equals(itemAmount.trim()))
                          itemAmount = "0.00";
                        // A mandatory item whose field exists and is visible, with amount "0" or
                        // "0.00", stops retrieval outside search and copied rows. The test
                        // compares text, so only those two spellings count as zero.
                        if (isMandatored && itemizedView != null && itemizedView.getVisibility() == View.VISIBLE && !"AdvancedSearch".equals(isFrom)) {
                          if (("0".equals(itemAmount) || "0.00".equals(itemAmount))&& !"copyRow".equals(rowType)) {
                            String alertType = expenseCategoryObject.optString("name");
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Alert",
                                    "Please enter a valid " + alertType.toLowerCase(Locale.getDefault()) + ".",
                                    1, this, "MandatoryCheck", 0, traverseView);
                            return false;
                          }
                        }
                        // Each item is sent with its tag-based name, amount and shown currency.
                        // This also happens when its field was not found; the amount is then
                        // "0.00" and the currency empty.
                        JSONObject attributeObject = new JSONObject();
                        attributeObject.put("itemName", itemizedTagName);
                        attributeObject.put("amount", itemAmount);
                        attributeObject.put("currencyCode", currencyCode);
                        itemizedExpenseLinesArray.put(attributeObject);
                      }
                    }
                  }
                }
              }
              // Attendee lines held by the DropDown are copied only when the array is not empty.
              JSONArray attendees = ((DropDown) tag).getExpenseAttendeeArray();
              if (attendees != null && attendees.length() > 0) {
                retrivalTableObject.put("attendeeLines", attendees);
              }
            }
          } else if ("AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("expenseCategoryId", expenseCategoryIds);
          } else {
            // Top-level expense category: read like the row case, except that the item amounts are
            // also summed and the mandatory test is made once after the loop.
            retrivalObject.put("expenseCategoryId", id);
            retrivalObject.put("expenseCategoryName", ((DropDown) tag).getName());
            String trackingMode = ((DropDown) tag).getType();
            if ("Itemized Expenses".equals(trackingMode)) {
              retrivalObject.put("expenseRate", ((DropDown) tag).getSubject());
              retrivalObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
              JSONArray expenseCategoryArray = ((DropDown) tag).getExpenseCategoryItems();
              JSONArray itemizedExpenseLinesArray = new JSONArray();
              retrivalObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
              Double totalItemExpenseAmount = 0.00;
              String label = null;
              boolean isChecked = false;
              if (expenseCategoryArray != null && expenseCategoryArray.length() > 0) {
                int arraySize = expenseCategoryArray.length();
                for (int index = 0; index < arraySize; index++) {
                  JSONObject expenseCategoryObject = expenseCategoryArray.optJSONObject(index);
                  if (expenseCategoryObject != null) {
                    String itemName = expenseCategoryObject.optString("name");
                    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                    itemName = appCommonUtil.replaceItemizedTagName(itemName);
                    String itemizedTagName = "itemized_expense" + itemName + "_value_" + id;
                    String isMandatory = expenseCategoryObject.optString("isMandatory");
                    boolean isMandatored = false;
                    if ("Yes".equalsIgnoreCase(isMandatory) || "Y".equalsIgnoreCase(isMandatory)
                        || "true".equalsIgnoreCase(isMandatory)) {
                      isMandatored = true;
                    }
                    if (pageContainer != null) {
                      ViewGroup itemizedView;
                      if (classifyId != null && !"".equals(classifyId)) {
                        itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container~" + classifyId);
                      } else {
                        itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container");
                      }
                      String itemAmount = "";
                      String currencyCode = "";
                      if (itemizedView != null) {
                        EditText etvalue = (EditText) itemizedView.findViewById(R.id.et_value);
                        TextView currency = (TextView) itemizedView.findViewById(R.id.tv_currency);
                        itemAmount = etvalue.getText().toString().trim();
                        currencyCode = currency.getText().toString();
                      }
                      if (".".equals(itemAmount.trim()) || "".equals(itemAmount.trim()))
                        itemAmount = "0.00";
                      // Amounts are summed as doubles. Text that is neither empty, "." nor a
                      // number throws NumberFormatException here.
                      totalItemExpenseAmount = totalItemExpenseAmount + Double.parseDouble(itemAmount);
                      if (isMandatored && !"AdvancedSearch".equals(isFrom)) {
                        if ("0".equals(itemAmount) || "0.00".equals(itemAmount)) {
                          label = expenseCategoryObject.optString("name");
                          isChecked = true;
                        }
                      }
                      JSONObject attributeObject = new JSONObject();
                      attributeObject.put("itemName", itemizedTagName);
                      attributeObject.put("amount", itemAmount);
                      attributeObject.put("currencyCode", currencyCode);
                      itemizedExpenseLinesArray.put(attributeObject);
                    }
                  }
                }
                // One alert covers both failures. If all items sum to zero it asks for "amount";
                // otherwise it names the last mandatory item found at zero. For example, items
                // 0.00 and 12.50 with the first one mandatory sum to 12.5, so the message names
                // the first item.
                if (totalItemExpenseAmount == 0.00 || isChecked) {
                  if(totalItemExpenseAmount == 0.00) {
                    label = "Amount";
                  }
                  AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                  alertDialogUtil.alertDialogBuilder(context, "Alert",
                          "Please enter a valid " + label.toLowerCase(Locale.getDefault()) + ".",
                          1, this, "MandatoryCheck", 0, traverseView);
                  return false;
                }
              }
            }
            JSONArray attendees = ((DropDown) tag).getExpenseAttendeeArray();
            if (attendees != null && attendees.length() > 0) {
              retrivalObject.put("attendeeLines", attendees);
            }
          }
          searchColumn.append(id).append(" ");
        } else if ("employeeName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("employeeId", id);
            retrivalTableObject.put("employeeName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("employeeId", id);
            retrivalObject.put("employeeName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("approverObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("approverObjectRefId", id);
            retrivalTableObject.put("approverObjectRefName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("approverObjectRefId", id);
            retrivalObject.put("approverObjectRefName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("departmentName".equals(tagName)) {
          // Departments are sent only in advanced search, as an id array; outside search this
          // branch writes nothing.
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray departmentIdArray = new JSONArray();
            departmentIdArray.put(id);
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("departmentIds", departmentIdArray);
            } else {
              retrivalObject.put("departmentIds", departmentIdArray);
            }
          }
        } else if ("taxCode".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("taxId", id);
            retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("taxId", id);
            retrivalObject.put("taxCode", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("pdfTemplateName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("pdfTemplateId", id);
          } else {
            retrivalObject.put("pdfTemplateId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("templateName".equals(tagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
                JSONArray templateIdArray = new JSONArray();
                templateIdArray.put(id);
                multiSelectObject.put("templateIds", templateIdArray);
            } else {
              if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("templateId", id);
              } else {
                retrivalObject.put("templateId", id);
              }
                searchColumn.append(id).append(" ");
            }
        } else if ("paymentTermName".equals(tagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
              JSONArray paymentTermIdArray = new JSONArray();
              paymentTermIdArray.put(id);
              multiSelectObject.put("paymentTermIds", paymentTermIdArray);
            } else {
              if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("paymentTermId", id);
              } else {
                retrivalObject.put("paymentTermId", id);
              }
              searchColumn.append(id).append(" ");
            }
        } else if ("currencyCode".equals(tagName)) {
          // Currency code is sent only in advanced search, as a multi-select array.
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray currencyCodeArray = new JSONArray();
            currencyCodeArray.put(id);
            multiSelectObject.put("currencyCodes", currencyCodeArray);
          }
        } else if ("delayTermName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("delayTermId", id);
          } else {
            retrivalObject.put("delayTermId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("recurringChargePeriod".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("recurringChargePeriodId", id);
          } else {
            retrivalObject.put("recurringChargePeriodId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("statusName".equals(tagName)) {
          // Work-order advanced search sends status, severity, problem code, urgency and
          // resolution code as id arrays inside the data object, not in multiSelectObject.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("statusId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray statusIdArray = new JSONArray();
            statusIdArray.put(id);
            retrivalObject.put("statusIds", statusIdArray);
          } else {
            retrivalObject.put("statusId", id);
          }
        } else if ("itemServiceName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("itemServiceId", id);
          } else {
            retrivalObject.put("itemServiceId", id);
            // Work-order advanced search also sends the display name under tagName beside the id
            // for item service, sales order and case number.
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("salesOrderNumber".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("salesOrderId", id);
          } else {
            retrivalObject.put("salesOrderId", id);
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("caseNumber".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("caseId", id);
          } else {
            retrivalObject.put("caseId", id);
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("severityName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("severityId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray severityIdArray = new JSONArray();
            severityIdArray.put(id);
            retrivalObject.put("severityIds", severityIdArray);
          } else {
            retrivalObject.put("severityId", id);
          }
        } else if ("problemCodeName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("problemCodeId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray problemCodeIdArray = new JSONArray();
            problemCodeIdArray.put(id);
            retrivalObject.put("problemCodeIds", problemCodeIdArray);
          } else {
            retrivalObject.put("problemCodeId", id);
          }
        } else if ("urgencyName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("urgencyId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray urgencyIdArray = new JSONArray();
            urgencyIdArray.put(id);
            retrivalObject.put("urgencyIds", urgencyIdArray);
          } else {
            retrivalObject.put("urgencyId", id);
          }
        } else if ("respondedBy".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("respondedById", id);
            retrivalTableObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("respondedById", id);
            retrivalObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
          }
        } else if ("resolutionCode".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("resolutionCodeId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray resolutionCodeIdArray = new JSONArray();
            resolutionCodeIdArray.put(id);
            retrivalObject.put("resolutionCodeIds", resolutionCodeIdArray);
          } else {
            retrivalObject.put("resolutionCodeId", id);
          }
        }
      } else if (tag instanceof String && !"".equals(((TextView) traverseView).getText())) {
        // Standard toggles in advanced search map Yes/No text to "Y"/"N" for syncToGoogle,
        // isUnsubscribed and isBounced, and to "true"/"false" for other toggles; any other text
        // passes unchanged. For example, "No" on syncToGoogle gives "N".
        if (("toggle".equals(tagType)
            || (("on_off".equals(tagType)) && ("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName)
                || "isBounced".equals(tagName)))) && "AdvancedSearch".equals(isFrom) && "Standard".equals(attribute.getType())) {
          value = ((TextView) traverseView).getText().toString();
          if ("Yes".equals(value) || "yes".equals(value)) {
            if("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)) {
              value = "Y";
            } else {
              value = "true";
            }
          } else if ("No".equals(value) || "no".equals(value)) {
            if("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)) {
              value = "N";
            } else {
              value = "false";
            }

          }
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put(tagName, value);
            } else {
                retrivalObject.put(tagName, value);
            }
        } else {
          // Any other String tag is a custom attribute. The part of the tag before "||", or the
          // whole tag when there is none, is sent as the value id, and the shown text as the
          // value.
          value = ((TextView) traverseView).getText().toString();
          JSONObject attributeObj = getCustomAttributeObject(tagId, tagName, ((String) tag).split("\\|\\|")[0],
              ((TextView) traverseView).getText().toString(), tagType, isCustomeApp, null, null, null);
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            customTableAttributes.put(attributeObj);
          } else {
            customAttributes.put(attributeObj);
          }
        }
      }
      // Mandatory search field left empty in advanced search
      if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) traverseView).getText().toString())
          && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertDialogBuilder(context, "Alert",
                         "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 
                         1,
                         this,
                         "MandatoryCheck",
                         0, traverseView);
        return false;
      } else if ((addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) && traverseView != null && traverseView.getVisibility() == View.VISIBLE
          && ("".equals(value)) && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
          && !"AdvancedSearch".equals(isFrom)) {
        // Mandatory field left empty while creating or editing
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        // The sales-rep input asks for a valid value; other choosers ask the user to select one.
        if(("sales_rep_input").equals(tagId)) {
          alertDialogUtil.alertDialogBuilder(context, "Alert", 
                           "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        } else {
          alertDialogUtil.alertDialogBuilder(context, null, 
                           "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        }
        return false;
      }
    } else if (!"AdvancedSearch".equals(isFrom)) {
      // Standard fields with no selection outside search are sent as empty strings. Custom fields
      // are sent as an empty custom attribute.
      if (!"Custom".equals(attribute.getType())) {
        // Several lookups blank a related name key instead of the tag name itself. For example,
        // leadStatus and wayToContact both blank leadSourceMeaning.
        if ("leadSource".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadRankMeaning", "");
          } else {
            retrivalObject.put("leadRankMeaning", "");
          }
        } else if ("wayToContact".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("employeeRangeId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("employeeRange", "");
          } else {
            retrivalObject.put("employeeRange", "");
          }
        } else if ("industry".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("industryName", "");
          } else {
            retrivalObject.put("industryName", "");
          }
        } else if ("segmentId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("segmentName", "");
          } else {
            retrivalObject.put("segmentName", "");
          }
        } else if ("marketId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("marketName", "");
          } else {
            retrivalObject.put("marketName", "");
          }
        } else if ("languageName".equals(tagName) && "Edit".equals(isFrom)) {
          // In edit, a language with no selection is sent as "" with languageCode "-1".
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put(tagName, "");
            retrivalTableObject.put("languageCode", "-1");
          } else {
            retrivalObject.put(tagName, "");
            retrivalObject.put("languageCode", "-1");
          }
        } else {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put(tagName, "");
          } else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
            // Customers send an empty territories array instead of an empty string.
            if (appId == AppConstants.OBJECT_CUSTOMERS) {
              JSONArray territoriesArray = new JSONArray();
              retrivalObject.put("territories", territoriesArray);
            } else {
              retrivalObject.put(tagName, "");
            }
          } else {
            retrivalObject.put(tagName, "");
          }
        }
      } else {
        JSONObject attributeObj = getCustomAttributeObject(tagId, tagName, null, "", tagType, isCustomeApp, null, null, null);
         if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
           customTableAttributes.put(attributeObj);
         } else {
           customAttributes.put(attributeObj);
         }
      }
      // Mandatory field without a value while creating or editing
      if (traverseView != null && traverseView.getVisibility() == View.VISIBLE
          && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE
          && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        if(("sales_rep_input").equals(tagId)) {
          alertDialogUtil.alertDialogBuilder(context, "Alert", 
                           "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        } else {
          alertDialogUtil.alertDialogBuilder(context, null, 
                           "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        }
        return false;
      }
    }
    // Mandatory search field left empty
    if (traverseView != null && isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) traverseView).getText().toString())
            && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) {
      // This check also covers a field with no tagged selection, because the earlier
      // advanced-search check runs only inside the tagged branch.
      AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
      alertDialogUtil.alertDialogBuilder(context, null,
              "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1,
              this, "MandatoryCheck", 0, traverseView);
      return false;
    }

    return true;
  }



	/**
	 * Retrieve standard spinner attribute value
	 *
	 * @param attribute
	 *            - Object of Attribute class
	 * @param context
	 *            - current activity context
	 * @param retrivalObject
	 *            - JSON Object
	 * @param searchColumn
	 *            - StringBuilder object
	 * @param objectId
	 *            - object Id
	 * @param isFrom
	 *            - isFrom the function called
	 * @param isCustomApp
	 *            - boolean value
	 * @param customAttributes
	 *            - JSON Array object
	 * @return true if retrieve successfully else false.
	 */
	private boolean retrieveSpinnerField(Attribute attribute, Context context,
			JSONObject retrivalObject, StringBuilder searchColumn, long objectId,
			String isFrom, boolean isCustomApp, JSONArray customAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {
		// Every exit of this reader returns true, so a missing view or an unchosen value never
		// stops retrieval.
		View attributeEditText = attribute.getAttributeView();
		if (attributeEditText != null) {
			// The attribute view must contain an sp_value spinner for the branches below.
			Spinner spValue = (Spinner) attributeEditText
					.findViewById(R.id.sp_value);
			InvoiceConstants invoiceConstants = InvoiceConstants
					.getInvoiceConstantsInstance();
			String attributeId = attribute.getAttributeId();
			String tagName = "";
			String tagId = "";
			List<Attribute.Right> rightData = attribute.getRightData();
			if (rightData != null && rightData.size() > 0) {
				Attribute.Right right = rightData.get(0);
				tagName = right.getTagName();
				tagId = right.getTagId();
			}
			// Invoices map the spinner's display text to a DropDown through the InvoiceConstants
			// lists, one list per address group or contact kind. Text missing from the list sends
			// nothing.
			if (objectId == AppConstants.OBJECT_INVOICE) {
				String currentItem = null;
				if (spValue.getSelectedItem() != null) {
					currentItem = spValue.getSelectedItem().toString();
				}
				if ("Billing Address".equals(attribute.getAddressGroupName())) {
					if (invoiceConstants.getBillingList() != null && currentItem != null 
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getBillingList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							retrivalObject.put("billingAddressId", id);
						}
					}
				} else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
					if (invoiceConstants.getShippingList() != null && currentItem != null 
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getShippingList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							retrivalObject.put("shippingAddressId", id);
						}
					}
				} else if ("emailAddress".equals(tagName)) {
					if (invoiceConstants.getEmailList() != null && currentItem != null
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getEmailList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							JSONArray invoiceEmailAddressIds = new JSONArray();
							invoiceEmailAddressIds.put(id);
							// The chosen invoice email is sent three ways: its id, its text, and a
							// one-element invoiceEmailAddressIds array.
							retrivalObject.put("emailAddressId", id);
							retrivalObject.put("emailAddress", name);
							
							retrivalObject.put("invoiceEmailAddressIds",
									invoiceEmailAddressIds);
						}
					}

				} else if ("phoneNumber".equals(tagName)) {
					if (invoiceConstants.getPhoneList() != null && currentItem != null
							&& !"".equals(currentItem)) {
						DropDown selectedData = invoiceConstants.getPhoneList().get(currentItem);
						if (selectedData != null) {
							String id = selectedData.getId();
							String name = selectedData.getName();
							JSONArray invoicePhoneNumberIds = new JSONArray();
							invoicePhoneNumberIds.put(id);
							retrivalObject.put("phoneNumberId", id);
							retrivalObject.put("phoneNumber", name);
							retrivalObject.put("invoicePhoneNumberIds",
									invoicePhoneNumberIds);
						}
					}
				}
			} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
				// Estimates read the DropDown item directly and send nothing unless both id and
				// name are non-empty.
				Object selectedItem = spValue.getSelectedItem();
				if (selectedItem instanceof DropDown) {
					DropDown selectedData = (DropDown) selectedItem;
					String id = selectedData.getId();
					String name = selectedData.getName();
					if (id != null && name != null && !"".equals(id)
							&& !"".equals(name)) {

						if ("Billing Address".equals(attribute
								.getAddressGroupName())) {

							retrivalObject.put("billingAddressId", id);

						} else if ("Shipping Address".equals(attribute
								.getAddressGroupName())) {
							retrivalObject.put("shippingAddressId", id);

						} else if ("emailAddresses".equals(tagName)) {

							// Estimate email and phone put a new one-element array under
							// emailAddresses or phoneNumbers. This replaces the array that
							// getJsonData put under that key, so entries other readers add to the
							// original array are not in the payload.
							JSONArray emailAddress = new JSONArray();
							JSONObject emailObject = new JSONObject();
							emailObject.put("emailAddress", name);
							emailObject.put("communicationId", id);
							emailObject.put("emailTypeCode",selectedData.getTypeCode());
							emailObject.put("emailType",selectedData.getType());
							emailObject.put("id", tagId);
							emailObject.put("attributeId", attributeId);
							emailAddress.put(emailObject);

							retrivalObject.put("emailAddressId", id);
							retrivalObject.put("emailAddresses", emailAddress);

						} else if ("phoneNumbers".equals(tagName)) {
							
							JSONArray phoneNumbers = new JSONArray();
							JSONObject phoneObject = new JSONObject();

							phoneObject.put("id", tagId);
							phoneObject.put("attributeId", attributeId);
							phoneObject.put("phoneNumber", name);
							phoneObject.put("communicationId", id);
							phoneObject.put("phoneType",selectedData.getType());
							phoneObject.put("phoneTypeCode", selectedData.getTypeCode());
							
							phoneNumbers.put(phoneObject);

							retrivalObject.put("phoneNumberId", id);
							retrivalObject.put("phoneNumber", name);
							retrivalObject.put("phoneNumbers", phoneNumbers);
						}
					}
				}
			} else if (objectId == AppConstants.OBJECT_WORKODERS) {
				// Work orders read only the service-location address. The same id is sent as
				// serviceLocationAddressId and serviceLocationId, and edit also sends the
				// DropDown's stored address object.
				if("service Location Address".equals(attribute.getAddressGroupName())) {
					Object selectedItem = spValue.getSelectedItem();
					if (selectedItem instanceof DropDown) {
						DropDown selectedData = (DropDown) selectedItem;
						String id = selectedData.getId();
						String name = selectedData.getName();
						if (id != null && name != null && !"".equals(id)
								&& !"".equals(name)) {
							retrivalObject.put("serviceLocationAddressId", id);
							retrivalObject.put("serviceLocationId", id);
							retrivalObject.put("serviceLocationName", name);
							if("Edit".equals(isFrom)) {
								JSONObject selectedSLAddress=selectedData.getJsonObject();
								retrivalObject.put("serviceLocationAddress", selectedSLAddress);
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Retrive the select input value from advanced search fields and construct json object
	 * @param attribute - attribute object
	 * @param retrivalObject - json object
	 * @param isFrom - called from
	 * @param sectionType - section name
	 * @param rowId - added row id
	 * @param multiSelectObject -  json object
	 */
	private boolean retriveSelectInputAdvancedSearchField(Attribute attribute, 
			JSONObject retrivalObject, String isFrom, String sectionType, 
			 String rowId, JSONObject multiSelectObject) throws JSONException {
		// Reads the discount range filter of estimate and work-order advanced search. The type
		// chooser and the from/to amounts are sent independently, so any combination of them may
		// be present. Always returns true.
		View attributeField = null;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			attributeField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		} else {
			attributeField = attribute.getAttributeView();
		}
		if (attributeField != null) {
			Spinner spValue = (Spinner) attributeField.findViewById(R.id.sp_value);
			EditText etFromValue = (EditText) attributeField.findViewById(R.id.et_from_value);
			EditText etToValue = (EditText) attributeField.findViewById(R.id.et_to_value);

			// Needs at least one Right entry, and a spinner that has a selection.
			Attribute.Right right = attribute.getRightData().get(0);
			String leftTagName = right.getTagName();
			String spinnerValue = spValue.getSelectedItem().toString();
			String minAmount = etFromValue.getText().toString().trim();
			String maxAmount = etToValue.getText().toString().trim();
			// Any choice other than "Please Choose" becomes a one-element discountIds array. "%"
			// and "Fixed" keep their text; any other choice becomes an empty string.
			if (!"Please Choose".equals(spinnerValue)) {
				String discountType = "";
				if ("%".equals(spinnerValue)) {
					discountType = "%";
				} else if ("Fixed".equals(spinnerValue)) {
					discountType = "Fixed";
				}
				JSONArray discountId = new JSONArray();
				discountId.put(discountType);
				multiSelectObject.put("discountIds", discountId);
			}
			// From and to amounts are sent only when typed, so either end of the range may be left
			// open.
			if (!"".equals(minAmount)) {
				retrivalObject.put("discountValueFrom", minAmount);
			}
			if (!"".equals(maxAmount)) {
				retrivalObject.put("discountValueTo", maxAmount);
			}
		}

		return true;
	}

	/**
	 * Retrieve Section select input fields values
	 * @param attribute - attribute value
	 * @param context - current activity context
	 * @param retrivalObject - json object
	 * @param searchColumn - string passes for enterprise search
	 * @param objectId - object Id
	 * @param isFrom - called from
	 * @param isCustomApp - enter true if it is customApp
	 * @param customAttributes - custom Attributes
	 * @param retrivalTableObject - json object
	 * @param sectionType - section type
	 * @param tableType - table Type
	 * @param rowId - row Id
	 */
	private boolean retriveSectionSelectInputField(Attribute attribute,
			Context context, JSONObject retrivalObject,
			StringBuilder searchColumn, long objectId, String isFrom,
			boolean isCustomApp, JSONArray customAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {

		View attributeEditText = null;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			attributeEditText = LayoutGeneration.attributeToView.get(rowId
					+ "_" + attribute.getAttributeId());
		} else {
			attributeEditText = attribute.getAttributeView();
		}
		if (attributeEditText != null) {
			Spinner spValue = (Spinner) attributeEditText
					.findViewById(R.id.sp_value);
			EditText etValue = (EditText) attributeEditText
					.findViewById(R.id.et_value);

			// Needs two Right entries. The first names the key for the select value; the second
			// gives the key and type of the input value.
			List<Attribute.Right> rightData = attribute.getRightData();
			Attribute.Right leftRightData = rightData.get(0);
			String leftTagName = leftRightData.getTagName();
			View attributeContainer;

			if (rowId != null && !"".equals(rowId)) {
				attributeContainer = pageContainer
						.findViewWithTag(leftTagName + "~container~" + rowId);
			} else {
				attributeContainer = pageContainer
						.findViewWithTag(leftTagName + "~container");
			}
			Object selectedObject = spValue.getSelectedItem();

			// A real selection is stored under the first tag name. The "Select" and "Select One"
			// placeholders count as no selection.
			if (selectedObject instanceof DropDown
					&& !"Select".equals(((DropDown) selectedObject).getName())
					&& !"Select One".equals(((DropDown) selectedObject)
							.getName())) {
				if ("".equals(sectionType)
						|| !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName,
							((DropDown) selectedObject).getName());

				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(leftTagName,
							((DropDown) selectedObject).getName());

				}
				// Discount types for invoices, estimates and work orders also send
				// discountTypeName: "%" gives "PERCENTAGE", "Fixed" gives "FIXED", and anything
				// else gives an empty string.
				if ("discountType".equals(leftTagName)
						&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId == AppConstants.OBJECT_WORKODERS)) {
					String discountType = "";
					if ("%".equals(((DropDown) selectedObject).getName())) {
						discountType = "PERCENTAGE";
					} else if ("Fixed".equals(((DropDown) selectedObject)
							.getName())) {
						discountType = "FIXED";
					}
					if ("".equals(sectionType)
							|| !"table".equals(sectionType)
							|| !"Standard".equals(tableType)) {
						retrivalObject
								.put("discountTypeName", discountType);

					} else {
						// table field value need to be place on separate
						// json
						// object
						retrivalTableObject.put("discountTypeName",
								discountType);

					}
				}
				searchColumn.append(((DropDown) selectedObject).getName());
				searchColumn.append(" ");
				// Titles also send their DropDown id under title_id, at the top level even for
				// table rows.
				if ("title".equals(leftTagName)) {
					retrivalObject.put("title_id",
							((DropDown) selectedObject).getId());
					searchColumn.append(((DropDown) selectedObject).getId());
					searchColumn.append(" ");
				}
			} else if (selectedObject instanceof DropDown
					&& "Edit".equals(isFrom)) {
				// In edit, an unselected DropDown is sent as an empty string.
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName, "");
				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(leftTagName, "");
				}
			} else if (selectedObject instanceof String) {
				// Plain String items are sent as their text and added to the search text.
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(leftTagName, selectedObject.toString());
				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject
							.put(leftTagName, selectedObject.toString());
				}
				searchColumn.append(selectedObject.toString());
				searchColumn.append(" ");
			}
			// get second tag name
			String rightTagName = rightData.get(1).getTagName();
			String tagType = rightData.get(1).getTagType();

			// The second value is read from the et_value input in the same view.
			String value = etValue.getText().toString().trim();
			if (!"".equals(value)) {
				if ("".equals(sectionType) || !"table".equals(sectionType)
						|| !"Standard".equals(tableType)) {
					retrivalObject.put(rightTagName, value);

				} else {
					// table field value need to be place on separate json
					// object
					retrivalTableObject.put(rightTagName, value);
				}
				searchColumn.append(value);
				searchColumn.append(" ");
			} else {
				// An empty input stops retrieval when it is mandatory and its container is
				// visible, except for copied rows and advanced search.
				if ("true".equals(attribute.getIsMandatory())
						&& attributeContainer != null
						&& attributeContainer.getVisibility() == View.VISIBLE
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							null,
							"Please enter "
									+ attribute.getModifiedLabel().toLowerCase(
											Locale.getDefault()) + ".", 1,
							DataRetrieval.this, "MandatoryCheck", 0, etValue);
					return false;
				} else {
					// Otherwise, edit sends the empty value, or "0" for a number input outside
					// Standard rows. Create sends "0" only for number inputs. For example, an
					// empty number quantity in create becomes "0".
					if ("Edit".equals(isFrom)) {
						if (!"".equals(sectionType)
								&& "table".equals(sectionType)
								&& "Standard".equals(tableType)) {
							// table field value need to be place on separate
							// json
							// object
							retrivalTableObject.put(rightTagName, value);
						} else if ("".equals(value) && "number".equals(tagType)) {
							retrivalObject.put(rightTagName, "0");
						} else {
							retrivalObject.put(rightTagName, value);
						}
					} else if ("".equals(value) && "number".equals(tagType)) {
						if ("".equals(sectionType)
								|| !"table".equals(sectionType)
								|| !"Standard".equals(tableType)) {
							retrivalObject.put(rightTagName, "0");
						} else {
							// table field value need to be place on separate
							// json
							// object
							retrivalTableObject.put(rightTagName, "0");
						}
					}
				}

			}
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), 
					isFrom, value) && attributeContainer != null
					&& attributeContainer.getVisibility() == View.VISIBLE) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,
						null,
						"Please enter "
								+ attribute.getModifiedLabel().toLowerCase(
										Locale.getDefault()) + " to search.",
						1, DataRetrieval.this, "MandatoryCheck", 0, etValue);
				return false;
			}
		}
		return true;
	}

	/**
	 * Retrive the radio button values.
	 * @param attribute - attribute object
	 * @param context - current activity context
	 * @param customAttributes - JSON array
	 * @param isFrom - from called
	 * @param isCustomApp - True if custom app
	 * @param customTableAttributes - JSON Array
	 * @param retrivalTableObject - JSON Object
	 * @param sectionType - section type
	 * @param tableType - type of data grid
	 * @param rowId - added row on data grid
	 * @return - true if valid else false.
	 */
	private boolean retriveSectionRadioGroup(Attribute attribute,
			Context context, JSONArray customAttributes, String isFrom,
			boolean isCustomApp, JSONArray customTableAttributes,
			JSONObject retrivalTableObject, String sectionType,
			String tableType, String rowId) throws JSONException {

		View radioAttributeField;
		if ("table".equals(sectionType) && (rowId != null && !"".equals(rowId))
				&& !"AdvancedSearch".equals(isFrom)) {
			radioAttributeField = LayoutGeneration.attributeToView
					.get(rowId + "_" + attribute.getAttributeId());
		} else {
			radioAttributeField = attribute.getAttributeView();
		}
		List<Attribute.Right> rightData = attribute.getRightData();
		Attribute.Right right = rightData.get(0);
		String tagName = right.getTagName();
		String valueEntered = "";
		// check whether mandatory field is present or not and as per this view
		// is gone or not.
		View attributeContainer;
		if (rowId != null && !"".equals(rowId)) {
			attributeContainer = pageContainer
					.findViewWithTag(tagName + "~container~" + rowId);
		} else {
			attributeContainer = pageContainer.findViewWithTag(tagName
					+ "~container");
		}
		if (radioAttributeField != null) {
			if (radioAttributeField instanceof RadioGroup) {

				JSONObject customAttributeObj = new JSONObject();
				String attachmentId = null;
				// Scans the group's children in order and takes the first checked button that is
				// visible. Every child must be a RadioButton with a String tag.
				for (int index = 0; index < ((RadioGroup) radioAttributeField)
						.getChildCount(); index++) {
					RadioButton radioButton = (RadioButton) ((RadioGroup) radioAttributeField)
							.getChildAt(index);
					if (isCustomApp && attachmentId == null) {
						attachmentId = radioButton.getTag().toString();
					} else {
						attachmentId = radioButton.getTag().toString();
					}
					if(radioButton.getVisibility() == View.VISIBLE) {
						if (radioButton.isChecked()) {
							valueEntered = "selected";
							// The button's tag is split on "||". The part before is the value id;
							// the part after becomes customAttributeName, because the "radio" type
							// uses the last argument for that key. A tag without "||" makes the
							// [1] lookup throw.
							customAttributeObj = getCustomAttributeObject(
									attribute.getAttributeId(), tagName,
									((String) radioButton.getTag()).split("\\|\\|")[0],
									radioButton.getText().toString(),
									"radio", isCustomApp, null, null,
									((String) radioButton.getTag()).split("\\|\\|", -1)[1]);

							if ("".equals(sectionType)
									|| !"table".equals(sectionType)
									|| !"Standard".equals(tableType)) {
								customAttributes.put(customAttributeObj);

							} else {
								customTableAttributes.put(customAttributeObj);
							}
							break;
						}
					}
				}

				// valueEntered is "selected" only when a visible button is checked, and that is
				// the value the advanced-search mandatory test sees.
				if (isMandatoryAdvancedSearch(attribute.getSearchObject(), 
						isFrom, valueEntered) 
						&& attributeContainer != null
						&& 	attributeContainer.getVisibility() == View.VISIBLE) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							null,
							"Please enter "
									+ attribute.getModifiedLabel().toLowerCase(
											Locale.getDefault()) + " to search.",
							1, DataRetrieval.this, "MandatoryCheck", 0,
							radioAttributeField);
					return false;
				} else if (!customAttributeObj.has("customAttributeName")
						&& ("true".equals(attribute.getIsMandatory()))
						&& attributeContainer != null
						&& attributeContainer.getVisibility() == View.VISIBLE
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(isFrom)) {
					// With no selection customAttributeObj is still empty and lacks
					// customAttributeName, so a mandatory visible field stops retrieval here
					// outside copied rows and search.
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Please select "
							+ attribute.getModifiedLabel().toLowerCase(
									Locale.getDefault()) + ".", 1,
							DataRetrieval.this, "MandatoryCheck", 0,
							radioAttributeField);
					return false;
				}
			}
		}
		return true;
	}

    /*
                Retrieve all the CheckBox objects from Linear Layout.
             */
    private boolean retriveSectionCheckGroup(Attribute attribute,
                                             Context context,
                                             JSONArray customAttributes,
                                             String isFrom,
                                             boolean isCustomApp,
                                             JSONArray customTableAttributes,
                                             JSONObject retrivalTableObject,
                                             String sectionType,
                                             String tableType,
                                             String rowId) throws JSONException {
        // Reads a group of checkboxes laid out in a LinearLayout. Non-custom apps send one custom
        // attribute listing the checked boxes; custom apps do the same with the box tag as each
        // value's attributeId.
        View valueField;
        if ("table".equals(sectionType) && rowId != null &&
                !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        List<Attribute.Right> rightData = attribute.getRightData();
        Attribute.Right right = rightData.get(0);
        String tagName = right.getTagName();
        String searchValue = "";
        View attributeContainer;
        if (rowId != null && !"".equals(rowId)) {
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
        } else {
            attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
        }
        if (valueField != null && valueField instanceof LinearLayout) {
            // Non-custom apps list each visible checked box as {attributeId: box tag,
            // attributeValue: trimmed text}. With none checked, a mandatory visible field stops
            // retrieval, and edit sends the object with an empty list so the values can be
            // cleared.
            if (!isCustomApp) {
                JSONArray attributeValues = new JSONArray();
                for (int j = 0; j < ((LinearLayout) valueField).getChildCount(); j++) {
                    JSONObject attributeObject = new JSONObject();
                    // Every child of the layout must be a CheckBox.
                    CheckBox cbValue = (CheckBox) ((LinearLayout) valueField).getChildAt(j);
                    if (cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()) {
                        searchValue = "selected";
                        attributeObject.put("attributeId", cbValue.getTag());
                        attributeObject.put("attributeValue", cbValue.getText().toString().trim());
                        attributeValues.put(attributeObject);
                    }
                }
                if (attributeValues.length() > 0) {
                    JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(),
                            tagName, null, "", "check", isCustomApp, attributeValues, null, null);

                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        customTableAttributes.put(customObjects);
                    } else {
                        customAttributes.put(customObjects);
                    }
                } else {
                    if ("true".equals(attribute.getIsMandatory()) &&
                            (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                            !"copyRow".equals(rowType) &&
                            !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please select " +
                                attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                        return false;
                    } else if (attributeValues.length() == 0 && "Edit".equals(isFrom)) {
                        JSONObject customObjects = getCustomAttributeObject(attribute.getAttributeId(),
                                tagName, null, "", "check", isCustomApp, attributeValues, null, null);

                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            customTableAttributes.put(customObjects);
                        } else {
                            customAttributes.put(customObjects);
                        }
                    }
                }
            } else {
                // Custom apps send the object even when no box is checked, and run the mandatory
                // test after adding it.
                JSONObject customObject = getCustomAttributeObject(attribute.getAttributeId(),
                        tagName, null, "", "check", isCustomApp, null, null, null);

                JSONArray attributeValues = new JSONArray();
                for (int j = 0; j < ((LinearLayout) valueField).getChildCount(); j++) {
                    CheckBox cbValue = (CheckBox) ((LinearLayout) valueField).getChildAt(j);
                    if (cbValue.getVisibility() == View.VISIBLE && cbValue.isChecked()) {
                        String checkedId = (String) cbValue.getTag();
                        addCustomObjectAttrValue(attributeValues, checkedId, cbValue.getText().toString());
                    }
                }
                customObject.put("attributeValues", attributeValues);

                if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    customTableAttributes.put(customObject);
                } else {
                    customAttributes.put(customObject);
                }
                if (attributeValues.length() == 0 && "true".equals(attribute.getIsMandatory()) &&
                        (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                        !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please select " +
                            attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }
            }
            JSONObject searchObject = attribute.getSearchObject();
            if (isMandatoryAdvancedSearch(searchObject, isFrom, searchValue) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, null, "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, valueField);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a single phone or email text field. A custom attribute is also sent as a custom value.
     * A filled value goes into the emailAddresses or phoneNumbers array with tagId as both id and
     * attributeId. In edit, the communicationId comes from a JSONObject tag, and an emptied field
     * sends that tag object as removed. Emails must pass Validation.isValidEmail, otherwise false
     * is returned.
     */
    private boolean retriveCustomPhoneAndEmail(Attribute attribute, Context context, JSONObject retrivalObject,
                                               JSONArray customAttributes, StringBuilder searchColumn,
                                               long objectId, String isFrom, boolean isCustomApp,
                                               JSONArray customTableAttributes,
                                               JSONObject retrivalTableObject,
                                               String sectionType,
                                               String tableType,
                                               String rowId,
                                               JSONArray phoneNumbers,
                                               JSONArray emailAddresses,
                                               JSONArray removedPhoneNumbers, JSONArray removedEmailAddresses) throws JSONException {
        View view = null;
        if ("table".equals(sectionType) && rowId != null &&
                !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if (view == null) {
            return true;
        }
        List<Attribute.Right> rightData = attribute.getRightData();
        String tagName = null;
        String tagId = null;
        String tagType = null;
        View attributeContainer = null;
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            tagName = right.getTagName();
            tagId = right.getTagId();
            tagType = right.getTagType();
            if (rowId != null && !"".equals(rowId)) {
                // The container tag here is built from the attribute id, not from the tag name as
                // in the other readers.
                attributeContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container" + "~" + rowId);
            } else {
                attributeContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container");
            }
        }
        if (view instanceof EditText) {
            String value = ((EditText) view).getText().toString().trim();
            if ("Custom".equals(attribute.getType())) {
                JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp, null, null, null);
                if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    customTableAttributes.put(customObjects);
                } else {
                    customAttributes.put(customObjects);
                }
            }
            if (!"".equals(value)) {
                JSONObject valueObject = new JSONObject();
                if ("emailAddress".equals(tagName)) {
                    // Validation is given the field and the message; a false result ends retrieval
                    // here.
                    Validation validation = new Validation(context);
                    if (!validation.isValidEmail(value, view,
                            "Please enter valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".")) {
                        return false;
                    }
                    valueObject.put("id", tagId);
                    valueObject.put("emailAddress", value);
                    valueObject.put("attributeId", tagId);
                    if ("Edit".equals(isFrom) && view.getTag() != null &&
                            (view.getTag() instanceof JSONObject)) {
                        JSONObject emailObject = (JSONObject) view.getTag();
                        String communicationId = emailObject.optString("communicationId");
                        valueObject.put("communicationId", communicationId);
                    }
                    emailAddresses.put(valueObject);
                } else if ("phoneNumber".equals(tagName)) {
                    valueObject.put("id", tagId);
                    valueObject.put("phoneNumber", value);
                    valueObject.put("attributeId", tagId);
                    if ("Edit".equals(isFrom) && view.getTag() != null &&
                            (view.getTag() instanceof JSONObject)) {
                        JSONObject phoneObject = (JSONObject) view.getTag();
                        String communicationId = phoneObject.optString("communicationId");
                        valueObject.put("communicationId", communicationId);
                    }
                    phoneNumbers.put(valueObject);
                }
            } else if ("true".equals(attribute.getIsMandatory()) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE) &&
                    !"copyRow".equals(rowType) &&
                    !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Alert", "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
            // Clearing an existing number or email in edit sends its stored tag object to the
            // removed list.
            if ("".equals(value) && "Edit".equals(isFrom)) {
                Object objectValue = view.getTag();
                if (objectValue != null && (objectValue instanceof JSONObject)) {
                    JSONObject removeObject = (JSONObject) view.getTag();
                    if ("emailAddress".equals(tagName)) {
                        removedEmailAddresses.put(removeObject);
                    } else if ("phoneNumber".equals(tagName)) {
                        removedPhoneNumbers.put(removeObject);
                    }
                }
            }
            JSONObject searchObject = attribute.getSearchObject();
            if (isMandatoryAdvancedSearch(searchObject, isFrom, value) &&
                    (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, null, "Please enter " +
                        attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

	/**
	 * Reads the value of one attribute's input view, checks mandatory fields and writes the
	 * value into the retrieval objects. Returns false when a validation alert was shown.
	 */
	private boolean retriveSectionInputField(Attribute attributeObject,
			Context context, JSONObject retrivalObject,
			JSONArray customAttributes, StringBuilder searchColumn,long objectId,
			String isFrom, boolean isCustomApp, JSONArray customTableAttributes,
			JSONObject retrivalTableObject, String sectionType,String tableType,String primaryColValue, JSONArray phoneNumbers, JSONArray emailsArray)
			throws JSONException {
		// Reads plain text entry. Most fields go under their tag name, with special rules for
		// social URLs, probability, quantities, sales rep, approver, item lines, notes,
		// phone/email lists and lastContactedDate. Mandatory checks use the container
		// "tagName~container" and exempt copied rows, advanced search and record-number fields.
		boolean validate=true;
		View rowView=null,valueView = null;
		String value=null, toValue = null, id=null, tagId = null, tagType=null;
		
		// primaryColValue is the row id: table rows outside search read the row's copy of the
		// view.
		if("table".equals(sectionType) && primaryColValue!= null && !"".equals(primaryColValue) && !"AdvancedSearch".equals(isFrom)){
			valueView = LayoutGeneration.attributeToView.get(primaryColValue+"_"+attributeObject.getAttributeId());
		}else{
			valueView = attributeObject.getAttributeView();
		}
		if(valueView == null){
			return validate;
		}
		rowView = valueView;
		List<Attribute.Right> rightArray=attributeObject.getRightData();
		String tagName=null, tag=null;
		View contactInputContainer=null;
		if(rightArray != null && rightArray.size() >0){
			Attribute.Right tagObject=rightArray.get(0);
			tagName=tagObject.getTagName();
			tagId = tagObject.getTagId();
			tagType = tagObject.getTagType();
			if(primaryColValue!=null && !"".equals(primaryColValue)){
				tag=tagName+"~"+"container"+"~"+primaryColValue;
				contactInputContainer = pageContainer.findViewWithTag(tag);
			}else{
				tag=tagName+"~"+"container";
				contactInputContainer = pageContainer.findViewWithTag(tag);
			}
		}
		// Probability in advanced search is a from/to pair inside rowView; the from value is read
		// from et_value.
		if("probability".equals(tagName) && "AdvancedSearch".equals(isFrom)){
			valueView = rowView.findViewById(R.id.et_value);
		}
		// Case SLA fields keep the chosen DropDown on tv_case_sla. Its subject and dependent id
		// are sent as slaName and slaId, each only when it is not empty.
		if(valueView != null && ("slaName").equals(tagName)  && objectId==AppConstants.OBJECT_CASES){
			TextView tvSlaInputOrValue =(TextView) valueView.findViewById(R.id.tv_case_sla);
			if(tvSlaInputOrValue != null && tvSlaInputOrValue.getTag() != null && (tvSlaInputOrValue.getTag() instanceof DropDown)){
				String tempId = ((DropDown)tvSlaInputOrValue.getTag()).getDependentId();
				String name = ((DropDown)tvSlaInputOrValue.getTag()).getSubject();
				if(!"".equals(sectionType)&&"table".equals(sectionType) && "Standard".equals(tableType)){
					if(name != null && !"".equals(name)){
						retrivalTableObject.put("slaName", ((DropDown)tvSlaInputOrValue.getTag()).getSubject());
					}if(tempId != null && !"".equals(tempId)){
						retrivalTableObject.put("slaId", tempId);
					}
				}else{
					if(name != null && !"".equals(name)){
						retrivalObject.put("slaName", ((DropDown)tvSlaInputOrValue.getTag()).getSubject());
					}if(tempId != null && !"".equals(tempId)){
						retrivalObject.put("slaId", tempId);
					}
				}
			}
		}
		// lastContactedDate is read only in edit and advanced search; in create it is skipped
		// entirely.
		boolean isValidLastContacted = true;
		if("lastContactedDate".equals(tagName)){
			if("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)){
				isValidLastContacted = true;
			}else{
				isValidLastContacted = false;
			}
		}
		if(valueView instanceof EditText && isValidLastContacted){
			value= ((EditText)valueView).getText().toString().trim();
			// The view's tag carries "||"-joined ids for the sales-rep, approver and item fields
			// split below.
			id=(String) valueView.getTag();
			if(("customerNumber").equals(tagName) && contactInputContainer != null && contactInputContainer.getVisibility()==View.VISIBLE && "true".equals(attributeObject.getIsMandatory()) ){
				if(!"Y".equals(customerNumberIsAutoGenerate) && "".equals(value) && !"copyRow".equals(rowType) &&  !"AdvancedSearch".equals(isFrom)){
					AlertDialogUtil alertUtil=new AlertDialogUtil();
					alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
					return false;
				}
			}else if(!"customerNumber".equals(tagName) && contactInputContainer != null && contactInputContainer.getVisibility()==View.VISIBLE && !"caseNumber".equals(tagName) && !"expenseReportNumber".equals(tagName) && !"invoiceNumber".equals(tagName) && !"EstimateNumber".equals(tagName) && !"workOrderNumber".equals(tagName) && "true".equals(attributeObject.getIsMandatory()) && "".equals(value) && !"copyRow".equals(rowType) &&  !"AdvancedSearch".equals(isFrom)){
				AlertDialogUtil alertUtil=new AlertDialogUtil();
				alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
				return false;
			}
			// A social URL that equals only its site prefix, such as "twitter.com/", counts as
			// empty. It is not sent, it fails a mandatory visible field, and in edit it is cleared
			// to "".
			if(("faceBookURL").equals(tagName)){
				if(!"".equals(value) && !"facebook.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("faceBookURL", value);
					}else{
						retrivalObject.put("faceBookURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && ("".equals(value) || "facebook.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("faceBookURL", "");
						}else{
							retrivalObject.put("faceBookURL", "");
						}
					}
				}
			}else if(("linkedInURL").equals(tagName) ){
				if(!"".equals(value) && !"linkedin.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("linkedInURL", value);
					}else{
						retrivalObject.put("linkedInURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE &&  ("".equals(value) || "linkedin.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("linkedInURL", "");
						}else{
							retrivalObject.put("linkedInURL", "");
						}
					}
				}
			}else if(("twitterURL").equals(tagName)){
				if(!"".equals(value) && !"twitter.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("twitterURL", value);
					}else{
						retrivalObject.put("twitterURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && ("".equals(value) || "twitter.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("twitterURL", "");
						}else{
							retrivalObject.put("twitterURL", "");
						}
					}
				}
			}else if(("probability").equals(tagName)){
				// An empty or "." probability becomes "0". Only a value above zero is sent, as
				// formatted by decimalFormat. Outside search, zero fails a mandatory visible
				// field; otherwise it is sent as the number 0.0.
				if(".".equals(value.trim()) || "".equals(value.trim())){
					value = "0";
				}
				if("AdvancedSearch".equals(isFrom)){
					EditText etToValue =(EditText) rowView.findViewById(R.id.et_to_value);
					toValue = etToValue.getText().toString().trim();
					if(".".equals(toValue)){
						toValue = "";
					}
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName+"To", toValue);
					}else{
						retrivalObject.put(tagName+"To", toValue);
					}
				}
				if(Double.parseDouble(value.trim())>0){
					AppCommonUtil appCommonUtil = new AppCommonUtil(context);
					String data = appCommonUtil.decimalFormat(value);
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName, data);
					}else{
						retrivalObject.put(tagName, data);
					}
					searchColumn.append(value).append(" ");
				}else if(!"AdvancedSearch".equals(isFrom)){
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && !"copyRow".equals(rowType)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else{
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put(tagName, Double.parseDouble("0"));
						}else{
							retrivalObject.put(tagName, Double.parseDouble("0"));
						}
						searchColumn.append(value).append(" ");
					}
				}
			}else if(("expenseQuantity").equals(tagName)){
				// A quantity that is empty or "." becomes "0", and the quantity is always sent.
				if(".".equals(value.trim()) || "".equals(value.trim())){
					value = "0";
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
				}else{
					retrivalObject.put(tagName, value);
				}
				searchColumn.append(value).append(" ");
			}else if(("salesRepName").equals(tagName) && objectId==AppConstants.OBJECT_INVOICE){
				String tempId="";
				String objectRefId="";
				// The sales-rep tag holds two ids joined by "||": the first becomes salesRepId and
				// the second salesRepObjectId. For example, "15||3" gives salesRepId "15" and
				// salesRepObjectId "3".
				if(id!=null && !"".equals(id) && id.contains("||")){
					tempId =id.split("\\|\\|")[0];
					objectRefId=id.split("\\|\\|")[1];
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					if(tempId != null && !"".equals(tempId)){
						retrivalTableObject.put("salesRepId", tempId);
					}
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalTableObject.put("salesRepObjectId", objectRefId);
					}
				}else{
					retrivalObject.put(tagName, value);
					if(tempId != null && !"".equals(tempId)){
						retrivalObject.put("salesRepId", tempId);
					}
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalObject.put("salesRepObjectId", objectRefId);
					}
				}
			}else if(("approverObjectRefName").equals(tagName) && objectId==AppConstants.OBJECT_WORKODERS){
				String objectRefId="";
				String approverObjectId="";
				// The approver tag "a||b" gives the reference id a and the object id b. Top-level
				// values are sent only when a name is present, and the name then also goes under
				// approverName.
				if(id!=null && !"".equals(id) && id.contains("||")){
					objectRefId =id.split("\\|\\|")[0];
					approverObjectId=id.split("\\|\\|")[1];
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalTableObject.put("approverObjectRefId", objectRefId);
					}
					if(approverObjectId != null && !"".equals(approverObjectId)){
						retrivalTableObject.put("approverObjectId", approverObjectId);
					}
				}else{
					if(value!=null && !"".equals(value)){
						retrivalObject.put(tagName, value);
						retrivalObject.put("approverName", value);
						if(objectRefId != null && !"".equals(objectRefId)){
							retrivalObject.put("approverObjectRefId", objectRefId);
						}
						if(approverObjectId != null && !"".equals(approverObjectId)){
							retrivalObject.put("approverObjectId", approverObjectId);
						}
					}
				}
			}
			else if(("itemName").equals(tagName) && (id != null)){
				// Item names go to the row object. In edit, a tag that does not contain the tag
				// name holds line ids: estimates send the whole tag as id, and work orders split
				// it into id, serviceTaskId and serviceTaskName.
				retrivalTableObject.put(tagName, value);
				if(objectId==AppConstants.OBJECT_ESTIMATES){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && !(id.contains(tagName)) && "Edit".equals(isFrom)){
						retrivalTableObject.put("id", id);
					}
				}else if(objectId==AppConstants.OBJECT_WORKODERS){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && !(id.contains(tagName)) && "Edit".equals(isFrom)){
						String tId="",serviceTaskId="",serviceTaskName="";
						if(id!=null && !"".equals(id) && id.contains("||")){
							tId =id.split("\\|\\|")[0];
							serviceTaskId=id.split("\\|\\|")[1];
							serviceTaskName=id.split("\\|\\|")[2];
						}
						if(tId != null && !"".equals(tId)){
							retrivalTableObject.put("id", tId);
						}
						if(serviceTaskId != null && !"".equals(serviceTaskId)){
							retrivalTableObject.put("serviceTaskId", serviceTaskId);
						}
						if(serviceTaskName != null && !"".equals(serviceTaskName)){
							retrivalTableObject.put("serviceTaskName", serviceTaskName);
						}
					}
				}
			}else if(("serviceNote").equals(tagName) || ("itemNote").equals(tagName)){
				// Service and item notes are sent only in table rows, under both tagName and
				// "notes".
				if(!"".equals(value) && "table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					retrivalTableObject.put("notes", value);
				}
			}else if("phoneNumbers".equals(tagName) ){
				// Standard phoneNumbers and emailAddresses text fields add {id: tagId, value} to
				// the shared arrays when they are filled.
				JSONObject valueObject = null;
				if(!"".equals(value)){
					valueObject =  new JSONObject();
					valueObject.put("id", tagId);
					valueObject.put("phoneNumber", value);
					phoneNumbers.put(valueObject);
				}
			}else if("emailAddresses".equals(tagName) ){
				JSONObject valueObject = null;
				if(!"".equals(value)){
					valueObject =  new JSONObject();
					valueObject.put("id", tagId);
					valueObject.put("emailAddress", value);
					emailsArray.put(valueObject);
				}
			}
			else if(("lastContactedDate").equals(tagName)){
				// The "Not Contacted" placeholder is sent as an empty string.
				if("Not Contacted".equals(value)){
					value = "";
				}
				retrivalObject.put(tagName,value);
			}else if(!"".equals(value)){
				// A custom number field holding only "." is sent as "0.00".
				if("Custom".equals(attributeObject.getType())){
					if((tagName !=null && tagName.contains("number")) && (".").equals(value)){
						value="0.00";
					}
					JSONObject customObjects=getCustomAttributeObject(tagId,tagName,null, value,tagType,isCustomApp,null, null, null);
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							customTableAttributes.put(customObjects);
					}else{
							customAttributes.put(customObjects);
					}
				}else{
						// Expense report employee and department labels also send ids: employeeId
						// from the DefaultConstants user data, and departmentId from the view tag.
						// The plain value is then written again by the lines below.
						if("label".equals(tagType) && "employeeName".equals(tagName) && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
							
							DefaultConstants defaultConstants=DefaultConstants.getDefaultConstantsInstance();
							if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
								retrivalTableObject.put(tagName, value);
								retrivalTableObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());
							}else{
								retrivalObject.put(tagName, value);
								retrivalObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());
							}
						}else if("label".equals(tagType) && "departmentName".equals(tagName) && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
							
							if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && id!= null){
								retrivalTableObject.put(tagName, value);
								retrivalTableObject.put("departmentId", id);
							}else{
								retrivalObject.put(tagName, value);
								retrivalObject.put("departmentId", id);
							}
						}
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName, value);
					}else{
						retrivalObject.put(tagName, value);
					}
				}
			}else{
				// An empty mandatory visible field stops retrieval outside search, except for
				// record-number fields and copied rows.
				if("true".equals(attributeObject.getIsMandatory()) && (contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE)  && !"AdvancedSearch".equals(isFrom)){
					if(!"customerNumber".equals(tagName) && !"caseNumber".equals(tagName) && !"expenseReportNumber".equals(tagName) && !"invoiceNumber".equals(tagName) && !"workOrderNumber".equals(tagName) && !"copyRow".equals(rowType)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}
				}
				// Edit sends empty values: custom attributes as an object that uses tagId for its
				// id and name, and standard fields as "".
				if("Edit".equals(isFrom)){
					if("Custom".equals(attributeObject.getType())){
						JSONObject customObjects=new JSONObject();
						customObjects.put("id", tagId);
						customObjects.put("customAttributeId", tagId);
						customObjects.put("customAttributeName", tagId);
						customObjects.put("customAttributeValue", value);
						customObjects.put("customAttributeType", tagType);
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
								customTableAttributes.put(customObjects);
						}else{
								customAttributes.put(customObjects);
						}
					}else{
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put(tagName, value);
						}else{
							retrivalObject.put(tagName, value);
						}
					}
				}
			}
			// The search alert needs both from and to empty. Only probability sets toValue, so for
			// other fields the null toValue counts as empty and the test depends on the from value
			// alone.
			if(isMandatoryAdvancedSearch(attributeObject.getSearchObject(), isFrom,((EditText)valueView).getText().toString()) && isMandatoryAdvancedSearch(attributeObject.getSearchObject(), isFrom, toValue)){
				AlertDialogUtil alertUtil=new AlertDialogUtil();
				alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+" to search.", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
				return false;
			}
					
		}
		return validate;
	}
    /**
     * Reads a date, or in advanced search a from/to pair held in tv_value and tv_to_value.
     * Standard dates are checked against fields already in retrivalObject: the recurring end must
     * come after the start, service and response dates must not be before the reported date, and
     * expiry must come after the estimate date. These checks read keys written by earlier
     * attributes, so they depend on the order of attributes across sections.
     */
    private boolean retriveSectionDateField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            JSONArray customAttributes, StringBuilder searchColumn, String isFrom,
                                            boolean isCustomApp, JSONArray customTableAttributes,
                                            JSONObject retrivalTableObject, String sectionType, String tableType,
                                            String rowId,long objectId
    )
            throws JSONException {
        View valueField;
        View attributeContainer = null;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        View view;
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if (view != null) {
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            String tagId = null;
            String tagType = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();

                if (rowId != null && !"".equals(rowId)) {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            if ("AdvancedSearch".equals(isFrom)) {
                valueField = view.findViewById(R.id.tv_value);
            } else {
                valueField = view;
            }
            // Once a recurring charge period has been read, the recurring start date is required,
            // except for copied rows and search.
            if("recurringChargeStartDate".equals(tagName)){
                String recurringPeriod = retrivalObject.optString("recurringChargePeriod");
                if(recurringPeriod != null && !"".equals(recurringPeriod)){
                    String dateValue = ((TextView)valueField).getText().toString().trim();
                    if("".equals(dateValue) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
                        AlertDialogUtil alert = new AlertDialogUtil();
                        tagType = null;
                        // This alert is given no callback, so no field is focused afterwards.
                        alert.alertDialogBuilder(context, "Warning", "Please enter recurring payment start date.", 1, null, tagType,0, null);
                        return false;
                    }
                }
            }
            // Filled dates, and in advanced search every date even when empty, are sent. An empty
            // date outside search only goes through the mandatory test at the end.
            if ((valueField instanceof TextView && (!"".equals(((TextView) valueField).getText().toString().trim()) || "AdvancedSearch".equals(isFrom)))) {
                String toValue = null;
                if ("AdvancedSearch".equals(isFrom)) {
                    toValue = ((TextView) view.findViewById(R.id.tv_to_value)).getText().toString().trim();
                }
                if ("Custom".equals(attribute.getType())) {
                    JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, ((TextView) valueField).getText().toString().trim(), tagType, isCustomApp, null, toValue, null);
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        customTableAttributes.put(customObjects);
                    } else {
                        customAttributes.put(customObjects);
                    }
                } else {
                    String dateValue = ((TextView) valueField).getText().toString().trim();
                    if ("AdvancedSearch".equals(isFrom)) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalTableObject.put(tagName + "To", toValue);
                        } else {
                            retrivalObject.put(tagName + "To", toValue);
                        }
                    }

                    if ("recurringChargeEndDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                        String startDate = retrivalObject.optString("recurringChargeStartDate");
                        boolean isvalid = true;
                        if (startDate != null && !"".equals(startDate)) {
                            // isEndDateValidation compares the two dates in the user's date
                            // format; a false result fails the end-date check.
                            isvalid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "invoiceDataRetrieval");
                        }
                        if (!isvalid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", "Recurring payment end date should be greater than start date.", 1, null, null,0, attributeContainer);
                            return false;
                        }
                    }
                    if (("serviceDate".equals(tagName) || "responseDate".equals(tagName)) && !"AdvancedSearch".equals(isFrom)) {
                        String startDate = retrivalObject.optString("reportedDate");
                        boolean isValid = true;
                        if (startDate != null && !"".equals(startDate) && dateValue != null && !"".equals(dateValue)) {
                            isValid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "followUp");
                        }
                        if (!isValid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            String s = tagName + " should not be less than reported date.";
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", s, 1, null, null, 0,attributeContainer);
                            return false;
                        }
                    }
                    if ("expirationDate".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                        String startDate = retrivalObject.optString("estimateDate");
                        boolean isvalid = true;
                        if (startDate != null && !"".equals(startDate)) {
                            isvalid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), startDate, dateValue, "followUp");
                        }
                        if (!isvalid && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            attributeContainer = null;
                            alert.alertDialogBuilder(context, "Warning", "Estimate expiry date should be after estimate date.", 1, null, null, 0,attributeContainer);
                            return false;
                        }
                    }
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        retrivalTableObject.put(tagName, dateValue);
                    } else {
                        // Estimate advanced search sends the lower bound under tagName + "From";
                        // others use tagName, with the upper bound under tagName + "To".
                        if("AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ESTIMATES){
                            retrivalObject.put(tagName+"From", dateValue);
                        } else {
                            retrivalObject.put(tagName, dateValue);
                        }
                    }
                    searchColumn.append(((TextView) valueField).getText().toString().trim());
                    searchColumn.append(" ");

                    // The follow-up date view carries its completion flag in its tag, which is
                    // copied alongside the date; an advanced search field's tag is its own name.
                    if("followUpDate".equals(tagName) && valueField.getTag() != null && !"AdvancedSearch".equals(isFrom)){
                        if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)){
                            retrivalTableObject.put("isFollowupCompleted", valueField.getTag());
                        }else{
                            retrivalObject.put("isFollowupCompleted", valueField.getTag());
                        }
                    }
                }
                // As in the input reader, the search alert fires only when both the from value and
                // the to value are empty.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) valueField).getText().toString()) &&
                        isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, toValue)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }

            } else if ("true".equals(attribute.getIsMandatory())) {
                if (attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Reads service start and end times for work orders. An empty time is an error when a service
     * date was read; a filled time needs that service date, so serviceDate must be read before the
     * times. The time is joined to the service date, parsed in the user's date format plus " hh:mm
     * a" in the device time zone, and sent in UTC ISO form with its hour, minute and meridian
     * parts.
     */
    private boolean retriveSectionTimeField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            String isFrom, String sectionType, String rowId
    ) throws JSONException {
        View valueField;
        View attributeContainer = null;
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        View view;
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            view = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if (view != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                if (rowId != null && !"".equals(rowId)) {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            }
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            if ("AdvancedSearch".equals(isFrom)) {
                valueField = view.findViewById(R.id.tv_value);
            } else {
                valueField = view;
            }
            if (valueField instanceof TextView) {
                String timeValue = ((TextView) valueField).getText().toString().trim();
                if ("".equals(timeValue)) {
                    if ("serviceStartTime".equals(tagName)) {
                        String serviceDate = retrivalObject.optString("serviceDate");
                        if (!"".equals(serviceDate)) {
                            if (!"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service start time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            }
                        }
                    } else if ("serviceEndTime".equals(tagName)) {
                        // With a service date present, an empty end time stops retrieval outside
                        // copied rows and search; the message depends on whether a start time was
                        // read.
                        String serviceDate = retrivalObject.optString("serviceDate");
                        String serviceStartTime = retrivalObject.optString("serviceStartTime");
                        if (!"".equals(serviceDate)) {
                            if ("".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service start time and end time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            } else if (!"".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                AlertDialogUtil alert = new AlertDialogUtil();
                                alert.alertDialogBuilder(context, "Alert", "Please enter service end time.", 1, this, "MandatoryCheck", 0, valueField);
                                return false;
                            }
                        }
                    }
                    if ("true".equals(attribute.getIsMandatory()) && attributeContainer != null && attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueField);
                        return false;
                    }
                } else {
                    if ("serviceStartTime".equals(tagName) || "serviceEndTime".equals(tagName)) {
                        String serviceDate = retrivalObject.optString("serviceDate");
                        if ((serviceDate == null || "".equals(serviceDate)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Alert", "Please enter service date.", 1, this, "MandatoryCheck", 0, valueField);
                            return false;
                        }
                        String serviceTimeFormat = serviceDate + " " + timeValue;
                        String serviceTimeValue = "";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        // Split "hh:mm a" into hour, minute and meridian (0 = AM, 1 = PM)
                        String[] startTime = timeValue.split(" ");
                        String startFormat = startTime[0];
                        String meridian;
                        if (startTime[1].equalsIgnoreCase("AM")) {
                            meridian = "0";
                        } else {
                            meridian = "1";
                        }
                        String[] startTiming = startFormat.split(":");
                        String startTimeHour;
                        // Hour 12 is sent as "00" for both AM and PM, with the meridian sent
                        // separately. "12:30 PM" gives hour "00", minute "30" and meridian "1";
                        // "09:15 AM" gives "09", "15" and "0".
                        if ("12".equals(startTiming[0])) {
                            startTimeHour = "00";
                        } else {
                            startTimeHour = startTiming[0];
                        }
                        String startTimeMinute = startTiming[1];
                        // A parse failure is only logged. The ISO value stays empty and is still
                        // sent.
                        try {
                            Date serviceTimeString = dateFormat.parse(serviceTimeFormat);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            serviceTimeValue = simpleDateFormat.format(serviceTimeString);
                        } catch (ParseException e) {
                            Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                        }
                        if ("serviceStartTime".equals(tagName)) {
                            retrivalObject.put("startTime", timeValue);
                            retrivalObject.put("serviceStartTime", serviceTimeValue);
                            retrivalObject.put("startServiceMeridian", meridian);
                            retrivalObject.put("startServiceMinute", startTimeMinute);
                            retrivalObject.put("startServiceHour", startTimeHour);
                        } else if ("serviceEndTime".equals(tagName)) {
                            // The end time is compared with the start text stored under startTime,
                            // so the start field must be read first. The end values are sent only
                            // when a start time exists.
                            String serviceStartTime = retrivalObject.optString("startTime");
                            if (!"".equals(serviceStartTime) && !"".equals(timeValue)) {
                                if (!commonUtil.isEndDateValidation("hh:mm a", serviceStartTime, timeValue, "invoiceDataRetrieval") && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                                    AlertDialogUtil alert = new AlertDialogUtil();
                                    alert.alertDialogBuilder(context, "Warning", "Start time should be less than or equal to end time.", 1, null, null, 0, null);
                                    return false;
                                }
                                retrivalObject.put("endTime", timeValue);
                                retrivalObject.put("serviceEndTime", serviceTimeValue);
                                retrivalObject.put("endServiceMeridian", meridian);
                                retrivalObject.put("endServiceMinute", startTimeMinute);
                                retrivalObject.put("endServiceHour", startTimeHour);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Reads a case date filter: either a from/to range or a duration with a unit, chosen by a
     * range-type spinner. A custom attribute is added to customAttributes as one object; a
     * standard one becomes a map added to caseAdvancedSearchDate. Nothing is added when all three
     * text fields are empty. Always returns true.
     */
    private boolean retrieveSectionCaseDateField(Attribute attribute,JSONArray customAttributes ) throws JSONException {
        View view = attribute.getAttributeView();
        Map<String,String> retrieveData = new HashMap<>();
        if (view != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null;
            String tagId = null;
            String tagType = null;
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagId = right.getTagId();
                tagName = right.getTagName();
                tagType = right.getTagType();
            }
            TextView lowerRange=(TextView)view.findViewById(R.id.tv_value);
            TextView upperRange =(TextView)view.findViewById(R.id.tv_to_value);
            TextView duration =(TextView)view.findViewById(R.id.hrtv_value);
            Spinner durationRange = (Spinner)view.findViewById(R.id.sp_value);
            Spinner timeRange = (Spinner)view.findViewById(R.id.duration_spinner_value);
            // Both spinner texts must be keys in the CaseConstants lists, because the DropDowns
            // looked up here are used without a null check below.
            DropDown durationTypeValue =(DropDown) caseConstants.getDurationList().get(timeRange.getSelectedItem().toString());
            DropDown dateTypeValue = (DropDown) caseConstants.getDateRangeList().get(durationRange.getSelectedItem().toString());
            String lowerRangeValue = lowerRange.getText().toString();
            String upperRangeValue = upperRange.getText().toString();
            String durationValue = duration.getText().toString();
            String type = null;
            // The key prefix is the tag name without "Date", with special cases: dateResolved
            // gives "resolved", followUpDate "followup", creationDate "createdBy" and
            // lastUpdateDate "modifiedBy". For example, a tag dueDate gives the keys dueStartDate
            // and dueEndDate.
            if("dateResolved".equals(tagName)){
                tagName = "resolvedDate";
            }
            if(tagName != null){
                type = tagName.replace("Date","");
            }
            if("followUpDate".equals(tagName)){
                type = "followup";
            }
            if("creationDate".equals(tagName)){
                type = "createdBy";
            }else if ("lastUpdateDate".equals(tagName)) {
                type = "modifiedBy";
            }
            if("Custom".equals(attribute.getType())){
                if(!"".equals(lowerRangeValue) || !"".equals(upperRangeValue) || !"".equals(durationValue)) {
                    JSONObject customObject = new JSONObject();
                    customObject.put("customAttributeId", tagId);
                    customObject.put("customAttributeType", tagType);
                    customObject.put("customAttributeTagName", tagName);
                    customObject.put("customAttributeName", tagName);
                    JSONObject customDateObject = new JSONObject();
                    JSONObject rangeObject = new JSONObject();
                    JSONObject durationObject = new JSONObject();
                    rangeObject.put("id",dateTypeValue.getId());
                    rangeObject.put("name",dateTypeValue.getName());
                    customObject.put("rangeType",rangeObject);
                    customDateObject.put("rangeType",rangeObject);
                    customObject.put("dateRangeTypeId",dateTypeValue.getId());
                    // Range type id "1" sends from/to values. Any other range type sends a
                    // duration, "0" when empty, with its unit. The unit id defaults to "D" when
                    // the duration DropDown has no id.
                    if("1".equals(dateTypeValue.getId())) {
                        if (!"".equals(lowerRangeValue)) {
                            customDateObject.put("from", lowerRange.getText().toString());
                            customObject.put("customAttributeValue1", lowerRange.getText().toString());
                        }
                        if (!"".equals(upperRangeValue)) {
                            customDateObject.put("to", upperRange.getText().toString());
                            customObject.put("customAttributeValue2", upperRange.getText().toString());
                        }
                    }else {
                        if(!"".equals(durationValue)){
                            customDateObject.put("duration", duration.getText().toString());
                            customObject.put("dateDuration",duration.getText().toString());
                        }else{
                            customDateObject.put("dateDuration", "0");
                        }
                        if (durationTypeValue.getId() == null) {
                            customObject.put("dateDurationTypeId", "D");
                        }
                        else{
                            durationObject.put("id", durationTypeValue.getId());
                            durationObject.put("name", durationTypeValue.getName());
                            customDateObject.put("durationType", durationObject);
                            customObject.put("dateDurationTypeId", durationTypeValue.getId());
                            customObject.put("durationType", durationObject);
                        }
                    }
                    customObject.put(tagName,customDateObject);
                    customAttributes.put(customObject);
                }
            }else {
                if(!"".equals(lowerRangeValue) || !"".equals(upperRangeValue) || !"".equals(durationValue)){
                    // Standard keys are prefix + "StartDate", prefix + "EndDate", tagName +
                    // "Duration", and type-id keys built from tagName plus each DropDown's type.
                    retrieveData.put(type+"StartDate", lowerRange.getText().toString());
                    retrieveData.put(type + "EndDate", upperRange.getText().toString());
                    retrieveData.put(tagName+"Duration",duration.getText().toString());
                    if (durationTypeValue.getId() == null) {
                        retrieveData.put(tagName + durationTypeValue.getType() + "TypeId", "");
                    }else {
                        retrieveData.put(tagName + durationTypeValue.getType() + "TypeId", durationTypeValue.getId());
                    }
                    retrieveData.put(tagName + dateTypeValue.getType() + "TypeId", dateTypeValue.getId());
                    caseAdvancedSearchDate.add(retrieveData);
                }
            }
        }

        return true;
    }

    /**
     * Reads an amount with its currency, shown either as fixed text (tv_currency) or as a currency
     * spinner, plus a to-amount in advanced search. Custom amounts go to the custom attributes.
     * Standard amounts are normalised, checked and written under the tag name, and table lines
     * also get the aliases amount, lineTax and lineDiscount for item and service amounts.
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
        if ("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)) {
            valueField = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            valueField = attribute.getAttributeView();
        }
        if (valueField != null && valueField instanceof ViewGroup) {
            etValue = (EditText) ((ViewGroup) valueField).findViewById(R.id.et_value);
            tvCurrency = (TextView) ((ViewGroup) valueField).findViewById(R.id.tv_currency);
            Spinner spCurrency = (Spinner) ((ViewGroup) valueField).findViewById(R.id.sp_currency);
            value = etValue.getText().toString().trim();
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();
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
                // Custom amounts: outside search, an empty or "." value becomes "0.00" and is
                // parsed. In search only a lone "." becomes "0.00", so an empty from-value stays
                // empty.
                if (!"AdvancedSearch".equals(isFrom) && (".".equals(value.trim()) || "".equals(value.trim()))) {
                    value = "0.00";
                }
                if (!"AdvancedSearch".equals(isFrom) && ((!".".equals(value.trim())) && (!"".equals(value.trim())))) {
                    currencyValue = Double.parseDouble(value);
                } else if ("AdvancedSearch".equals(isFrom) && ".".equals(value.trim())) {
                    value = "0.00";
                }
                // Only a negative custom amount fails the mandatory test; zero passes.
                if (currencyValue < 0 && "true".equals(attribute.getIsMandatory()) && attributeContainer != null &&
                        attributeContainer.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) &&
                        !"AdvancedSearch".equals(isFrom)) {

                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                    return false;
                } else {
                    if (!"".equals(value)) {
                        JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp,
                                null, toValue, null);
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            customTableAttributes.put(customObjects);
                        } else {
                            customAttributes.put(customObjects);
                        }
                    } else if ("AdvancedSearch".equals(isFrom) && !"".equals(toValue)) {
                        // An advanced-search range with only a to-value is still sent.
                        JSONObject customObjects = getCustomAttributeObject(tagId, tagName, null, value, tagType, isCustomApp,
                                null, toValue, null);
                        customAttributes.put(customObjects);
                    }
                }
            } else {
                // A standard amount that is empty, ".", or for invoices zero or below stops
                // retrieval when mandatory, outside copied rows and search; otherwise it becomes
                // "0.00". For example, a mandatory invoice itemAmount of "0" asks for a quantity
                // greater than zero.
                if (".".equals(value.trim()) || "".equals(value.trim()) || (AppConstants.OBJECT_INVOICE.longValue() == objectId &&
                        Double.parseDouble(value) <= 0)) {
                    if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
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
                        value = "0.00";
                    }
                }
                // An invoice total must be above zero in every mode, with no mandatory or copyRow
                // exemption.
                if ("total".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE.longValue() && Double.parseDouble(value) <= 0) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(mContext, "Alert", "Please enter a valid " +
                                    attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                    return false;
                }
                // These line aliases go to the table object whenever the section type is "table",
                // whatever the table type.
                if (("serviceAmount".equals(tagName) || "itemAmount".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("amount", value);
                } else if (("serviceTax".equals(tagName) || "itemTax".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("lineTax", value);
                } else if (("serviceDiscount".equals(tagName) || "itemDiscount".equals(tagName)) && "table".equals(sectionType)) {
                    retrivalTableObject.put("lineDiscount", value);
                }
                if ("AdvancedSearch".equals(isFrom)) {
                    // A lone "." or empty toValue is cleared to null here.
                    if (".".equals(toValue) || "".equals(toValue)) {
                        toValue = null;
                    }
                    // With toValue null, put leaves the key out, because org.json drops a key put
                    // with a null value.
                    if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                        retrivalTableObject.put((tagName + "To"), toValue);
                    } else {
                        retrivalObject.put((tagName + "To"), toValue);
                    }
                }
                // Non-negative amounts, and any expenseAmount, pass. Advanced search sends any
                // value other than "0.00" as typed. Otherwise checkAmount limits the whole part to
                // 17 characters, and the value is sent when above zero, when it is an
                // expenseAmount, or for estimates even at zero.
                if (Double.parseDouble(value) >= 0 || (tagName != null && "expenseAmount".equals(tagName))) {
                    if ("AdvancedSearch".equals(isFrom) && !"0.00".equals(value)) {
                        if (!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                            retrivalTableObject.put(tagName, value);
                        } else {
                            retrivalObject.put(tagName, value);
                        }
                    } else {
                        // For example, "123456789012345678.00" has 18 characters before the point,
                        // so checkAmount returns null and the maximum-amount alert is shown.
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
                    // A negative amount outside search fails a mandatory visible field; otherwise
                    // 0.0 is sent as a number in place of the negative value.
                    if (!"AdvancedSearch".equals(isFrom)) {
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
                                retrivalTableObject.put(tagName, Double.parseDouble("0.0"));
                            } else {
                                retrivalObject.put(tagName, Double.parseDouble("0.0"));
                            }
                        }
                    } else {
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
                searchColumn.append(value);
                searchColumn.append(" ");
                // Opportunity and expense amounts with a fixed currency send currencyCode as "",
                // and expense amounts also send the shown code under expenseAmountCurrencyCode.
                // With a spinner, the chosen code is sent unless it is a placeholder.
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
                    // Other amounts send tagName + "CurrencyCode" only when
                    // AppCommonUtil.tagNameCurrencyCode allows it for this object and tag and the
                    // currency is shown as text.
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
     * Reads a chip list: a LinearLayout whose children are the chosen values, each with a text
     * view tagged by its DropDown, plus one extra child at the end. Tags and labels are passed to
     * AppCommonUtil; assignees, customer territories and categories become JSON arrays in the
     * top-level object. Mandatory checks use the child count, so a list with no chosen value has
     * one child.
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
            Attribute.Right right = rightData.get(0);
            tagName = right.getTagName();
            if (rowId != null && !"".equals(rowId)) {
                attributeContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
            } else {
                attributeContainer = pageContainer.findViewWithTag(tagName + "~container");
            }
            // A mandatory chip list with at most one child stops retrieval when visible, outside
            // copied rows and search. Follow-up edits of assignedToList are exempt.
            if ("true".equals(attribute.getIsMandatory()) && ((ViewGroup) valueField).getChildCount() <= 1 &&
                    !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom) && !("Edit".equals(isFrom) &&
                    "assignedToList".equals(tagName) && AppConstants.ACTIVITY_FOLLOWUP.equals(objectId)) && valueField.getVisibility() == View.VISIBLE) {
                AlertDialogUtil alert = new AlertDialogUtil();
                String alertMsg = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
                // The label "tags" becomes "tag(s)" and "categories" becomes "category", for
                // example "Please select atleast one tag(s).".
                if (alertMsg.length() > 0 && "tags".equals(alertMsg) && alertMsg.charAt(alertMsg.length() - 1) == 's') {
                    alertMsg = alertMsg.substring(0, alertMsg.length() - 1) + "(s)";
                } else if ("categories".equals(alertMsg)) {
                    alertMsg = "category";
                }
                alert.alertDialogBuilder(mContext, "Alert", "Please select atleast one " + alertMsg + ".",
                        1, DataRetrieval.this, "MandatoryCheck", 0, valueField);
                return false;
            } else if ("tags".equals(tagName) || "labels".equals(tagName)) {
                // Tags and labels are written by AppCommonUtil.retrieveTagData, which receives
                // retrivalObject directly.
                AppCommonUtil commonUtil = new AppCommonUtil(mContext);
                commonUtil.retrieveTagData(retrivalObject, (ViewGroup) valueField, objectId);

            } else if ("assignedObjectRefName".equals(tagName)) {
                JSONArray assigneesArray;
                JSONObject assigneeObj;
                assigneesArray = new JSONArray();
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
                // Multiple assignees are sent as the assignees array. The single assignee keys are
                // set to the employee in the DefaultConstants user data, with object type
                // OBJECT_EMPLOYEE.
                UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
                retrivalObject.put("assignedObjectRefName", (userData.getEmployeeName()));
                retrivalObject.put("assignedObjectId", AppConstants.OBJECT_EMPLOYEE);
                retrivalObject.put("assignedObjectRefId", userData.getEmployeeId());
                retrivalObject.put("assignees", assigneesArray);

            } else if (("territoryName").equals(tagName) || "territories".equals(tagName)) {
                JSONArray territoryArray = new JSONArray();
                // Territories are written only for customers; for other objects this branch adds
                // nothing.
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
                // Any other chip list is treated as categories: ids go to contactCategoryIds and
                // full entries to categories.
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
     * Reads an on/off switch. isExpenseBillable is sent as "true"/"false" and every other switch
     * as "Y"/"N", in the row or top-level object, and the same text goes into the search text. An
     * unchecked mandatory switch stops retrieval when visible, outside copied rows and search,
     * after its off value has been written.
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
        // A view that is not a Switch is treated as off.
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

    /**
     * To retrieve the upload file data.
     *
     */
    private boolean retriveSectionUploadField(Attribute attribute, Context context, JSONObject retrivalObject,
                                              StringBuilder requiredVar, String isFrom, boolean isObj, JSONArray customTableAttributes,
                                              JSONObject tableObject, String sectionType, String tableType, String rowId,
                                              JSONArray customAttributes) throws JSONException {
        // Reads attached documents from ll_upload_container. Each child's text view is tagged with
        // a JSONObject that may hold documentId, documentName and documentKey; a missing key
        // becomes an empty string.
        View view;
        //get the id if it is from table-attachment field
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if(view == null){
            return true;
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        Attribute.Right right = rightsList.get(0);
        String tagName = right.getTagName();
        String tagId = right.getTagId();
        String tagType = right.getTagType();
        JSONArray uploadIdArray = new JSONArray();
        View row;
        //get the row view from entire view
        if(rowId != null && !"".equals(rowId)){
            row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
        }else{
            row = this.pageContainer.findViewWithTag(tagName+"~container");
        }
        ViewGroup ll_uploadAttachmentContent = (ViewGroup) view.findViewById(R.id.ll_upload_container);
        if(ll_uploadAttachmentContent != null){
            JSONArray attributeValuesArray = new JSONArray();
            for(int index=0; index< ll_uploadAttachmentContent.getChildCount(); index++){
                JSONObject attachmentObject = new JSONObject();
                View attachmentView = ll_uploadAttachmentContent.getChildAt(index);
                TextView tvUploadFileName = (TextView) attachmentView.findViewById(R.id.text);
                JSONObject documentObj = (JSONObject) tvUploadFileName.getTag();
                String attachDocumentId = "";
                if(documentObj.has("documentId")) {
                    attachDocumentId = documentObj.getString("documentId");
                }
                String attachDocumentName = "";
                if(documentObj.has("documentName")) {
                    attachDocumentName = documentObj.getString("documentName");
                }
                String attachDocumentKey = "";
                if(documentObj.has("documentKey")) {
                    attachDocumentKey = documentObj.getString("documentKey");
                }
                attachmentObject.put("documentId", attachDocumentId);
                attachmentObject.put("documentKey", attachDocumentKey);
                attachmentObject.put("documentName", attachDocumentName);
                uploadIdArray.put(attachmentObject);
                // Custom uploads also list each document as {attributeId:
                // "documentId||documentKey", attributeValue: name}.
                if("Custom".equals(attribute.getType()))
                {
                    JSONObject customAttrValue = new JSONObject();
                    customAttrValue.put("attributeId", (attachDocumentId+ "||"+attachDocumentKey));
                    customAttrValue.put("attributeValue", attachDocumentName);
                    attributeValuesArray.put(customAttrValue);
                }
            }
            // Custom uploads go to customAttributes even inside tables, with the document list
            // also under the tag name. Standard uploads go to the row or top-level object and add
            // "Y" to the search text.
            if("Custom".equals(attribute.getType())) {
                JSONObject customObj = (getCustomAttributeObject(tagId, tagName, null, "", tagType, false, attributeValuesArray, null, null));
                customObj.put(tagName, uploadIdArray);
                customAttributes.put(customObj);
            }else {
                if(!"".equals(sectionType) && "table".equals(sectionType) && "Standard".equals(tableType)) {
                    tableObject.put(tagName, uploadIdArray);
                }else {
                    retrivalObject.put(tagName, uploadIdArray);
                }

                requiredVar.append("Y");
                requiredVar.append(" ");
            }
            // No documents on a mandatory visible field stops retrieval outside copied rows and
            // search.
            if(uploadIdArray.length() == 0 && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
                    && !"AdvancedSearch".equals(isFrom) && row != null && row.getVisibility() == View.VISIBLE){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Alert", "Please select "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                        "MandatoryCheck",0, view);
                return false;
            }

        }
        return true;
    }

    /**
     * To retrieve the input button values.
     *
     */
    private boolean retriveInputButtonField(Attribute attribute, Context context, JSONObject retrivalObject,
                                            StringBuilder requiredVar, String isFrom, boolean isObj, JSONArray customTableAttributes,
                                            JSONObject tableObject, String sectionType, String tableType, String rowId,
                                            JSONArray customAttributes) throws JSONException {
        // Reads apply/remove fields from the attribute's own view, also in table rows. A promotion
        // code counts as applied when its button reads "Remove": the code and promoApplied true
        // are then sent, with the amount from the text field's String tag or "0". Otherwise an
        // empty code and false are sent. Applied credits, when visible, send the typed amount only
        // once applied, else "0", plus the shown currency code.
        View view = attribute.getAttributeView();
        if(view != null){
            if(view instanceof ViewGroup){
                EditText et_textValue = (EditText) view.findViewById(R.id.et_value);
                TextView tv_curreny = (TextView)((ViewGroup) view).findViewById(R.id.tv_currency);
                Button applyButton = ((Button)((ViewGroup) view).findViewById(R.id.apply_action));
                List<Attribute.Right> rightsList = attribute.getRightData();
                String tagName = null;
                View row = null;
                if(rightsList != null && rightsList.size() > 0) {
                    Attribute.Right right = rightsList.get(0);
                    tagName = right.getTagName();
                    if(rowId != null && !"".equals(rowId)){
                        row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
                    }else{
                        row = this.pageContainer.findViewWithTag(tagName+"~container");
                    }
                }
                String promoCodeValue = "";
                String promotionCodeAmount = "0";
                boolean isPromotionCodeRemoved = false;
                    if("promotionCode".equals(tagName)){
                        if("Remove".equals(applyButton.getText())){
                            promoCodeValue = et_textValue.getText().toString().trim();
                            isPromotionCodeRemoved = true;
                        }
                        Object tagObj = et_textValue.getTag();
                        if(tagObj != null && tagObj instanceof String){
                            promotionCodeAmount = (String)tagObj;
                        }
                        retrivalObject.put("promoCodeAmount", promotionCodeAmount);
                        retrivalObject.put(tagName, promoCodeValue);
                        retrivalObject.put("promoApplied", isPromotionCodeRemoved);
                    }else if("creditsApplied".equals(tagName) && view.getVisibility() == View.VISIBLE){
                            String creditsApplied = "0";
                            if("Remove".equals(applyButton.getText())){
                                creditsApplied = et_textValue.getText().toString().trim();
                                retrivalObject.put("creditApplied", true);
                            }
                            retrivalObject.put(tagName+"CurrencyCode", tv_curreny.getText()+"");
                            retrivalObject.put(tagName, creditsApplied);
                    }
                // The search alert here also needs the field's container row to be visible.
                if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, et_textValue.getText().toString()) && row != null
                        && row.getVisibility() == View.VISIBLE){
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context,"Alert", "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                            "MandatoryCheck",0, et_textValue);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the reminder view values.
     *
     */
    private boolean retriveReminderView(Attribute attribute, Context context, String isFrom, String rowId,
                                        String sectionType) {
        //get the view based on sectiontype and row
        View view;
        // Validates reminders only and writes no value. With more than two children in
        // ll_container, every ViewGroup child after the first must have a filled et_time when
        // mandatory. With two or fewer children, a mandatory visible field stops retrieval
        // whatever the children hold.
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        String tagName = null;
        View row = null;
        if(rightsList != null && rightsList.size() >0){
            Attribute.Right right = rightsList.get(0);
            tagName = right.getTagName();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        if(view != null && "reminders".equals(tagName)) {
            LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            if(ll_container.getChildCount() > 2){
                for (int index = 1; index < ll_container.getChildCount(); index++) {
                    View mainView = ll_container.getChildAt(index);
                    if(mainView instanceof ViewGroup) {
                        EditText et_time = (EditText) mainView.findViewById(R.id.et_time);
                        if ("true".equals(attribute.getIsMandatory()) && row != null
                                    && row.getVisibility() == View.VISIBLE && "".equals(et_time.getText().toString().trim())
                                    && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                            AlertDialogUtil adb = new AlertDialogUtil();
                            adb.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                                    "MandatoryCheck", 0, et_time);
                            return false;
                        }
                    }
                }
            }else{
                if("true".equals(attribute.getIsMandatory()) && row != null
                        && row.getVisibility() == View.VISIBLE
                        && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                            "MandatoryCheck", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the duration values.
     *
     */
    private boolean retriveDurationValue(Attribute attribute, Context context, String isFrom, String rowId,
                                         String sectionType) {
        // Validates only. A mandatory, visible, empty duration stops retrieval outside copied rows
        // and search, except for task_actual_duration_attr. Nothing is written.
        View view;
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        View row = null;
        List<Attribute.Right> rightsList = attribute.getRightData();
        if(rightsList != null && rightsList.size() > 0) {
            Attribute.Right right = rightsList.get(0);
            String tagName = right.getTagName();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        String attributeId = attribute.getAttributeId();

        if(view!= null){
            if (view instanceof ViewGroup) {
                EditText et_text = (EditText) view.findViewById(R.id.et_value);
                if ("true".equals(attribute.getIsMandatory()) && row != null
                        && row.getVisibility() == View.VISIBLE && "".equals(et_text.getText().toString().trim())
                        && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)
                        && view.getVisibility() == View.VISIBLE && !"task_actual_duration_attr".equals(attributeId)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context,null, "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,this,
                            "MandatoryCheck",0, et_text);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * To retrieve the select dropdown values.
     *
     */
    private boolean retriveSelectDropdownValue(Attribute attribute, Context context, String isFrom, String rowId,
                                               String sectionType) {
        // Validates only. A visible chooser with no tag stops retrieval in any mode other than
        // Edit, Add and AdvancedSearch, whether or not it is mandatory. That alert uses the
        // message-only form with no focus callback.
        View view;
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        if(view != null && view instanceof TextView){
            TextView tv_appName = (TextView) view;
            if(tv_appName.getVisibility() == View.VISIBLE
                    && tv_appName.getTag()== null && !"Edit".equals(isFrom) && !"Add".equals(isFrom)
                    && !"AdvancedSearch".equals(isFrom)){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Please select "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+".",1,null,
                        null,0, null);
                return false;
            }
            if(isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, tv_appName.getText().toString()) && tv_appName.getVisibility() == View.VISIBLE){
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context,"Alert", "Please enter "+attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+" to search",1,this,
                        "MandatoryCheck",0, tv_appName);
                return false;
            }
        }
        return true;
    }

    /**
     * To retrieve the date time picker values.
     *
     */
    private boolean retriveDateTimeValue(Attribute attribute, Context context, String isFrom, String rowId,
                                         String sectionType, JSONObject retrivalObject) {
        // Validates a reminder date-time against the value already stored under followupDate, and
        // writes nothing. A filled value fails when isEndDateValidation(reminder, follow-up) is
        // false and the mode is not "Reschedule". An empty value fails when mandatory and visible.
        View view;
        String followupDate = retrivalObject.optString("followupDate");
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        //get the view based on sectiontype and row
        if("table".equals(sectionType) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
            view = LayoutGeneration.attributeToView.get(rowId+"_"+attribute.getAttributeId());
        } else {
            view = attribute.getAttributeView();
        }
        List<Attribute.Right> rightsList = attribute.getRightData();
        View row = null;
        if(rightsList != null && rightsList.size() > 0) {
            Attribute.Right right = rightsList.get(0);
            String tagName = right.getTagName();
            String tagId = right.getTagId();
            String tagType = right.getTagType();
            if(rowId != null && !"".equals(rowId)){
                row = this.pageContainer.findViewWithTag(tagName+"~container~"+rowId);
            }else{
                row = this.pageContainer.findViewWithTag(tagName+"~container");
            }
        }
        if(view != null && view instanceof TextView && !"".equals(((TextView) view).getText().toString().trim())) {
            TextView tv_date = (TextView) view;
            String reminderDate = ((TextView) view).getText().toString();
            if(!"".equals(followupDate) && !"".equals(reminderDate)) {
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                if (tv_date.getVisibility() == View.VISIBLE && !appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reminderDate, followupDate, "followUp")
                        && !"Reschedule".equals(isFrom)) {
                    AlertDialogUtil adb = new AlertDialogUtil();
                    adb.alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.", 1, null,
                            null, 0, null);
                    return false;
                }
            }
        } else{
            if ("true".equals(attribute.getIsMandatory()) && row != null
                    && row.getVisibility() == View.VISIBLE && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)) {
                AlertDialogUtil adb = new AlertDialogUtil();
                adb.alertDialogBuilder(context, "Alert",
                        "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this,
                        "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the amount ("0.00" when empty), or null when more than 17 characters
     * precede its decimal point.
     *
     */
    public String checkAmount(String value) {
        // Example: "1234.56" has its point at index 4 and is returned as is. An 18-digit number
        // without a point gives index 18 and null.
        if ("".equals(value)) {
            value = "0.00";
        }
        int index = 0;
        if (value.contains(".")) {
            index = value.lastIndexOf(".");
        } else {
            index = value.concat(".").lastIndexOf(".");
        }
        if (index > 17) {
            value = null;
        }
        return value;
    }

    /**
     * Builds one custom attribute entry. A non-null endDateValue switches from a single value
     * (customAttributeValue) to a range (customAttributeValue1/2). attributeValues is always
     * present, empty when no array is given. For "radio" the last argument, not attributeName,
     * becomes customAttributeName. A non-empty value, and an end value when given, are also nested
     * under attributeName as {from, to}.
     */
    private JSONObject getCustomAttributeObject(String attributeId, String attributeName, String attributeValueId,
                                                String attributeValue, String type, boolean isObj, JSONArray array, String endDateValue, String tagName) throws JSONException {
        JSONObject obj = new JSONObject();
        // Custom apps sending a currency put the user's currency code in customAttributeValue1,
        // which a range value set below then overwrites.
        if (isObj && "currency".equals(type)) {
            obj.put("customAttributeValue1", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
        if (attributeValueId != null) {
            obj.put("customAttributeValueId", attributeValueId);
        }
        if (array != null) {
            obj.put("attributeValues", array);
        } else {
            JSONArray arr = new JSONArray();
            obj.put("attributeValues", arr);
        }
        obj.put("customAttributeId", attributeId);
        if("radio".equals(type)){
            obj.put("customAttributeName", tagName);
        }else {
            obj.put("customAttributeName", attributeName);
        }
        if (endDateValue != null) {
            if (!"".equals(attributeValue)) {
                obj.put("customAttributeValue1", attributeValue);
            }
            if (!"".equals(endDateValue)) {
                obj.put("customAttributeValue2", endDateValue);
            }
        } else {
            obj.put("customAttributeValue", attributeValue);
        }
        JSONObject fromToObj = new JSONObject();
        if (!"".equals(attributeValue)) {
            fromToObj.put("from", attributeValue);
        }
        // A null endDateValue passes this test, but org.json drops a key put with a null value, so
        // fromToObj gets "to" only for a real end value.
        if (!"".equals(endDateValue)) {
            fromToObj.put("to", endDateValue);
        }
        obj.put("customAttributeType", type);
        obj.put("customAttributeTagName", attributeName);
        // The {from, to} object is attached only when it has a key. For example, value "5" with no
        // end gives attributeName: {"from": "5"}.
        if(!"{}".equals(fromToObj.toString()) && fromToObj.length()!= 0){
            obj.put(attributeName, fromToObj);
        }
        return obj;
    }

    /**
     * Appends {attributeId, attributeValue} to the given array and returns that same array.
     */
    private JSONArray addCustomObjectAttrValue(JSONArray attributeValueArray, String attributeId,
                                               String attributeValue) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("attributeId", attributeId);
        obj.put("attributeValue", attributeValue);
        attributeValueArray.put(obj);
        return attributeValueArray;
    }

    /**
     *
     * Callback for the alert; focuses the field after a mandatory check alert.
     *
     */
    @Override
    public void onAlertResponse(int id, String message, View view) {
        // Alerts raised with the message "MandatoryCheck" and this object as listener call back
        // here, and focus moves to the view passed with the alert.
        if ("MandatoryCheck".equals(message)) {
            AppCommonUtil.setFocusToField(view);
        }
    }

    /**
     * Checks whether a mandatory advanced search value is empty.
     *
     */
    private boolean isMandatoryAdvancedSearch(JSONObject searchObject, String isFrom, String searchValue){
        // True only in advanced search, when the search settings' "advanced" object has both
        // isMandatory and isEnabled true and the value is null or empty. Range readers pass the
        // to-value as a second test, and a null to-value counts as empty.
        if(searchObject != null && "AdvancedSearch".equals(isFrom)){
            JSONObject advancedObject = searchObject.optJSONObject("advanced");
            boolean isMandatory = advancedObject.optBoolean("isMandatory",false);
            boolean isEnabled = advancedObject.optBoolean("isEnabled", false);
            if(isMandatory && isEnabled && (searchValue == null || "".equals(searchValue))){
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the tag is one of the fields retrieved as a toggle.
     *
     */
    private boolean isToggleRetrieve(String tagName){
        // Lists the label, toggle and on/off tags that advanced search reads through the chooser
        // reader. Other such tags are not read in advanced search.
        return "employeeName".equals(tagName) || "departmentName".equals(tagName) || "approverObjectRefName".equals(tagName) ||
                "isExpenseBillable".equals(tagName) || "slaName".equals(tagName) || "syncToGoogle".equals(tagName) ||
                "isUnsubscribed".equals(tagName) || "isBillable".equals(tagName) || "allDayEvent".equals(tagName) || "isBounced".equals(tagName);
    }
}
