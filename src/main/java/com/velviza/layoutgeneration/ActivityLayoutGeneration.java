/*
 * Builds the Android form rows for activity records on top of the shared LayoutGeneration
 * renderer, adding time, dropdown, duration, date-time and reminder rows that the base class does
 * not add here. For each attribute, renderAttributeToPage first runs the base class rendering,
 * then reads the first Right entry's tag type and tag name. It checks privileges, reference-field
 * rules and a list of excluded system fields, picks one row builder, and appends the row to the
 * section container. Each builder inflates a layout and tags its child views with the tag name
 * plus suffixes such as "~label", "~view" and "~container". Those tags let renderAttributeToPage
 * find the mandatory marker and the value field by findViewWithTag after the row is built.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.TimePicker;

import java.util.List;
import java.util.Locale;

public class ActivityLayoutGeneration extends LayoutGeneration {

    /**
     * Passes every argument unchanged to LayoutGeneration, so objectId and context, which later
     * steps use, are the base class fields.
     */
    public ActivityLayoutGeneration(Context context, OnUpdateState onUpdateStateCallBack,
                                   long objectId, List<Section> sections, String actionType) {
        super(context, onUpdateStateCallBack, objectId, sections, actionType);
    }

    /**
     * Adds nothing to the base class; section-level rendering is shared and only per-attribute
     * rendering is extended below.
     */
    @Override
    public View renderCreateLayout(LayoutGeneration layoutGeneration, final Section section,
                                      ViewGroup container, android.support.v4.app.FragmentManager fragmentManager,
                                      List<DropDown> addressTypes, List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                      String isFrom, boolean isCustomApp, String rowId, LinearLayout itemizedContainer) {
        return super.renderCreateLayout(layoutGeneration, section, container, fragmentManager, addressTypes,
                phoneTypes, emailTypes, isFrom, isCustomApp, rowId, itemizedContainer);
    }

    @Override
    public void renderAttributeToPage(LayoutGeneration layoutGeneration, int attrIndex, int attrSize, Attribute attribute, ViewGroup container,
                                         android.support.v4.app.FragmentManager fragmentManager,
                                         ViewGroup sectionContainer, boolean isAddressAttribute,
                                         boolean isNewAddress, List<DropDown> phoneTypes, List<DropDown> emailTypes,
                                         String isFrom, boolean isCustomApp, String rowId, boolean isTableSection, Section section) {
        // Base rendering runs first for every attribute; the code below then may append a second,
        // activity-specific row to sectionContainer for the same attribute.
        super.renderAttributeToPage(layoutGeneration, attrIndex, attrSize, attribute, container, fragmentManager, sectionContainer,
                isAddressAttribute, isNewAddress, phoneTypes, emailTypes, isFrom, isCustomApp, rowId, isTableSection, section);


        // Stays null unless one branch below picks a builder; a null value means nothing is
        // appended for this attribute.
        ViewGroup sectionAttribute = null;
        List<Attribute.Right> rightData = attribute.getRightData();

        // Only the first Right entry drives the choice; a null or empty rightData list adds
        // nothing beyond what the base class rendered.
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String tag = right.getTagType();
            String tagName = right.getTagName();

            boolean allowReferenceField = true;
            boolean isAdvancedSearchPrivilege;
            boolean isCreatePrivilege;
            boolean isEditPrivilge;

            // All three privilege results must be true for the main branch below; only the search
            // privilege matters for the audit-field branch.
            isAdvancedSearchPrivilege = advancedSearchFieldPrivilegeEnabling(attribute, isFrom,
                    isAddressAttribute);


            isCreatePrivilege = createFieldPrivilege(attribute.getCreatePrivilege(), isFrom,
                    isAddressAttribute);

            isEditPrivilge = isAllowEdit(attribute, isFrom, isAddressAttribute);


            // Reference-like tags (reference, account, referenceField, formula) are suppressed on
            // contacts, customers, leads and opportunities, so such attributes on those objects
            // get no row from this class.
            if (("reference".equals(tag) || "account".equals(tag) || "referenceField".equals(tag) || "formula".equals(tag))
                    && (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                allowReferenceField = false;

            }


            boolean isFollowUpDetailsAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);


            // Main branch: the tag name must not be an audit or excluded system field, and every
            // flag must be true. For example, tag "dateTime" with tag name "startDate" on a create
            // screen, with all privileges granted, goes to getSectionDateTimeField; tag "textLink"
            // in advanced search matches no builder and adds nothing.
            if (!"createdByName".equals(tagName) &&
                    !"lastUpdatedByName".equals(tagName) &&
                    !"creationDate".equals(tagName) &&
                    !"lastUpdateDate".equals(tagName) &&
                    isFollowUpDetailsAvailable &&
                    !"affiliateLogoId".equals(tagName) && !"isAffiliate".equals(tagName) && !"isUnsubscribed".equals(tagName) &&
                    !"lastContactedDate".equals(tagName) && !"defaultBillingCurrency".equals(tagName) && !"externalRefId".equals(tagName)
                    && allowReferenceField && isAdvancedSearchPrivilege
                    && isEditPrivilge && isCreatePrivilege) {


                if ("time".equals(tag)) {
                    sectionAttribute = getSectionTimefields(attribute, fragmentManager, isFrom, rowId, isTableSection);
                } else if ("select_dropdown".equals(tag)) {
                    // Advanced search shows a search select field; other screens show a dropdown
                    // row whose tap opens its options.
                    if ("AdvancedSearch".equals(isFrom)) {
                        sectionAttribute = getSectionSelectField(layoutGeneration, container, attribute,
                                fragmentManager, isFrom, rowId, isTableSection, sectionContainer, section);
                    } else {
                        sectionAttribute = getSectionSelectDropdown(attribute, isFrom, rowId, isTableSection);
                    }
                } else if ("duration".equals(tag)) {
                    // In advanced search a duration gets the search-style field, except for
                    // ACTIVITY_TASK, which gets none; other screens get the editable field.
                    if ("AdvancedSearch".equals(isFrom)) {
                        if (objectId != AppConstants.ACTIVITY_TASK) {
                            sectionAttribute = getSectionAdvancedSearchCurrencyField(attribute);
                        }
                    } else {
                        sectionAttribute = getSectionCurrencyField(container, attribute, isFrom, rowId, isTableSection, section);
                    }
                } else if ("dateTime".equals(tag)) {
                    if ("AdvancedSearch".equals(isFrom)) {
                        sectionAttribute = getSectionAdvancedSearchDateField(attribute, fragmentManager);
                    } else {
                        sectionAttribute = getSectionDateTimeField(attribute, fragmentManager, isFrom, rowId, isTableSection);
                    }
                } else if ("textLink".equals(tag) && !"AdvancedSearch".equals(isFrom)) {
                    sectionAttribute = renderReminderView(attribute, isFrom, rowId, isTableSection, tagName);
                }
            } else if (("createdByName".equals(tagName) ||
                    "lastUpdatedByName".equals(tagName) || "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) &&
                    "AdvancedSearch".equals(isFrom) && isAdvancedSearchPrivilege) {

                if ("input".equals(tag)) {
                    sectionAttribute = getSectionSelectField(layoutGeneration, container, attribute, fragmentManager, isFrom,
                            rowId, isTableSection, sectionContainer, section);
                } else if ("date".equals(tag)) {
                    sectionAttribute = getSectionAdvancedSearchDateField(attribute, fragmentManager);
                }
            }

            if (sectionAttribute != null) {
                // isMandatory is compared ignoring case, so "TRUE" also shows the marker; advanced
                // search never shows it because search mandatory rules are applied separately by
                // advancedSearchMandatory.
                if ("true".equalsIgnoreCase(attribute.getIsMandatory()) && !"AdvancedSearch".equals(isFrom)) {
                    // The marker is found by the "tagName~view" tag that each builder sets; a
                    // builder that set no tags leaves the marker hidden.
                    View viewMandatory = sectionAttribute.findViewWithTag(tagName + "~view");
                    if (viewMandatory != null) {
                        viewMandatory.setVisibility(View.VISIBLE);
                    }
                }
                // The value field is tagged with the bare tag name; only an EditText gets the
                // Right entry's max length, so TextView-based rows such as date and dropdown are
                // left as they are.
                View valueField = sectionAttribute.findViewWithTag(tagName);
                if (valueField != null && valueField instanceof EditText) {
                    String maxValue = right.getMaxLength();
                    setMaxLength(maxValue, (EditText) valueField, isFrom);
                }
                // Clears the base class's dualPaneContainer field before this row is appended to
                // sectionContainer.
                dualPaneContainer = null;
                sectionContainer.addView(sectionAttribute);

            }
        }

    }

    /**
     * Reminder row. Labels, tags and privilege handling are applied only when the passed tag name
     * is "reminders"; any other name returns the inflated layout with no label text and no tags.
     */
    private LinearLayout renderReminderView(Attribute attribute, String isFrom, String rowId,
                                             boolean isTableSection, String tagName) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.remindme_layout, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        TextView view = (TextView) attributeField.findViewById(R.id.tv_addremindme_label);

        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout llContainer = (LinearLayout) attributeField.findViewById(R.id.ll_container);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);


        if (attribute != null && "reminders".equals(tagName)) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            // The whole row, not a single value view, is stored on the attribute, unlike the
            // dropdown and date builders, which store the value TextView.
            attribute.setAttributeView(attributeField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                String tagName1 = right.getTagName();
                // Keyed tags store both the label tag string and the Attribute itself on the label
                // view, so code holding only the view can get back to its attribute.
                labelField.setTag(R.string.label_tag, tagName1 + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName1 + "~view");
                separator.setTag(tagName1 + "~separator~view");
                labelLayout.setTag(tagName1 + "~label~layout");
                valueLayout.setTag(tagName1 + "~value~layout");
                llContainer.setTag(tagName1 + "~container~layout");
                // Table rows get the row id in the container tag so repeated rows stay distinct:
                // tag name "reminders" with rowId "3" gives "reminders~container~3"; a null rowId
                // falls back to "reminders~container".
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName1 + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName1 + "~container");
                }

            }

            // These three calls run only after the tags are set, since they receive the tagged row
            // or label layout.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
        }
        return attributeField;
    }

    /**
     * Dropdown row. The value is a TextView with a "Select one" hint, and the next-item icon on
     * iv_remove marks it as tappable: a tap opens the options the screen stores on
     * rl_value_container in CommonOptionsList.
     */
    private LinearLayout getSectionSelectDropdown(final Attribute attribute, final String isFrom, String rowId,
                                                   boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_select_dropdown, null, false);
        TextView lableField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);
        ImageView view = (ImageView) attributeField.findViewById(R.id.app_icon);
        final ViewGroup vgValueContainer = (ViewGroup) attributeField.findViewById(R.id.rl_value_container);

        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            lableField.setText(attributeLabel);
            valueField.setHint("Select one");
            // A disabled attribute gets a non-clickable value field, although the row listener
            // below is still attached to ll_value_container.
            valueField.setEnabled(!attribute.isDisabledField());
            // The attribute keeps the value TextView so the chosen option can be read back from it
            // later.
            attribute.setAttributeView(valueField);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                lableField.setTag(tagName + "~label");
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // Same container tagging as the other rows: the row id is appended only for table
                // sections with a non-null rowId.
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                final ImageView ivRemove = (ImageView) attributeField.findViewById(R.id.iv_remove);
                ivRemove.setTag(tagName + "~remove");
                ivRemove.setVisibility(View.VISIBLE);
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                // Set on the whole row (ll_value_container), so a screen that wires the row
                // itself (the follow-up's "Follow Up On") replaces it with its own picker.
                attributeField.findViewById(R.id.ll_value_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The options fragment is given the value TextView, the arrow icon and
                        // whatever tag the screen stored on rl_value_container, plus a bundle with
                        // the tag name, label, isFrom and objectId.
                        CommonOptionsList commonOptionsList = new CommonOptionsList();
                        commonOptionsList.initCommonOptionsList(valueField, ivRemove, vgValueContainer.getTag(), null);
                        Bundle bundle = new Bundle();
                        bundle.putString("tagName", tagName);
                        bundle.putString("modifiedLabel", attribute.getModifiedLabel());
                        bundle.putString("isFrom", isFrom);
                        bundle.putLong("objectId", objectId);
                        commonOptionsList.setArguments(bundle);
                        // The fragment is opened only when the context is one of these two host
                        // activities; with any other context the tap does nothing.
                        if (context instanceof VelvizaHomePage) {
                            ((VelvizaHomePage) context).switchFragment(commonOptionsList, "CommonOptions");
                        } else if (context instanceof CommonActivities) {
                            ((CommonActivities) context).switchFragment(commonOptionsList, "CommonOptions");
                        }
                    }
                });
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
        }
        return attributeField;
    }

    /**
     * Date and time row: a date TextView and a time TextView, each opening its own picker dialog
     * through the given FragmentManager.
     */
    private LinearLayout getSectionDateTimeField(final Attribute attribute, final FragmentManager fragmentManager,
                                                  String isFrom, String rowId, boolean isTableSection) {
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_date_time, null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        final TextView valueField = (TextView) attributeField.findViewById(R.id.tv_date);
        final TextView tvTimeField = (TextView) attributeField.findViewById(R.id.tv_time);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separator = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

        if (attribute != null) {
            String attributeLabel = attribute.getModifiedLabel();
            labelField.setText(attributeLabel);
            // The hint is the user's date format in lower case, e.g. "MM/dd/yyyy" becomes
            // "mm/dd/yyyy"; getUserData() must be non-null here.
            valueField.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);


            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                labelField.setTag(R.string.label_tag, tagName + "~label");
                labelField.setTag(R.string.attribute_tag, attribute);
                viewMandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // Only the date TextView carries the bare tag name, so lookups by tag name in
                // renderAttributeToPage find the date part, not the time part.
                valueField.setTag(tagName);
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
                valueField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is disabled while the dialog opens and re-enabled 100 ms
                        // later, so a quick second tap cannot open a second date picker.
                        valueField.setEnabled(false);
                        DialogFragment newFragment;
                        boolean isFutureDateEnabled = true;
                        // Date of birth is the only tag name that blocks future dates; every other
                        // date allows them.
                        if("dateOfBirth".equals(tagName)){
                            isFutureDateEnabled = false;
                        }
                        // Invoice recurring-charge start and end dates use the four-argument
                        // DatePicker with false as the last argument; all other dates use the
                        // three-argument form.
                        if (objectId == AppConstants.OBJECT_INVOICE
                                && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))) {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null, false);
                        } else {
                            newFragment = new DatePicker(valueField, isFutureDateEnabled, null);
                        }
                        newFragment.show(fragmentManager, "datePicker");

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);
                    }
                });

                // The time picker uses the same 100 ms disable-and-re-enable guard against double
                // taps as the date field.
                tvTimeField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTimeField.setEnabled(false);
                        DialogFragment newFragment = new TimePicker(tvTimeField);
                        newFragment.show(fragmentManager, "timePicker");

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tvTimeField.setEnabled(true);
                            }
                        }, 100);
                    }
                });
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);

        }
        return attributeField;
    }

}
