/*
 * Builds Android form views from attribute metadata. renderAttributeToPage reads the first one or
 * two tag entries of an attribute's right-side data, along with the object id, the attributeType
 * string (such as "AdvancedSearch") and four privilege checks. From these it picks exactly one
 * field builder and appends the view that builder returns to the section container.
 * renderAddNewAddress inflates an address block, sets up its remove icon, inserts the block just
 * before the page's last child and fills it through getSectionAddressField. Both paths read the
 * shared fields objectId, context and the constants holders, so those must describe the record
 * being rendered before any call.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.customers.CustomerConstants;
import java.util.List;
import org.json.JSONException;

/**
 * Keeps per-screen state that the rendering methods share; objectId in particular switches many
 * object-specific branches in the dispatch below.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    /**
     * Cleared each time an attribute view is appended, so it never carries over from one rendered
     * attribute to the next.
     */
    protected LinearLayout dualPaneContainer = null;

    /**
     * Starts as null; only when it equals "New_Expense" are the four core expense fields forced
     * mandatory during rendering.
     */
    private String createTagName = null;
    /**
     * Taken from the singleton when the object is constructed; an assignee type of "MULTIPLE"
     * sends the Cases assignee field to the multi-select builder.
     */
    private CaseConstants caseConstants = CaseConstants.getInstance();
    /**
     * Its territory type is read only for Customers outside advanced search, when deciding between
     * the two select/search builders for territory fields.
     */
    private CustomerConstants customerConstants;

    protected Context context;

    /**
     * Compared against AppConstants object ids throughout the dispatch to enable or suppress
     * fields for a particular object.
     */
    protected long objectId;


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


}
