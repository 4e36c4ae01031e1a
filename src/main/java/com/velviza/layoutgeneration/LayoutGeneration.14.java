/*
 * Builds Android form rows for record attributes (select/search rows, text areas and time pickers)
 * and rebuilds an address's state field as either a dropdown or a free-text box. Each row builder
 * inflates a layout and tags its child views with strings made from the tag name of the
 * attribute's first right-side entry, so other code can find them with findViewWithTag. It records
 * the attribute in two shared maps keyed by attribute id, plus row id for table rows. It then
 * applies the common label, search-mandatory and edit-privilege steps. States come from the local
 * state database first, and an HTTP call is made only when that lookup returns null.
 */
package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.velviza.apphelper.AppComState;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.States;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the HTTP callback to executeHttpCall, so responses for the state lookup come
 * back to this instance.
 */
public class LayoutGeneration implements OnObjectSelect, OnHttpResponse, OnAlertResponse {

    private MessageLogger logger = MessageLogger.getLoggerInstance();
    protected AppCommonUtil commonUtil;
    protected Context context;
    /**
     * Compared against AppConstants.OBJECT_LEADS and OBJECT_OPPORTUNITIES in the text area builder
     * to decide whether follow-up description stays editable in advanced search.
     */
    protected long objectId;
    /**
     * Maps an attribute key to a JSON object holding containerTagName and tagType; the key is the
     * attribute id, or attributeId~rowId for table rows, with ~~addressAttributeId appended for
     * deliveryInstructions. Example: id "a1", row "2", tag "notes" gives key "a1~2" and
     * containerTagName "notes~container~2".
     */
    public Map<String, JSONObject> attributeIdToTagName;
    /**
     * Uses the same keys as attributeIdToTagName but stores the Attribute itself; updateStateField
     * looks up "address_state_attr~~" plus the address view id here.
     */
    public Map<String, Attribute> attrIdToAttribute;
    /**
     * Assigned by getStates only when a non-null parent container is passed, so an earlier
     * container survives a later call with null.
     */
    private ViewGroup container = null;
    /**
     * Local state cache that getStates queries by country id before falling back to the network.
     */
    private StateDBHandler stateDB = null;
    /**
     * Receives the newly added spinner or edit text after updateStateField rebuilds the state
     * field; skipped when null.
     */
    private OnUpdateState onUpdateStateCallBack;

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
        View viewMandatory = (View) attributeField.findViewById(R.id.view_mandatory);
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
        View viewMandatory = (View) attributeField.findViewById(R.id.view_mandatory);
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
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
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
        View viewMandatory = (View) attributeField.findViewById(R.id.view_mandatory);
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


}
