/*
 * Builds the Android form views for a record's attributes: address sections, phone and email
 * contact blocks, and labelled dropdowns. Each builder inflates a layout and tags its child views
 * with strings made from a tag name plus suffixes such as "~label", "~separator~view" and
 * "~container", so other code can find them with findViewWithTag. Each builder also records the
 * attribute under a key in the shared maps attributeIdToTagName and attrIdToAttribute, and then
 * applies visibility, mandatory and value rules. When isFrom is "AdvancedSearch", dropdowns get a
 * leading "Select One" entry and nothing is preselected. In address sections, changing the country
 * spinner calls getStates for the same container.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP, object-selection and alert callback; the builders below read the instance
 * fields context, commonUtil and objectId, so these must be set before any view is built.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    protected AppCommonUtil commonUtil;
    protected Context context;
    protected long objectId;
    private DefaultConstants defaultConstants = null;


    /**
     * getSectionAddressField resets this to null at the start of every address section.
     */
    protected LinearLayout dualPaneContainer = null;
    /**
     * Maps a field key to a JSON object holding "containerTagName" (the tag on the field's outer
     * layout) and "tagType". The key is the attribute id, plus "~rowId" inside table sections,
     * plus "~~" and the address attribute id for addressType, state and country spinners.
     */
    public Map<String, JSONObject> attributeIdToTagName;
    /**
     * Uses the same keys as attributeIdToTagName and holds the Attribute itself, so a tag entry
     * and its attribute can be looked up together.
     */
    public Map<String, Attribute> attrIdToAttribute;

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
        // The int -65536 is 0xFFFF0000, which is opaque red, so mandatory labels are red
        // everywhere except in search mode.
        if ("true".equals(attribute.getIsMandatory()) && !"AdvancedSearch".equals(isFrom)) {
            labelField.setTextColor(-65536);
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
            contactValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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

}
