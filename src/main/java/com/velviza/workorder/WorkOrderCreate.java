/*
 * Drives the work-order form for create, edit, duplicate/convert and advanced search, on top of
 * ObjectCreate. It fills the generated fields from an index JSON object or from configured
 * defaults, and it wires search-select pickers that open CommonSearchSelect or SalesRep fragments.
 * Picks come back through onObjectSelect, keyed by the picker title. Create, update and lookup
 * requests come back through onHttpResponse, keyed by a fromObject string. Amounts live only in
 * EditTexts found by tag and are recomputed in a chain: row amount, then subTotalCalculation, then
 * totalAmountCalculation. setDiscountValue adds discountCalculation and taxAmountCalculation to
 * that chain, and each of these also ends in totalAmountCalculation.
 */
package com.velviza.workorder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work-order subclass of ObjectCreate. The inherited pageContainer, sections, actionType, context,
 * commonUtil and apiService fields are shared by every method here. Most methods locate views by
 * string tag on pageContainer and act only when the view exists. That lets one class serve every
 * layout variant the parent generates.
 */
public class WorkOrderCreate extends ObjectCreate {


  /**
   * Assigned from the inherited sections reference in initObjectCreate, before
   * super.initObjectCreate runs. It therefore holds whatever list sections pointed to at that
   * moment.
   */
  List<Section> sectionList = null;
  /**
   * Singleton obtained in initObjectCreate.
   */
  WorkOrderConstants workOrderConstants;

  private WorkOrderHelper renderHelper = new WorkOrderHelper(context);
  /**
   * Starts true. While true, updateWorkOrderNumberSetting may clear the number field and set
   * whether it is enabled.
   */
  private boolean isWorkOrderEditable = true;
  /**
   * Backing list for the service-location spinner. setDefaultAddress appends a "Select One" entry,
   * which sits at index 0 when the list was empty or just cleared. updateAddressDetails then
   * appends one entry per customer address. Callers that change customer clear it first so
   * addresses do not pile up.
   */
  private List<DropDown> serviceAddressesList = new ArrayList<>();
  /**
   * Last discount-type spinner text ("%" or "Fixed" in the branches below), cached by
   * setDiscountValue.
   */
  private String discountType = "";
  /**
   * Approver record id. Together with approverObjectId it forms the approver field's tag
   * "refId||objectId". It is filled from the index object, setApproverName or the ApprovarDetails
   * reply.
   */
  private String approverObjectRefId;
  /**
   * Approver object id, the second half of the "refId||objectId" tag. It is set to "8" by the
   * ApprovarDetails reply and to the contact or customer object id by setApproverName.
   */
  private String approverObjectId;
  /**
   * Display name written into the approver EditText alongside the tag.
   */
  private String approverRefName;

  /**
   * Prepares the bundle and helper before handing off to the parent. The parent's setup runs last,
   * so it already sees the work-order object id and the registered render helper.
   */
  @Override
  public void initObjectCreate(Context context, FragmentManager fragmentManager,
                               Bundle bundle) {
    setRenderHelper(renderHelper);
    // Forces the work-order object id into the bundle before the parent reads it. A null bundle
    // would fail here.
    bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
    // tagName stays null when the caller did not supply one.
    tagName = bundle.getString("tagName", null);
    commonUtil = new AppCommonUtil(context);
    sectionList = sections;

    workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
    // Parent initialisation must come after the bundle and helper are set up.
    super.initObjectCreate(context, fragmentManager, bundle);
  }

  /**
   * This method will be used for creating duplicate or converting a {@link
   * WorkOrderCreate}.
   *
   * @return ViewGroup - the root view group of the create screen.
   */

  @Override
  public ViewGroup setDuplicateOrConvertData() {
    // Returns null when there is no index object. Otherwise the parent builds and fills the
    // screen, and this method overlays the work-order specifics. These are formatted service
    // times, approver, search-select values and code lists remapped through getUpdatedSetting,
    // currency and discount listeners. It also handles header or line tax codes by tax level, and
    // each item or service row, before recomputing totals.
    ViewGroup rootView = null;

    EditText etValueField;

    // Source record for the duplicate or convert. Every field below reads its value from it with
    // optString, which yields "" for missing keys.
    final JSONObject indexObject = getIndexObject();
    if (indexObject != null) {
      rootView = super.setDuplicateOrConvertData();

      // Each lookup may return null when the layout lacks that field. Every block below checks
      // before touching the view. Tags ending in "~container" wrap a label (tv_label) and a value
      // view (tv_value or et_value).
      final TextView etWorkOrderNumber = (TextView) rootView.findViewWithTag("workOrderNumber");
      View viewWorkOrderNumber  = rootView.findViewWithTag("workOrderNumber~view");
      final ViewGroup vgStatusName = (ViewGroup) rootView.findViewWithTag("statusName~container");
      final ViewGroup vgTemplateName = (ViewGroup) rootView.findViewWithTag("templateName~container");
      final ViewGroup rlCurrencyCode = (ViewGroup) rootView.findViewWithTag("currencyCode~container");
      final ViewGroup vgItemServiceName = (ViewGroup) rootView.findViewWithTag
      ("itemServiceName~container");
      final ViewGroup vgApproverObjectRefName = (ViewGroup) rootView.findViewWithTag
          ("approverObjectRefName~container");
      final ViewGroup vgCaseNumber = (ViewGroup) rootView.findViewWithTag
      ("caseNumber~container");
      final ViewGroup vgCustomerName = (ViewGroup) rootView.findViewWithTag("customerName~container");
      final ViewGroup vgContactName = (ViewGroup) rootView.findViewWithTag
      ("contactName~container");
      final ViewGroup vgAssigneeObjectRefName = (ViewGroup) rootView.findViewWithTag
      ("assigneeObjectRefName~container");
      final ViewGroup vgSeverityName = (ViewGroup) rootView.findViewWithTag
      ("severityName~container");
      final ViewGroup vgProblemCodeName = (ViewGroup) rootView.findViewWithTag
      ("problemCodeName~container");
      final ViewGroup vgUrgencyName = (ViewGroup) rootView.findViewWithTag
      ("urgencyName~container");
      final ViewGroup vgResolutionCode = (ViewGroup) rootView.findViewWithTag
      ("resolutionCode~container");
      final Spinner spDiscountType = (Spinner) rootView.findViewWithTag("discountType");
      final EditText etDiscountValue = (EditText) rootView.findViewWithTag("discountValue");
      final ViewGroup taxCode = (ViewGroup) rootView.findViewWithTag("taxCode~container");
      final ViewGroup vgTaxAmount = (ViewGroup) rootView.findViewWithTag("taxAmount~container");
      final ViewGroup startServiceTime = (ViewGroup) rootView
      .findViewWithTag("serviceStartTime~container");
      final ViewGroup endServiceTime = (ViewGroup) rootView.findViewWithTag
      ("serviceEndTime~container");
      final ViewGroup vgSalesOrderNumber = (ViewGroup) rootView.findViewWithTag
      ("salesOrderNumber~container");
      final ViewGroup vgRespondedBy = (ViewGroup) rootView.findViewWithTag
      ("respondedBy~container");
      final ViewGroup vgWorkOrderNumber = (ViewGroup) rootView.findViewWithTag
      ("workOrderNumber~container");
      // The number label comes from inside its container and feeds updateWorkOrderNumberSetting,
      // which uses it for the hint and the mandatory check.
      TextView etWorkOrderNumberLabel = null;
      if(vgWorkOrderNumber != null) {
        etWorkOrderNumberLabel = (TextView)vgWorkOrderNumber.findViewById(R.id.tv_label);
      }

      // The result is compared below against "HeaderLevel", "LineLevel" and "NoTax" to decide
      // where tax codes show and how the tax total is filled.
      String taxCalculationLevel = commonUtil.taxCodeLevel(indexObject,AppConstants.OBJECT_WORKODERS);

      // Seeds the "Select One" entry before getWorkOrderById's reply chain appends the customer's
      // addresses via getEditCustomerById.
      setDefaultAddress();
      updateWorkOrderNumberSetting(etWorkOrderNumber,etWorkOrderNumberLabel,viewWorkOrderNumber);

      // Builds "hh:mm AM/PM" from startServiceHour, startServiceMinute and startServiceMeridian,
      // where meridian "1" means PM and "0" means AM. For example "9", "5", "1" becomes "09:05
      // PM". Text is set only when all three parts are non-empty. A non-numeric hour or minute
      // throws out of this method.
      if(startServiceTime != null) {
        TextView startTime = (TextView) startServiceTime.findViewById(R.id.tv_value);
        String startTimeStr = null;
        String serviceStartTimeHour = "";
        String serviceStartTimeMinute = "";
        String serviceStartTimeMeridian = "";

        if(indexObject.has("startServiceHour"))
        {
          serviceStartTimeHour = indexObject.optString("startServiceHour");
        }
        if(indexObject.has("startServiceMinute"))
        {
          serviceStartTimeMinute = indexObject.optString("startServiceMinute");
        }
        if(indexObject.has("startServiceMeridian"))
        {
          serviceStartTimeMeridian = indexObject.optString("startServiceMeridian");
        }
        // The "00" pattern pads to two digits after parsing as double, so "9" and "9.0" both
        // become "09".
        DecimalFormat df = new DecimalFormat("00");
        if(!"".equals(serviceStartTimeHour)) {
          serviceStartTimeHour = df.format(Double.parseDouble(serviceStartTimeHour));
        }
        if(!"".equals(serviceStartTimeMinute)) {
          serviceStartTimeMinute = df.format(Double.parseDouble(serviceStartTimeMinute));
        }

        // Meridian values other than "1" or "0" are kept as given and still appended.
        if("1".equals(serviceStartTimeMeridian))
        {
          serviceStartTimeMeridian = "PM";

        }
        else if("0".equals(serviceStartTimeMeridian))
        {
          serviceStartTimeMeridian = "AM";
        }
        // An hour of 0 with PM becomes "12", giving "12:mm PM".
        if("PM".equals(serviceStartTimeMeridian) && !"".equals(serviceStartTimeHour)) {

          if (Integer.parseInt(serviceStartTimeHour) == 0) {

            serviceStartTimeHour = String.valueOf(Integer.parseInt(serviceStartTimeHour) + 12);

          }
        }
        // An hour of 0 with AM also becomes "12" (12 minus 0), giving "12:mm AM". Other hours pass
        // through unchanged.
        if("AM".equals(serviceStartTimeMeridian) && !"".equals(serviceStartTimeHour)) {

          if (Integer.parseInt(serviceStartTimeHour) == 0) {

            serviceStartTimeHour = String.valueOf(12 - Integer.parseInt(serviceStartTimeHour));

          }
        }
        if(serviceStartTimeHour != null && !"".equals(serviceStartTimeHour)
            && serviceStartTimeMinute != null
            && !"".equals(serviceStartTimeMinute) && serviceStartTimeMeridian != null
            && !"".equals(serviceStartTimeMeridian)) {
          startTimeStr = serviceStartTimeHour + ":" + serviceStartTimeMinute + " " + serviceStartTimeMeridian;
        }
        if(startTimeStr != null && !"".equals(startTimeStr)) {
          startTime.setText(startTimeStr);
        }

      }

      // Same conversion as the start time, but reading endServiceHour, endServiceMinute and
      // endServiceMeridian into the end-time field. The local names reuse the start-time wording.
      if(endServiceTime != null) {
        TextView startTime = (TextView) endServiceTime.findViewById(R.id.tv_value);
        String startTimeStr = null;
        String serviceStartTimeHour = "";
        String serviceStartTimeMinute = "";
        String serviceStartTimeMeridian = "";

        if(indexObject.has("endServiceHour"))
        {
          serviceStartTimeHour = indexObject.optString("endServiceHour");
        }
        if(indexObject.has("endServiceMinute"))
        {
          serviceStartTimeMinute = indexObject.optString("endServiceMinute");
        }
        if(indexObject.has("endServiceMeridian"))
        {
          serviceStartTimeMeridian = indexObject.optString("endServiceMeridian");
        }
        DecimalFormat df = new DecimalFormat("00");
        if(!"".equals(serviceStartTimeHour)) {
          serviceStartTimeHour = df.format(Double.parseDouble(serviceStartTimeHour));
        }
        if(!"".equals(serviceStartTimeMinute)) {
          serviceStartTimeMinute = df.format(Double.parseDouble(serviceStartTimeMinute));
        }

        if("1".equals(serviceStartTimeMeridian))
        {
          serviceStartTimeMeridian = "PM";

        }
        else if("0".equals(serviceStartTimeMeridian))
        {
          serviceStartTimeMeridian = "AM";
        }
        if("PM".equals(serviceStartTimeMeridian) && !"".equals(serviceStartTimeHour)) {

          if (Integer.parseInt(serviceStartTimeHour) == 0) {

            serviceStartTimeHour = String.valueOf(Integer.parseInt(serviceStartTimeHour) + 12);

          }
        }
        if("AM".equals(serviceStartTimeMeridian) && !"".equals(serviceStartTimeHour)) {

          if (Integer.parseInt(serviceStartTimeHour) == 0) {

            serviceStartTimeHour = String.valueOf(12 - Integer.parseInt(serviceStartTimeHour));

          }
        }
        if(serviceStartTimeHour != null && !"".equals(serviceStartTimeHour)
            && serviceStartTimeMinute != null
            && !"".equals(serviceStartTimeMinute) && serviceStartTimeMeridian != null
            && !"".equals(serviceStartTimeMeridian)) {
          startTimeStr = serviceStartTimeHour + ":" + serviceStartTimeMinute + " " + serviceStartTimeMeridian;
        }
        if(startTimeStr != null && !"".equals(startTimeStr)) {
          startTime.setText(startTimeStr);
        }

      }


      // The tag "refId||objectId" is set only when name, ref id and object id are all non-empty.
      // Otherwise the field is left as the parent filled it.
      if(vgApproverObjectRefName != null) {
        etValueField = (EditText) vgApproverObjectRefName
            .findViewById(R.id.et_value);
        if (etValueField != null) {
          approverObjectId = indexObject.optString("approverObjectId");
          approverObjectRefId = indexObject.optString("approverObjectRefId");
          approverRefName = indexObject.optString("approverObjectRefName");
          if (!"".equals(approverRefName) && !"".equals(approverObjectRefId)
              && !"".equals(approverObjectId)) {
            etValueField.setText(approverRefName);
            etValueField.setTag(approverObjectRefId + "||" + approverObjectId);
          }
        }
        // The approver field is hidden when approvals are switched off ("N"), even if values were
        // copied into it.
        if ("N".equals(renderHelper.getApproverEnabled())) {
          vgApproverObjectRefName.setVisibility(View.GONE);
        }

      }
      //Salesorder
      if (vgSalesOrderNumber != null) {
        // Sales order, customer, contact and the other search-select fields below are restored
        // only when their display name is non-blank. An id without a name leaves the field empty.
        String salesOrderNumber = indexObject.optString("salesOrderNumber");
        String salesOrderId = indexObject.optString("salesOrderId");
        if (salesOrderNumber != null && !"".equals(salesOrderNumber.trim())) {
          DataPopulation.updateSearchSelectValue(vgSalesOrderNumber,salesOrderNumber, salesOrderId, null);
        }
      }
      //Customer Duplicate
      if (vgCustomerName != null) {
        String customerName = indexObject.optString("customerName");
        String customerId = indexObject.optString("customerId");

        if (customerName != null && !"".equals(customerName.trim())) {
          DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId,
              null);
        }
      }
      //Contact
      if (vgContactName != null) {
        String contactId = indexObject.optString("contactId");
        String contactName = indexObject.optString("contactName");
        if (contactName != null && !"".equals(contactName.trim())) {
          DataPopulation.updateSearchSelectValue(vgContactName, contactName,
              contactId, null);
        }
      }

      //Severity
      if (vgSeverityName != null) {
        // When commonUtil.getUpdatedSetting returns a non-null value, that value is selected in
        // place of the stored id. Otherwise the stored severityId is selected. Urgency, problem
        // code, resolution code, status and template follow the same pattern with their own lists.
        String severityName = indexObject.optString("severityName");
        String severityId = indexObject.optString("severityId");
        String response = commonUtil.getUpdatedSetting(severityId,
            severityName, renderHelper.getSeveritiesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgSeverityName,
              renderHelper.getSeveritiesList(), response, true);
        } else {
          DataPopulation.populateSelectField(vgSeverityName,
              renderHelper.getSeveritiesList(), severityId, true);
        }
      }
      //Urgency
      if (vgUrgencyName != null) {
        String urgencyName = indexObject.optString("urgencyName");
        String urgencyId = indexObject.optString("urgencyId");
        String response = commonUtil.getUpdatedSetting(urgencyId, urgencyName,
            renderHelper.getUrgenciesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgUrgencyName,
              renderHelper.getUrgenciesList(), response, true);
        } else {
          DataPopulation.populateSelectField(vgUrgencyName,
              renderHelper.getUrgenciesList(), urgencyId, true);
        }
      }
      //Problem code
      if (vgProblemCodeName != null) {
        String problemCodeName = indexObject.optString("problemCodeName");
        String problemCodeId = indexObject.optString("problemCodeId");
        String response = commonUtil.getUpdatedSetting(problemCodeId, problemCodeName,
            renderHelper.getProblemCodesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgProblemCodeName,
              renderHelper.getProblemCodesList(), response, true);
        } else {
          DataPopulation.populateSelectField(vgProblemCodeName,
              renderHelper.getProblemCodesList(), problemCodeId, true);
        }
      }

      //Resolution code
      if (vgResolutionCode != null) {
        // The resolution code's display name is read from the "resolutionCode" key, not a
        // "...Name" key.
        String resolutionCodeName = indexObject.optString("resolutionCode");
        String resolutionCodeId = indexObject.optString("resolutionCodeId");
        String response = commonUtil.getUpdatedSetting(resolutionCodeId, resolutionCodeName,
            renderHelper.getResolutionCodesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgResolutionCode,
              renderHelper.getResolutionCodesList(), response, true);
        } else {
          DataPopulation.populateSelectField(vgResolutionCode,
              renderHelper.getResolutionCodesList(), resolutionCodeId, true);
        }
      }
      //Assignee
      if (vgAssigneeObjectRefName != null) {

        // The assignee keeps its object id as the fourth argument, so later readers of the field
        // can tell which kind of record was assigned.
        String assigneeId = indexObject.optString("assigneeObjectRefId");
        String assigneeName = indexObject.optString("assigneeObjectRefName");
        String assigneeObjectId = indexObject.optString("assigneeObjectId");

        if (assigneeName != null && !"".equals(assigneeName)) {
          DataPopulation.updateSearchSelectValue(vgAssigneeObjectRefName,
              assigneeName, assigneeId,assigneeObjectId);
        }
        // Swaps the remove icon for the next-item arrow and makes it unclickable. Tapping the icon
        // does not clear the assignee.
        ImageView ivNextItem = (ImageView) vgAssigneeObjectRefName
            .findViewById(R.id.iv_remove);
        ivNextItem.setImageResource(R.drawable.ic_action_next_item);
        ivNextItem.setClickable(false);

      }
      //Responded By
      if (vgRespondedBy != null) {
        // Responded-by carries its own object id, read from respondedByObjectId.
        String respondedById = indexObject.optString("respondedById");
        String respondedBy = indexObject.optString("respondedBy");
        String respondedByObjectId = indexObject.optString("respondedByObjectId");
        if ( respondedBy != null && !"".equals(respondedBy)) {
          DataPopulation.updateSearchSelectValue(vgRespondedBy,respondedBy, respondedById,respondedByObjectId);
        }
      }
      //Item/Service Name
      if (vgItemServiceName != null) {
        String itemServiceName = indexObject.optString("itemServiceName");
        String itemServiceId = indexObject.optString("itemServiceId");
        if ( itemServiceName != null && !"".equals(itemServiceName)) {
          DataPopulation.updateSearchSelectValue(vgItemServiceName, itemServiceName, itemServiceId, null);
        }
      }

      //Case Number
      if (vgCaseNumber != null) {
        String caseId = indexObject.optString("caseId");
        String caseNumber = indexObject.optString("caseNumber");
        if ( caseNumber != null && !"".equals(caseNumber)) {
          DataPopulation.updateSearchSelectValue(vgCaseNumber,caseNumber, caseId, null);
        }

      }
      //Status
      if (vgStatusName != null) {
        // Status and template pass false as the last populateSelectField argument, while the
        // severity, urgency and code lists pass true.
        String statusId = indexObject.optString("statusId");
        String statusName = indexObject.optString("statusName");
        String response = commonUtil.getUpdatedSetting(statusId, statusName,
            renderHelper .getStatusesEnabled());
        if (response != null) {
          DataPopulation.populateSelectField(vgStatusName,
              renderHelper.getStatusesEnabled(), response, false);
        } else {
          DataPopulation.populateSelectField(vgStatusName,
              renderHelper.getStatusesEnabled(), statusId, false);
        }
      }
      //PDF Template
      if (vgTemplateName != null) {
        // The template list is refreshed into the field before a selection is applied, so the
        // selected id must exist in getPdfTemplatesList.
        AppCommonUtil.updateSelectListValues(vgTemplateName,
            renderHelper .getPdfTemplatesList());

        String templateId = indexObject.optString("templateId");
        String templateName = indexObject.optString("templateName");
        String response = commonUtil.getUpdatedSetting(templateId, templateName,
            renderHelper .getPdfTemplatesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgTemplateName,
              renderHelper.getPdfTemplatesList(), response, false);
        } else {
          DataPopulation.populateSelectField(vgTemplateName,
              renderHelper.getPdfTemplatesList(), templateId, false);
        }
      }

      // Currency is matched by display name against the currency list. The loop does not break, so
      // if several entries share the name the last one wins. A match locks the remove icon so the
      // currency cannot be cleared.
      if (rlCurrencyCode != null) {
        AppCommonUtil.updateSelectListValues(rlCurrencyCode, renderHelper
            .getCurrencyList());

        String currencyName = indexObject.optString("currencyCode");
        if (currencyName != null && !"".equals(currencyName.trim())) {
          TextView tvValue = (TextView) rlCurrencyCode.findViewById(R.id.tv_value);
          ImageView ivRemove = (ImageView) rlCurrencyCode.findViewById(R.id.iv_remove);
          List<DropDown> options = renderHelper .getCurrencyList();
          for(int i = 0; i < options.size(); i++){
            DropDown object = options.get(i);
            if (currencyName.equals(object.getName())) {
              tvValue.setTag(object);
              tvValue.setText(object.getName());
              ivRemove.setClickable(false);
              ivRemove.setEnabled(false);
            }
          }
        }
      }

      // Starts an asynchronous lookup of the saved record. Its reply, "getWorkOrderById", fetches
      // the customer with "getEditCustomerById", which appends addresses and reselects the stored
      // service location.
      String workOrderId =  indexObject.optString("id");
      getWorkOrderById(workOrderId);



      // The discount-type options depend on actionType. Each selection runs setDiscountValue,
      // which clamps the value and recomputes discount, tax and totals.
      if (spDiscountType != null) {
        List<String> discountFileds = AppCommonUtil.getDiscountSpinnerFileds(actionType);

        ArrayAdapter<String> discountTypeAdapter = new ArrayAdapter<>(context,
            android.R.layout.simple_spinner_item, discountFileds);
        discountTypeAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountType.setAdapter(discountTypeAdapter);
        spDiscountType
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              public void onItemSelected(AdapterView<?> parent, View view,
                                         int position, long id) {
                setDiscountValue();
              }

              public void onNothingSelected(AdapterView<?> parent) {
              }
            });
      }

      // Selects the stored discount type by string equality with the adapter items. With no match,
      // the spinner keeps its default position.
      if (spDiscountType != null) {
        String discountType = indexObject.optString("discountType");
        for(int i = 0;i < spDiscountType.getAdapter().getCount(); i++){
          if(discountType.equals(spDiscountType.getItemAtPosition(i))){
            spDiscountType.setSelection(i);
            break;
          }
        }
      }
      // Formats the stored discount with two decimals in Locale.US so the separator is always a
      // dot, e.g. "12.5" becomes "12.50". A non-numeric value throws.
      if (etDiscountValue != null) {
        String discountValue = indexObject.optString("discountValue");
        if(!"".equals(discountValue)) {
          discountValue = String.format(Locale.US, "%.2f", Double.parseDouble(discountValue));
        }
        etDiscountValue.setText(discountValue);
      }
      // The watcher is attached after the stored value is written, so restoring the text above
      // does not trigger a recalculation. Only user edits do.
      if (etDiscountValue != null) {
        etDiscountValue.addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable arg0) {
            setDiscountValue();
          }

          public void beforeTextChanged(CharSequence arg0,
                                        int arg1, int arg2, int arg3) {

          }

          public void onTextChanged(CharSequence arg0,
                                    int arg1, int arg2, int arg3) {

          }

        });
      }
      // At header level the tax code is restored from taxId. The isMultiTax flag comes from the
      // configured tax map and defaults to "N" when the id is not in the map.
      if ("HeaderLevel".equals(taxCalculationLevel)
          && taxCode != null) {
        String taxCodeId = indexObject.optString("taxId");
        String taxCodeName = indexObject.optString("taxCode");

        String isMultiTax = "N";
        JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get
            (taxCodeId);
        if(taxObject != null) {
          isMultiTax = taxObject.optString("isMultiTax");
        }

        if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
          DataPopulation.updateSearchSelectTaxValue(taxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
        }
      }
      // A record saved without tax follows the current configuration. Taxation type NO_TAX hides
      // the field, HEADER_LEVEL shows it, and LINE_LEVEL hides it and switches the local level to
      // "LineLevel". The switch makes the row loops below show per-row tax codes and sum lineTax.
      if ("NoTax".equals(taxCalculationLevel)
          && taxCode != null) {
        if("NO_TAX".equals(renderHelper.getTaxationType())){
          taxCode.setVisibility(View.GONE);
        }else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
          taxCode.setVisibility(View.VISIBLE);
        }else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
          taxCalculationLevel = "LineLevel";
          taxCode.setVisibility(View.GONE);
        }

      }
      // Line-level tax is edited per row, so the header tax code is hidden.
      if("LineLevel".equals(taxCalculationLevel) && taxCode != null) {
        taxCode.setVisibility(View.GONE);
      }


      // Walks every section the access rules allow, restoring item and service rows and summing
      // line tax. The tax total is written at the end of each pass of this loop.
      if (sections != null) {
        int len = sections.size();
        int i, j;
        ViewGroup sectionContainer;
        Section section;
        String sectionType, lineType;
        ViewGroup pageContainer = rootView;

        // Accumulates lineTax over item and service sections alike, since it is declared outside
        // the section loop.
        Double totalLineTax = 0.0;

        for (i = 0; i < len; i++) {
          boolean isAlowedSection = false;
          section = sections.get(i);
          // Updates the inherited sectionId field on each pass before the access check reads it.
          sectionId = section.getId();
          // A section is processed only when AppUtil.getLimitedSectionByObjectId allows it for
          // this object, action and record.
          isAlowedSection = AppUtil.getLimitedSectionByObjectId(context,
              AppConstants.OBJECT_WORKODERS, sectionId, actionType,
              section.getType(), indexObject, "", "");
          if (section != null && isAlowedSection) {
            sectionContainer = (ViewGroup) section.getSectionContainer();
            sectionType = section.getSectionType();
            if ("table".equals(sectionType)) {

              lineType = section.getLineType();
              if (lineType != null && "itemList".equals(lineType)) {
                // Rows are matched to JSON elements by position. Row j takes element j of the
                // array named by lineType. A missing array or fewer elements than rows throws, and
                // the catch below then skips the rest of this section, including its subtotal
                // pass.
                int childCount = sectionContainer.getChildCount();
                JSONArray lineTypeObject = indexObject
                    .optJSONArray(lineType);
                try {
                  for (j = 0; j < childCount; j++) {
                    ViewGroup child = (ViewGroup) sectionContainer
                        .getChildAt(j);

                    JSONObject linetypeObj = lineTypeObject.getJSONObject(j);

                    // Only LinearLayout rows with a String tag are filled. That tag is the suffix
                    // of every per-row field tag, e.g. "itemName~container~" + tag.
                    if (child != null && child instanceof LinearLayout) {

                      Object tag = child.getTag();
                      if (tag != null && tag instanceof String) {
                        ViewGroup vgItemName = (ViewGroup) pageContainer
                            .findViewWithTag("itemName~container~"
                                + tag);
                        // The row's tax id is read up front. The tax-code branch below needs it
                        // only at line level.
                        String taxCodeId = linetypeObj.optString("taxId");

                        if (vgItemName != null) {
                          String id = linetypeObj.optString("itemId");
                          String objectRefName = linetypeObj.optString("itemName");
                          // salesRepCommissionAmount rides along as the fourth value stored with
                          // the item selection.
                          String salesRepCommissionAmount = linetypeObj.optString("salesRepCommissionAmount");
                          if (id != null && !"".equals(id)
                              && objectRefName != null && !"".equals(objectRefName)) {
                            DataPopulation.updateSearchSelectValue(vgItemName, objectRefName, id, salesRepCommissionAmount);
                          }
                          // Item rows get the next-item arrow and an unclickable icon, so a
                          // restored item cannot be cleared from that icon.
                          ImageView ivNextItem = (ImageView) vgItemName
                              .findViewById(R.id.iv_remove);
                          ivNextItem
                              .setImageResource(R.drawable.ic_action_next_item);
                          ivNextItem.setClickable(false);
                        }

                        ViewGroup rlUnitPrice = (ViewGroup) pageContainer
                            .findViewWithTag("itemAmount~container~"
                                + tag);
                        if (rlUnitPrice != null) {
                          EditText etUnitPrice = (EditText) rlUnitPrice
                              .findViewById(R.id.et_value);
                          TextView tvItemPrice = (TextView) rlUnitPrice
                              .findViewById(R.id.tv_label);
                          // An empty or lone "." amount counts as zero. The value is then
                          // formatted with the scale stored on the label's scale_tag, e.g. scale
                          // "2" and amount "12.5" give "12.50".
                          String unitPrice = linetypeObj.optString("amount");
                          if("".equals(unitPrice) || ".".equals(unitPrice)){
                            unitPrice = "0.0";
                          }
                          unitPrice = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(unitPrice));
                          String fieldScale = (String) tvItemPrice.getTag(R.string.scale_tag);
                          String unitPriceFormat = String.format(Locale.US, "%." + fieldScale +"f",
                              Double.parseDouble(unitPrice));
                          etUnitPrice.setText(unitPriceFormat);

                          // Discounts are recomputed each time a row's amount is written, so
                          // per-row discount fields track the rows filled so far.
                          discountCalculation(context, sections);
                        }
                        ViewGroup vgtaxCode = (ViewGroup) pageContainer
                            .findViewWithTag("taxCode~container~"
                                + tag);
                        if (vgtaxCode != null) {
                          // At line level each row shows its tax code, and lineTax is added to the
                          // running total, e.g. rows with "1.5" and "2" give 3.5. Other levels
                          // hide the row tax code.
                          if ("LineLevel".equals(taxCalculationLevel)) {
                            vgtaxCode.setVisibility(View.VISIBLE);

                            String taxCodeName = linetypeObj.optString("taxCode");

                            String isMultiTax = "N";
                            JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get
                                (taxCodeId);
                            if (taxObject != null) {
                              isMultiTax = taxObject.optString("isMultiTax");
                            }

                            if (taxCodeName != null
                                && !"".equals(taxCodeName.trim())) {
                              DataPopulation.updateSearchSelectTaxValue(vgtaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                            }

                            String lineTax = linetypeObj.optString("lineTax");
                            if ("".equals(lineTax)) {
                              totalLineTax = totalLineTax + 0.0;
                            } else {
                              Double amount = Double.parseDouble(lineTax.trim());
                              totalLineTax = totalLineTax + amount;
                            }
                          } else {
                            vgtaxCode.setVisibility(View.GONE);
                          }
                        }

                      }
                    }
                    // Runs after every row, resetting the header and per-row amount fields through
                    // commonUtil.resetAmountFieldVal.
                    resetCurrencyFieldVal(context, sections, false);
                  }
                  // Subtotal is recomputed once after all rows of this section. It also refreshes
                  // the grand total.
                  subTotalCalculation(context, sections);

                } catch (Exception e) {
                  // Any exception in the row loop only logs, leaving the remaining rows of this
                  // section unfilled.
                  Log.d("EstimateCreate", "setDuplicateOrConvertData: "
                      + e.getMessage());
                }
              }
              //Edit ServiceList
              else if (lineType != null && "serviceList".equals(lineType)) {
                // Service rows follow the same index pairing as item rows. They restore the
                // service selection, the row tax code and the service amount.
                int childCount = sectionContainer.getChildCount();

                JSONArray lineTypeObject = indexObject
                    .optJSONArray(lineType);
                try {

                  for (j = 0; j < childCount; j++) {
                    ViewGroup child = (ViewGroup) sectionContainer
                        .getChildAt(j);

                    JSONObject linetypeObj = lineTypeObject.getJSONObject(j);

                    if (child != null && child instanceof LinearLayout) {
                      Object tag = child.getTag();

                      if (tag != null && tag instanceof String) {
                        ViewGroup vgServiceAmount = (ViewGroup) pageContainer
                            .findViewWithTag("serviceAmount~container~" + tag);
                        ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag
                            ("taxCode~container~" + tag);

                        // Service rows reuse the "itemName~container~" tag for their name field.
                        ViewGroup vgServiceName = (ViewGroup) pageContainer
                            .findViewWithTag("itemName~container~"
                                + tag);
                        if(vgServiceName != null) {
                          EditText serviceId = (EditText) vgServiceName.findViewById(R.id.et_value);

                          // The EditText tag "id||objectRefId||objectRefName" is written only when
                          // all three parts are non-empty. objectRefId and objectRefName fall back
                          // to serviceTaskId and serviceTaskName when absent.
                          String id = linetypeObj.optString("id", "");
                          String objectRefId = "";
                          objectRefId = linetypeObj.optString("objectRefId", "");


                          if("".equals(objectRefId)) {
                            objectRefId = linetypeObj.optString("serviceTaskId", "");
                          }
                          String objectRefName = linetypeObj.optString("objectRefName", "");
                          if("".equals(objectRefName)) {
                            objectRefName = linetypeObj.optString("serviceTaskName", "");
                          }

                          if (!"".equals(id) && !"".equals(objectRefId)
                              && !"".equals(objectRefName)) {
                            serviceId.setTag(id + "||" + objectRefId + "||" + objectRefName);
                          }
                        }


                        // Line-level handling matches the item rows: show the row tax code,
                        // restore it with its multi-tax flag, and add lineTax to the shared total.
                        String taxCodeId = linetypeObj.optString("taxId");
                        if(vgTaxCode !=null) {
                          if ("LineLevel".equals(taxCalculationLevel)) {
                            vgTaxCode.setVisibility(View.VISIBLE);

                            String taxCodeName = linetypeObj.optString("taxCode");

                            String isMultiTax = "N";
                            JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get
                                (taxCodeId);
                            if (taxObject != null) {
                              isMultiTax = taxObject.optString("isMultiTax");
                            }

                            if (taxCodeName != null
                                && !"".equals(taxCodeName.trim())) {
                              DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                            }
                            String lineTax = linetypeObj.optString("lineTax");
                            if ("".equals(lineTax)) {
                              totalLineTax = totalLineTax + 0.0;
                            } else {
                              Double amount = Double.parseDouble(lineTax.trim());
                              totalLineTax = totalLineTax + amount;
                            }
                          } else {
                            vgTaxCode.setVisibility(View.GONE);
                          }
                        }
                        // The service amount uses the same zero fallback and scale formatting as
                        // item amounts, then reruns discountCalculation.
                        if(vgServiceAmount != null) {
                          EditText etPrice = (EditText) vgServiceAmount.findViewById(R.id.et_value);
                          TextView tv = (TextView) vgServiceAmount.findViewById(R.id.tv_label);

                          String servicePrice = linetypeObj.optString("amount");
                          if("".equals(servicePrice) || ".".equals(servicePrice)){
                            servicePrice = "0.0";
                          }
                          servicePrice = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(servicePrice));
                          String fieldScale = (String) tv.getTag(R.string.scale_tag);
                          String priceFormat = String.format(Locale.US, "%." + fieldScale +"f",
                              Double.parseDouble(servicePrice));
                          etPrice.setText(priceFormat);
                          discountCalculation(context, sections);
                        }

                      }
                    }
                    resetCurrencyFieldVal(context, sections, false);
                  }
                  subTotalCalculation(context, sections);
                } catch (Exception e) {
                  Log.d("EstimateCreate", "setDuplicateOrConvertData: "
                      + e.getMessage());
                }
              }
            }
          }
          // Runs at the end of every section pass. At line level the header tax field is rewritten
          // with the running totalLineTax, unformatted (3.5 shows as "3.5"), so after the last
          // section it holds the sum over all sections.
          if("LineLevel".equals(taxCalculationLevel)) {
            if(vgTaxAmount != null) {
              EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
              if(etTaxAmount != null) {
                etTaxAmount.setText(String.valueOf(totalLineTax));
              }
            }
            subTotalCalculation(context, sections);

          }else if("HeaderLevel".equals(taxCalculationLevel)) {
            // At header level the stored taxAmount text is copied as-is, then the subtotal and
            // total are refreshed.
            if(vgTaxAmount != null) {
              EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
              if(etTaxAmount != null) {
                String taxAmount = indexObject.optString("taxAmount");
                etTaxAmount.setText(taxAmount);
              }
            }
            subTotalCalculation(context, sections);

          }
        }
      }
    }
    return rootView;
  }




  /**
   * {@inheritDoc}
   */
  @Override
  public ConnectionList getAdvancedSearchParams() {
    // Returns null when the form has no advanced-search data. Otherwise it returns one
    // "searchData" pair holding the reshaped filter JSON.
    ConnectionList params = null;

    JSONObject data = null;

    org.json.JSONObject objectData = retrieveData("AdvancedSearch");
    if (objectData != null) {
      data = objectData.optJSONObject("data");
      String responseDateFrom="",responseDateTo="",reportedDateFrom="",reportedDateTo="",serviceDateFrom="",serviceDateTo="";
      String shippingAndHandlingFrom="";

      JSONObject multiSelectJsonObject = objectData.optJSONObject("multiSelectData");
      JSONArray discountTypeIds, templateIds, currencyCodes;

      // Values are read before the keys are renamed below. The date-like "from" fields arrive
      // under responseDate, reportedDate and serviceDate.
      responseDateFrom = data.optString("responseDate");
      responseDateTo = data.optString("responseDateTo");
      reportedDateFrom = data.optString("reportedDate");
      reportedDateTo = data.optString("reportedDateTo");
      serviceDateFrom = data.optString("serviceDate");
      serviceDateTo = data.optString("serviceDateTo");
      shippingAndHandlingFrom = data.optString("shippingAndHandlingFrom");

      // The multi-select arrays arrive as discountIds, templateIds and currencyCodes. They are
      // re-sent under discountTypeIds, pdfTemplateIds and currencyCodeIds.
      discountTypeIds = multiSelectJsonObject.optJSONArray("discountIds");
      templateIds =multiSelectJsonObject.optJSONArray("templateIds");
      currencyCodes = multiSelectJsonObject.optJSONArray("currencyCodes");
      try {
        // Non-empty from-values are copied to their "...From" keys. For example, a non-empty
        // serviceDate moves to serviceDateFrom, and the old key is removed further down.
        if(!"".equals(responseDateFrom)) {
          data.put("responseDateFrom", responseDateFrom);
        }
        if(!"".equals(serviceDateFrom)) {
          data.put("serviceDateFrom", serviceDateFrom);
        }
        if(!"".equals(reportedDateFrom)) {
          data.put("reportedDateFrom", reportedDateFrom);
        }
        // When a multi-select array is absent, optJSONArray gave null, and JSONObject.put with
        // null removes the key instead of sending it.
        data.put("discountTypeIds", discountTypeIds);
        data.put("pdfTemplateIds", templateIds);
        data.put("currencyCodeIds", currencyCodes);
        // Empty upper bounds and shipping filters are dropped so they are not sent as blank
        // criteria.
        if("".equals(shippingAndHandlingFrom)) {
          data.remove("shippingAndHandlingFrom");
        }
        if("".equals(serviceDateTo)) {
          data.remove("serviceDateTo");
        }
        if("".equals(reportedDateTo)) {
          data.remove("reportedDateTo");
        }
        if("".equals(responseDateTo)) {
          data.remove("responseDateTo");
        }
        // Old key names and statusId are always removed, whether or not they held values.
        data.remove("responseDate");
        data.remove("serviceDate");
        data.remove("reportedDate");
        data.remove("discountIds");
        data.remove("templateIds");
        data.remove("currencyCodes");
        data.remove("statusId");

      } catch (JSONException exception) {
        Log.d("WorkOrderCreate", "getAdvancedSearchParams: "
            + exception.getMessage());
      }

      // The whole filter travels as one JSON string under "searchData".
      params = new ConnectionList();
      params.add(new VelvizaNameValuePair("searchData", data.toString()));
    }
    return params;
  }


  @Override
  public ViewGroup setDefaultData(boolean isCreate) {
    // The parent builds the page first. This method then fills select lists, preset times,
    // approver, discount listeners and, when isCreate is true, the create-time defaults.
    final ViewGroup pageContainer = super.setDefaultData(isCreate);


    final TextView etWorkOrderNumber = (TextView) pageContainer.findViewWithTag("workOrderNumber");
    final ViewGroup vgWorkOrderNumber = (ViewGroup) pageContainer.findViewWithTag("workOrderNumber~container");
    View viewWorkOrderNumber  = pageContainer.findViewWithTag("workOrderNumber~view");
    final ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
    final ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assigneeObjectRefName~container");
    final ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
    final ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
    final ViewGroup vgApproverObjectRefName = (ViewGroup) pageContainer.findViewWithTag
        ("approverObjectRefName~container");
    final Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
    final EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
    final ViewGroup vgSeverityName = (ViewGroup) pageContainer.findViewWithTag("severityName~container");
    final ViewGroup vgProblemCodeName = (ViewGroup) pageContainer.findViewWithTag("problemCodeName~container");
    final ViewGroup vgUrgencyName = (ViewGroup) pageContainer.findViewWithTag("urgencyName~container");
    final ViewGroup vgResolutionCode = (ViewGroup) pageContainer.findViewWithTag("resolutionCode~container");
    final ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("serviceDate~container");
    final ViewGroup vgStartTime = (ViewGroup) pageContainer.findViewWithTag("serviceStartTime~container");
    final ViewGroup vgEndTime = (ViewGroup) pageContainer.findViewWithTag("serviceEndTime~container");

    // Stay null when their containers are missing. commonUtil.setStartAndEndTime receives them as
    // given.
    TextView tvStartDate = null, tvStartTime = null, tvEndTime = null;

    if (vgStartDate != null) {

      tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_value);
    }
    if (vgStartTime != null) {

      tvStartTime = (TextView) vgStartTime.findViewById(R.id.tv_value);
    }
    if (vgEndTime != null) {

      tvEndTime = (TextView) vgEndTime.findViewById(R.id.tv_value);
    }

    Bundle bundle = getArguments();
    // Both millisecond arguments must be present to preset the service date and start and end
    // times. Null is passed in place of a fourth view.
    if(bundle != null && bundle.containsKey("startTimeInMilliseconds") &&
        bundle.containsKey("endTimeInMilliseconds")) {
      commonUtil.setStartAndEndTime(bundle.getLong("startTimeInMilliseconds"), bundle.getLong("endTimeInMilliseconds"), tvStartDate,
          tvStartTime, null, tvEndTime);
    }

    // With approvals on outside advanced search, the EMPLOYEE_MANAGER type asks for the current
    // user's manager, whose reply arrives as "ApprovarDetails". Other approver types are filled
    // later from customer or contact picks.
    if ("Y".equals(renderHelper.getApproverEnabled()) && !"AdvancedSearch".equals
        (actionType)) {
      if ("EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
        getApprovarById(defaultConstants.getUserData().getEmployeeId());
      }
    } else {
      // Approvals off, or advanced search, hide the approver field.
      if (vgApproverObjectRefName != null) {
        vgApproverObjectRefName.setVisibility(View.GONE);
      }
    }

    if (vgCurrencyCode != null) {
      AppCommonUtil.updateSelectListValues(vgCurrencyCode, renderHelper
          .getCurrencyList());
    }


    // Address fields are cleared for real forms but kept in advanced search.
    if (!"AdvancedSearch".equals(actionType)) {
      commonUtil.clearAddressData(pageContainer, context, objectId);
    }

    if (vgStatus != null) {
      AppCommonUtil.updateSelectListValues(vgStatus,
          renderHelper.getStatusesEnabled());
    }

    if (vgSeverityName != null) {
      AppCommonUtil.updateSelectListValues(vgSeverityName,
          renderHelper.getSeveritiesList());
    }

    if (vgProblemCodeName != null) {
      AppCommonUtil.updateSelectListValues(vgProblemCodeName,
          renderHelper.getProblemCodesList());
    }

    if (vgUrgencyName != null) {
      AppCommonUtil.updateSelectListValues(vgUrgencyName,
          renderHelper.getUrgenciesList());
    }
    if (vgPdfTemplateName != null) {
      AppCommonUtil.updateSelectListValues(vgPdfTemplateName,
          renderHelper.getPdfTemplatesList());
    }

    // The resolution-code list is filled here only for advanced search.
    if (vgResolutionCode != null && "AdvancedSearch".equals(actionType)) {
      AppCommonUtil.updateSelectListValues(vgResolutionCode,
          renderHelper.getResolutionCodesList());
    }


    // Same discount spinner as the duplicate path. Here the listeners skip recalculation in
    // advanced search, where the fields act as filters rather than amounts.
    if (spDiscountType != null) {
      List<String> discountFileds = AppCommonUtil.getDiscountSpinnerFileds(actionType);

      ArrayAdapter<String> discountTypeAdapter = new ArrayAdapter<>(context,
          android.R.layout.simple_spinner_item, discountFileds);
      discountTypeAdapter
          .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spDiscountType.setAdapter(discountTypeAdapter);
      spDiscountType
          .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
              if (!"AdvancedSearch".equals(actionType)) {
                setDiscountValue();
              }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
          });
    }
    if (etDiscountValue != null) {
      etDiscountValue.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable arg0) {
          if (!"AdvancedSearch".equals(actionType)) {
            setDiscountValue();
          }
        }

        public void beforeTextChanged(CharSequence arg0,
                                      int arg1, int arg2, int arg3) {

        }

        public void onTextChanged(CharSequence arg0,
                                  int arg1, int arg2, int arg3) {

        }

      });
    }

    // Defaults that apply only to a fresh create: status, PDF template, assignee, currency and the
    // work-order number setup.
    if (isCreate) {
      if (vgStatus != null) {
        commonUtil.setDefaultValueToSelectField(vgStatus,
            renderHelper.getStatusesEnabled());
      }

      if (vgPdfTemplateName != null) {
        DataPopulation.populateSelectField(vgPdfTemplateName,
            renderHelper.getPdfTemplatesList(), renderHelper.getDefaultPdfTemplate(), false);
      }
      if (vgAssignedTo != null) {
        // An "assigneeObject" argument is a JSON string with id, objectId and refName. These
        // become the DropDown's id, dependentId and name. Unlike the default branch, the remove
        // icon stays usable here. Malformed JSON only logs.
        if(bundle != null && bundle.containsKey("assigneeObject")) {
          try {
            String assigneeName = bundle.getString("assigneeObject");
            JSONObject assigneeData = new JSONObject(assigneeName);
            TextView tvValue = (TextView) vgAssignedTo.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) vgAssignedTo.findViewById(R.id.iv_remove);
            DropDown officerObj = new DropDown();
            officerObj.setId(assigneeData.optString("id"));
            officerObj.setDependentId(assigneeData.optString("objectId"));
            officerObj.setName(assigneeData.optString("refName"));
            tvValue.setText(assigneeData.optString("refName"));
            tvValue.setTag(officerObj);
            ivRemove.setClickable(true);
            ivRemove.setImageResource(R.drawable.ic_action_remove);
          } catch (JSONException exception) {
            Log.d("WorkOrderCreate::", "setDefaultData: " + exception.getMessage());
          }
        } else {
          // Without a preset assignee, commonUtil fills the associate default, and the icon
          // becomes the next-item arrow with clicks disabled.
          commonUtil.setAssociateValue(vgAssignedTo, false);
          ImageView ivNextItem = (ImageView) vgAssignedTo
              .findViewById(R.id.iv_remove);
          ivNextItem.setImageResource(R.drawable.ic_action_next_item);
          ivNextItem.setClickable(false);
        }
      }
      if (vgCurrencyCode != null) {
        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);

        // In multi-currency mode, the entry named like the user's currency code is chosen and
        // locked. Otherwise the list's default is applied.
        if ("Y".equals(renderHelper.getIsMultiCurrency())) {

          List<DropDown> options = renderHelper.getCurrencyList();
          for(int i = 0; i < options.size(); i++){
            DropDown object = options.get(i);
            if (defaultConstants.getUserData().getCurrencyCode()
                .equals(object.getName())) {
              tvValue.setTag(object);
              tvValue.setText(object.getName());
              ivRemove.setClickable(false);
              ivRemove.setEnabled(false);
            }
          }
        }else{
          List<DropDown> currencyList = renderHelper.getCurrencyList();
          commonUtil
              .setDefaultValueToSelectField(vgCurrencyCode,
                  currencyList);
        }

      }

      // Applies hint, clearing and enabled state to the number field once the layout is known.
      if (vgWorkOrderNumber != null) {
        TextView etWorkOrderNumberLabel = (TextView) vgWorkOrderNumber
            .findViewById(R.id.tv_label);
        updateWorkOrderNumberSetting(etWorkOrderNumber, etWorkOrderNumberLabel, viewWorkOrderNumber);
      }

    }


    return pageContainer;
  }

  @Override
  public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
                                           final String analyticsScreenName,
                                           final boolean isCreate) {
    // The parent wires generic pickers first. The handlers set below replace the click listeners
    // for these specific fields.
    super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName,
        isCreate);
    // Each picker title passed to initCommonSearchSelect comes back as fromObj in onObjectSelect,
    // so titles and switch cases there must match.
    final ViewGroup customerField = (ViewGroup) pageContainer.findViewWithTag
        ("customerName~container");
    final ViewGroup contactField = (ViewGroup) pageContainer.findViewWithTag
        ("contactName~container");
    final ViewGroup caseField = (ViewGroup) pageContainer.findViewWithTag
        ("caseNumber~container");
    final ViewGroup salesOrderField = (ViewGroup) pageContainer.findViewWithTag
        ("salesOrderNumber~container");
    final ViewGroup itemServiceField = (ViewGroup) pageContainer.findViewWithTag
        ("itemServiceName~container");
    final ViewGroup respondedByField = (ViewGroup) pageContainer.findViewWithTag
        ("respondedBy~container");
    // Responded-by opens the SalesRep fragment titled "Sales Rep". onObjectSelect then expects the
    // picked data as "name~~objectId".
    if(respondedByField != null) {
      final ViewGroup rlValueContainer = (ViewGroup) respondedByField.findViewById(R.id
          .rl_value_container);
      rlValueContainer.setOnClickListener(
          new View.OnClickListener() {
            public void onClick(View view) {
              // Every picker below checks connectivity first. When offline,
              // commonUtil.showConfirmation is shown instead of opening the list.
              if (commonUtil.isConnectingToInternet()) {
                SalesRep salesMan = new SalesRep(WorkOrderCreate.this, "Sales Rep");
                Bundle bundle = new Bundle();
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                AppCommonUtil.hideSoftKeyboard(context, view);
                bundle.putString("analytics_screenName", analyticsScreenName);
                bundle.putString("settingsMessage",context.getResources().getString(R.string.settings_message_teams));
                salesMan.setArguments(bundle);
                velvizaHomePage.switchFragment(salesMan, objectId + "_"
                    + "SalesRep");
              } else {
                commonUtil.showConfirmation(view);
              }
            }
          });
    }
    // Case picker, titled "Select Case".
    if(caseField != null) {
      ViewGroup rlValueContainer = (ViewGroup) caseField.findViewById(R.id
          .rl_value_container);
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (commonUtil.isConnectingToInternet()) {
            CommonSearchSelect commonListFragment = new CommonSearchSelect();
            commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                "Select Case", false, pageContainer);

            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);
            bundle.putString("analytics_screenName", analyticsScreenName);
            commonListFragment.setArguments(bundle);
            velvizaHomePage.switchFragment(commonListFragment,
                objectId + "_" + "CommonSearchSelect");
          } else {
            commonUtil.showConfirmation(view);
          }
        }
      });
    }

    // Sales order picker. The list is filtered by the current customer on create, and unfiltered
    // in advanced search or when no customer is chosen.
    if(salesOrderField != null) {
      final ViewGroup sCustomerField = (ViewGroup) pageContainer.findViewWithTag
          ("customerName~container");
      TextView customerValueField = null;

      JSONObject indexObject = getIndexObject();

      if (sCustomerField != null) {
        customerValueField = (TextView) sCustomerField
            .findViewById(R.id.tv_value);
      }

      if(indexObject != null) {
        String fileName = indexObject.optString("customerName");
        String fileId = indexObject.optString("customerId");
        if(fileId != null && !"".equals(fileId)) {

          DropDown customerObj = new DropDown();
          customerObj.setId(fileId);
          customerObj.setName(fileName);
        }
      }
      final TextView tvCustomerValue = customerValueField;
      final ViewGroup rlValueContainer = (ViewGroup) salesOrderField
          .findViewById(R.id.rl_value_container);
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          // A fresh AppCommonUtil is made on each tap before the connectivity check.
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);

            // On create with a customer shown, the title becomes "WorkOrder Customer
            // SalesOrder_<id>_<name>". It also passes the customer as dependentObjectRefId and
            // dependentObjectRefName. The field's tag must then hold a DropDown. onObjectSelect
            // maps any title containing "SalesOrder" back to this field.
            if (tvCustomerValue != null
                && !(("".equals(tvCustomerValue.getText().toString().trim())))
                && isCreate) {

              String str = "WorkOrder Customer SalesOrder";

              DropDown accountObj = (DropDown) tvCustomerValue.getTag();
              str = str + "_" + accountObj.getId() + "_"
                  + accountObj.getName();
              bundle.putString("dependentObjectRefId", accountObj.getId());
              bundle.putString("dependentObjectRefName", accountObj.getName());

              CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                  str, false, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment,
                  "CommonSearchSelect");
            } else if ("AdvancedSearch".equals(actionType) || (tvCustomerValue != null && "".equals(tvCustomerValue.getText()
                .toString()))){
              // The unfiltered "Select SalesOrder" title makes onObjectSelect also copy the
              // order's customer into the form. If a customer is shown but this is not a create or
              // advanced search, neither branch opens a picker.
              String str = "Select SalesOrder";
              CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                  str, false, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
            }
          } else {
            commonUtil.showConfirmation(view);
          }
        }
      });

    }
    // Item/service picker, titled "Select items".
    if(itemServiceField != null) {

      ViewGroup rlValueContainer = (ViewGroup) itemServiceField.findViewById(R.id
          .rl_value_container);
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (commonUtil.isConnectingToInternet()) {
            CommonSearchSelect commonListFragment = new CommonSearchSelect();
            commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                "Select items", false, pageContainer);

            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);
            bundle.putString("analytics_screenName", analyticsScreenName);
            commonListFragment.setArguments(bundle);
            velvizaHomePage.switchFragment(commonListFragment,
                objectId + "_" + "CommonSearchSelect");
          } else {
            commonUtil.showConfirmation(view);
          }
        }
      });
    }

    // Customer picker. Adding new records is allowed except in advanced search.
    if (customerField != null) {
      ViewGroup rlValueContainer = (ViewGroup) customerField
          .findViewById(R.id.rl_value_container);
      final ViewGroup vgContactName = (ViewGroup) pageContainer.findViewWithTag
          ("contactName~container");
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {

            CommonSearchSelect commonListFragment = new CommonSearchSelect();
            boolean isAdd = false;
            if (!"AdvancedSearch".equals(actionType)) {
              isAdd = true;
            }
            commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                "Select CustomerName", isAdd, pageContainer);

            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);
            bundle.putString("analytics_screenName", analyticsScreenName);
            commonListFragment.setArguments(bundle);
            velvizaHomePage.switchFragment(commonListFragment,
                AppConstants.OBJECT_WORKODERS + "_" + "CommonSearchSelect");
            // Opening the customer picker clears the contact, since contacts are filtered by
            // customer. The clear happens on opening, before any customer is chosen.
            if (vgContactName != null) {
              ViewGroup rlValueContainer = (ViewGroup) vgContactName
                  .findViewById(R.id.rl_value_container);
              TextView tvValueField = (TextView) rlValueContainer
                  .findViewById(R.id.tv_value);
              ImageView ivRemove = (ImageView) rlValueContainer
                  .findViewById(R.id.iv_remove);
              tvValueField.setTag(null);
              tvValueField.setText("");
              ivRemove.setImageResource(R.drawable.ic_action_next_item);
            }
          } else {
            commonUtil.showConfirmation(view);
          }
        }
      });
    }
    // Contact picker. It is filtered by customer on create ("WorkOrder Customer
    // Contacts_<id>_<name>") and unfiltered as "Contacts" in advanced search. With no customer
    // outside advanced search, nothing opens.
    if(contactField != null) {

      final ViewGroup customerField1 = (ViewGroup) pageContainer.findViewWithTag
          ("customerName~container");
      TextView customerValueField = null;
      JSONObject indexObject = getIndexObject();
      if (customerField1 != null) {
        customerValueField = (TextView) customerField1
            .findViewById(R.id.tv_value);
      }

      if(indexObject != null) {
        String fileName = indexObject.optString("customerName");
        String fileId = indexObject.optString("customerId");
        if(fileId != null && !"".equals(fileId)) {
          DropDown customerObj = new DropDown();
          customerObj.setId(fileId);
          customerObj.setName(fileName);
        }
      }
      final TextView tvCustomerValue = customerValueField;
      ViewGroup rlValueContainer = (ViewGroup) contactField
          .findViewById(R.id.rl_value_container);
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          boolean isAdd = false;
          if (!"AdvancedSearch".equals(actionType)) {
            isAdd = true;
          }
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);

            if (tvCustomerValue != null
                && !(("".equals(tvCustomerValue.getText().toString().trim())))
                && isCreate) {

              String str = "WorkOrder Customer Contacts";

              DropDown accountObj = (DropDown) tvCustomerValue.getTag();
              str = str + "_" + accountObj.getId() + "_"
                  + accountObj.getName();
              bundle.putString("dependentObjectRefId", accountObj.getId());
              bundle.putString("dependentObjectRefName", accountObj.getName());

              CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                  str, isAdd, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment,
                  "CommonSearchSelect");
            } else if ("AdvancedSearch".equals(actionType)){
              String str = "Contacts";
              CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(WorkOrderCreate.this,
                  str, isAdd, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
            }
          } else {
            // Offline taps also make this field unclickable before showing the confirmation.
            view.setClickable(false);
            commonUtil.showConfirmation(view);
          }
        }
      });
    }

    // Guarantees commonUtil exists when no click has created one yet.
    if(commonUtil == null) {
      commonUtil = new AppCommonUtil(context);
    }

  }



  @Override
  public JSONObject objectEdit(String currentAction) {
    // The number check runs first and shows its own alert. The update is sent only if it passes.
    boolean isValid = checkWorkOrderNumberConfiguration();

    JSONObject indexObject = super.objectEdit(currentAction);

    // Sending requires saved index data to merge from, a valid number, a form object from
    // super.objectEdit, and at least one item or service row.
    if (!(indexData == null || "".equals(indexData)) && isValid && indexObject!= null) {

      try {
        if(isServiceItemPresent(indexObject)) {
          // Identity and audit fields are copied from the originally loaded record, since the form
          // does not hold them.
          JSONObject jsonDetail = new JSONObject(indexData);
          indexObject.put("id", jsonDetail.optString("id"));
          indexObject.put("objectStatus", jsonDetail.optString("objectStatus"));
          indexObject.put("firmId", jsonDetail.optString("firmId"));
          indexObject.put("createdBy", jsonDetail.optString("createdBy"));
          indexObject.put("createdByName", jsonDetail.optString("createdByName"));

          ConnectionList connectionList = new ConnectionList();
          connectionList.add(new VelvizaNameValuePair("workOrderData", String
              .valueOf(indexObject)));
          connectionList.add(new VelvizaNameValuePair("sessionKey",
              VelvizaGlobalConfigData.getSessionKey()));

          // The result arrives asynchronously through the callback. The method itself always
          // returns null.
          apiService.updateObject(context, connectionList, this, null);
        }
      } catch (JSONException exception) {
        Log.d("WorkOrder","objectEdit: "+exception.getMessage());
      }

    }

    return null;
  }


  public void populateItemValue(String itemId, String data, String tag, ViewGroup pageContainer,
                                List<Section> sections, String tagName){
    // Fills one item row after an item is picked. Name, code, tax code, quantity, rate, amount and
    // note are set, then tax and subtotal are recomputed. The row's fields are found by the tag
    // suffix.
    ViewGroup vgItemName = (ViewGroup) pageContainer
        .findViewWithTag("itemName~container~" + tag);
    ViewGroup vgItemCode = (ViewGroup) pageContainer
        .findViewWithTag("itemCode~container~" + tag);
    ViewGroup vgItemQuantity = (ViewGroup) pageContainer
        .findViewWithTag("quantity~container~" + tag);
    ViewGroup vgItemRate = (ViewGroup) pageContainer
        .findViewWithTag("unitPrice~container~" + tag);
    ViewGroup vgItemAmount = (ViewGroup) pageContainer
        .findViewWithTag("itemAmount~container~" + tag);
    ViewGroup vgItemTaxCode = (ViewGroup) pageContainer
        .findViewWithTag("taxCode~container~" + tag);
    ViewGroup vgItemNote = (ViewGroup) pageContainer.findViewWithTag
        ("itemNote~container~" + tag);
    try {
      JSONObject jsonObject = new JSONObject(data);
      String itemName, taxCodeName;
      String itemCode, quantity, itemNote;
      itemName = jsonObject.optString("itemName");
      itemCode = jsonObject.optString("itemCode");
      // Quantity defaults to 1 unless minOrderQuantity is non-zero, e.g. minOrderQuantity 3 gives
      // "3".
      quantity = "1";
      int minOrderQuantity = jsonObject.optInt("minOrderQuantity", 0);
      if(minOrderQuantity != 0) {
        quantity = Integer.toString(minOrderQuantity);
      }
      String itemPrice = jsonObject.optString("itemPrice");
      String salesRepCommissionAmount = jsonObject.optString("salesRepCommissionAmount");
      // The item's tax code id selects the row tax from the configured tax map. An empty id clears
      // the row tax field instead.
      String taxCodeId = jsonObject.optString("taxCodeId");
      itemNote = jsonObject.optString("description");

      if (vgItemName != null) {
        DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
        ImageView ivNextItem = (ImageView) vgItemName.findViewById(R.id.iv_remove);
        ivNextItem.setImageResource(R.drawable.ic_action_next_item);
        ivNextItem.setClickable(false);
      }
      if (vgItemCode != null) {
        EditText etItemCode = (EditText) vgItemCode.findViewById(R.id.et_value);
        etItemCode.setText(itemCode);
      }
      if (vgItemTaxCode != null) {
        if ("".equals(taxCodeId)) {
          TextView tvValueField = (TextView) vgItemTaxCode.findViewById
              (R.id.tv_value);
          ImageView ivRemove = (ImageView) vgItemTaxCode.findViewById(R.id.iv_remove);
          ivRemove.setImageResource(R.drawable.ic_action_next_item);
          tvValueField.setText("");
          tvValueField.setTag(null);
        } else {
          // An id missing from the map leaves the name empty, so the tax field is not updated.
          JSONObject taxesIdToTaxesRateObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
          String isMultiTax = "N";
          taxCodeName = "";

          if (taxesIdToTaxesRateObject != null) {
            isMultiTax = taxesIdToTaxesRateObject.optString("isMultiTax");
            taxCodeName = taxesIdToTaxesRateObject.optString("taxCode");
          }

          if (taxCodeName != null
              && !"".equals(taxCodeName.trim())) {
            DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode, taxCodeName, taxCodeId, taxesIdToTaxesRateObject, isMultiTax);
          }

        }
      }
      // The amount is written only when quantity, rate and amount fields all exist. For example,
      // quantity 3 and rate "2.5" with scale "2" give "7.50".
      if (vgItemQuantity != null && vgItemRate != null && vgItemAmount != null) {
        EditText etItemQuantity = (EditText) vgItemQuantity.findViewById(R.id.et_value);
        etItemQuantity.setText(quantity);
        EditText etItemRate = (EditText) vgItemRate.findViewById(R.id.et_value);
        etItemRate.setText(itemPrice);
        EditText etItemAmount = (EditText) vgItemAmount.findViewById(R.id.et_value);
        TextView tvItemAmountLable = (TextView) vgItemAmount.findViewById(R.id.tv_label);

        String fieldScale = (String) tvItemAmountLable.getTag(R.string.scale_tag);
        String itemQuantityStr = etItemQuantity.getText().toString().trim();
        String itemRateStr = etItemRate.getText().toString().trim();

        String lineCalculation = lineCalculation(itemQuantityStr, itemRateStr);
        String scaleFormat = String.format(Locale.US,
            "%." + fieldScale + "f", Double.parseDouble(lineCalculation));
        etItemAmount.setText(scaleFormat);

        // Tax is recomputed before the subtotal at the end of this method. Its line-level
        // Fixed-discount share therefore reads the subtotal shown before this row changed.
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), tagName);


      }
      // The note row is shown only when the item has a description. An empty note leaves its
      // visibility unchanged.
      if (vgItemNote != null) {
        EditText etItemNote = (EditText) vgItemNote.findViewById(R.id.et_value);
        etItemNote.setText(itemNote);
        if(!"".equals(itemNote)){
          vgItemNote.setVisibility(View.VISIBLE);
        }
      }
      subTotalCalculation(context,sections);
    } catch (JSONException exception) {
      Log.d("EstimateCreate ::",
          "populateItemValue ::" + exception.getMessage());
    }
  }



  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject objectCreate(String fromActivity) {

    // Like objectEdit, the number check shows its alert and blocks the request when it fails.
    boolean isValid = checkWorkOrderNumberConfiguration();

    if (isValid) {
      try {
        // Collects the form JSON through the parent. A null result or no item or service rows
        // sends nothing.
        JSONObject workOrderData = super.retrieveData(fromActivity);
        if (workOrderData != null && isServiceItemPresent(workOrderData)) {
          ConnectionList connectionList = new ConnectionList();

          // With auto-numbering on, the number field is left blank in the form, so this fixed text
          // fills workOrderNumber in the payload.
          if ("Y".equals(renderHelper .getIsAutoGenerate())) {
            workOrderData.put("workOrderNumber", "Auto generated number");
          }
          workOrderData.put("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));

          connectionList.add(new VelvizaNameValuePair("sessionKey",
              VelvizaGlobalConfigData.getSessionKey()));
          // The create payload travels as "idxWorkOrder". The reply arrives in onHttpResponse as
          // "CreateWorkOrder".
          connectionList.add(new VelvizaNameValuePair("idxWorkOrder", String
              .valueOf(workOrderData)));

          apiService.createObject(context, connectionList, this,
              "CreateWorkOrder");
        }
      } catch (Exception exception) {
        Log.d("WorkOrder","objectCreate: "+exception.getMessage());
      }

    }

    // Always null. The created record is handled in onHttpResponse.
    return null;
  }

  private boolean checkWorkOrderNumberConfiguration(){
    // Returns false only when the number field exists, is blank and auto-numbering is off. For
    // example, the label "Work Order #" yields "Please enter work order #.". A missing field or
    // container counts as valid.
    boolean isValid = true;

    TextView etWorkOrderNumber = (TextView) pageContainer.findViewWithTag("workOrderNumber");
    ViewGroup vgWorkOrderNumber = (ViewGroup) pageContainer.findViewWithTag("workOrderNumber~container");

    if(vgWorkOrderNumber != null){
      TextView etWorkOrderNumberLabel = (TextView)vgWorkOrderNumber.findViewById(R.id.tv_label);
      if(etWorkOrderNumber != null) {
        String number = etWorkOrderNumber.getText().toString().trim();
        if (number.isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate())) {
          isValid = false;

          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Alert",
              "Please enter "
                  + etWorkOrderNumberLabel.getText().toString().toLowerCase(Locale.getDefault())
                  .trim() + ".", 1, this, "MandatoryCheck",
              0, etWorkOrderNumber);
        }
      }
    }

    return isValid;
  }

  @Override
  public void onObjectSelect(String id, String data, String fromObj, String tagName, boolean isLoginCompany, String objectData, ViewGroup viewGroup) {
    // The parent handles the pick first. This override then routes it to the matching work-order
    // field and runs the follow-ups: addresses, approver, price list.
    super.onObjectSelect(id, data, fromObj, tagName, isLoginCompany, objectData, viewGroup);
    ViewGroup vgItemField = null;
    JSONObject jsonDetail = null;
    if(viewGroup != null) {
      // A non-null viewGroup replaces the inherited pageContainer. Every later lookup, here and in
      // the other methods, uses the picker's container.
      pageContainer = viewGroup;
    }
    ViewGroup rootView = pageContainer;

    // The full title is kept because the SalesOrder case must tell the unfiltered "Select
    // SalesOrder" pick from the customer-filtered one.
    String originalFromObj = fromObj;
    // Filtered titles carry a "_<id>_<name>" suffix, so they are reduced to "Contacts" or
    // "SalesOrder" before the switch.
    if(fromObj.contains("Contacts")){
      fromObj = "Contacts";
    }
    if(fromObj.contains("SalesOrder")){
      fromObj = "SalesOrder";
    }
    // The full picked record, when given, is parsed for addresses, approver and account data. Bad
    // JSON only logs and leaves jsonDetail null.
    try {
      if (!(objectData == null || "".equals(objectData))) {
        jsonDetail = new JSONObject(objectData);
      }
    }catch (JSONException e){
      Log.d("WorkOrderCreate", "onObjectSelect: "+e.getMessage());
    }


    switch (fromObj) {
      case "Select CustomerName":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("customerName~container"));
        final ViewGroup vgApproverObjectRefName = (ViewGroup) rootView.findViewWithTag
            ("approverObjectRefName~container");
        // A new customer starts a fresh address list. The sales order is cleared, the approver
        // comes from the customer, addresses come from the customer's JSON, and item prices are
        // requested for that customer.
        serviceAddressesList.clear();
        if ("Y".equals(renderHelper.getApproverEnabled()) && !"AdvancedSearch".equals
            (actionType)) {
          setApproverName(vgApproverObjectRefName, jsonDetail, "customer");
        }
        resetSaleOrder();
        setDefaultAddress();
        updateAddressDetails(jsonDetail);
        // The price lookup is sent only if item rows exist.
        setItemPriceList(id);

        break;
      case "Select items":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("itemServiceName~container"));
        break;
      case "Sales Rep":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("respondedBy~container"));
        break;
      case "Contacts":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("contactName~container"));
        final ViewGroup approverObjectRefName = (ViewGroup) rootView.findViewWithTag
            ("approverObjectRefName~container");
        // A contact with at least one email address becomes the approver. Otherwise
        // updateCustomerValue uses the current customer. The "selectContact" value does not
        // refetch the customer, since only "clearContact" does.
        if(jsonDetail != null){
          JSONArray emailAddressArray  = jsonDetail.optJSONArray("emailAddresses");
          if ("Y".equals(renderHelper.getApproverEnabled()) && !"AdvancedSearch".equals
              (actionType)) {
            if(emailAddressArray.length() > 0) {
              setApproverName(approverObjectRefName, jsonDetail, "contact");
            } else {
              updateCustomerValue(context, "selectContact" );
            }
          }

        }

        break;
      case "Select Case":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("caseNumber~container"));
        break;
      case "SalesOrder":
        vgItemField = ((ViewGroup) rootView
            .findViewWithTag("salesOrderNumber~container"));
        // Only an unfiltered pick sets the customer from the order's appCrmAccount. It also
        // reloads that customer's addresses (reply "getCustomerById") and derives the approver
        // from the account.
        if (jsonDetail !=null &&  "Select SalesOrder".equals(originalFromObj)) {

          JSONObject accountDetail = jsonDetail.optJSONObject("appCrmAccount");
          String customerId = accountDetail.optString("accountId");
          String customerName = accountDetail.optString("accountName");


          serviceAddressesList.clear();
          getCustomerById(customerId,"getCustomerById");
          ViewGroup vgCustomer = (ViewGroup) rootView
              .findViewWithTag("customerName~container");
          DataPopulation.updateSearchSelectValue(vgCustomer, customerName, customerId,
              null);
          final ViewGroup vgApproverName = (ViewGroup) rootView.findViewWithTag
              ("approverObjectRefName~container");
          JSONObject customerObject = new JSONObject();
          try {
            customerObject.put("customerName", customerName);
            customerObject.put("customerId", customerId);
            customerObject.put("objectId", accountDetail.optString("objectId"));
            setApproverName(vgApproverName, customerObject, "customer");
          } catch (JSONException exception){
            Log.d("WorkOrderCreate","onObjectSelect: "+exception.getMessage());
          }
        }
        break;
      default:
        break;
    }

    // Only the cases above set vgItemField. Unknown titles write no value.
    if (vgItemField != null) {
      if ("Sales Rep".equals(fromObj)) {
        // Sales-rep data is "name~~objectId". The name is shown and the object id stored. Data
        // without "~~" would fail on index 1.
        String[] assignedToData =  data.split("~~");
        String sessionName = assignedToData[0];
        DataPopulation.updateSearchSelectValue(vgItemField, sessionName, id, assignedToData[1]);
      } else {
        DataPopulation.updateSearchSelectValue(vgItemField, data, id, null);
      }
    }
    // Reacts to the "Assigned To" pick handled by the parent. Under EMPLOYEE_MANAGER approvals it
    // fetches the manager of the assignee, but only when the assignee's object id is "8", the same
    // id the ApprovarDetails reply assigns.
    if("Assigned To".equals(fromObj) && "Y".equals(renderHelper.getApproverEnabled()) && !"AdvancedSearch".
        equals(actionType)){
      if("EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())){
        String[] assignedToData =  data.split("~~");
        String sessionName = assignedToData[0];
        String objectId = assignedToData[1];
        if("8".equals(objectId)) {
          getApprovarById(id);
        }
      }
    }
  }
  private void setApproverName(ViewGroup vgApproverObjectRefName, JSONObject jsonDetail, String
      isFrom){
    EditText etValueField;
    // Acts only for the CUSTOMER_MANAGER approver type. Other types leave the field alone.
    if ("CUSTOMER_MANAGER".equals(renderHelper.getApproverType())) {
      if (vgApproverObjectRefName != null) {
        etValueField = (EditText) vgApproverObjectRefName
            .findViewById(R.id.et_value);
        if (etValueField != null && jsonDetail != null) {

          // A contact's name is "firstName lastName", and its object id is OBJECT_CONTACTS. A
          // customer supplies customerName, customerId and objectId. For any other isFrom the
          // previous approver values are written again.
          if("contact".equals(isFrom)){
            approverRefName = jsonDetail.optString("firstName")+" "+jsonDetail.optString("lastName");
            approverObjectRefId = jsonDetail.optString("contactId");
            approverObjectId = String.valueOf(AppConstants.OBJECT_CONTACTS);
          }else if("customer".equals(isFrom)){
            approverRefName = jsonDetail.optString("customerName");
            approverObjectRefId = jsonDetail.optString("customerId");
            approverObjectId = jsonDetail.optString("objectId");
          }

          etValueField.setText(approverRefName);
          // The "refId||objectId" tag is updated only when both ids are non-empty, so an empty
          // customer still blanks the text but leaves the old tag.
          if(approverObjectRefId != null && approverObjectId != null && !"".equals(approverObjectRefId)
              && !"".equals(approverObjectId)) {
            etValueField.setTag(approverObjectRefId + "||" + approverObjectId);
          }
        }
      }
    }
  }

  private void updateWorkOrderNumberSetting(TextView etWorkOrderNumber, TextView etWorkOrderNumberLabel, View viewWorkOrderNumber){
    // When the number is mandatory outside advanced search, the marker view is shown. Otherwise
    // the label is reset to black.
    if (etWorkOrderNumberLabel != null && jsonToView.isWorkOrderNumberMandatory() &&
        !"AdvancedSearch".equals(actionType)) {
      viewWorkOrderNumber.setVisibility(View.VISIBLE);
    } else if(etWorkOrderNumberLabel != null){
      etWorkOrderNumberLabel.setTextColor(Color.BLACK);
    }

    if (etWorkOrderNumber != null) {
      // With auto-numbering on, the field shows a fixed hint. It is cleared unless editing, and
      // disabled everywhere but advanced search.
      if ("Y".equals(renderHelper.getIsAutoGenerate())) {
        etWorkOrderNumber.setHint("Auto generated number");
        if (isWorkOrderEditable && !"Edit".equals(actionType)){
          etWorkOrderNumber.setText("");
        }
        if (!"AdvancedSearch".equals(actionType)) {
          etWorkOrderNumber.setEnabled(false);
          etWorkOrderNumber.setFocusable(false);
        }
      } else if (etWorkOrderNumberLabel != null) {
        // Manual numbering: the field is cleared except when editing, and the label text is used
        // as hint.
        if(isWorkOrderEditable && !"Edit".equals(actionType)) {
          etWorkOrderNumber.setText("");
        }
        etWorkOrderNumber.setHint(etWorkOrderNumberLabel.getText().toString());
        if (isWorkOrderEditable) {
          // In Edit the saved number is locked. In other actions the field is editable.
          if("Edit".equals(actionType)) {
            etWorkOrderNumber.clearFocus();
            etWorkOrderNumber.setEnabled(false);
            etWorkOrderNumber.setFocusable(false);
            etWorkOrderNumber.setFocusableInTouchMode(false);
          }else{
            etWorkOrderNumber.clearFocus();
            etWorkOrderNumber.setEnabled(true);
            etWorkOrderNumber.setFocusable(true);
            etWorkOrderNumber.setFocusableInTouchMode(true);
          }
        }
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment becomes visible again before a create succeeds, the action bar title is
    // restored. After a successful create, isCreated stops this.
    if (!hidden && !isCreated) {
      VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();

      if (velvizaHomePage != null) {
        if ("Edit".equals(actionType)) {
          velvizaHomePage.updateActionBarDetails(objectRefName,"Edit Work Order");
        } else {
          velvizaHomePage.updateActionBarDetails(
              getResources().getString(R.string.new_work_order), null);
        }
      }
    }
  }

  @Override
  public void onHttpResponse(String response, String fromObject) throws JSONException, ParseException {
    // The parent processes every reply first. Null, blank and "Settings Updated" replies stop
    // there, and the progress overlay is not removed for them.
    super.onHttpResponse(response, fromObject);

    if (response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response)) {

      // Replies are routed by the fromObject string given when each request was sent.
      if ("CreateWorkOrder".equals(fromObject)) {
        JSONObject jsonObject;
        final JSONObject estimateData = new JSONObject(response);

        String createStatus = estimateData.optString("status");
        // Any FAILURE status is shown as a duplicate-number error.
        if ("FAILURE".equals(createStatus)) {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Error",
              "WorkOrder number already exists.", 1, this,
              "createFail", 0, null);
        } else {

          // The created record may sit under "data" or be the reply itself.
          if (estimateData.has("data")) {
            jsonObject = estimateData.optJSONObject("data");
          } else {
            jsonObject = estimateData;
          }
          // Marks the create as done so onHiddenChanged stops resetting the title.
          isCreated = true;
          String fragmentName = getArguments()
              .getString("fragmentName", null);

          // Records a fetch date for the work-order object, through AppUtil.
          AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_WORKODERS);

          if (jsonObject != null) {
            Toast.makeText(
                context,
                context.getResources().getString(R.string.work_order) + " "
                    + getString(R.string.created) + ".", Toast.LENGTH_LONG)
                .show();
            // When a calling fragment name was passed, that fragment is told to refresh and the
            // created record is opened through onAppClick. Without one, only the toast is shown.
            if (fragmentName != null && !"".equals(fragmentName)) {
              Fragment blogFragment = getFragmentManager()
                  .findFragmentByTag(fragmentName);
              List<String> indexDataList = new ArrayList<>();
              if (blogFragment != null && blogFragment.getArguments() != null) {
                blogFragment.getArguments().putBoolean("isRefresh",
                    true);
                blogFragment.getArguments().putBoolean("isCreate",true);
              }
              indexDataList.add(jsonObject.toString());
              onAppClick(indexDataList, AppConstants.OBJECT_WORKODERS);
            }
          }
        }
      } else if ("getCustomerById".equals(fromObject)){
        // A customer reloaded after a selection change replaces the address list: it is cleared,
        // reseeded and refilled.
        JSONObject jsonObject;
        jsonObject = new JSONObject(response);
        serviceAddressesList.clear();
        setDefaultAddress();
        updateAddressDetails(jsonObject);

      }  else if ("getEditCustomerById".equals(fromObject)){
        // In the edit or duplicate flow, addresses are appended to the already-seeded list. The
        // record's saved service location is then reselected.
        JSONObject jsonObject;
        jsonObject = new JSONObject(response);
        updateAddressDetails(jsonObject);
        JSONObject indexObject = getIndexObject();
        populateSpinnerFields(indexObject);
      } else if ("getWorkOrderById".equals(fromObject)){

        // The saved work order only provides its customer id, which starts the
        // "getEditCustomerById" lookup.
        JSONObject responseObject = new JSONObject(response);
        JSONObject data = responseObject.optJSONObject("data");
        if(data.has("customerId")){
          String customerId = data.optString("customerId");
          getCustomerById(customerId, "getEditCustomerById");
        }
      } else if ("ApprovarDetails".equals(fromObject)){
        // Fills the approver from the manager lookup, using name and id, with object id "8". The
        // tag is written only when the id is non-empty.
        final ViewGroup vgApproverObjectRefName = (ViewGroup) pageContainer.findViewWithTag
            ("approverObjectRefName~container");
        JSONObject jsonObject;
        jsonObject = new JSONObject(response);
        EditText etValueField;
        if (vgApproverObjectRefName != null) {
          etValueField = (EditText) vgApproverObjectRefName
              .findViewById(R.id.et_value);
          if (etValueField != null && defaultConstants != null) {
            approverRefName = jsonObject.optString("name");
            approverObjectRefId = jsonObject.optString("id");
            approverObjectId = "8";
            etValueField.setText(approverRefName);
            if(approverObjectRefId != null && approverObjectId != null && !"".equals(approverObjectRefId)
                && !"".equals(approverObjectId)) {
              etValueField.setTag(approverObjectRefId + "||" + approverObjectId);
            }
          }
        }
      }else if ("customerPriceList".equals(fromObject)){
        // Customer-specific prices are pushed into the item rows. The subtotal and total are then
        // recomputed.
        JSONObject jsonResponse = new JSONObject(response);
        JSONObject jsonObject = jsonResponse.optJSONObject("data");
        commonUtil.populateItemPrice(jsonObject, sections, objectId, actionType, pageContainer, "itemList");
        subTotalCalculation(context, sections);
      }
      // The progress overlay is removed after any non-empty reply, whatever its type.
      ProgressOverlay.removeProgress();
    }
  }

  /**
   * Selects the saved service location in the address spinner. The location is formatted the same
   * way as the list entries and compared by text. The first equal entry is selected; with no match
   * the spinner stays on index 0.
   */
  public void populateSpinnerFields(JSONObject detailObject){
    if(detailObject != null && detailObject.length() != 0){
      Spinner serviceAddressSpinner = (Spinner) pageContainer.findViewWithTag("service Location Address");
      if(serviceAddressSpinner != null){
        StringBuilder serviceAddressSb;
        JSONObject serviceAddress = detailObject.optJSONObject("serviceLocationAddress");
        String serviceLocationAddressId = detailObject.optString("serviceLocationAddressId");
        serviceAddressSb = setAddressFields(serviceAddress);
        serviceAddressSpinner.setSelection(0);

        for(int i = 0; i < serviceAddressSpinner.getAdapter().getCount(); i++){
          DropDown serviceObject = (DropDown) serviceAddressSpinner.getItemAtPosition(i);
          if(serviceAddressSb.toString().equals(serviceObject.getName())){
            serviceAddressSpinner.setSelection(i);
            return;
          }
        }

      }
    }
  }
  /**
   * Appends one DropDown per address in the customer's "addresses" array. Each has id addressId, a
   * comma-joined display name and the raw JSON. The spinner gets a new adapter each time. It
   * selects index 1, the first address after the placeholder, when the list holds more than one
   * entry, else index 0.
   */
  public void updateAddressDetails(JSONObject jsonObject){
    JSONObject addressJsonDetails;
    StringBuilder billingAddressSb;
    String addressId;

    if(jsonObject != null){
      JSONArray addressArray = jsonObject.optJSONArray("addresses");
      for(int i = 0; i < addressArray.length(); i++){
        addressJsonDetails = addressArray.optJSONObject(i);
        if(addressJsonDetails != null) {
          addressId = addressJsonDetails.optString("addressId");
          String addressType = addressJsonDetails.optString("addressType");

          billingAddressSb = setAddressFields(addressJsonDetails);


          DropDown billingAddr = new DropDown();
          billingAddr.setId(addressId);
          billingAddr.setName(billingAddressSb.toString());
          billingAddr.setJsonObject(addressJsonDetails);
          serviceAddressesList.add(billingAddr);
        }
      }
      Spinner serviceAddressSpinner = (Spinner) pageContainer.findViewWithTag("service Location Address");
      if(serviceAddressSpinner != null){
        AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context,
            android.R.layout.simple_spinner_item, serviceAddressesList);
        serviceAddressSpinner.setAdapter(adapter);
        if(serviceAddressesList != null && serviceAddressesList.size() > 1){
          serviceAddressSpinner.setSelection(1);
        }else if(serviceAddressesList != null){
          serviceAddressSpinner.setSelection(0);
        }
      }
    }
  }
  /**
   * Appends, without clearing, so callers clear first. Two calls in a row leave two "Select One"
   * entries.
   */
  public void setDefaultAddress(){
    DropDown addressObject = new DropDown();
    addressObject.setName("Select One");
    serviceAddressesList.add(addressObject);
  }

  private StringBuilder setAddressFields(JSONObject jsonDetail){
    StringBuilder billingAddressSb = new StringBuilder();
    if(jsonDetail != null){
      String addressLine1 = jsonDetail.optString("addressLine1");
      String addressLine2 = jsonDetail.optString("addressLine2");
      String city = jsonDetail.optString("city");
      String state = jsonDetail.optString("state");
      String countryName = jsonDetail.optString("countryName");
      String zipCode = jsonDetail.optString("zipCode");
      if(!"".equals(addressLine1)){
        billingAddressSb.append(addressLine1);
      }

      if(!"".equals(addressLine2)){
        if (billingAddressSb.length() != 0) {
          billingAddressSb.append(",");
        }
        billingAddressSb.append(addressLine2);
      }

      if(!"".equals(city)){
        if (billingAddressSb.length() != 0) {
          billingAddressSb.append(",");
        }
        billingAddressSb.append(city);
      }

      if(!"".equals(state)){
        if (billingAddressSb.length() != 0) {
          billingAddressSb.append(",");
        }
        billingAddressSb.append(state);
      }

      if(!"".equals(countryName)){
        if (billingAddressSb.length() != 0) {
          billingAddressSb.append(",");
        }
        billingAddressSb.append(countryName);
      }

      if(!"".equals(zipCode)){
        if (billingAddressSb.length() != 0) {
          billingAddressSb.append(",");
        }
        billingAddressSb.append(zipCode);
      }
    }

    return billingAddressSb;
  }

  /**
   * Sends the customer lookup. The reply is routed by fromObject: "getCustomerById" replaces the
   * addresses, and "getEditCustomerById" appends them and reselects the saved one.
   */
  public void getCustomerById(String customerId, String fromObject){
    String url = "dao/v6/customers?a=getById";
    ConnectionList customerByIdParam = new ConnectionList();
    customerByIdParam.add(new VelvizaNameValuePair("customerId", customerId));
    customerByIdParam.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, url, customerByIdParam, this, "get",
        fromObject, false);
  }

  /**
   * Sends the approver lookup for an employee id. The reply arrives as "ApprovarDetails".
   */
  public void getApprovarById(String employeeId){
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("employeeId", employeeId));
    params.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getApproverDetails", params, this, "get", "ApprovarDetails",
        false);
  }

  /**
   * Computes each row's tax into its itemTax or serviceTax field and the sum into the header
   * taxAmount field, then refreshes the total. The branch depends on tax level and type. Tags
   * other than "Create" or "Edit" leave level and type empty, so no branch runs and the header tax
   * becomes zero.
   */
  public void taxAmountCalculation(Context context, List<Section> sections, JSONObject jsonObject,
                                   String tagName) {
    ViewGroup vgItemAmount = null, vgTaxCode = null;
    EditText etItemAmount, etTaxAmount;
    String itemAmount;
    String discountAmountField;
    String taxLevel = "";
    String taxationType="";
    Double cumulativeTaxValue = 0.0;
    Double subTotalAmount = 0.0;
    String subTotalAmountStr;

    // On create, level and type come straight from configuration.
    if("Create".equals(tagName)) {
      taxLevel = renderHelper.getTaxationLevel();
      taxationType = renderHelper.getTaxationType();
    }else if("Edit".equals(tagName) && jsonObject != null){
      commonUtil = new AppCommonUtil(context);
      String taxCalculationLevel= commonUtil.taxCodeLevel(jsonObject,AppConstants.OBJECT_WORKODERS);
      if(taxCalculationLevel != null){
        if("HeaderLevel".equals((taxCalculationLevel))) {
          String taxRateId = jsonObject.optString("taxId");
          taxationType = commonUtil.setTaxationType(taxRateId, AppConstants.OBJECT_WORKODERS);
          if ("SINGLE_TAX".equals(taxationType)) {
            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
              taxationType = renderHelper.getTaxationType();
            }
          }
          taxLevel = "HEADER_LEVEL";
        }else if("LineLevel".equals((taxCalculationLevel))) {

          taxationType = commonUtil.getLineTaxType(jsonObject, AppConstants.OBJECT_WORKODERS);
          if ("SINGLE_TAX".equals(taxationType)) {
            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
              taxationType = renderHelper.getTaxationType();
            }
          }
          taxLevel = "LINE_LEVEL";
        }else if ("NoTax".equals(taxCalculationLevel)) {
          taxationType = renderHelper.getTaxationType();
          taxLevel = renderHelper.getTaxationLevel();
        }
      }
    }

    // The subtotal is read once up front. Only the line-level Fixed-discount share uses it, and an
    // empty or "." value counts as zero.
    ViewGroup vgSubTotalAmount = (ViewGroup) pageContainer
          .findViewWithTag("subTotal~container");
    if (vgSubTotalAmount != null) {
      EditText etSubTotalAmount = (EditText) vgSubTotalAmount.findViewById(R.id.et_value);
      if (etSubTotalAmount != null) {
        subTotalAmountStr = etSubTotalAmount.getText().toString();
        if("".equals(subTotalAmountStr) || ".".equals(subTotalAmountStr)){
          subTotalAmountStr = "0";
        }
        subTotalAmount = Double.parseDouble(subTotalAmountStr);
      }
    }

    // Header level with one rate: every row is taxed at the header tax code's rate, after taking
    // its share of the discount.
    if("HEADER_LEVEL".equals(taxLevel) && "SINGLE_TAX".equals(taxationType)){

      // Only the item and service line sections recognised by getLineSection are walked.
      List<Section> lineSection = getLineSection(sections);
      if (lineSection != null && lineSection.size() > 0) {
        int len = lineSection.size();
        int i;
        Section section;
        for (i = 0; i < len; i++) {
          section = lineSection.get(i);
          if (section != null) {
            ViewGroup sectionContainer = (ViewGroup) section
                .getSectionContainer();

            if (sectionContainer != null) {
              int rowCount = sectionContainer.getChildCount();
              int j;
              for (j = 0; j < rowCount; j++) {
                // Per-row tax starts at zero on every row. cumulativeTaxValue carries across rows
                // for the header total.
                double taxAmount = 0.0;
                View child = sectionContainer.getChildAt(j);
                if (child != null && child instanceof LinearLayout) {
                  String tag = (String) child.getTag();
                  if (tag != null) {
                    if("serviceList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("serviceAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("serviceTax~container~" + tag);
                    }else if("itemList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("itemAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("itemTax~container~" + tag);
                    }

                    if (vgItemAmount != null && vgTaxCode != null) {
                      etItemAmount = (EditText) vgItemAmount
                          .findViewById(R.id.et_value);
                      etTaxAmount = (EditText) vgTaxCode.findViewById(R.id.et_value);

                      if (etItemAmount != null) {

                        itemAmount = etItemAmount.getText().toString().trim();
                        discountAmountField = "";
                        Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
                        if (spDiscountAmount != null) {
                          discountAmountField = spDiscountAmount.getSelectedItem().toString();
                        }
                        if ("".equals(itemAmount)) {
                          itemAmount = "0.00";
                        }
                        itemAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmount));
                        // With "%", the row loses its own percentage, e.g. 200 at 10% becomes 180.
                        if ("%".equals(discountAmountField)) {
                          String discountTotal = getDiscountAmount(itemAmount);
                          if ("".equals(discountTotal)) {
                            discountTotal = "0.00";
                          }
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - Double.parseDouble(discountTotal));

                        } else if ("Fixed".equals(discountAmountField)) {
                          // With "Fixed", the discount is split evenly across rows, e.g. 30 over 3
                          // rows takes 10 from each. With no rows nothing is taken.
                          Double discountLineValue = 0.0;
                          int noOfRows = getNoOfRows(sections);
                          String discountTotal = getDiscountAmount(itemAmount);
                          if (noOfRows >= 1) {
                            discountLineValue = Double.parseDouble(discountTotal) / noOfRows;
                          }
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - discountLineValue);
                        }
                        // The rate comes from the header tax code's DropDown tag: getTypeCode
                        // gives the rate type and getType the rate value, where "" counts as 0.
                        ViewGroup ssTaxCode = (ViewGroup) pageContainer
                            .findViewWithTag("taxCode~container");
                        TextView tvValueField = null;
                        if(ssTaxCode != null) {
                          tvValueField = (TextView) ssTaxCode
                              .findViewById(R.id.tv_value);
                        }
                        if(tvValueField != null){

                          Object dataObject = tvValueField.getTag();
                          if (dataObject != null && dataObject instanceof DropDown) {
                            String taxType = ((DropDown) dataObject)
                                .getTypeCode();
                            String taxRateValue = ((DropDown) dataObject).getType();
                            if ("".equals(taxRateValue)) {
                              taxRateValue = "0.0";
                            }

                            // A PERCENTAGE rate applies to the discounted row amount, e.g. 180 at
                            // 5 gives 9.
                            if ("PERCENTAGE".equals(taxType)) {
                              Double taxValue = Double.parseDouble(itemAmount)
                                  * (Double.parseDouble(taxRateValue) / 100);

                              cumulativeTaxValue = cumulativeTaxValue
                                  + taxValue;
                              taxAmount = taxAmount + taxValue;

                            } else if ("FIXED".equals(taxType)
                                && Double.parseDouble(itemAmount) > 0.0) {
                              // A FIXED rate applies only to rows with a positive amount. The
                              // header total is set to the rate rather than summed, so it shows
                              // the rate once while each positive row shows the full rate.
                              cumulativeTaxValue = Double.parseDouble(taxRateValue);
                              taxAmount = taxAmount + Double.parseDouble(taxRateValue);
                            }
                          }
                        }

                      }
                      // The row tax is formatted with the scale from its own label.
                      if(etTaxAmount != null){
                        String fieldScale = (String) vgTaxCode.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                        etTaxAmount.setText(String.format(Locale.US, "%." + fieldScale + "f", taxAmount));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }else if("LINE_LEVEL".equals(taxLevel) && "SINGLE_TAX".equals(taxationType)){
      // Line level with one rate: each row uses its own "taxCode~container~" + tag tax code, and
      // FIXED rates are summed across rows.
      List<Section> lineSection = getLineSection(sections);
      if (lineSection != null && lineSection.size() > 0) {
        int len = lineSection.size();
        int i;
        Section section;
        for (i = 0; i < len; i++) {
          section = lineSection.get(i);
          if (section != null) {
            ViewGroup sectionContainer = (ViewGroup) section
                .getSectionContainer();

            if (sectionContainer != null) {
              int rowCount = sectionContainer.getChildCount();
              int j;
              for (j = 0; j < rowCount; j++) {
                double taxAmount = 0.0;
                View child = sectionContainer.getChildAt(j);
                if (child != null && child instanceof LinearLayout) {
                  String tag = (String) child.getTag();
                  if (tag != null) {
                    if("serviceList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("serviceAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("serviceTax~container~" + tag);
                    }else if("itemList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("itemAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("itemTax~container~" + tag);
                    }

                    if (vgItemAmount != null && vgTaxCode != null) {
                      etItemAmount = (EditText) vgItemAmount
                          .findViewById(R.id.et_value);
                      etTaxAmount = (EditText) vgTaxCode.findViewById(R.id.et_value);

                      if (etItemAmount != null) {

                        itemAmount = etItemAmount.getText().toString().trim();
                        discountAmountField = "";
                        Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
                        if (spDiscountAmount != null) {
                          discountAmountField = spDiscountAmount.getSelectedItem().toString();
                        }
                        if ("".equals(itemAmount)) {
                          itemAmount = "0.00";
                        }
                        // The "%" discount branch matches the header-level case.
                        itemAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmount));
                        if ("%".equals(discountAmountField)) {
                          String discountTotal = getDiscountAmount(itemAmount);
                          if ("".equals(discountTotal)) {
                            discountTotal = "0.00";
                          }
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - Double.parseDouble(discountTotal));

                        } else if ("Fixed".equals(discountAmountField)) {
                          // The fixed discount is spread over the lines in proportion to their amount
                          String discountTotal = getDiscountAmount(itemAmount);
                          // Fixed discount is split by each line's share of the subtotal, e.g.
                          // line 40 of subtotal 200 with discount 10 loses 2; with a zero subtotal
                          // no share is taken.
                          if (subTotalAmount != 0) {
                            itemAmount = String.valueOf(Double.parseDouble(itemAmount) - (Double.parseDouble(itemAmount)/subTotalAmount) * Double.parseDouble(discountTotal));
                          }
                        }
                        // The row's own tax code supplies the rate here, not the header one.
                        ViewGroup ssTaxCode = (ViewGroup) pageContainer
                            .findViewWithTag("taxCode~container~" + tag);
                        TextView tvValueField = null;
                        if(ssTaxCode != null) {
                          tvValueField = (TextView) ssTaxCode
                              .findViewById(R.id.tv_value);
                        }
                        if(tvValueField != null){

                          Object dataObject = tvValueField.getTag();
                          if (dataObject != null && dataObject instanceof DropDown) {
                            String taxType = ((DropDown) dataObject)
                                .getTypeCode();
                            String taxRateValue = ((DropDown) dataObject).getType();
                            if ("".equals(taxRateValue)) {
                              taxRateValue = "0.0";
                            }

                            if ("PERCENTAGE".equals(taxType)) {
                              Double taxValue = Double.parseDouble(itemAmount)
                                  * (Double.parseDouble(taxRateValue) / 100);

                              cumulativeTaxValue = cumulativeTaxValue
                                  + taxValue;
                              taxAmount = taxAmount + taxValue;

                            } else if ("FIXED".equals(taxType)
                                && Double.parseDouble(itemAmount) > 0.0) {
                              // Each positive row adds its own fixed rate to the header total.
                              cumulativeTaxValue = cumulativeTaxValue
                                  + Double.parseDouble(taxRateValue);
                              taxAmount = taxAmount + Double.parseDouble(taxRateValue);
                            }
                          }
                        }

                      }
                      if(etTaxAmount != null){
                        String fieldScale = (String) vgTaxCode.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                        etTaxAmount.setText(String.format(Locale.US, "%." + fieldScale + "f", taxAmount));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }else if("HEADER_LEVEL".equals(taxLevel) && "MULTI_TAX".equals(taxationType)){

      // Header level with several rates: a single-rate code ("N" subject) behaves like the
      // single-tax branch. A multi-rate code lists component tax ids, which are looked up in the
      // configured tax map. Components are combined FLAT or STACKED.
      List<Section> lineSection = getLineSection(sections);
      if (lineSection != null && lineSection.size() > 0) {
        int len = lineSection.size();
        int i;
        Section section;
        for (i = 0; i < len; i++) {
          section = lineSection.get(i);
          if (section != null) {
            ViewGroup sectionContainer = (ViewGroup) section
                .getSectionContainer();

            if (sectionContainer != null) {
              int rowCount = sectionContainer.getChildCount();
              int j;
              for (j = 0; j < rowCount; j++)

              {
                double taxAmount1 = 0.0;
                View child = sectionContainer.getChildAt(j);
                if (child != null && child instanceof LinearLayout) {
                  String tag = (String) child.getTag();
                  if (tag != null) {
                    if("serviceList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("serviceAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("serviceTax~container~" + tag);
                    }else if("itemList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("itemAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("itemTax~container~" + tag);
                    }

                    if (vgItemAmount != null && vgTaxCode != null) {
                      etItemAmount = (EditText) vgItemAmount
                          .findViewById(R.id.et_value);
                      etTaxAmount = (EditText) vgTaxCode.findViewById(R.id.et_value);

                      if (etItemAmount != null) {

                        itemAmount = etItemAmount.getText().toString().trim();
                        discountAmountField = "";
                        Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
                        if (spDiscountAmount != null) {
                          discountAmountField = spDiscountAmount.getSelectedItem().toString();
                        }
                        if ("".equals(itemAmount)) {
                          itemAmount = "0.00";
                        }
                        itemAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmount));
                        if ("%".equals(discountAmountField)) {
                          String discountTotal = getDiscountAmount(itemAmount);
                          if ("".equals(discountTotal)) {
                            discountTotal = "0.00";
                          }
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - Double.parseDouble(discountTotal));

                        } else if ("Fixed".equals(discountAmountField)) {
                          // Fixed discounts are split evenly across rows, as in the single-tax
                          // header branch.
                          int noOfRows = getNoOfRows(sections);

                          Double discountLineValue = Double.parseDouble(getDiscountAmount(itemAmount))/noOfRows;
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - discountLineValue);
                        }
                        ViewGroup ssTaxCode = (ViewGroup) pageContainer
                            .findViewWithTag("taxCode~container");
                        TextView tvValueField = null;
                        if(ssTaxCode != null) {
                          tvValueField = (TextView) ssTaxCode
                              .findViewById(R.id.tv_value);
                        }
                        if(tvValueField != null){

                          Object dataObject = tvValueField.getTag();
                          if (dataObject != null && dataObject instanceof DropDown) {
                            // For multi-rate codes, getTypeCode holds the combination mode ("FLAT"
                            // or "STACKED"), getObjectArray the component ids and getSubject the
                            // multi-tax flag.
                            String taxCalculationType = ((DropDown) dataObject)
                                .getTypeCode();
                            JSONArray etCcTaxIds = ((DropDown) dataObject)
                                .getObjectArray();
                            String isMultiTax = (((DropDown) dataObject)
                                .getSubject());
                            if ("N".equalsIgnoreCase(isMultiTax)) {
                              String taxType = ((DropDown) dataObject)
                                  .getTypeCode();
                              String taxRateValue = ((DropDown) dataObject).getType();

                              if ("PERCENTAGE".equals(taxType)) {
                                Double taxValue = Double.parseDouble(itemAmount)
                                    * (Double.parseDouble(taxRateValue) / 100);

                                cumulativeTaxValue = cumulativeTaxValue
                                    + taxValue;
                                taxAmount1 = taxAmount1 + taxValue;

                              } else if ("FIXED".equals(taxType)
                                  && Double.parseDouble(itemAmount) > 0.0) {
                                cumulativeTaxValue = Double.parseDouble(taxRateValue);
                                taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                              }
                            } else if (etCcTaxIds != null && etCcTaxIds.length() > 0
                                && "FLAT".equals(taxCalculationType)) {
                              // FLAT applies every percentage to the same discounted amount, e.g.
                              // 100 with 10% and 5% gives 15.
                              for (int k = 0; k < etCcTaxIds.length(); k++) {
                                String taxIdStr = etCcTaxIds.optString(k);

                                if(WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size
                                    () > 0) {
                                  JSONObject dropDownObject = WorkOrderConfigData
                                      .taxesIdToTaxesRateObject.get(taxIdStr);
                                  String taxType = dropDownObject
                                      .optString("taxRateType");
                                  String taxRateValue = dropDownObject
                                      .optString("taxRateValue");

                                  if("PERCENTAGE".equals(taxType)) {
                                    Double taxValue = Double.parseDouble(itemAmount)
                                        * (Double.parseDouble(taxRateValue) / 100);

                                    cumulativeTaxValue = cumulativeTaxValue + taxValue;
                                    taxAmount1 = taxAmount1 + taxValue;
                                  }else if("FIXED".equals(taxType)){
                                    // A FIXED component is divided across rows, e.g. 9 over 3 rows
                                    // adds 3 to each positive row.
                                    int rowsCount = getNoOfRows(sections);
                                    if (rowsCount >= 1) {
                                      taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / rowsCount);
                                    }

                                    if(Double.parseDouble(itemAmount)>0.0){
                                      cumulativeTaxValue = cumulativeTaxValue
                                          + Double.parseDouble(taxRateValue);
                                      taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                                    }
                                  }
                                }
                              }
                            } else if (etCcTaxIds != null && etCcTaxIds.length() > 0
                                && "STACKED".equals(taxCalculationType)) {
                              // STACKED applies each percentage to the amount plus the taxes
                              // before it, e.g. 100 with 10% then 5% gives 10 plus 5.5, total
                              // 15.5.
                              double singleAmount = Double.parseDouble(itemAmount);
                              for (int k = 0; k < etCcTaxIds.length(); k++) {
                                String taxIdStr = etCcTaxIds.optString(k);

                                if(WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size
                                    () > 0) {
                                  JSONObject dropDownObject = WorkOrderConfigData
                                      .taxesIdToTaxesRateObject.get(taxIdStr);

                                  String taxType = dropDownObject
                                      .optString("taxRateType");
                                  String taxRateValue = dropDownObject
                                      .optString("taxRateValue");

                                  if("PERCENTAGE".equals(taxType)) {
                                    Double taxValue = Double.parseDouble(taxRateValue) / 100 * singleAmount;

                                    cumulativeTaxValue = cumulativeTaxValue + taxValue;
                                    singleAmount = singleAmount + taxValue;
                                    taxAmount1 = taxAmount1 + taxValue;
                                  }else if("FIXED".equals(taxType)){
                                    // Fixed components are divided across rows here too and also
                                    // raise the base for later stacked percentages.
                                    int rowsCount = getNoOfRows(sections);
                                    if (rowsCount >= 1) {
                                      taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / rowsCount);
                                    }

                                    if(Double.parseDouble(itemAmount)>0.0){
                                      singleAmount = singleAmount + Double.parseDouble(taxRateValue);
                                      cumulativeTaxValue = cumulativeTaxValue
                                          + Double.parseDouble(taxRateValue);
                                      taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }


                      }
                      if(etTaxAmount != null){
                        String fieldScale = (String) vgTaxCode.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                        etTaxAmount.setText(String.format(Locale.US, "%." + fieldScale + "f", taxAmount1));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }else if("LINE_LEVEL".equals(taxLevel) && "MULTI_TAX".equals(taxationType)){

      // Line level with several rates: each row uses its own tax code. Fixed components are added
      // whole to every positive row, not divided.
      List<Section> lineSection = getLineSection(sections);
      if (lineSection != null && lineSection.size() > 0) {
        int len = lineSection.size();
        int i;
        Section section;
        for (i = 0; i < len; i++) {
          section = lineSection.get(i);
          if (section != null) {
            ViewGroup sectionContainer = (ViewGroup) section
                .getSectionContainer();

            if (sectionContainer != null) {
              int rowCount = sectionContainer.getChildCount();
              int j;
              for (j = 0; j < rowCount; j++)

              {
                double taxAmount1 = 0.0;
                View child = sectionContainer.getChildAt(j);
                if (child != null && child instanceof LinearLayout) {
                  String tag = (String) child.getTag();
                  if (tag != null) {
                    if("serviceList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("serviceAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("serviceTax~container~" + tag);
                    }else if("itemList".equals(section.getLineType())){
                      vgItemAmount = (ViewGroup) pageContainer
                          .findViewWithTag("itemAmount~container~"+tag);
                      vgTaxCode = (ViewGroup) pageContainer
                          .findViewWithTag("itemTax~container~" + tag);
                    }

                    if (vgItemAmount != null && vgTaxCode != null) {
                      etItemAmount = (EditText) vgItemAmount
                          .findViewById(R.id.et_value);
                      etTaxAmount = (EditText) vgTaxCode.findViewById(R.id.et_value);

                      if (etItemAmount != null) {

                        itemAmount = etItemAmount.getText().toString().trim();
                        discountAmountField = "";
                        Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
                        if (spDiscountAmount != null) {
                          discountAmountField = spDiscountAmount.getSelectedItem().toString();
                        }
                        if ("".equals(itemAmount)) {
                          itemAmount = "0.00";
                        }
                        itemAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmount));
                        if ("%".equals(discountAmountField)) {
                          String discountTotal = getDiscountAmount(itemAmount);
                          if ("".equals(discountTotal)) {
                            discountTotal = "0.00";
                          }
                          itemAmount = String.valueOf(Double.parseDouble(itemAmount) - Double.parseDouble(discountTotal));

                        } else if ("Fixed".equals(discountAmountField)) {
                          // Fixed discounts use the same proportional share as the single-rate
                          // line branch, and nothing is taken when the subtotal is zero.
                          String discountTotal = getDiscountAmount(itemAmount);

                          if (subTotalAmount != 0) {
                            itemAmount = String.valueOf(Double.parseDouble(itemAmount) - (Double.parseDouble(itemAmount)/subTotalAmount) * Double.parseDouble(discountTotal));
                          }
                        }
                        ViewGroup ssTaxCode = (ViewGroup) pageContainer
                            .findViewWithTag("taxCode~container~"+tag);
                        TextView tvValueField = null;
                        if(ssTaxCode != null) {
                          tvValueField = (TextView) ssTaxCode
                              .findViewById(R.id.tv_value);
                        }
                        if(tvValueField != null){

                          Object dataObject = tvValueField.getTag();
                          if (dataObject != null && dataObject instanceof DropDown) {
                            String taxCalculationType = ((DropDown) dataObject)
                                .getTypeCode();
                            JSONArray etCcTaxIds = ((DropDown) dataObject)
                                .getObjectArray();
                            String isMultiTax = (((DropDown) dataObject)
                                .getSubject());
                            if ("N".equalsIgnoreCase(isMultiTax)) {
                              String taxType = ((DropDown) dataObject)
                                  .getTypeCode();
                              String taxRateValue = ((DropDown) dataObject).getType();

                              if ("PERCENTAGE".equals(taxType)) {
                                Double taxValue = Double.parseDouble(itemAmount)
                                    * (Double.parseDouble(taxRateValue) / 100);

                                cumulativeTaxValue = cumulativeTaxValue
                                    + taxValue;
                                taxAmount1 = taxAmount1 + taxValue;

                              } else if ("FIXED".equals(taxType)
                                  && Double.parseDouble(itemAmount) > 0.0) {
                                cumulativeTaxValue = cumulativeTaxValue
                                    + Double.parseDouble(taxRateValue);
                                taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                              }
                            } else if (etCcTaxIds != null && etCcTaxIds.length() > 0
                                && "FLAT".equals(taxCalculationType)) {
                              for (int k = 0; k < etCcTaxIds.length(); k++) {
                                String taxIdStr = etCcTaxIds.optString(k);

                                if(WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size
                                    () > 0) {
                                  JSONObject dropDownObject = WorkOrderConfigData
                                      .taxesIdToTaxesRateObject.get(taxIdStr);
                                  String taxType = dropDownObject
                                      .optString("taxRateType");
                                  String taxRateValue = dropDownObject
                                      .optString("taxRateValue");

                                  if("PERCENTAGE".equals(taxType)) {
                                    Double taxValue = Double.parseDouble(itemAmount)
                                        * (Double.parseDouble(taxRateValue) / 100);

                                    cumulativeTaxValue = cumulativeTaxValue + taxValue;
                                    taxAmount1 = taxAmount1 + taxValue;
                                  }else if("FIXED".equals(taxType)
                                      && Double.parseDouble(itemAmount) > 0.0){
                                    // Unlike the header branch, the whole fixed component goes to
                                    // each positive row.
                                    cumulativeTaxValue = cumulativeTaxValue
                                        + Double.parseDouble(taxRateValue);
                                    taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                                  }
                                }
                              }
                            } else if (etCcTaxIds != null && etCcTaxIds.length() > 0
                                && "STACKED".equals(taxCalculationType)) {
                              double singleAmount = Double.parseDouble(itemAmount);
                              for (int k = 0; k < etCcTaxIds.length(); k++) {
                                String taxIdStr = etCcTaxIds.optString(k);

                                if(WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size
                                    () > 0) {
                                  JSONObject dropDownObject = WorkOrderConfigData
                                      .taxesIdToTaxesRateObject.get(taxIdStr);

                                  String taxType = dropDownObject
                                      .optString("taxRateType");
                                  String taxRateValue = dropDownObject
                                      .optString("taxRateValue");

                                  if("PERCENTAGE".equals(taxType)) {
                                    Double taxValue = Double.parseDouble(taxRateValue) / 100 * singleAmount;

                                    cumulativeTaxValue = cumulativeTaxValue + taxValue;
                                    singleAmount = singleAmount + taxValue;
                                    taxAmount1 = taxAmount1 + taxValue;
                                  }else if("FIXED".equals(taxType)
                                      && Double.parseDouble(itemAmount) > 0.0){
                                    // A stacked fixed component also raises the base for the
                                    // percentages after it.
                                    singleAmount = singleAmount + Double.parseDouble(taxRateValue);
                                    cumulativeTaxValue = cumulativeTaxValue
                                        + Double.parseDouble(taxRateValue);
                                    taxAmount1 = taxAmount1 + Double.parseDouble(taxRateValue);
                                  }
                                }
                              }
                            }
                          }
                        }


                      }
                      if(etTaxAmount != null){
                        String fieldScale = (String) vgTaxCode.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                        etTaxAmount.setText(String.format(Locale.US, "%." + fieldScale + "f", taxAmount1));
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // The header tax total is formatted with its label's scale. It is zero when no branch ran.
    ViewGroup vgTotalTaxValue = (ViewGroup) pageContainer
        .findViewWithTag("taxAmount~container");

    if (vgTotalTaxValue != null) {

      etTaxAmount = (EditText) vgTotalTaxValue.findViewById(R.id.et_value);
      TextView tvTaxLabel = (TextView) vgTotalTaxValue.findViewById(R.id.tv_label);
      String fieldScale = (String) tvTaxLabel.getTag(R.string.scale_tag);

      if (etTaxAmount != null)
        etTaxAmount.setText(String.valueOf(String.format(Locale.US,
            "%." + fieldScale + "f", cumulativeTaxValue)));
    }
    // Every path ends by refreshing the grand total.
    totalAmountCalculation();
  }

  /**
   * Fills a tax-code picker with the single-rate list for SINGLE_TAX. For MULTI_TAX it uses
   * single-rate followed by multi-rate codes, and the list is empty if either list is null. Other
   * types leave the picker unchanged.
   */
  public void setTaxCode(ViewGroup taxCodeRootView, String taxationType) {
    if ("SINGLE_TAX".equals(taxationType) && taxCodeRootView != null) {
      AppCommonUtil.updateSelectListValues(
          taxCodeRootView, renderHelper.getSingleRateTaxesList());
    }else if ("MULTI_TAX".equals(taxationType) && taxCodeRootView != null) {
      List<DropDown> taxCodeList = new ArrayList<>();
      List<DropDown> singleRateList = renderHelper.getSingleRateTaxesList();
      List<DropDown> multiRateList = renderHelper.getMultiRateTaxesList();
      if (singleRateList != null && multiRateList != null) {
        taxCodeList.addAll(singleRateList);
        taxCodeList.addAll(multiRateList);
      }
      AppCommonUtil.updateSelectListValues(taxCodeRootView, taxCodeList);
    }
  }

  /**
   * Keeps only the table sections that are the item or service lines: "itemList" with id
   * "item_line_section", or "serviceList" with id "service_line_section". Order follows sections,
   * and a null list gives an empty result.
   */
  public List<Section> getLineSection(List<Section> sections) {
    List<Section> itemSection = new ArrayList<>();
    if (sections != null) {
      int len = sections.size();
      String sectionType, lineType;
      int i;
      Section section;
      for (i = 0; i < len; i++) {
        section = sections.get(i);
        if (section != null) {
          sectionType = section.getSectionType();
          if ("table".equals(sectionType)) {
            lineType = section.getLineType();
            if (lineType != null && section.getId() != null) {
              if (("serviceList".equals(lineType)
                  && "service_line_section".equals(section.getId()))
                  || ("itemList".equals(lineType)
                  && "item_line_section".equals(section.getId()))) {
                itemSection.add(section);
              }
            }
          }
        }
      }
    }
    return itemSection;
  }


  /**
   * Counts the rows, in those line sections, whose amount field has an EditText. The count is the
   * divisor for splitting fixed discounts and header fixed tax components.
   */
  public int getNoOfRows(List<Section> sections) {
    int len;
    int rowCount = 0;
    ViewGroup vgItemAmount = null;
    List<Section> itemSection = getLineSection(sections);
    if (itemSection != null && itemSection.size() > 0) {
      len = itemSection.size();
      int i;
      Section section;
      for (i = 0; i < len; i++) {
        section = itemSection.get(i);
        if (section != null) {
          ViewGroup sectionContainer = (ViewGroup) section
              .getSectionContainer();

          if (sectionContainer != null) {
            int rColCount = sectionContainer.getChildCount();
            int j;
            for (j = 0; j < rColCount; j++) {
              View child = sectionContainer.getChildAt(j);
              if (child != null && child instanceof LinearLayout) {
                String tag = (String) child.getTag();
                if (tag != null) {
                  if("serviceList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("serviceAmount~container~"+tag);
                  }else if("itemList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("itemAmount~container~"+tag);
                  }

                  if (vgItemAmount != null ) {
                    EditText etItemAmount = (EditText) vgItemAmount
                        .findViewById(R.id.et_value);
                    if (etItemAmount != null) {
                      rowCount = rowCount + 1;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return rowCount;
  }

  /**
   * Returns the discount that applies to one amount. "%" gives amount × value / 100, e.g. 80 at
   * 12.5 gives 10. "Fixed" returns the whole fixed value for any amount. Other types, or missing
   * fields, give "0.0".
   */
  public String getDiscountAmount(String itemAmountStr) {


    String discountAmount = "0.0";
    String discountValue;
    String discountAmountField = "";
    Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
    EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");

    if ("".equals(itemAmountStr) || ".".equals(itemAmountStr)) {
      itemAmountStr = "0.0";
    }
    // An empty or "." amount counts as zero before converting.
    itemAmountStr = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmountStr));
    if (spDiscountAmount != null && etDiscountValue != null) {
      discountAmountField = spDiscountAmount.getSelectedItem().toString();
      discountValue = etDiscountValue.getText().toString();

      if ("".equals(discountValue) || ".".equals(discountValue)) {
        discountValue = "0.0";
      }
      if ("%".equals(discountAmountField)) {
        String amount = String.valueOf(Double.parseDouble(itemAmountStr) * (Double.parseDouble(discountValue) / 100));
        discountAmount = amount;
      } else if ("Fixed".equals(discountAmountField)) {
        discountAmount = discountValue;
      }
      discountAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(discountAmount));
    }
    return discountAmount;
  }

  /**
   * Total = subtotal − discount + tax + shipping, formatted with the total label's scale. For
   * example, 200 − 30 + 8.5 + 5 gives "183.50". A discount larger than the running total is
   * ignored, and shipping counts only while its field is visible.
   */
  public void totalAmountCalculation() {
    Double totalAmount = 0.0;
    Double subTotalAmount, discountAmount, taxAmount, shippingAndHandling = 0.0;
    String subTotalAmountStr, discountAmountStr, taxAmountStr, shippingAndHandlingAmountStr;
    ViewGroup vgSubTotalAmount = (ViewGroup) pageContainer
        .findViewWithTag("subTotal~container");
    ViewGroup vgDiscountTotal = (ViewGroup) pageContainer
        .findViewWithTag("discountAmount~container");
    ViewGroup vgTaxAmount = (ViewGroup) pageContainer
        .findViewWithTag("taxAmount~container");
    ViewGroup vgShippingAndHandling = (ViewGroup) pageContainer
        .findViewWithTag("shippingAndHandling~container");
    EditText etSubTotalAmount, etDiscount, etTaxAmount, etShippingAndHandling;
    if (vgSubTotalAmount != null) {
      etSubTotalAmount = (EditText) vgSubTotalAmount.findViewById(R.id.et_value);
      if (etSubTotalAmount != null) {
        subTotalAmountStr = etSubTotalAmount.getText().toString();
        if("".equals(subTotalAmountStr) || ".".equals(subTotalAmountStr)){
          subTotalAmountStr = "0.0";
        }
        subTotalAmount = Double.parseDouble(subTotalAmountStr);
        totalAmount = totalAmount + subTotalAmount;
      }
    }
    if (vgDiscountTotal != null) {
      etDiscount = (EditText) vgDiscountTotal.findViewById(R.id.et_value);
      if (etDiscount != null) {
        discountAmountStr = etDiscount.getText().toString();
        if("".equals(discountAmountStr) || ".".equals(discountAmountStr)){
          discountAmountStr = "0.0";
        }
        discountAmount = Double.parseDouble(discountAmountStr);
        // Keeps the total from going negative: 200 with discount 250 stays 200.
        if (totalAmount >= discountAmount) {
          totalAmount = totalAmount - discountAmount;

        }
      }
    }
    if (vgTaxAmount != null) {
      etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
      if (etTaxAmount != null) {
        taxAmountStr = etTaxAmount.getText().toString();
        if("".equals(taxAmountStr) || ".".equals(taxAmountStr)){
          taxAmountStr = "0.0";
        }
        taxAmount = Double.parseDouble(taxAmountStr);
        totalAmount = totalAmount + taxAmount;
      }
    }

    if (vgShippingAndHandling != null && vgShippingAndHandling.getVisibility() == View.VISIBLE) {
      etShippingAndHandling = (EditText) vgShippingAndHandling.findViewById(R.id.et_value);
      if (etShippingAndHandling != null) {
        shippingAndHandlingAmountStr = etShippingAndHandling.getText().toString();
        if("".equals(shippingAndHandlingAmountStr)
            || ".".equals(shippingAndHandlingAmountStr)){
          shippingAndHandlingAmountStr = "0.0";
        }
        shippingAndHandling = Double.parseDouble(shippingAndHandlingAmountStr);
        totalAmount = totalAmount + shippingAndHandling;
      }
    }

    ViewGroup totalField = (ViewGroup) pageContainer
        .findViewWithTag("total~container");
    if (totalField != null) {
      EditText tvValueField = (EditText) totalField.findViewById(R.id.et_value);
      TextView tvTotalLabel = (TextView) totalField.findViewById(R.id.tv_label);
      String fieldScale = (String) tvTotalLabel.getTag(R.string.scale_tag);
      if (tvValueField != null) {
        String totalValue = String.format(Locale.US,
            "%." + fieldScale + "f", totalAmount);
        tvValueField.setText(totalValue);
      }
    }
  }
  /**
   * Resets the header currency fields, then the per-row fields: itemDiscount, itemTax and
   * itemAmount for item rows, and unitPrice, serviceDiscount and serviceAmount for service rows.
   * Each goes through commonUtil.resetAmountFieldVal with isLoadMoreData passed on. commonUtil is
   * replaced with a fresh instance first.
   */
  public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isLoadMoreData){
    commonUtil = new AppCommonUtil(context);
    String tagNames[] = { "customerTotal", "customerPaidAmount",
        "subTotal", "discountAmount", "taxAmount","shippingAndHandling", "total",
        "creditLimit", "creditsApplied", "customerBalance", "amountDue", "paidAmount", "balance"};
    for(String tagName : tagNames){
      commonUtil.resetAmountFieldVal(tagName, pageContainer, "", isLoadMoreData);
    }

    List<Section> itemSection = getLineSection(sections);
    if (itemSection != null && itemSection.size() > 0) {
      int len = itemSection.size();
      int i;
      Section section;
      for (i = 0; i < len; i++) {
        section = itemSection.get(i);
        if (section != null) {
          ViewGroup sectionContainer = (ViewGroup) section
              .getSectionContainer();

          if (sectionContainer != null) {
            int rColCount = sectionContainer.getChildCount();
            int k;
            for (k = 0; k < rColCount; k++) {
              View child = sectionContainer.getChildAt(k);
              if (child != null && child instanceof LinearLayout) {
                String tag = (String) child.getTag();
                if (tag != null) {
                  if("itemList".equals(section.getLineType())){
                    String tagName[] = { "itemDiscount", "itemTax",
                        "itemAmount"};
                    for(String currencyTagName : tagName){
                      commonUtil.resetAmountFieldVal(currencyTagName, pageContainer, tag, isLoadMoreData);
                    }
                  }else if("serviceList".equals(section.getLineType())){
                    String tagName[] = { "unitPrice", "serviceDiscount",
                        "serviceAmount"};
                    for(String currencyTagName : tagName){
                      commonUtil.resetAmountFieldVal(currencyTagName, pageContainer, tag, isLoadMoreData);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }


  /**
   * Writes each row's discount from getDiscountAmount, then the header discount. Under "%" the
   * header sums the row discounts, e.g. 10% of 100 and 50 gives 15. Under "Fixed" it holds the
   * fixed value once, since every row gets the same number. It then refreshes the total.
   */
  public void discountCalculation(Context context, List<Section> sections) {
    int len;
    ViewGroup vgItemAmount = null,vgDiscount = null;
    Double discountAmount = 0.0;
    String discountAmountField;
    String amountStr;
    EditText etDiscount,etItemAmount;
    String discountStr;
    List<Section> itemSection = getLineSection(sections);
    if (itemSection != null && itemSection.size() > 0) {
      len = itemSection.size();
      int i;
      Section section;
      for (i = 0; i < len; i++) {
        section = itemSection.get(i);
        if (section != null) {
          ViewGroup sectionContainer = (ViewGroup) section
              .getSectionContainer();

          if (sectionContainer != null) {
            int rColCount = sectionContainer.getChildCount();
            int k;
            for (k = 0; k < rColCount; k++) {
              View child = sectionContainer.getChildAt(k);
              if (child != null && child instanceof LinearLayout) {
                String tag = (String) child.getTag();
                if (tag != null) {
                  if("serviceList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("serviceAmount~container~"+tag);
                    vgDiscount = (ViewGroup) pageContainer
                        .findViewWithTag("serviceDiscount~container~" + tag);
                  }else if("itemList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("itemAmount~container~"+tag);
                    vgDiscount = (ViewGroup) pageContainer
                        .findViewWithTag("itemDiscount~container~" + tag);

                  }
                  if (vgItemAmount != null && vgDiscount != null) {
                    etItemAmount = (EditText) vgItemAmount.findViewById(R.id.et_value);
                    etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);

                    if (etItemAmount != null) {
                      amountStr = etItemAmount.getText().toString().trim();
                      discountStr = getDiscountAmount(amountStr);
                      discountAmountField = "";

                      Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");

                      if (spDiscountAmount != null) {
                        discountAmountField = spDiscountAmount.getSelectedItem().toString();
                      }
                      if ("%".equals(discountAmountField)) {
                        discountAmount = discountAmount + Double.parseDouble(discountStr);
                      } else if ("Fixed".equals(discountAmountField)) {
                        discountAmount = Double.parseDouble(discountStr);
                      }
                      etDiscount.setText(discountStr);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // The header discount is formatted with its label's scale. Other discount types, or no rows,
    // leave it at zero.
    vgDiscount = (ViewGroup) pageContainer
        .findViewWithTag("discountAmount~container");
    if (vgDiscount != null) {
      etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);
      TextView tvDiscountLabel = (TextView) vgDiscount.findViewById(R.id.tv_label);
      String fieldScale = (String) tvDiscountLabel.getTag(R.string.scale_tag);
      if (etDiscount != null) {
        discountStr = String.format(Locale.US,
            "%." + fieldScale + "f", discountAmount);
        etDiscount.setText(String.valueOf(discountStr));
      }
    }
    totalAmountCalculation();
  }


  /**
   * Clamps the typed discount and recomputes discount, tax and total. The tax step passes
   * actionType as the tag, so only "Create" and "Edit" compute tax.
   */
  public void setDiscountValue() {
    Spinner spDiscountAmount = (Spinner) pageContainer.findViewWithTag("discountType");
    EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
    if (spDiscountAmount != null && etDiscountValue != null) {
      discountType = spDiscountAmount.getSelectedItem().toString();
      String discountValue = etDiscountValue.getText().toString();
      // A percentage above 100 is reset to "0". Writing the text fires the TextWatcher again,
      // which reruns this method with zero.
      if ("%".equals(discountType)) {
        if ("".equals(discountValue) || ".".equals(discountValue)) {
          discountValue = "0";
        }
        if (!"".equals(discountValue)
            && Double.parseDouble(discountValue) > 100) {
          etDiscountValue.setText("0");
        }
      } else if ("Fixed".equals(discountType)) {
        // A fixed discount larger than the subtotal is reset to "0", e.g. 200 against "150.00". An
        // empty subtotal counts as zero.
        ViewGroup vgSubTotalAmount = (ViewGroup) pageContainer
            .findViewWithTag("subTotal~container");
        if(vgSubTotalAmount != null) {
          EditText etSubTotalAmount = (EditText) vgSubTotalAmount.findViewById(R.id.et_value);
          if (etSubTotalAmount != null) {
            String subTotal = etSubTotalAmount.getText().toString();
            if ("".equals(subTotal)) {
              subTotal = "0";
            }
            if ("".equals(discountValue) || ".".equals(discountValue)) {
              discountValue = "0";
            }
            if (!"".equals(discountValue)
                && Double.parseDouble(discountValue) > Double
                .parseDouble(subTotal)) {
              etDiscountValue.setText("0");
            }
          }
        }
      }
      discountCalculation(context, sections);
      taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType);
    }
  }

  public void resetAmountFields(Context context, List<Section> sections, String tagName){
    // The order matters: percentage discounts depend on the row amounts, and tax reads the
    // subtotal and row discounts.
    subTotalCalculation(context,sections);
    discountCalculation(context, sections);
    taxAmountCalculation(context, sections, renderHelper.getIndexObject(), tagName);
  }


  /**
   * Recomputes one row's amount as quantity × unit price and refreshes the subtotal. When both
   * exist for the tag, the service amount field is used rather than the item amount field.
   */
  public void workOrderLineLevelCalculation(Context context, ViewGroup pageContainer, String itemContainerTag,
                                            List<Section> sections) {
    String quantity;
    ViewGroup vgItemQuantity = (ViewGroup) pageContainer
        .findViewWithTag("quantity~container~" + itemContainerTag);

    ViewGroup vgItemUnitPrice = (ViewGroup) pageContainer
        .findViewWithTag("unitPrice~container~" + itemContainerTag);
    ViewGroup vgItemAmount = (ViewGroup) pageContainer
        .findViewWithTag("itemAmount~container~" + itemContainerTag);
    ViewGroup vgSerItemAmount = (ViewGroup) pageContainer
        .findViewWithTag("serviceAmount~container~" + itemContainerTag);

    EditText etItemAmount = null;
    if (vgSerItemAmount != null)
    {
      etItemAmount = (EditText) vgSerItemAmount
          .findViewById(R.id.et_value);
    }
    else if (vgItemAmount != null)
    {
      etItemAmount = (EditText) vgItemAmount
          .findViewById(R.id.et_value);
    }
    if (vgItemQuantity != null && vgItemUnitPrice != null
        && etItemAmount != null) {

      EditText etItemQuantity = (EditText) vgItemQuantity
          .findViewById(R.id.et_value);

      EditText etItemUnitPrice = (EditText) vgItemUnitPrice
          .findViewById(R.id.et_value);

      quantity = etItemQuantity.getText().toString().trim();
      String price = etItemUnitPrice.getText().toString().trim();
      // The scale comes from whichever amount container supplied the EditText, so both rows format
      // with their own precision.
      String fieldScale = (String) (vgSerItemAmount != null ? vgSerItemAmount : vgItemAmount)
          .findViewById(R.id.tv_label).getTag(R.string.scale_tag);
      etItemAmount.setText(String.format(Locale.US,
          "%." + fieldScale + "f", Double.parseDouble(lineCalculation(quantity, price))));

      subTotalCalculation(context,sections);

    }

  }

  /**
   * Multiplies quantity by price, where "" or "." counts as zero, e.g. "3" and "2.5" give 7.5 as a
   * string. If either argument is null the result is "0.00".
   */
  public String lineCalculation(String quantity, String price) {
    String totalAmountString = "0.00";
    if (quantity != null && price != null) {

      quantity = "".equals(quantity) || ".".equals(quantity) ? "0.00" : quantity;
      price = ".".equals(price) || "".equals(price) ? "0.00" : price;
      totalAmountString = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(quantity) * Double.parseDouble(price));
    }

    return totalAmountString;
  }

  /**
   * Sums the amount fields of every item and service row into the subtotal, formatted with its
   * label's scale. It then refreshes the total, but leaves the discount and tax fields as they
   * are.
   */
  public void subTotalCalculation(Context context, List<Section> sections) {
    int len;
    Double subTotal = 0.0;
    ViewGroup vgItemAmount = null;
    List<Section> itemSection = getLineSection(sections);
    if (itemSection != null && itemSection.size() > 0) {
      len = itemSection.size();
      int i;
      Section section;
      for (i = 0; i < len; i++) {
        section = itemSection.get(i);
        if (section != null) {
          ViewGroup sectionContainer = (ViewGroup) section
              .getSectionContainer();

          if (sectionContainer != null) {
            int rColCount = sectionContainer.getChildCount();
            int k;
            for (k = 0; k < rColCount; k++) {
              View child = sectionContainer.getChildAt(k);
              if (child != null && child instanceof LinearLayout) {
                String tag = (String) child.getTag();
                if (tag != null) {
                  if("serviceList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("serviceAmount~container~"+tag);
                  }else if("itemList".equals(section.getLineType())){
                    vgItemAmount = (ViewGroup) pageContainer
                        .findViewWithTag("itemAmount~container~"+tag);
                  }
                  if (vgItemAmount != null ) {
                    EditText etItemAmount = (EditText) vgItemAmount
                        .findViewById(R.id.et_value);
                    String itemAmountStr;

                    if (etItemAmount != null) {
                      itemAmountStr = etItemAmount.getText().toString().trim();
                      // An empty or "." amount adds zero instead of failing to parse.
                      if("".equals(itemAmountStr) || ".".equals(itemAmountStr)){
                        itemAmountStr = "0";
                      }
                      itemAmountStr = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(itemAmountStr));
                      subTotal = subTotal + Double.parseDouble(itemAmountStr);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    ViewGroup vgSubTotal = (ViewGroup) pageContainer.
        findViewWithTag("subTotal~container");

    if (vgSubTotal != null) {
      EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
      TextView tvLabel = (TextView) vgSubTotal.findViewById(R.id.tv_label);
      String fieldScale = (String) tvLabel.getTag(R.string.scale_tag);
      if (etSubTotal != null) {
        String subTotalStr = String.format(Locale.US,
            "%." + fieldScale + "f", subTotal);
        etSubTotal.setText(String.valueOf(subTotalStr));
      }

    }
    totalAmountCalculation();
  }
  /**
   * Clears the approver text and its "refId||objectId" tag.
   */
  public void clearApproverField(Context context) {
    ViewGroup vgApproverObjectRefName = (ViewGroup) pageContainer.findViewWithTag
        ("approverObjectRefName~container");
    if(vgApproverObjectRefName != null){
      EditText etValueField = (EditText) vgApproverObjectRefName.findViewById(R.id.et_value);
      if(etValueField != null){
        etValueField.setText("");
        etValueField.setTag(null);
      }
    }
  }

  /**
   * Uses the customer currently shown, read from the field's DropDown tag, as the approver source.
   * For "clearContact" it also reloads that customer's addresses. With no customer chosen, the ids
   * are empty and only the approver text is blanked.
   */
  public void updateCustomerValue(Context context, String fromObject) {
    String customerId = "", customerName = "";
    this.context = context;
    commonUtil = new AppCommonUtil(context);
    ViewGroup customerField = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
    if (customerField != null) {

      TextView tvValueField = (TextView) customerField.findViewById(R.id.tv_value);
      if(tvValueField != null && tvValueField.getTag() != null) {
        Object dataObject = tvValueField.getTag();
        if (dataObject instanceof DropDown) {
          customerId = ((DropDown) dataObject).getId();
          customerName = ((DropDown) dataObject).getName();
        }
      }
    }
    if(customerId != null && !"".equals(customerId) && "clearContact".equals(fromObject)) {
      getCustomerById(customerId, "getCustomerById");
    }

    final ViewGroup vgApproverObjectRefName = (ViewGroup) pageContainer.findViewWithTag
        ("approverObjectRefName~container");
    JSONObject customerObject = new JSONObject();
    try {
      customerObject.put("customerName", customerName);
      customerObject.put("customerId", customerId);
      // The customer's object id comes from OBJECT_CUSTOMERS, not from picked data.
      customerObject.put("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS));
      setApproverName(vgApproverObjectRefName, customerObject, "customer");
    } catch (JSONException exception){
      Log.d("WorkOrderCreate","onObjectSelect: "+exception.getMessage());
    }
  }



  /**
   * Returns false and shows an alert when both the itemList and serviceList arrays are empty. A
   * null object counts as present.
   */
  public boolean isServiceItemPresent(JSONObject indexObject){
    boolean isServiceItemPresent = true;
    if(indexObject != null){
      JSONArray itemArray = indexObject.optJSONArray("itemList");
      JSONArray serviceArray = indexObject.optJSONArray("serviceList");
      if(itemArray.length() == 0 && serviceArray.length() == 0){
        isServiceItemPresent = false;
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert",
            "Please add atleast one service/item.", 1,
            this, "MandatoryCheck", 0, null);
      }
    }
    return isServiceItemPresent;
  }



  /**
   * Fetches the saved work order. The reply, "getWorkOrderById", starts the customer and address
   * reload for editing.
   */
  public void getWorkOrderById(String workOrderId) {
    ConnectionList connectionList = new ConnectionList();
    connectionList.add(new VelvizaNameValuePair("workOrderId", workOrderId));
    connectionList.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getById", connectionList, this, "get",
        "getWorkOrderById", false);
  }

  /**
   * Clears the sales order selection so it cannot stay tied to a previous customer.
   */
  public void resetSaleOrder(){
    ViewGroup vgSaleOrderNumber = (ViewGroup) pageContainer.findViewWithTag
        ("salesOrderNumber~container");
    if(vgSaleOrderNumber != null){
      ViewGroup rlValueContainer = (ViewGroup) vgSaleOrderNumber
          .findViewById(R.id.rl_value_container);
      TextView tvValueField = (TextView) rlValueContainer
          .findViewById(R.id.tv_value);
      ImageView ivRemove = (ImageView) rlValueContainer
          .findViewById(R.id.iv_remove);
      tvValueField.setTag(null);
      tvValueField.setText("");
      ivRemove.setImageResource(R.drawable.ic_action_next_item);
    }
  }

  /**
   * Collects the current form in "copyRow" mode. Only when item rows exist does it post them with
   * the customer id for customer-specific prices, which return as "customerPriceList". JSON errors
   * only log.
   */
  private void setItemPriceList(String customerId) {
    DataRetrieval dataRetrieval = new DataRetrieval();
    JSONObject indexObject;
    try{
      indexObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, null, "copyRow");


      JSONArray itemListArray = indexObject.optJSONArray("itemList");

      if(itemListArray != null && itemListArray.length() > 0){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
        connectionList.add(new VelvizaNameValuePair("workOrderData", indexObject.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
            .getSessionKey()));
        commonUtil.executeHttpCall(context,
            "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId", connectionList, this,
            "post", "customerPriceList", false, true);
      }


    }catch(JSONException exception){
      Log.d("WorkOrderCreate", "renderCreateTableAttribute" + exception.getLocalizedMessage());
    }

  }
}
