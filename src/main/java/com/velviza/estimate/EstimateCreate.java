/*
 * Drives the estimate form for new, edited, duplicated or converted estimates, and for the
 * advanced-search version of the same form, on top of the shared ObjectCreate form code. Fields
 * are found in the page container by tag: "field~container" for header fields and
 * "field~container~rowTag" for item and service rows. They are filled from the index JSON object,
 * from picker selections, and from asynchronous replies that reach onHttpResponse under a request
 * tag. Edits to quantities, rates and discounts run a recalculation chain: line amount, subtotal,
 * discount, tax, then totalAmountCalculation, each step reading what the previous step wrote into
 * the fields. The four address, phone and email option lists and the sales-rep fields are shared
 * state: customer, contact and estimate lookups fill them, and the create or edit request sends
 * them.
 */
package com.velviza.estimate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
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

import com.velviza.velviza.AppFragment;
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
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Estimate create class, executed while creating a new
 * Estimate and updating the created Estimate.
 */
public class EstimateCreate extends ObjectCreate {

  /**
   * Supplies the option lists (PDF templates, currencies, payment terms, tax rates), the taxation
   * type and level, the auto-generate flag and the estimate index object used throughout this
   * class. It is handed to the superclass in initObjectCreate.
   */
  private EstimateHelper renderHelper = new EstimateHelper(context);
  /**
   * Estimate variant read from the launch bundle. The value "Fixed_Estimate" makes objectCreate
   * send a single summary service line, makes discountCalculation work from the subtotal, and
   * changes how taxAmountCalculation picks its taxation settings. It is also the response tag
   * passed to the create and update calls.
   */
  private String tagName;
  EstimateConstants estimateConstants;
  /**
   * Guards the clearing and enabling of the estimate number field in updateEstimateNumberSetting.
   * Nothing in this class assigns it after initialization, so those guards are always met here.
   */
  private boolean isEstimateEditable = true;
  /**
   * Billing address options bound to the "Billing Address" spinner. Index 0 is a "Select One"
   * placeholder, added by setDefaultAddress or by updateAddressDetails when the first billing
   * address of a response arrives. Real addresses follow, each named by the comma-joined text from
   * setAddressFields.
   */
  private List<DropDown> billingAddressesList = new ArrayList<>();
  /**
   * Shipping address options for the "Shipping Address" spinner, built the same way as the billing
   * list, with a placeholder at index 0.
   */
  private List<DropDown> shippingAddressesList = new ArrayList<>();
  /**
   * Phone options for the "phoneNumbers" spinner. Each real entry carries the communication id,
   * the number as its name, and the phone type and type code.
   */
  private List<DropDown> phoneNumberList = new ArrayList<>();
  /**
   * Email options for the "emailAddresses" spinner, filled like the phone list with id, address,
   * type and type code per entry.
   */
  private List<DropDown> emaillist = new ArrayList<>();
  /**
   * Last discount type read from the spinner by setDiscountValue; "%" and "Fixed" are the two
   * values the calculations act on. The calculation methods read the spinner again through local
   * variables instead of this field.
   */
  private String discountType = "";
  List<Section> sectionList = null;
  AppCommonUtil commonUtil;
  /**
   * Sales-rep details shared between selection and saving. Choosing a customer fills them from the
   * customer's assignee fields, and the getEstimatesById reply fills them from the estimate's
   * salesRep fields. objectCreate sends them as assignedTo values and objectEdit as salesRep
   * values. They stay null until one of these sources sets them.
   */
  private String salesRefName;
  private String salesRefObjectId;
  private String salesRefObjectRefId;
  /**
   * Application name for the assignee's object id, looked up in commonUtil.objectIdToAppNameMap
   * and sent as assignedToType on create.
   */
  private String salesRefAppName;
  /**
   * Created anew at the start of setDuplicateOrConvertData and setDefaultData.
   */
  private AlertDialogUtil alertDialogUtil;

  private int startIndex = 0;
  private int numRecords = 0;

  /**
   * Initiates the Estimate create screen.
   * This overrides the super class method.
   *
   * @param context         - Activity context.
   * @param fragmentManager - Fragment Manager.
   * @param bundle          - Bundle object.
   */
  @Override
  public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
    // The helper and the forced object id are set before super.initObjectCreate runs, so both are
    // in place during superclass initialization. Any objectId the caller put in the bundle is
    // overwritten with the estimates object id.
    setRenderHelper(renderHelper);
    bundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
    // Read before the superclass call. A missing key leaves tagName null, which none of the
    // fixed-estimate checks match.
    tagName = bundle.getString("tagName", null);
    super.initObjectCreate(context, fragmentManager, bundle);
    // Created only after super returns. Later handlers reuse it, and several methods replace it
    // with a new instance built for the current context.
    commonUtil = new AppCommonUtil(context);
    estimateConstants = EstimateConstants.getEstimateConstantsInstance();
  }

  /**
   * Populated the duplicated or converted data to UI.
   * This overrides the super class method
   */
  @Override
  public ViewGroup setDuplicateOrConvertData() {
    // Returns null when there is no index object to copy from. Otherwise the superclass builds and
    // fills the page, and this method then sets the fields the generic filler leaves:
    // search-select values, option lists, currency, discount, tax visibility and every item and
    // service row, before recomputing the totals. It also starts the asynchronous getEstimatesById
    // lookup that later fills the sales rep and the address spinners.
    ViewGroup pageContainer = null;
    JSONObject indexObject = getIndexObject();
    alertDialogUtil = new AlertDialogUtil();
    if (indexObject == null) {
      return null;
    } else {
      pageContainer = super.setDuplicateOrConvertData();
      // Every field is looked up by tag and may be absent depending on the form layout, so the
      // uses below check each one for null before touching it.
      TextView tvEstimateNumber = (TextView) pageContainer.findViewWithTag("estimateNumber");
      TextView tvEstimateNumberLabel = (TextView) pageContainer.findViewWithTag("estimateNumber~label");
      View mandatoryView = pageContainer.findViewWithTag("estimateNumber~view");
      ViewGroup vgEstimateCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
      ViewGroup vgEstimateContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
      ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
      ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
      ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
      Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
      EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
      ViewGroup vgPaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
      // Returns the tax level the copied estimate uses. The code below compares it with
      // "HeaderLevel", "LineLevel" and "NoTax", and may rewrite it to "LineLevel" in the no-tax
      // case.
      String taxLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_ESTIMATES);
      ViewGroup taxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
      ViewGroup vgTaxAmount = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");

      // Adds a "Select One" placeholder to each of the four lists, which start empty on a new
      // instance. This gives the spinners an entry before the customer and contact lookups replace
      // the lists.
      setDefaultAddress();
      updateEstimateNumberSetting(tvEstimateNumber, tvEstimateNumberLabel, mandatoryView);

      // Customer and contact are shown only when a non-blank name was copied; the copied id
      // becomes the value behind the displayed name.
      if (vgEstimateCustomer != null) {
        String customerId = indexObject.optString("customerId");
        String customerName = indexObject.optString("customerName");
        if (customerName != null && !"".equals(customerName.trim())) {
          DataPopulation.updateSearchSelectValue(vgEstimateCustomer, customerName, customerId, null);
        }
      }
      if (vgEstimateContact != null) {
        String contactId = indexObject.optString("contactId");
        String contactName = indexObject.optString("contactName");
        if (contactName != null && !"".equals(contactName.trim())) {
          DataPopulation.updateSearchSelectValue(vgEstimateContact, contactName, contactId, null);
        }
      }
      if (vgPdfTemplateName != null) {
        AppCommonUtil.updateSelectListValues(vgPdfTemplateName, renderHelper.getPdfTemplatesList());
        String templateId = indexObject.optString("templateId");
        String templateName = indexObject.optString("templateName");
        // getUpdatedSetting returns either an id to select or null. On null, the copied templateId
        // is selected as is. Payment terms below follow the same rule.
        String response = commonUtil.getUpdatedSetting(templateId, templateName, renderHelper.getPdfTemplatesList());
        if (response != null) {
          DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), response, false);
        } else {
          DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(), templateId, false);
        }
      }

      //Currency code
      if (vgCurrencyCode != null) {
        // The currency is matched by name against the helper's list. The loop does not stop at the
        // first match, so if two entries share a name the last one is shown. The remove icon is
        // disabled, so the copied currency cannot be cleared from the form.
        AppCommonUtil.updateSelectListValues(vgCurrencyCode, renderHelper.getCurrencyList());
        String currencyName = indexObject.optString("currencyCode");
        if (currencyName != null && !"".equals(currencyName.trim())) {
          TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
          ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
          List<DropDown> options = renderHelper.getCurrencyList();
          for (int i = 0; i < options.size(); i++) {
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

      // Payment Term
      if (vgPaymentTerm != null) {
        String paymentTermId = indexObject.optString("paymentTermId");
        String paymentTermName = indexObject.optString("paymentTermName");
        String response = commonUtil.getUpdatedSetting(paymentTermId, paymentTermName, renderHelper.getPaymentTearmList());
        if (response != null) {
          DataPopulation.populateSelectField(vgPaymentTerm, renderHelper.getPaymentTearmList(), response, false);
        } else {
          DataPopulation.populateSelectField(vgPaymentTerm, renderHelper.getPaymentTearmList(), paymentTermId, false);
        }
      }

      // Status
      if (vgStatus != null) {
        String statusId = indexObject.optString("statusId");
        String statusName = indexObject.optString("statusName");
        // The status value is shown but disabled, so the copied status cannot be changed from this
        // screen.
        TextView valueField = (TextView) vgStatus.findViewById(R.id.tv_value);
        valueField.setEnabled(false);
        if (statusName != null && !"".equals(statusName.trim())) {
          DataPopulation.updateSearchSelectValue(vgStatus, statusName, statusId, null);
        }
      }

      //Discount Type
      if (spDiscountType != null) {
        // The spinner entries come from AppCommonUtil for the current action type. Its listener
        // re-runs setDiscountValue whenever the selection changes, including the programmatic
        // setSelection made just below, so discount and tax follow the copied discount type.
        List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
        ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDiscountType.setAdapter(discountAdapter);
        spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent,
                                     View view, int position, long id) {
            setDiscountValue();
          }

          @Override
          public void onNothingSelected(AdapterView<?> arg0) {

          }
        });
      }

      // Selects the copied discount type by exact text match. If no entry matches, the spinner
      // keeps its current item.
      if (spDiscountType != null) {
        String discountType = indexObject.optString("discountType");
        for (int index = 0; index < spDiscountType.getAdapter().getCount(); index++) {
          if (discountType.equals(spDiscountType.getItemAtPosition(index))) {
            spDiscountType.setSelection(index);
            break;
          }
        }
      }

      if (etDiscountValue != null) {
        String discountValue = indexObject.optString("discountValue");
        // An empty value is left as is. Any other value is re-formatted to two decimals with a
        // decimal point, for example "5" becomes "5.00". A non-numeric value throws
        // NumberFormatException.
        if (!"".equals(discountValue)) {
          discountValue = String.format(Locale.US, "%.2f", Double.parseDouble(discountValue));
        }
        etDiscountValue.setText(discountValue);
      }

      if (etDiscountValue != null) {
        // Every edit of the discount value re-runs setDiscountValue. When that method resets an
        // out-of-range value to "0", the reset fires this watcher once more. The second pass sees
        // 0, which is in range, so the chain stops. Example: "%" with 150 typed ends as "0" after
        // two passes.
        etDiscountValue.addTextChangedListener(new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
          }

          @Override
          public void afterTextChanged(Editable value) {
            setDiscountValue();
          }
        });
      }

      // Asks the server for the full estimate. The reply reaches onHttpResponse as
      // "getEstimatesById". It fills the sales rep and chains the customer and contact lookups,
      // which rebuild and reselect the address, phone and email spinners.
      String objectRefId = indexObject.optString("id");
      getEstimatesById(objectRefId);

      // Header level Tax
      if ("HeaderLevel".equals(taxLevel) && taxCode != null) {
        // The rate object comes from the shared tax map keyed by tax id. isMultiTax stays "N" when
        // the id is unknown, and the field is filled only when a tax name was copied.
        String taxCodeId = indexObject.optString("taxId");
        String taxCodeName = indexObject.optString("taxCode");
        String isMultiTax = "N";
        JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
        if (taxObject != null) {
          isMultiTax = taxObject.optString("isMultiTax");
        }
        if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
          DataPopulation.updateSearchSelectTaxValue(taxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
        }
      }
      // Non Tax
      if ("NoTax".equals(taxLevel) && taxCode != null) {
        // For non-FIXED estimates without header or line tax, visibility follows the current
        // settings. NO_TAX hides the tax code and the tax amount. HEADER_LEVEL shows the header
        // tax code. LINE_LEVEL rewrites taxLevel to "LineLevel", so the check below and the row
        // loops treat the copy as line-level. FIXED estimates always hide the header tax code
        // here.
        if (!"FIXED".equals(indexObject.optString("estimateType"))) {
          if ("NO_TAX".equals(renderHelper.getTaxationType())) {
            taxCode.setVisibility(View.GONE);
            vgTaxAmount.setVisibility(View.GONE);
          } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
            taxCode.setVisibility(View.VISIBLE);
          } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
            taxLevel = "LineLevel";
            taxCode.setVisibility(View.GONE);
          }
        } else {
          taxCode.setVisibility(View.GONE);
        }
      }
      //Line Level Tax
      if ("LineLevel".equals(taxLevel) && taxCode != null) {
        taxCode.setVisibility(View.GONE);
      }
      //Line rows of the item and service sections
      if (sections != null) {
        // Walks every section the form built. Only sections allowed for estimates in this action,
        // and typed as tables with items or services lines, are filled. totalLineTax accumulates
        // across both line types and all sections.
        int sectionSize = sections.size();
        JSONArray lineTypeObject = null;
        ViewGroup vgSectionContainer, child;
        JSONObject lineObject;
        Section section;
        Double totalLineTax = 0.0;
        boolean isAlowedSection;
        for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
          section = sections.get(sectionIndex);
          // Assigns the inherited sectionId field as the loop advances.
          sectionId = section.getId();
          // AppUtil decides per section whether it applies to this object, action type and index
          // object; disallowed sections are skipped entirely.
          isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, AppConstants.OBJECT_ESTIMATES, sectionId, actionType, section.getType(), indexObject, "", "");
          if (section != null && isAlowedSection) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            JSONObject taxObject = null;
            if ("table".equals(section.getSectionType())) {
              String lineType = section.getLineType();
              if (lineType != null && "items".equals(lineType)) {
                int containerLength = vgSectionContainer.getChildCount();
                lineTypeObject = indexObject.optJSONArray(lineType);
                try {
                  // Rows are paired with the copied JSON lines by position, so row N is filled
                  // from entry N. If the JSON array is missing or shorter than the number of rows,
                  // the exception is caught below. The rest of that section is then left unfilled,
                  // including its subTotalCalculation call.
                  for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                    child = (ViewGroup) vgSectionContainer.getChildAt(rowIndex);
                    lineObject = lineTypeObject.getJSONObject(rowIndex);
                    if (child != null) {
                      if (child instanceof LinearLayout) {
                        Object tag = child.getTag();
                        if (tag != null && tag instanceof String) {
                          // Row fields are found by field name plus the row's String tag, for
                          // example "itemName~container~" followed by the tag.
                          ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + tag);
                          ViewGroup vgSupplier = (ViewGroup) pageContainer.findViewWithTag("supplierName~container~" + tag);
                          ViewGroup vgSupplierAmount = (ViewGroup) pageContainer.findViewWithTag("supplierAmount~container~" + tag);
                          String taxCodeId = lineObject.optString("taxId");
                          if (vgItemName != null) {
                            String itemId = lineObject.optString("itemId");
                            String itemName = lineObject.optString("itemName");
                            String salesRepCommissionAmount = lineObject.optString("salesRepCommissionAmount");
                            // The item is shown only when both id and name are present; the
                            // commission amount is passed along as the extra value.
                            if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                              DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, salesRepCommissionAmount);
                            }
                            // The remove icon is swapped for the next-item icon and made
                            // non-clickable, so the copied item cannot be cleared from this
                            // control.
                            ImageView ivNextItem = (ImageView) vgItemName.findViewById(R.id.iv_remove);
                            ivNextItem.setImageResource(R.drawable.ic_action_next_item);
                            ivNextItem.setClickable(false);
                          }

                          if (vgSupplier != null) {
                            String supplierId = lineObject.optString("supplierId");
                            String supplierName = lineObject.optString("supplierName");
                            if (supplierName != null && !"".equals(supplierName)) {
                              DataPopulation.updateSearchSelectValue(vgSupplier, supplierName, supplierId, null);
                            }
                          }

                          if (vgSupplierAmount != null) {
                            EditText etSupplierAmount = (EditText) vgSupplierAmount.findViewById(R.id.et_value);
                            TextView labelField = (TextView) vgSupplierAmount.findViewById(R.id.tv_label);
                            // Supplier amount is supplier price times quantity, with empty or "."
                            // counted as 0 and the decimals taken from the label's scale tag.
                            // Example: price "12.5", quantity "3" and scale "2" give "37.50".
                            String supplierAmount = lineObject.optString("supplierPrice");
                            String quantity = lineObject.optString("quantity");
                            if ("".equals(quantity) || ".".equals(quantity)) {
                              quantity = "0";
                            }
                            if ("".equals(supplierAmount) || ".".equals(supplierAmount)) {
                              supplierAmount = "0";
                            }
                            String scale = (String) labelField.getTag(R.string.scale_tag);
                            String amountValue = String.format(Locale.US, "%." + scale + "f", Double.parseDouble(supplierAmount) * Double.parseDouble(quantity));
                            etSupplierAmount.setText(amountValue);
                          }
                          ViewGroup vgAmount = (ViewGroup) pageContainer
                              .findViewWithTag("itemAmount~container~" + tag);
                          if (vgAmount != null) {
                            EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                            TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                            // The copied amount is normalized, then formatted with the label's
                            // scale; for example "125" with scale "2" becomes "125.00".
                            // discountCalculation runs after each row so the row discount fields
                            // follow the new amount.
                            String amount = lineObject.optString("amount");
                            if ("".equals(amount) || ".".equals(amount)) {
                              amount = "0.0";
                            }
                            amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));

                            String scale = (String) tvLabel.getTag(R.string.scale_tag);
                            String amountValue = String.format(Locale.US,
                                "%." + scale + "f", Double.parseDouble(amount));
                            etAmount.setText(amountValue);
                            discountCalculation(context, sections, tagName, null);
                          }
                          ViewGroup vgtaxCode = (ViewGroup) pageContainer
                              .findViewWithTag("taxCode~container~" + tag);
                          if (vgtaxCode != null) {
                            // Only line-level tax shows the row tax code. Each row's copied
                            // lineTax is added to totalLineTax, and an empty value adds nothing.
                            // Example: rows with "1.5" and "2.25" give 3.75.
                            if ("LineLevel".equals(taxLevel)) {
                              vgtaxCode.setVisibility(View.VISIBLE);
                              String taxCodeName = lineObject.optString("taxCode");
                              String isMultiTax = "N";
                              taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                              if (taxObject != null) {
                                isMultiTax = taxObject.optString("isMultiTax");
                              }
                              if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                DataPopulation.updateSearchSelectTaxValue(vgtaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                              }
                              String lineTax = lineObject.optString("lineTax");
                              if ("".equals(lineTax)) {
                                totalLineTax = totalLineTax + 0.0;
                              } else {
                                Double value = Double.parseDouble(lineTax.trim());
                                totalLineTax = totalLineTax + value;
                              }

                            } else {
                              vgtaxCode.setVisibility(View.GONE);
                            }
                          }
                        }
                      }
                    }
                    // Runs after every row, not once per section, so amount fields are reformatted
                    // as each row is filled.
                    resetCurrencyFieldVal(context, sections, false);
                  }
                  // Recomputes the subtotal once the section's rows are filled;
                  // subTotalCalculation also updates the total.
                  subTotalCalculation(context, sections);

                } catch (Exception e) {
                  Log.d("EstimateCreate", "setDuplicateOrConvertData: " + e.getMessage());
                }

              } else if (lineType != null && "services".equals(lineType)) {
                int containerLength = vgSectionContainer.getChildCount();
                lineTypeObject = indexObject.optJSONArray(lineType);
                try {
                  for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                    child = (ViewGroup) vgSectionContainer.getChildAt(rowIndex);
                    lineObject = lineTypeObject.getJSONObject(rowIndex);
                    if (child != null) {
                      if (child instanceof LinearLayout) {
                        Object tag = child.getTag();
                        if (tag != null && tag instanceof String) {
                          ViewGroup vgTaxCode = (ViewGroup) pageContainer
                              .findViewWithTag("taxCode~container~" + tag);
                          ViewGroup vgServiceName = (ViewGroup) pageContainer
                              .findViewWithTag("itemName~container~" + tag);

                          if (vgServiceName != null) {
                            EditText valueField = (EditText) vgServiceName.findViewById(R.id.et_value);
                            // Service rows keep the copied line id as the tag of the name field; a
                            // missing id leaves the tag unchanged.
                            String serviceId = lineObject.optString("id", "");
                            if (!"".equals(serviceId)) {
                              valueField.setTag(serviceId);
                            }
                          }

                          String taxCodeId = lineObject.optString("taxId");
                          if (vgTaxCode != null) {
                            if ("LineLevel".equals(taxLevel)) {
                              vgTaxCode.setVisibility(View.VISIBLE);
                              String taxCodeName = lineObject.optString("taxCode");
                              String isMultiTax = "N";
                              taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                              if (taxObject != null) {
                                isMultiTax = taxObject.optString("isMultiTax");
                              }

                              if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
                                DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
                              }
                              String lineTax = lineObject.optString("lineTax");
                              if ("".equals(lineTax)) {
                                totalLineTax = totalLineTax + 0.0;
                              } else {
                                Double value = Double.parseDouble(lineTax.trim());
                                totalLineTax = totalLineTax + value;
                              }
                            } else {
                              vgTaxCode.setVisibility(View.GONE);
                            }
                          }
                          ViewGroup vgAmount = (ViewGroup) pageContainer
                              .findViewWithTag("serviceAmount~container~" + tag);
                          if (vgAmount != null) {
                            EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                            TextView tvLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
                            String amount = lineObject.optString("amount");
                            if ("".equals(amount) || ".".equals(amount)) {
                              amount = "0.0";
                            }
                            amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));

                            String scale = (String) tvLabel.getTag(R.string.scale_tag);
                            String amountValue = String.format(Locale.US,
                                "%." + scale + "f", Double.parseDouble(amount));
                            etAmount.setText(amountValue);
                            discountCalculation(context, sections, tagName, null);
                          }
                        }
                      }
                    }
                    resetCurrencyFieldVal(context, sections, false);
                  }
                  subTotalCalculation(context, sections);
                } catch (Exception e) {
                  Log.d("EstimateCreate", "setDuplicateOrConvertData: " + e.getMessage());
                }
              }
            }
          }
          // This block sits inside the section loop, so it runs after each section. At line level
          // the tax field shows the running totalLineTax as plain Double text such as "3.75";
          // after the last section it holds the sum over all sections. At header level the copied
          // taxAmount is written as is. Either way the subtotal and total are recomputed.
          if ("LineLevel".equals(taxLevel)) {
            if (vgTaxAmount != null) {
              EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
              if (etTaxAmount != null) {
                etTaxAmount.setText("" + totalLineTax);
              }
            }
            subTotalCalculation(context, sections);
          } else if ("HeaderLevel".equals(taxLevel)) {
            if (vgTaxAmount != null) {
              EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
              if (etTaxAmount != null) {
                String taxAmount = indexObject.optString("taxAmount");
                etTaxAmount.setText(taxAmount);
              }
            }
            subTotalCalculation(context, sections);
          }
        }
      }
    }
    return pageContainer;
  }

  /**
   * To assign default value for the Particular fields.
   * This overrides the super class method.
   *
   * @param isCreate - status for particular operation.
   */
  @Override
  public ViewGroup setDefaultData(boolean isCreate) {
    // The superclass builds the page with its defaults first; this method then adds
    // estimate-specific option lists, notes and listeners. Address data is cleared except in
    // AdvancedSearch. The number, the default PDF template and the currency are set only when
    // isCreate is true.
    ViewGroup pageContainer = super.setDefaultData(isCreate);
    alertDialogUtil = new AlertDialogUtil();
    TextView tvEstimateNumber = (TextView) pageContainer.findViewWithTag("estimateNumber");
    TextView tvEstimateNumberLabel = (TextView) pageContainer.findViewWithTag("estimateNumber~label");
    View mandatoryView = pageContainer.findViewWithTag("estimateNumber~view");
    TextView tvNotesToCustomer = (TextView) pageContainer.findViewWithTag("notes");
    ViewGroup vgPaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
    ViewGroup vgPdfTemplateName = (ViewGroup) pageContainer.findViewWithTag("templateName~container");
    ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
    Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
    EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
    ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");

    if (!"AdvancedSearch".equals(actionType)) {
      commonUtil.clearAddressData(pageContainer, context, objectId);
    }

    if (vgPaymentTerm != null) {
      AppCommonUtil.updateSelectListValues(vgPaymentTerm, renderHelper.getPaymentTearmList());
    }

    if (tvNotesToCustomer != null && !"AdvancedSearch".equals(actionType)) {
      // The default notes text is parsed as HTML before display. AdvancedSearch leaves the field
      // as the superclass set it.
      tvNotesToCustomer.setText(Html.fromHtml(renderHelper.notesToCustomer()));
    }
    if (vgPdfTemplateName != null) {
      AppCommonUtil.updateSelectListValues(vgPdfTemplateName, renderHelper.getPdfTemplatesList());
    }

    if (vgStatus != null) {
      // Only the statuses that estimateConstants marks as enabled are offered.
      AppCommonUtil.updateSelectListValues(vgStatus, estimateConstants.getStatusesEnabled());
    }

    // Discount Type
    if (spDiscountType != null) {
      List<String> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
      ArrayAdapter<String> discountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, discountList);
      discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spDiscountType.setAdapter(discountAdapter);
      // Unlike the copy path, both discount listeners here skip setDiscountValue in
      // AdvancedSearch, so no discount, tax or total is recomputed on that form.
      spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
          if (!"AdvancedSearch".equals(actionType)) {
            setDiscountValue();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
      });
    }

    if (vgCurrencyCode != null) {
      AppCommonUtil.updateSelectListValues(vgCurrencyCode, renderHelper.getCurrencyList());
    }

    if (etDiscountValue != null) {
      etDiscountValue.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable value) {
          if (!"AdvancedSearch".equals(actionType)) {
            setDiscountValue();
          }
        }
      });
    }

    if (isCreate) {
      updateEstimateNumberSetting(tvEstimateNumber, tvEstimateNumberLabel, mandatoryView);
      if (vgPdfTemplateName != null) {
        DataPopulation.populateSelectField(vgPdfTemplateName, renderHelper.getPdfTemplatesList(),
            renderHelper.getDefaultPdfTemplate(), false);
      }
      if (vgCurrencyCode != null) {
        TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView) vgCurrencyCode.findViewById(R.id.iv_remove);
        // With multi-currency on, the user's own currency code is matched by name and shown with
        // its remove icon disabled. Otherwise commonUtil picks the list's default entry.
        if ("Y".equals(renderHelper.getIsMultiCurrency())) {
          List<DropDown> options = renderHelper.getCurrencyList();
          for (int i = 0; i < options.size(); i++) {
            DropDown object = options.get(i);
            if (defaultConstants.getUserData().getCurrencyCode().equals(object.getName())) {
              tvValue.setTag(object);
              tvValue.setText(object.getName());
              ivRemove.setClickable(false);
              ivRemove.setEnabled(false);
            }
          }
        } else {
          List<DropDown> currencyList = renderHelper.getCurrencyList();
          commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
        }
      }
    }
    return pageContainer;
  }

  /**
   * To handle the Search Select click event.
   * This overrides the super class method.
   *
   * @param pageContainer         - View container.
   * @param analyticsScreenName   - screen name passed to the search select.
   * @param isCreate              - status for particular operation.
   */
  @Override
  public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName,
                                           final boolean isCreate) {
    // The superclass wires the generic search-select fields first. The listeners set below then
    // replace whatever click listener the customer and contact value containers had, since a view
    // holds only one click listener.
    super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
    final ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
    final ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");

    if (vgCustomer != null) {
      final ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
      final ViewGroup vgContactName = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
      vgValueContainer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          // Each click builds a new AppCommonUtil for the connectivity check. Without a
          // connection, only a confirmation is shown and no picker opens.
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            CommonSearchSelect commonListFragment = new CommonSearchSelect();
            boolean addOption = false;
            if (!"AdvancedSearch".equals(actionType)) {
              addOption = true;
            }
            // The label "Select CustomerName" is the key that onObjectSelect switches on when the
            // pick returns. Adding a new customer from the picker is offered everywhere except
            // AdvancedSearch.
            commonListFragment.initCommonSearchSelect(EstimateCreate.this, "Select CustomerName",
                addOption, pageContainer);
            final Bundle bundle = new Bundle();
            // The context is cast to the home page activity to switch fragments, so this screen
            // must be hosted by that activity.
            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, v);
            bundle.putString("analytics_screenName", analyticsScreenName);
            commonListFragment.setArguments(bundle);
            velvizaHomePage.switchFragment(commonListFragment, (AppConstants.OBJECT_ESTIMATES) + "_CommonSearchSelect");

            //To clear the contact field
            ViewGroup vgContactContainer = (ViewGroup) vgContactName.findViewById(R.id.rl_value_container);
            TextView valueField = (TextView) vgContactContainer.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) vgContactContainer.findViewById(R.id.iv_remove);
            valueField.setTag(null);
            valueField.setText("");
            ivRemove.setImageResource(R.drawable.ic_action_next_item);
          } else {
            commonUtil.showConfirmation(v);
          }
        }
      });
    }
    if (vgContact != null) {
      // Captured by the click listener below. It is null when the form has no customer field,
      // which leaves the contact picker usable only in AdvancedSearch.
      final TextView tvCustomerValue;
      final ViewGroup vgValueContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
      if (vgCustomer != null) {
        tvCustomerValue = (TextView) vgCustomer.findViewById(R.id.tv_value);
      } else {
        tvCustomerValue = null;
      }
      JSONObject indexObject = getIndexObject();
      if (indexObject != null) {
        String customerName = indexObject.optString("customerName");
        String customerId = indexObject.optString("customerId");
        if (customerId != null && !"".equals(customerId)) {
          DropDown customerDetail = new DropDown();
          customerDetail.setId(customerId);
          customerDetail.setName(customerName);
        }
      }
      vgValueContainer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          String fromObj;
          boolean addOption = false;
          if (!"AdvancedSearch".equals(actionType)) {
            addOption = true;
          }
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, v);
            // The contact picker opens filtered by the chosen customer, but only while creating.
            // The key is "Estimate Customer Contacts_" plus id and name, for example "Estimate
            // Customer Contacts_42_Alpha". onObjectSelect reduces any key containing "Contacts" to
            // "Contacts". The customer field's tag must be a DropDown here.
            if (tvCustomerValue != null && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate) {

              fromObj = "Estimate Customer Contacts";
              DropDown customer = (DropDown) tvCustomerValue.getTag();
              fromObj = fromObj + "_" + customer.getId() + "_" + customer.getName();
              bundle.putString("dependentObjectRefId", customer.getId());
              bundle.putString("dependentObjectRefName", customer.getName());
              final CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(EstimateCreate.this, fromObj, addOption, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
            } else if ("AdvancedSearch".equals(actionType)) {
              fromObj = "Contacts";
              final CommonSearchSelect commonListFragment = new CommonSearchSelect();
              commonListFragment.initCommonSearchSelect(EstimateCreate.this, fromObj, addOption, pageContainer);
              bundle.putString("analytics_screenName", analyticsScreenName);
              commonListFragment.setArguments(bundle);
              velvizaHomePage.switchFragment(commonListFragment, "CommonSearchSelect");
            }
          } else {
            // Offline, the contact container is made non-clickable before the confirmation is
            // shown.
            v.setClickable(false);
            commonUtil.showConfirmation(v);
          }
        }
      });
    }
    // Makes sure later handlers have a helper even if no click has run yet.
    if (commonUtil == null) {
      commonUtil = new AppCommonUtil(context);
    }
  }

  /**
   * Update the selected object.
   *
   * @param id           - object reference id.
   * @param data         - object data.
   * @param fromObj      - object Name.
   * @param isNew        - new object status.
   */
  @Override
  public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated,
                             String objectData, ViewGroup vgPageContainer) {
    // The passed container becomes the active page, since later lookups search it by tag.
    // Malformed objectData is logged and leaves objectDetail null, in which case
    // updateAddressDetails does nothing.
    ViewGroup vgContainer = null;
    JSONObject objectDetail = null;
    pageContainer = vgPageContainer;
    if (fromObj.contains("Contacts")) {
      fromObj = "Contacts";
    }
    try {
      objectDetail = new JSONObject(objectData);
    } catch (JSONException e) {
      Log.d("EstimateCreate", "onObjectSelect: " + e.getMessage());
    }
    // Customer pick: the four lists are emptied and given a single placeholder.
    // updateAddressDetails then rebuilds each list for which the customer has entries; a type with
    // no entries keeps just the placeholder. The customer's assignee and payment term are taken
    // over unless in AdvancedSearch. Contact pick: the contact's own addresses, phones and emails
    // replace the lists.
    switch (fromObj) {
      case "Select CustomerName":
        vgContainer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        shippingAddressesList.clear();
        billingAddressesList.clear();
        phoneNumberList.clear();
        emaillist.clear();
        setDefaultAddress();
        if (!"AdvancedSearch".equals(actionType)) {
          updateAddressDetails(objectDetail, true, true, true, true, "");
          if (objectDetail != null) {
            //assignedTo details
            salesRefName = objectDetail.optString("assigneeObjectRefName");
            salesRefObjectId = objectDetail.optString("assigneeObjectId");
            salesRefObjectRefId = objectDetail.optString("assigneeObjectRefId");
            salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);

            String paymentTermId = objectDetail.optString("paymentTermId");
            String paymentTermName = objectDetail.optString("paymentTerm");
            updatePaymentTerm(paymentTermId, paymentTermName);

          }
        }
        break;
      case "Contacts":
        vgContainer = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
        if (!"AdvancedSearch".equals(actionType)) {
          updateAddressDetails(objectDetail, true, true, true, true, "");
        }
        break;
      default:
        break;
    }
    // The picked display text and id are shown in whichever field matched; an unknown key changes
    // nothing.
    if (vgContainer != null) {
      DataPopulation.updateSearchSelectValue(vgContainer, data, id, null);
    }
  }

  /**
   * To  set discount value on discount calculation.
   */
  public void setDiscountValue() {
    // Checks the typed discount against its type, then recomputes discount and tax. Does nothing
    // when either discount control is absent.
    Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
    EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
    if (spDiscountType != null && etDiscountValue != null) {
      discountType = spDiscountType.getSelectedItem().toString();
      String discountValue = etDiscountValue.getText().toString();
      // A percentage above 100 is reset to "0", and empty or "." counts as 0. Example: "120" with
      // "%" becomes "0", while "15" is kept.
      if ("%".equals(discountType)) {
        if ("".equals(discountValue) || ".".equals(discountValue)) {
          discountValue = "0";
        }
        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > 100) {
          etDiscountValue.setText("0");
        }
      } else if ("Fixed".equals(discountType)) {
        // A fixed discount larger than the shown subtotal is reset to "0". Example: subtotal
        // "80.00" resets a discount of "100" to "0" but keeps "50". An empty subtotal counts as 0,
        // so any positive fixed discount is reset.
        ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        if (vgSubTotal != null) {
          EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
          if (etSubTotal != null) {
            String subTotal = etSubTotal.getText().toString();
            if ("".equals(subTotal)) {
              subTotal = "0";
            }
            if ("".equals(discountValue) || ".".equals(discountValue)) {
              discountValue = "0";
            }
            if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotal)) {
              etDiscountValue.setText("0");
            }
          }
        }
      }
      // Discount runs before tax because taxAmountCalculation reduces each line by the discount
      // before applying rates. Both use the helper's index object, and tax uses the current
      // actionType as its source.
      discountCalculation(context, sections, tagName, renderHelper.getIndexObject());
      taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType);
    }
  }

  /**
   * To  populate the address details.
   *
   * @param objectDetail         - JSON  object.
   * @param isNewBillingAddress  - address status.
   * @param isNewShippingAddress - address status.
   * @param isNewEmail           - email  status.
   * @param isNewPhoneNumber     - phone number status.
   * @param isFrom               - Origin of address data request.
   */
  public void updateAddressDetails(JSONObject objectDetail, boolean isNewBillingAddress, boolean isNewShippingAddress,
                                   boolean isNewEmail, boolean isNewPhoneNumber, String isFrom) {
    // Rebuilds the option lists from a customer, contact or estimate JSON object and binds them to
    // the four spinners; a null object changes nothing. With isFrom "Edit" the single
    // shippingAddress and billingAddress objects are read; otherwise the "addresses" array is
    // read.
    if (objectDetail != null) {
      JSONArray addresses = null;
      if ("Edit".equals(isFrom)) {
        addresses = new JSONArray();
        JSONObject addressObject = objectDetail.optJSONObject("shippingAddress");
        addresses.put(addressObject);
        addressObject = objectDetail.optJSONObject("billingAddress");
        addresses.put(addressObject);
      } else {
        addresses = objectDetail.optJSONArray("addresses");
      }
      String addressType = null, addressId;
      JSONObject address;
      StringBuilder billingAddress;
      StringBuilder shippingAddress;
      DropDown addressData;
      if (addresses != null) {
        for (int i = 0; i < addresses.length(); i++) {
          address = addresses.optJSONObject(i);
          if (address != null) {
            addressId = address.optString("addressId");
            addressType = address.optString("addressType");
            if ("Billing Address".equals(addressType)) {
              // The first billing address replaces the list with a fresh one headed by "Select
              // One"; the flag is then cleared so later billing addresses append. If no billing
              // address arrives, the existing list is kept.
              if (isNewBillingAddress) {
                billingAddressesList = new ArrayList<>();
                DropDown billingAddr = new DropDown();
                billingAddr.setName("Select One");
                billingAddressesList.add(billingAddr);
                isNewBillingAddress = false;
              }
              // The entry's name is the comma-joined address text, which populateSpinnerFields
              // later compares against to reselect it.
              billingAddress = setAddressFields(address);
              addressData = new DropDown();
              addressData.setId(addressId);
              addressData.setName(billingAddress.toString());
              billingAddressesList.add(addressData);
            } else if ("Shipping Address".equals(addressType)) {
              if (isNewShippingAddress) {
                shippingAddressesList = new ArrayList<>();
                DropDown shippingAddr = new DropDown();
                shippingAddr.setName("Select One");
                shippingAddressesList.add(shippingAddr);
                isNewShippingAddress = false;
              }
              shippingAddress = setAddressFields(address);
              addressData = new DropDown();
              addressData.setId(addressId);
              addressData.setName(shippingAddress.toString());
              shippingAddressesList.add(addressData);
            }
          }
        }
      }

      JSONObject phoneObject;
      DropDown phoneNo;
      JSONArray phoneNumbers = objectDetail.optJSONArray("phoneNumbers");
      if (phoneNumbers != null) {
        for (int index = 0; index < phoneNumbers.length(); index++) {
          phoneObject = phoneNumbers.optJSONObject(index);
          if (phoneObject != null) {
            String phoneNumber = phoneObject.optString("phoneNumber");
            String communicationId = phoneObject.optString("communicationId");
            String type = phoneObject.optString("phoneType");
            String typCode = phoneObject.optString("phoneTypeCode");

            // The phone list is replaced on the first phone entry and appended to after that, as
            // with addresses.
            if (isNewPhoneNumber) {
              phoneNumberList = new ArrayList<>();
              phoneNo = new DropDown();
              phoneNo.setName("Select One");
              phoneNumberList.add(phoneNo);
              isNewPhoneNumber = false;
            }

            phoneNo = new DropDown();
            phoneNo.setId(communicationId);
            phoneNo.setName(phoneNumber);
            phoneNo.setType(type);
            phoneNo.setTypeCode(typCode);
            phoneNumberList.add(phoneNo);
          }
        }
      }
      JSONObject emailobject;
      DropDown emailId;
      JSONArray emailAddresses = objectDetail.optJSONArray("emailAddresses");
      if (emailAddresses != null) {
        for (int index = 0; index < emailAddresses.length(); index++) {
          emailobject = emailAddresses.optJSONObject(index);
          if (emailobject != null) {
            String emailAddress = emailobject.optString("emailAddress");
            String communicationId = emailobject.optString("communicationId");
            String type = emailobject.optString("emailType");
            String typeCode = emailobject.optString("emailTypeCode");
            // Emails use the same first-entry replacement rule as phones.
            if (isNewEmail) {
              emaillist = new ArrayList<>();
              emailId = new DropDown();
              emailId.setName("select One");
              emaillist.add(emailId);
              isNewEmail = false;
            }
            emailId = new DropDown();
            emailId.setId(communicationId);
            emailId.setName(emailAddress);
            emailId.setType(type);
            emailId.setTypeCode(typeCode);
            emaillist.add(emailId);
          }
        }
      }
      Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
      Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
      // Each spinner gets a new adapter over its list. The first real entry, at index 1, is
      // preselected when one exists; otherwise the placeholder is. Example: [Select One, A, B]
      // selects A.
      if (spBillingAddress != null) {
        AppCommonUtil.FillDropDownData addressAdapter = new AppCommonUtil.FillDropDownData(context,
            android.R.layout.simple_spinner_item, billingAddressesList);
        spBillingAddress.setAdapter(addressAdapter);
        if (billingAddressesList != null && billingAddressesList.size() > 1) {
          spBillingAddress.setSelection(1);
        } else if (billingAddressesList != null) {
          spBillingAddress.setSelection(0);
        }
      }

      if (spShippingAddress != null) {
        AppCommonUtil.FillDropDownData addressAdapter = new AppCommonUtil.FillDropDownData(
            context, android.R.layout.simple_spinner_item, shippingAddressesList);
        spShippingAddress.setAdapter(addressAdapter);
        if (shippingAddressesList != null && shippingAddressesList.size() > 1) {
          spShippingAddress.setSelection(1);
        } else if (shippingAddressesList != null) {
          spShippingAddress.setSelection(0);
        }
      }

      Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddresses");
      if (spEmailAddress != null) {
        AppCommonUtil.FillDropDownData emailAdapter = new AppCommonUtil.FillDropDownData(context,
            android.R.layout.simple_spinner_item, emaillist);
        spEmailAddress.setAdapter(emailAdapter);
        if (emaillist != null && emaillist.size() > 1) {
          spEmailAddress.setSelection(1);
        } else if (emaillist != null) {
          spEmailAddress.setSelection(0);
        }
      }
      Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
      if (spPhoneNumber != null) {
        AppCommonUtil.FillDropDownData phoneAdapter = new AppCommonUtil.FillDropDownData(context,
            android.R.layout.simple_spinner_item, phoneNumberList);
        spPhoneNumber.setAdapter(phoneAdapter);
        if (phoneNumberList != null && phoneNumberList.size() > 1) {
          spPhoneNumber.setSelection(1);
        } else if (phoneNumberList != null) {
          spPhoneNumber.setSelection(0);
        }
      }
    }
  }

  /**
   * To update  The required details of Estimate number
   *
   * @param tvEstimateNumber      - TextView for Estimate number.
   * @param tvEstimateNumberLabel - TextView for setting Estimate label.
   * @param mandatoryView         - mandatory indicator view.
   */
  private void updateEstimateNumberSetting(TextView tvEstimateNumber, TextView tvEstimateNumberLabel,
                                           View mandatoryView) {
    // The mandatory marker is shown when the number is required outside AdvancedSearch; otherwise
    // the label is drawn in black.
    if (tvEstimateNumberLabel != null) {
      if (jsonToView.isEstimateNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
        mandatoryView.setVisibility(View.VISIBLE);
      } else {
        tvEstimateNumberLabel.setTextColor(Color.BLACK);
      }
    }
    if (tvEstimateNumber != null) {
      // With auto-generation the field only shows a hint. Its text is cleared except when editing,
      // and outside AdvancedSearch it is disabled so no number can be typed.
      if ("Y".equals(renderHelper.getIsAutoGenerate())) {
        tvEstimateNumber.setHint("Auto generated number");
        if (isEstimateEditable && !"Edit".equals(actionType)) {
          tvEstimateNumber.setText("");
        }
        if (!"AdvancedSearch".equals(actionType)) {
          tvEstimateNumber.setEnabled(false);
          tvEstimateNumber.setFocusable(false);
        }
      } else {
        // Without auto-generation the hint repeats the label text. A new or copied estimate starts
        // with an empty, enabled, focusable field. In Edit the existing number stays but the field
        // is disabled.
        if (tvEstimateNumberLabel != null) {
          if (isEstimateEditable && !"Edit".equals(actionType)) {
            tvEstimateNumber.setText("");
          }
          tvEstimateNumber.setHint(tvEstimateNumberLabel.getText().toString());
          if (isEstimateEditable) {
            if ("Edit".equals(actionType)) {
              tvEstimateNumber.clearFocus();
              tvEstimateNumber.setEnabled(false);
              tvEstimateNumber.setFocusable(false);
              tvEstimateNumber.setFocusableInTouchMode(false);
            } else {
              tvEstimateNumber.clearFocus();
              tvEstimateNumber.setEnabled(true);
              tvEstimateNumber.setFocusable(true);
              tvEstimateNumber.setFocusableInTouchMode(true);
            }
          }
        }
      }
    }
  }

  /**
   * Update the Index Page on back pressed
   * This overrides the super class method.
   *
   * @param hidden - hidden status.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    // When the screen becomes visible again and has not created an estimate, the action bar is
    // restored. Edit shows the estimate's name with "Edit Estimate"; otherwise the new-estimate
    // title is shown. isCreated is set in onHttpResponse after a successful create.
    super.onHiddenChanged(hidden);
    if (!hidden && !isCreated) {
      VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
      if (velvizaHomePage != null) {
        if ("Edit".equals(actionType)) {
          velvizaHomePage.updateActionBarDetails(objectRefName, "Edit Estimate");
        } else {
          velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.new_estimate), null);
        }
      }
    }
  }

  /**
   * To  create  the  parameter for Estimate while calling the service.
   *
   * @param actionType - Operation to be performed.
   */
  @Override
  public JSONObject objectCreate(String actionType) {
    // Builds the create payload and sends it. It always returns null because the outcome arrives
    // later through onHttpResponse under createTagName. Nothing is sent when the number check
    // fails, when retrieveData returns null, or when isServiceItemPresent rejects the data. Any
    // exception is logged and swallowed.
    boolean isValid = checkEstimateNumberConfiguration();
    JSONObject objectData;
    try {
      if (isValid) {
        String createTagName;
        // An email request is retrieved as a normal create but tagged "emailEstimate", so
        // onHttpResponse opens the email step once the estimate exists.
        if ("emailEstimate".equals(actionType)) {
          actionType = "Create";
          createTagName = "emailEstimate";
        } else {
          createTagName = tagName;
        }
        objectData = super.retrieveData(actionType);
        if (objectData != null && isServiceItemPresent(objectData)) {
          ConnectionList params = new ConnectionList();
          if ("Y".equals(renderHelper.getIsAutoGenerate())) {
            // With auto-generation the placeholder text is sent under "EstimateNumber" in place of
            // a typed number.
            objectData.put("EstimateNumber", "Auto generated number");
          }
          // A fixed estimate replaces the services with one line carrying the subtotal. Example:
          // subTotal "250.00" becomes services [{itemName "Fixed Estimate", quantity "1", amount
          // "250.00", unitPrice "250.00"}]. A missing subTotal sends "0".
          if ("Fixed_Estimate".equals(tagName)) {
            params.add(new VelvizaNameValuePair("isFixed", "Y"));
            objectData.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
            JSONArray serviceArray = new JSONArray();
            JSONObject serviceObject = new JSONObject();
            String subTotal = objectData.optString("subTotal", "0");
            serviceObject.put("itemName", "Fixed Estimate");
            serviceObject.put("quantity", "1");
            serviceObject.put("amount", subTotal);
            serviceObject.put("unitPrice", subTotal);
            serviceArray.put(0, serviceObject);
            objectData.put("services", serviceArray);
          } else {
            params.add(new VelvizaNameValuePair("isFixed", "N"));
          }

          objectData.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
          objectData.put("assignedToName", salesRefName);
          objectData.put("assignedToId", salesRefObjectRefId);
          objectData.put("assignedToObjectId", salesRefObjectId);
          objectData.put("assignedToType", salesRefAppName);

          // The estimate goes as one JSON string parameter, next to the session key and the
          // response type.
          params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
          params.add(new VelvizaNameValuePair("resType", "mobile"));
          params.add(new VelvizaNameValuePair("estimateData", objectData + ""));
          apiService.createObject(context, params, this, createTagName);
        }
      }
    } catch (Exception e) {
      Log.d("EstimateCreate", "objectCreate: " + e.getMessage());
    }
    return null;
  }

  /**
   * To  create  the  parameter for updating a Estimate details while calling the service.
   *
   * @param actionType - Operation to be performed.
   */
  @Override
  public JSONObject objectEdit(String actionType) {
    // Builds and sends the update payload for the estimate in indexData. As with create, it
    // returns null and the reply arrives through onHttpResponse under tagName. It needs a
    // non-empty indexData and a valid number; only JSON errors are caught.
    boolean isValid = checkEstimateNumberConfiguration();
    JSONObject objectData, indexObject;
    try {
      if (indexData != null && !"".equals(indexData) && isValid) {
        indexObject = new JSONObject(indexData);
        JSONObject detailObject = null;
        detailObject = renderHelper.getIndexObject();
        objectData = super.objectEdit(actionType);
        if (objectData != null && isServiceItemPresent(objectData)) {
          ConnectionList params = new ConnectionList();
          // When the stored estimate is not archived, isArchived is sent explicitly as false. For
          // an archived one, the superclass data is left as it is.
          if (!indexObject.optBoolean("isArchived")) {
            objectData.put("isArchived", indexObject.optBoolean("isArchived", false));
          }
          objectData.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
          objectData.put("id", indexObject.optString("id"));
          objectData.put("firmId", defaultConstants.getFirmId());
          objectData.put("salesRepName", salesRefName);
          objectData.put("salesRepId", salesRefObjectRefId);
          objectData.put("salesRepObjectId", salesRefObjectId);

          // Status, type and approval history are carried over from the helper's detail object
          // rather than from the form; approval history is added only when non-empty.
          if (detailObject != null) {
            objectData.put("objectStatus", detailObject.optString("objectStatus", "0"));
            objectData.put("estimateType", detailObject.optString("estimateType"));
            objectData.put("statusId", detailObject.optString("statusId"));
            objectData.put("statusName", detailObject.optString("statusName"));
            objectData.put("statusCode", detailObject.optString("statusCode"));
            JSONArray approvalHistory = detailObject.optJSONArray("approvalHistory");
            if (approvalHistory != null && approvalHistory.length() != 0) {
              objectData.put("approvalHistory", approvalHistory);
            }
            // A FIXED estimate is sent as one summary service line at the subtotal, built as in
            // objectCreate, with an empty items array.
            if ("FIXED".equals(detailObject.optString("estimateType"))) {
              JSONArray serviceArray = new JSONArray();
              JSONObject serviceObject = new JSONObject();
              String subTotal = objectData.optString("subTotal", "0");
              serviceObject.put("itemName", "Fixed Estimate");
              serviceObject.put("quantity", "1");
              serviceObject.put("amount", subTotal);
              serviceObject.put("unitPrice", subTotal);
              serviceArray.put(0, serviceObject);
              objectData.put("services", serviceArray);
              objectData.put("items", new JSONArray());
            }
          }
          // The list of top-level keys goes as "attributes", so it names every field in
          // estimateData, including the ones added above.
          JSONArray attributeNames = objectData.names();
          params.add(new VelvizaNameValuePair("estimateData", objectData + ""));
          params.add(new VelvizaNameValuePair("estimateId", indexObject.optString("id")));
          params.add(new VelvizaNameValuePair("attributes", attributeNames.toString()));
          params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", ""));
          params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
          apiService.updateObject(context, params, this, tagName);
        }
      }
    } catch (JSONException e) {
      Log.d("EstimateCreate", "objectEdit: " + e.getMessage());
    }
    return null;
  }

  /**
   * To  check whether the Estimate number is configurated .
   */
  private boolean checkEstimateNumberConfiguration() {
    boolean isValid = true;
    TextView tvEstimateNumber = (TextView) pageContainer.findViewWithTag("estimateNumber");
    TextView tvEstimateNumberLabel = (TextView) pageContainer.findViewWithTag("estimateNumber~label");
    if (tvEstimateNumber != null) {
      String number = tvEstimateNumber.getText().toString().trim();
      if (number.isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate())) {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert", "Please enter " + tvEstimateNumberLabel.getText()
            .toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, tvEstimateNumber);
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * Create the advanced search parameter .
   */
  @Override
  public ConnectionList getAdvancedSearchParams() {
    // retrieveData in AdvancedSearch mode yields "data" and "multiSelectData" objects, each sent
    // as a JSON string. Returns null when nothing was retrieved.
    JSONObject objectData = retrieveData("AdvancedSearch");
    ConnectionList params = null;
    if (objectData != null) {
      JSONObject data = objectData.optJSONObject("data");
      JSONObject multiSelectData = objectData.optJSONObject("multiSelectData");
      params = new ConnectionList();
      params.add(new VelvizaNameValuePair("searchData", data.toString()));
      params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
    }
    return params;
  }

  /**
   * Executes when http request getting the response string
   * This overrides the super class method.
   *
   * @param responseString - service response string.
   * @param fromObject     - source request.
   */
  @Override
  public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
    // The superclass handles the response first. Empty bodies and the "Settings Updated" marker
    // skip the handling here. The progress overlay is removed at the end in every case.
    super.onHttpResponse(responseString, fromObject);
    if (responseString != null && !"".equals(responseString.trim()) && !"Settings Updated".equals(responseString)) {

      if ("NewEstimate".equals(fromObject) || "emailEstimate".equals(fromObject)) {
        JSONObject estimateData = new JSONObject(responseString);
        String status = estimateData.optString("status");
        // A "FAILURE" status is always reported as a duplicate estimate number, and the form stays
        // open.
        if ("FAILURE".equals(status)) {
          AlertDialogUtil alert = new AlertDialogUtil();
          alert.alertDialogBuilder(context, "Error", "Estimate number already exists."
              + "Please choose another one.", 1, this, "createFail", 0, null);
        } else {
          JSONObject estimate;
          // The created estimate may be wrapped in "data" or be the whole response.
          if (estimateData.has("data")) {
            estimate = estimateData.optJSONObject("data");
          } else {
            estimate = estimateData;
          }
          if (estimate != null) {
            String fragmentName = getArguments().getString("fragmentName", null);
            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_ESTIMATES);
            // Marks the screen as done so onHiddenChanged no longer resets the title, and records
            // the fetch date for estimates.
            isCreated = true;
            if ("NewEstimate".equals(fromObject) || "emailEstimate".equals(fromObject)) {
              Toast.makeText(context, context.getResources().getString(R.string.estimate_string) + " "
                  + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
              // When the arguments name a calling fragment, that fragment is flagged to refresh,
              // and the new estimate is then opened through onAppClick.
              if (fragmentName != null && !"".equals(fragmentName)) {
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                List<String> indexData = new ArrayList<String>();
                if (fragment != null && fragment.getArguments() != null) {
                  fragment.getArguments().putBoolean("isRefresh", true);
                  fragment.getArguments().putBoolean("isCreate", true);
                }
                indexData.add(estimate.toString());
                onAppClick(indexData, AppConstants.OBJECT_ESTIMATES);
                ProgressOverlay.removeProgress();
              }
              // For an email create, the email screen opens for the new estimate; its id must
              // parse as a long.
              if ("emailEstimate".equals(fromObject)) {
                String objectRefId = estimate.optString("id");
                String objectRefName = estimate.optString("estimateNumber");
                AppFragment appFragment = new AppFragment();
                appFragment.sendEmailFromApp(context, AppConstants.OBJECT_ESTIMATES, Long.parseLong(objectRefId), objectRefName, estimate.toString(), "");
              }
            }
          }
        }
      } else if ("getCustomerById".equals(fromObject)) {
        // Reply to clearContactField: the customer's addresses, phones and emails replace the
        // lists.
        estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        JSONObject customerObject = new JSONObject(responseString);
        setDefaultAddress();
        updateAddressDetails(customerObject, true, true, true, true, "");

      } else if ("getEstimatesById".equals(fromObject)) {
        // Reply to getEstimatesById. The sales rep values are taken from the stored estimate. When
        // it has a customer id, the customer is fetched under "getEditCustomerById", then the
        // contact if one is set.
        JSONObject data = new JSONObject(responseString);
        data = data.optJSONObject("data");

        //sales rep details
        salesRefName = data.optString("salesRepName");
        salesRefObjectId = data.optString("salesRepObjectId");
        salesRefObjectRefId = data.optString("salesRepId");
        salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);

        if (data.has("customerId")) {
          String customerId = data.optString("customerId");
          getCustomerById(customerId, "getEditCustomerById");
          if (data.has("contactId")) {
            String contactId = data.optString("contactId");
            getContactById(contactId);
          }
        }
      } else if ("getContactById".equals(fromObject)) {
        // Customer and contact replies each rebuild the lists and then reselect the spinners from
        // the index object. Both replace any list type they contain, so whichever reply arrives
        // last decides those lists.
        JSONObject responseObject = new JSONObject(responseString);
        updateAddressDetails(responseObject, true, true, true, true, "");
        JSONObject data = getIndexObject();
        populateSpinnerFields(data);

      } else if ("getEditCustomerById".equals(fromObject)) {
        JSONObject responseObject = new JSONObject(responseString);
        updateAddressDetails(responseObject, true, true, true, true, "");
        JSONObject data = getIndexObject();
        populateSpinnerFields(data);
      } else if ("customerPriceList".equals(fromObject)) {
        // Reply to setItemPriceList: customer-specific prices are applied to the item rows, then
        // the subtotal and total are recomputed.
        JSONObject dataObject = new JSONObject(responseString).optJSONObject("data");
        commonUtil.populateItemPrice(dataObject, sections, objectId, actionType, pageContainer, "items");
        subTotalCalculation(context, sections);
      }
    }
    ProgressOverlay.removeProgress();
  }

  /**
   * To update The PaymentTerm.
   *
   * @param paymentTermId   - paymentTermId.
   * @param paymentTermName - paymentTermName.
   */
  public void updatePaymentTerm(String paymentTermId, String paymentTermName) {
    // Refreshes the payment term options and, when a name is given, selects the customer's term by
    // id; otherwise the current selection stays. The selected entry then gets its paymentTermDays
    // from the config map as its subject.
    ViewGroup vgEstimatePaymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTermName~container");
    if (vgEstimatePaymentTerm != null) {
      AppCommonUtil.updateSelectListValues(vgEstimatePaymentTerm, renderHelper.getPaymentTearmList());
      if (paymentTermName != null && !"".equals(paymentTermName.trim())) {
        //Selects the customer's payment term.
        DataPopulation.populateSelectField(vgEstimatePaymentTerm, renderHelper.getPaymentTearmList(), paymentTermId, true);
      }
      TextView valueField = (TextView) vgEstimatePaymentTerm.findViewById(R.id.tv_value);
      Object tag = valueField.getTag();
      if (tag != null && tag instanceof DropDown) {
        String id = ((DropDown) tag).getId();
        if (EstimateConfigData.paymentTermIdToValue != null) {
          String paymentTermDays = EstimateConfigData.paymentTermIdToValue.get(id).optString("paymentTermDays");
          ((DropDown) tag).setSubject(paymentTermDays);
        }
      }
    }
  }

  /**
   * To Populate the Item field value.
   *
   * @param id            - object reference id.
   * @param data          - Item data.
   * @param rowId         - Row container tag name
   * @param pageContainer - Page container.
   * @param sections      - All section list.
   */
  public void populateItemValue(String id, String data, String rowId, ViewGroup pageContainer, List<Section> sections, String isFrom) {
    // Fills one item row after an item is picked: name, code, tax code, quantity, rate, amount and
    // note, then recomputes tax, subtotal and total. rowId is the row's tag, and isFrom is passed
    // on as taxAmountCalculation's source.
    ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);
    ViewGroup vgItemCode = (ViewGroup) pageContainer.findViewWithTag("itemCode~container~" + rowId);
    ViewGroup vgItemQuantity = (ViewGroup) pageContainer.findViewWithTag("quantity~container~" + rowId);
    ViewGroup vgItemRate = (ViewGroup) pageContainer.findViewWithTag("unitPrice~container~" + rowId);
    ViewGroup vgItemAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + rowId);
    ViewGroup vgItemTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + rowId);
    ViewGroup vgItemNote = (ViewGroup) pageContainer.findViewWithTag("itemNote~container~" + rowId);

    ViewGroup vgSupplierNumber = (ViewGroup) pageContainer.findViewWithTag("supplierName~container~" + rowId);

    // A new item clears the row's supplier first: the supplier name, tag and icon, and then the
    // supplier number, price and amount.
    if (vgSupplierNumber != null) {
      TextView tvSupplierName = (TextView) vgSupplierNumber.findViewById(R.id.tv_value);
      ImageView ivRemove = (ImageView) vgSupplierNumber.findViewById(R.id.iv_remove);
      tvSupplierName.setText("");
      tvSupplierName.setTag(null);
      ivRemove.setImageResource(R.drawable.ic_action_next_item);
      clearSupplierField(pageContainer, rowId);
    }

    try {
      JSONObject indexData = new JSONObject(data);
      String itemName = indexData.optString("itemName");
      String itemCode = indexData.optString("itemCode");
      // Quantity defaults to "1" and becomes the item's minimum order quantity when that is
      // non-zero, for example 5.
      String itemQuantity = "1";
      int minQuantity = indexData.optInt("minOrderQuantity", 0);
      if (minQuantity != 0) {
        itemQuantity = Integer.toString(minQuantity);
      }
      String itemRate = indexData.optString("itemPrice");
      String salesRepCommissionAmount = indexData.optString("salesRepCommissionAmount");
      String taxCodeId = indexData.optString("taxCodeId");
      String itemNote = indexData.optString("description");

      if (vgItemName != null) {
        DataPopulation.updateSearchSelectValue(vgItemName, itemName, id, salesRepCommissionAmount);
        ImageView ivNextItem = (ImageView) vgItemName.findViewById(R.id.iv_remove);
        ivNextItem.setImageResource(R.drawable.ic_action_next_item);
        ivNextItem.setClickable(false);
      }
      if (vgItemCode != null) {
        EditText itemCodeField = (EditText) vgItemCode.findViewById(R.id.et_value);
        itemCodeField.setText(itemCode);
      }
      // Tax code set
      if (vgItemTaxCode != null) {
        // An item without a tax code clears the row's tax field. Otherwise the tax name and the
        // multi-tax flag come from the shared tax map; an id not in the map leaves the field
        // untouched.
        if ("".equals(taxCodeId)) {
          TextView valueField = (TextView) vgItemTaxCode.findViewById(R.id.tv_value);
          ImageView ivRemove = (ImageView) vgItemTaxCode.findViewById(R.id.iv_remove);
          ivRemove.setImageResource(R.drawable.ic_action_next_item);
          valueField.setText("");
          valueField.setTag(null);

        } else {
          JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
          String isMultiTax = "N";
          String taxCodeName = "";
          if (taxObject != null) {
            isMultiTax = taxObject.optString("isMultiTax");
            taxCodeName = taxObject.optString("taxCode");
          }
          if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
            DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode, taxCodeName, taxCodeId, taxObject, isMultiTax);
          }
        }
      }

      // Amount is quantity times rate via lineCalculation, formatted with the amount label's
      // scale. Example: quantity "3", rate "19.99" and scale "2" give "59.97". Tax is recalculated
      // here, before the subtotal below.
      if (vgItemQuantity != null && vgItemRate != null && vgItemAmount != null) {
        EditText quantityField = (EditText) vgItemQuantity.findViewById(R.id.et_value);
        quantityField.setText(itemQuantity);

        EditText itemRateField = (EditText) vgItemRate.findViewById(R.id.et_value);
        itemRateField.setText(itemRate);

        EditText amountField = (EditText) vgItemAmount.findViewById(R.id.et_value);
        TextView labelField = (TextView) vgItemAmount.findViewById(R.id.tv_label);
        String scale = (String) labelField.getTag(R.string.scale_tag);
        String quantity = quantityField.getText().toString().trim();
        String rate = itemRateField.getText().toString().trim();
        String amountValue = lineCalculation(quantity, rate);
        amountField.setText(String.format(Locale.US, "%." + scale + "f", Double.parseDouble(amountValue)));
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);
      }

      if (vgItemNote != null) {
        EditText itemNoteField = (EditText) vgItemNote.findViewById(R.id.et_value);
        itemNoteField.setText(itemNote);
        // The note row is made visible only for a non-empty description; an empty one leaves
        // visibility unchanged.
        if (!"".equals(itemNote)) {
          vgItemNote.setVisibility(View.VISIBLE);
        }
      }
      // Subtotal and total are refreshed last, after every field of the row is set.
      subTotalCalculation(context, sections);
    } catch (JSONException e) {
      Log.d("EstimateCreate ::", "populateItemValue ::" + e.getMessage());
    }
  }

  /**
   * To Populate the supplier field value.
   *
   * @param supplierData  - supplier data.
   * @param data          - Item data.
   * @param rowId         - Row container tag name
   * @param pageContainer - Page container.
   */
  public void populateSupplierValue(String supplierData, String data, String rowId, ViewGroup pageContainer) {
    // Fills a row's supplier after a supplier pick. supplierData is "id~name", so "7~Beta" gives
    // id "7" and name "Beta". The supplier price comes from the item price in data.
    ViewGroup vgItemQuantity = (ViewGroup) pageContainer.findViewWithTag("quantity~container~" + rowId);
    ViewGroup vgSupplier = (ViewGroup) pageContainer.findViewWithTag("supplierName~container~" + rowId);
    ViewGroup vgSupplierNumber = (ViewGroup) pageContainer.findViewWithTag("supplierNumber~container~" + rowId);
    ViewGroup vgSupplierPrice = (ViewGroup) pageContainer.findViewWithTag("supplierPrice~container~" + rowId);
    ViewGroup vgSupplierAmount = (ViewGroup) pageContainer.findViewWithTag("supplierAmount~container~" + rowId);
    if (vgSupplier != null) {
      String[] supplierValue = supplierData.split("~");
      DataPopulation.updateSearchSelectValue(vgSupplier, supplierValue[1], supplierValue[0], null);
    }
    try {
      JSONObject indexData = new JSONObject(data);
      String supplierNumber = indexData.optString("supplierNumber");
      String supplierPrice = indexData.optString("itemPrice");
      if (vgSupplierNumber != null) {
        EditText etSupplierNumber = (EditText) vgSupplierNumber.findViewById(R.id.et_value);
        etSupplierNumber.setText(supplierNumber);
      }
      if (vgSupplierPrice != null && vgSupplierAmount != null && vgItemQuantity != null) {
        EditText etSupplierPrice = (EditText) vgSupplierPrice.findViewById(R.id.et_value);
        etSupplierPrice.setText(supplierPrice);
        EditText etItemQuantity = (EditText) vgItemQuantity.findViewById(R.id.et_value);
        EditText etSupplierAmount = (EditText) vgSupplierAmount.findViewById(R.id.et_value);
        TextView labelField = (TextView) vgSupplierAmount.findViewById(R.id.tv_label);
        String scale = (String) labelField.getTag(R.string.scale_tag);
        // Supplier amount is quantity times supplier price, with an empty or "." quantity counted
        // as 0. Example: quantity "4", price "2.5" and scale "2" give "10.00".
        String quantity = etItemQuantity.getText().toString();
        if ("".equals(quantity) || ".".equals(quantity)) {
          quantity = "0";
        }
        Log.d("valueC", "populateSupplierValue: " + quantity);
        String amountValue = lineCalculation(quantity, supplierPrice);
        etSupplierAmount.setText(String.format(Locale.US, "%." + scale + "f", Double.parseDouble(amountValue)));
      }
    } catch (JSONException e) {
      Log.d("EstimateCreate::", "populateSupplierValue: " + e.getMessage());
    }
  }

  /**
   * To Clear supplier field .
   *
   * @param pageContainer         - Page container.
   * @param rowId                 - Row container tag name.
   */
  public void clearSupplierField(ViewGroup pageContainer, String rowId) {
    ViewGroup vgSupplierNumber = (ViewGroup) pageContainer.findViewWithTag("supplierNumber~container~" + rowId);
    ViewGroup vgSupplierPrice = (ViewGroup) pageContainer.findViewWithTag("supplierPrice~container~" + rowId);
    ViewGroup vgSupplierAmount = (ViewGroup) pageContainer.findViewWithTag("supplierAmount~container~" + rowId);
    // Clears supplier number, price and amount only when the row has all three fields.
    if (vgSupplierPrice != null && vgSupplierAmount != null && vgSupplierNumber != null) {
      EditText etSupplierPrice = (EditText) vgSupplierPrice.findViewById(R.id.et_value);
      EditText etSupplierAmount = (EditText) vgSupplierAmount.findViewById(R.id.et_value);
      EditText etSupplierNumber = (EditText) vgSupplierNumber.findViewById(R.id.et_value);

      etSupplierPrice.setText("");
      etSupplierAmount.setText("");
      etSupplierNumber.setText("");
    }
  }

  /**
   * To populate the tax field Value.
   *
   * @param vgTaxCode     - view group container which contains tax field.
   * @param taxationType - tax type.
   */
  public void setTaxCode(ViewGroup vgTaxCode, String taxationType) {
    // SINGLE_TAX offers only single-rate taxes. MULTI_TAX offers single-rate taxes followed by
    // multi-rate taxes, or an empty list when either list is null. Other types leave the field's
    // options unchanged.
    if ("SINGLE_TAX".equals(taxationType) && vgTaxCode != null) {
      AppCommonUtil.updateSelectListValues(vgTaxCode, renderHelper.getSingleRateTaxesList());
    } else if ("MULTI_TAX".equals(taxationType) && vgTaxCode != null) {
      List<DropDown> taxesList = new ArrayList<>();
      List<DropDown> singleList = renderHelper.getSingleRateTaxesList();
      List<DropDown> multiList = renderHelper.getMultiRateTaxesList();
      if (singleList != null && multiList != null) {
        taxesList.addAll(singleList);
        taxesList.addAll(multiList);
      }
      AppCommonUtil.updateSelectListValues(vgTaxCode, taxesList);
    }

  }

  /**
   * To calculate the Line level calculation amount .
   *
   * @param quantity -  Item quantity.
   * @param rate     - Item rate.
   */
  public String lineCalculation(String quantity, String rate) {
    // Returns quantity times rate as text, or "0.00" when either argument is null. Empty or "."
    // inputs count as zero. Example: "2" and "7.5" give 15.0, passed through
    // convertExpoToBigDecimal before returning. Callers parse the result and format it with a
    // scale.
    Double amount = 0.0;
    String decimalValue = "0.00";
    if (quantity != null && rate != null) {
      if ("".equals(quantity) || ".".equals(quantity)) {
        quantity = "0.00";
      }
      if (".".equals(rate) || "".equals(rate)) {
        rate = "0.00";
      }
      amount = Double.parseDouble(quantity) * Double.parseDouble(rate);
      decimalValue = AppCommonUtil.convertExpoToBigDecimal(amount);
    }
    return decimalValue;
  }

  /**
   * To show the Line level calculation amount .
   *
   * @param context     - Activity main context.
   * @param pageContainer -  Item pageContainer.
   * @param rowId - Item rowId.
   * @param sections      - List item of sections.
   */
  public void estimateLineLevelCalculation(Context context, ViewGroup pageContainer, String rowId,
                                           List<Section> sections) {
    // Recomputes one row after a quantity or rate edit: its amount, then subtotal and total, then
    // the supplier amount with the same quantity.
    ViewGroup vgItemQuantity = (ViewGroup) pageContainer.findViewWithTag("quantity~container~" + rowId);
    ViewGroup vgItemRate = (ViewGroup) pageContainer.findViewWithTag("unitPrice~container~" + rowId);
    ViewGroup vgItemAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + rowId);
    ViewGroup vgServiceAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + rowId);
    ViewGroup vgSupplierPrice = (ViewGroup) pageContainer.findViewWithTag("supplierPrice~container~" + rowId);
    ViewGroup vgSupplierAmount = (ViewGroup) pageContainer.findViewWithTag("supplierAmount~container~" + rowId);
    EditText amountField = null;
    TextView labelField = null;
    // A service amount field takes precedence; only rows without one use the item amount field.
    if (vgServiceAmount != null) {
      amountField = (EditText) vgServiceAmount.findViewById(R.id.et_value);
      labelField = (TextView) vgServiceAmount.findViewById(R.id.tv_label);
    } else if (vgItemAmount != null) {
      amountField = (EditText) vgItemAmount.findViewById(R.id.et_value);
      labelField = (TextView) vgItemAmount.findViewById(R.id.tv_label);
    }

    if (vgItemQuantity != null && vgItemRate != null && amountField != null) {
      EditText quantityField = (EditText) vgItemQuantity.findViewById(R.id.et_value);
      EditText itemRateField = (EditText) vgItemRate.findViewById(R.id.et_value);
      String quantity = quantityField.getText().toString().trim();
      Log.d("valueC", "estimateLineLevelCalculation: " + quantity);
      String rate = itemRateField.getText().toString().trim();
      String amountValue = lineCalculation(quantity, rate);
      String scale = (String) labelField.getTag(R.string.scale_tag);
      amountField.setText(String.format(Locale.US, "%." + scale + "f", Double.parseDouble(amountValue)));

      subTotalCalculation(context, sections);

      if (vgSupplierPrice != null && vgSupplierAmount != null) {
        EditText supplierPriceField = (EditText) vgSupplierPrice.findViewById(R.id.et_value);
        EditText supplierAmountField = (EditText) vgSupplierAmount.findViewById(R.id.et_value);
        TextView supplierLabelField = (TextView) vgSupplierAmount.findViewById(R.id.tv_label);
        // The supplier amount is recomputed only when a supplier price is present.
        if (!"".equals(supplierPriceField.getText().toString())) {
          String supplierPrice = supplierPriceField.getText().toString().trim();
          String supplierAmountValue = lineCalculation(quantity, supplierPrice);
          String supplierScale = (String) supplierLabelField.getTag(R.string.scale_tag);
          supplierAmountValue = String.format(Locale.US, "%." + supplierScale + "f", Double.parseDouble(supplierAmountValue));
          supplierAmountField.setText(supplierAmountValue);
        }
      }
    }
  }

  /**
   * To calculate the Sub Total calculation field.
   *
   * @param context  - Activity main context.
   * @param sections - List item of sections.
   */
  public void subTotalCalculation(Context context, List<Section> sections) {
    EditText etAmountField;
    Section section;
    ViewGroup vgSectionContainer, vgAmount = null;
    View child;
    List<Section> lineSectionList = null;
    int containerLength;
    // Sums the amount field of every tagged row in the item and service line sections and writes
    // the sum with the subtotal label's scale. Empty or "." amounts count as 0. Example: rows
    // "40.00" and "60.50" give "100.50".
    Double subTotal = 0.0;
    String childTag;
    lineSectionList = getLineSection(sections);
    if (lineSectionList != null && lineSectionList.size() > 0) {
      for (int index = 0; index < lineSectionList.size(); index++) {
        section = lineSectionList.get(index);
        if (section != null) {
          vgSectionContainer = (ViewGroup) section.getSectionContainer();
          if (vgSectionContainer != null) {
            containerLength = vgSectionContainer.getChildCount();
            for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
              child = vgSectionContainer.getChildAt(rowIndex);
              if (child != null) {
                if (child instanceof LinearLayout) {
                  if ((childTag = (String) child.getTag()) != null) {
                    if ("services".equals(section.getLineType())) {
                      vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                    } else if ("items".equals(section.getLineType())) {
                      vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                    }
                    if (vgAmount != null) {
                      etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                      if (etAmountField != null) {
                        String amount = etAmountField.getText().toString().trim();
                        if ("".equals(amount) || ".".equals(amount)) {
                          amount = "0";
                        }
                        amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                        subTotal = subTotal + Double.parseDouble(amount);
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
    ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
    if (vgSubTotal != null) {
      EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
      TextView tvLabel = (TextView) vgSubTotal.findViewById(R.id.tv_label);
      String scale = (String) tvLabel.getTag(R.string.scale_tag);
      if (etSubTotal != null) {
        String subTotalAmount = String.format(Locale.US, "%." + scale + "f", subTotal);
        etSubTotal.setText(String.valueOf(subTotalAmount));
      }
    }
    // Keeps the total in step with the new subtotal.
    totalAmountCalculation();
  }

  /**
   * To calculate the Discount Calculation.
   *
   * @param context   - Activity main context.
   * @param sections  - List item of sections.
   * @param tagName   -      Estimate type tagName.
   * @param indexData - Estimate changed index data.
   */
  public void discountCalculation(Context context, List<Section> sections, String tagName, JSONObject indexData) {
    EditText etAmountField;
    ViewGroup vgSectionContainer, vgAmount = null, vgLineDiscount = null;
    View child;
    List<Section> lineSectionList = null;
    int containerLength;
    Double discount = 0.0;
    String childTag;
    // Fixed estimates, named by tagName or by the index object's FIXED type, take the discount
    // from the subtotal field and need a "summary_section" among the sections. Other estimates
    // compute a discount per row and write it to that row's discount field.
    if ((tagName != null && "Fixed_Estimate".equals(tagName) || indexData != null && "FIXED".equals(indexData.optString("estimateType"))) && sections != null) {
      Section summarySection = null;
      for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
        Section section = sections.get(sectionIndex);
        if (section != null && "summary_section".equals(section.getId())) {
          summarySection = section;
        }
      }
      if (summarySection != null) {
        ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        etAmountField = (EditText) vgSubTotal.findViewById(R.id.et_value);
        if (etAmountField != null) {
          String amount = etAmountField.getText().toString().trim();
          // Example for the fixed path: subtotal "200.00" with 10 % gives 20.0; with "Fixed" and a
          // value of 15 it gives 15.
          String discountValue = getDiscountAmount(amount);
          String discountType = "";
          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
          if (spDiscountType != null) {
            discountType = spDiscountType.getSelectedItem().toString();
          }
          if ("%".equals(discountType)) {
            discount = discount + Double.parseDouble(discountValue);
          } else if ("Fixed".equals(discountType)) {
            discount = Double.parseDouble(discountValue);
          }
        }
      }
    } else {
      lineSectionList = getLineSection(sections);
      if (lineSectionList != null && lineSectionList.size() > 0) {
        for (int index = 0; index < lineSectionList.size(); index++) {
          Section section = lineSectionList.get(index);
          if (section != null) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            if (vgSectionContainer != null) {
              containerLength = vgSectionContainer.getChildCount();
              for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                child = vgSectionContainer.getChildAt(rowIndex);
                if (child != null) {
                  if (child instanceof LinearLayout) {
                    if ((childTag = (String) child.getTag()) != null) {
                      if ("services".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                        vgLineDiscount = (ViewGroup) pageContainer.findViewWithTag("serviceDiscount~container~" + childTag);
                      } else if ("items".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                        vgLineDiscount = (ViewGroup) pageContainer.findViewWithTag("itemDiscount~container~" + childTag);
                      }

                      if (vgAmount != null && vgLineDiscount != null) {
                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                        EditText etLineDiscount = (EditText) vgLineDiscount.findViewById(R.id.et_value);

                        if (etAmountField != null) {
                          String amount = etAmountField.getText().toString().trim();
                          // Each row's discount field gets getDiscountAmount of its own amount.
                          // With "%" the header discount is the sum of the row discounts. With
                          // "Fixed" it is the fixed value once, while every row shows the whole
                          // fixed value. Example: 10 % on rows 40 and 60 gives rows 4.0 and 6.0
                          // and a header of 10.00.
                          String discountValue = getDiscountAmount(amount);
                          String discountType = "";
                          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
                          if (spDiscountType != null) {
                            discountType = spDiscountType.getSelectedItem().toString();
                          }
                          if ("%".equals(discountType)) {
                            discount = discount + Double.parseDouble(discountValue);
                          } else if ("Fixed".equals(discountType)) {
                            discount = Double.parseDouble(discountValue);
                          }
                          etLineDiscount.setText(discountValue);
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
    }
    // Writes the header discount with its label's scale and recomputes the total.
    ViewGroup vgDiscount = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");
    if (vgDiscount != null) {
      EditText etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);
      TextView tvLabel = (TextView) vgDiscount.findViewById(R.id.tv_label);
      String scale = (String) tvLabel.getTag(R.string.scale_tag);
      if (etDiscount != null) {
        String discountAmount = String.format(Locale.US, "%." + scale + "f", discount);
        etDiscount.setText(String.valueOf(discountAmount));
      }
    }
    totalAmountCalculation();
  }

  /**
   * To calculate the tax amount.
   *
   * @param context     - Activity main context.
   * @param sections    - List item of sections.
   * @param detailObject            - Estimate detail object.
   * @param isFrom      - It specifies the action type.
   */
  public void taxAmountCalculation(Context context, List<Section> sections, JSONObject detailObject, String isFrom) {
    ViewGroup vgAmount = null;
    ViewGroup vgLineTax = null;
    List<Section> lineSectionList = null;
    Double totalTaxRate = 0.0;
    int noOfRows;
    int containerLength;
    String taxationLevel = "";
    String taxationType = "";
    String childTag;
    double subtotalValue = 0.0;
    // Chooses the taxation level and type. A create that is not a fixed estimate uses the current
    // settings. An edit, or any other non-fixed source, derives them from detailObject's own tax
    // data; with no detailObject they stay empty. A fixed estimate being created matches neither
    // branch, so no rate applies and the tax amount becomes zero.
    if ("Create".equals(isFrom) && !"Fixed_Estimate".equals(tagName)) {
      taxationLevel = renderHelper.getTaxationLevel();
      taxationType = renderHelper.getTaxationType();
    } else if ("Edit".equals(isFrom) || !"Fixed_Estimate".equals(tagName)) {
      if (detailObject != null) {
        commonUtil = new AppCommonUtil(context);
        String taxLevel = commonUtil.taxCodeLevel(detailObject, AppConstants.OBJECT_ESTIMATES);
        if (taxLevel != null) {
          if ("HeaderLevel".equals(taxLevel)) {
            String taxCodeId = detailObject.optString("taxId");
            taxationType = commonUtil.setTaxationType(taxCodeId, AppConstants.OBJECT_ESTIMATES);
            taxationLevel = "HEADER_LEVEL";
          } else if ("LineLevel".equals(taxLevel)) {
            taxationType = commonUtil.getLineTaxType(detailObject, AppConstants.OBJECT_ESTIMATES);
            taxationLevel = "LINE_LEVEL";
          } else if ("NoTax".equals(taxLevel)) {
            taxationType = renderHelper.getTaxationType();
            taxationLevel = renderHelper.getTaxationLevel();
          }
        }
      }
    }
    EditText etAmountField;
    Section section;
    View child;
    ViewGroup vgSectionContainer;
    // The displayed subtotal is read once, with empty or "." as 0, for the proportional fixed
    // discount at line level.
    ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
    if (vgSubTotal != null) {
      EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
      if (etSubTotal != null) {
        String subTotalStr = etSubTotal.getText().toString();
        if ("".equals(subTotalStr) || ".".equals(subTotalStr)) {
          subTotalStr = "0";
        }
        subtotalValue = Double.parseDouble(subTotalStr);
      }
    }

    // Header level, single rate: the header tax code applies to every row. Each row amount is
    // first reduced by its discount: with "%" by its own percentage share, with "Fixed" by the
    // fixed value divided by the row count. Example: a fixed 30 over 3 rows takes 10 off each row.
    if ("HEADER_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxationType)) {
      lineSectionList = getLineSection(sections);
      if (lineSectionList != null && lineSectionList.size() > 0) {
        for (int index = 0; index < lineSectionList.size(); index++) {
          section = lineSectionList.get(index);
          if (section != null) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            if (vgSectionContainer != null) {
              containerLength = vgSectionContainer.getChildCount();
              for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                double lineTaxAmount = 0.0;
                child = vgSectionContainer.getChildAt(rowIndex);
                if (child != null) {
                  if (child instanceof LinearLayout) {
                    if ((childTag = (String) child.getTag()) != null) {
                      if ("services".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + childTag);
                      } else if ("items".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + childTag);
                      }
                      if (vgAmount != null && vgLineTax != null) {
                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                        EditText etLineTax = (EditText) vgLineTax.findViewById(R.id.et_value);
                        if (etAmountField != null) {
                          String amount = etAmountField.getText().toString().trim();
                          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
                          String discountType = spDiscountType.getSelectedItem().toString();
                          if ("".equals(amount)) {
                            amount = "0.00";
                          }
                          amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                          if ("%".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            if ("".equals(discountValue)) {
                              discountValue = "0.00";
                            }
                            amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountValue));
                          } else if ("Fixed".equals(discountType)) {
                            Double discountAmount = 0.0;
                            noOfRows = getNoOfRows(sections);
                            String discountValue = getDiscountAmount(amount);
                            if (noOfRows >= 1) {
                              discountAmount = (Double.parseDouble(discountValue)) / noOfRows;
                            }
                            amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
                          }
                          ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                          TextView tvValue = null;
                          if (vgTaxCode != null) {
                            tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
                          }
                          if (tvValue != null) {
                            Object tag = tvValue.getTag();
                            if (tag != null && tag instanceof DropDown) {
                              String id = ((DropDown) tag).getId();
                              String name = ((DropDown) tag).getName();
                              String taxRateType = ((DropDown) tag).getTypeCode();
                              String taxRateValue = ((DropDown) tag).getType();
                              if ("".equals(taxRateValue)) {
                                taxRateValue = "0.0";
                              }
                              // A percentage rate taxes the discounted amount; for example 90 at 5
                              // gives 4.5. A fixed rate is applied only to a positive amount.
                              if ("PERCENTAGE".equals(taxRateType)) {
                                Double taxValue = Double.parseDouble(amount)
                                    * (Double.parseDouble(taxRateValue) / 100);
                                totalTaxRate = totalTaxRate + taxValue;
                                lineTaxAmount = lineTaxAmount + taxValue;
                              } else if ("FIXED".equals(taxRateType)) {
                                if (Double.parseDouble(amount) > 0) {
                                  totalTaxRate = Double.parseDouble(taxRateValue);
                                  lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                }
                              }
                            }
                          }
                        }
                        // The row tax field shows this row's tax with its own label's scale, which
                        // is 0 when no tax code is selected.
                        if (etLineTax != null) {
                          String scale = (String) vgLineTax.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                          etLineTax.setText(String.format(Locale.US, "%." + scale + "f", lineTaxAmount));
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
    } else if ("LINE_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxationType)) {
      // Line level, single rate: each row uses its own tax code, found by the row tag, and rows
      // without a selected code add no tax. A "%" discount comes off each row as its own share; a
      // fixed one comes off in proportion to the row amount, as noted below.
      lineSectionList = getLineSection(sections);
      if (lineSectionList != null && lineSectionList.size() > 0) {
        for (int index = 0; index < lineSectionList.size(); index++) {
          section = lineSectionList.get(index);
          if (section != null) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            if (vgSectionContainer != null) {
              containerLength = vgSectionContainer.getChildCount();
              for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                double lineTaxAmount = 0.0;
                child = vgSectionContainer.getChildAt(rowIndex);
                if (child != null) {
                  if (child instanceof LinearLayout) {
                    if ((childTag = (String) child.getTag()) != null) {
                      if ("services".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + childTag);
                      } else if ("items".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + childTag);
                      }
                      if (vgAmount != null && vgLineTax != null) {
                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                        EditText etLineTax = (EditText) vgLineTax.findViewById(R.id.et_value);
                        if (etAmountField != null) {
                          String amount = etAmountField.getText().toString().trim();
                          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
                          String discountType = spDiscountType.getSelectedItem().toString();
                          if ("".equals(amount)) {
                            amount = "0.00";
                          }
                          amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                          if ("%".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            if ("".equals(discountValue)) {
                              discountValue = "0.00";
                            }
                            amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountValue));
                          } else if ("Fixed".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            // At line level a fixed discount is shared in proportion to each
                            // line's amount. For example, line 40 of subtotal 200 with a discount
                            // of 20 becomes 40 − 4 = 36. A zero subtotal leaves the amount as it is.
                            if (subtotalValue != 0) {
                              amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(amount) / subtotalValue * (Double.parseDouble(discountValue)));
                            }
                          }
                          ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + childTag);
                          TextView tvValue = null;
                          if (vgTaxCode != null) {
                            tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
                          }
                          if (tvValue != null) {
                            Object tag = tvValue.getTag();
                            if (tag != null && tag instanceof DropDown) {
                              String id = ((DropDown) tag).getId();
                              String name = ((DropDown) tag).getName();
                              String taxRateType = ((DropDown) tag).getTypeCode();
                              String taxRateValue = ((DropDown) tag).getType();
                              if ("".equals(taxRateValue)) {
                                taxRateValue = "0.0";
                              }
                              // Percentage and fixed rates add to both the row tax and the header
                              // total; fixed rates count only for positive amounts.
                              if ("PERCENTAGE".equals(taxRateType)) {
                                Double taxValue = Double.parseDouble(amount)
                                    * (Double.parseDouble(taxRateValue) / 100);
                                totalTaxRate = totalTaxRate + taxValue;
                                lineTaxAmount = lineTaxAmount + taxValue;
                              } else if ("FIXED".equals(taxRateType)) {
                                if (Double.parseDouble(amount) > 0) {
                                  totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                  lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                }
                              }
                            }
                          }
                        }
                        if (etLineTax != null) {
                          String scale = (String) vgLineTax.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                          etLineTax.setText(String.format(Locale.US, "%." + scale + "f", lineTaxAmount));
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
    } else if ("HEADER_LEVEL".equals(taxationLevel) && "MULTI_TAX".equals(taxationType)) {
      // Header level, with multi-rate support: the header code's subject flag says whether it is a
      // single rate ("N") or a group of component tax ids held in its object array. The row amount
      // is first reduced by the discount as in the single-rate header case.
      lineSectionList = getLineSection(sections);
      if (lineSectionList != null && lineSectionList.size() > 0) {
        for (int index = 0; index < lineSectionList.size(); index++) {
          section = lineSectionList.get(index);
          if (section != null) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            if (vgSectionContainer != null) {
              containerLength = vgSectionContainer.getChildCount();
              for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                double lineTaxAmount = 0.0;
                child = vgSectionContainer.getChildAt(rowIndex);
                if (child != null) {
                  if (child instanceof LinearLayout) {
                    if ((childTag = (String) child.getTag()) != null) {
                      if ("services".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + childTag);
                      } else if ("items".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + childTag);
                      }
                      if (vgAmount != null && vgLineTax != null) {
                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                        EditText etLineTax = (EditText) vgLineTax.findViewById(R.id.et_value);
                        if (etAmountField != null) {
                          String amount = etAmountField.getText().toString().trim();
                          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
                          String discountType = spDiscountType.getSelectedItem().toString();
                          if ("".equals(amount)) {
                            amount = "0.00";
                          }
                          amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                          if ("%".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            if ("".equals(discountValue)) {
                              discountValue = "0.00";
                            }
                            amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountValue));
                          } else if ("Fixed".equals(discountType)) {
                            noOfRows = getNoOfRows(sections);
                            Double discountAmount = (Double.parseDouble(getDiscountAmount(amount))) / noOfRows;
                            amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
                          }
                          ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                          TextView tvValue = null;
                          if (vgTaxCode != null) {
                            tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
                          }
                          if (tvValue != null) {
                            Object tag = tvValue.getTag();
                            if (tag != null && tag instanceof DropDown) {
                              String id = ((DropDown) tag).getId();
                              String name = ((DropDown) tag).getName();
                              String taxCalculationType = ((DropDown) tag).getTypeCode();
                              JSONArray componentTaxes = ((DropDown) tag).getObjectArray();
                              String isMultiTax = ((DropDown) tag).getSubject();
                              // A plain single rate works as in the single-rate header branch.
                              if ("N".equalsIgnoreCase(isMultiTax)) {
                                String taxRateType = ((DropDown) tag).getTypeCode();
                                String taxRateValue = ((DropDown) tag).getType();
                                if ("PERCENTAGE".equals(taxRateType)) {
                                  Double taxValue = Double.parseDouble(amount)
                                      * (Double.parseDouble(taxRateValue) / 100);
                                  totalTaxRate = totalTaxRate + taxValue;
                                  lineTaxAmount = lineTaxAmount + taxValue;
                                } else if ("FIXED".equals(taxRateType)) {
                                  if (Double.parseDouble(amount) > 0) {
                                    totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                    lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                  }
                                }
                              } else if (componentTaxes != null && componentTaxes.length() > 0 && "FLAT".equals(taxCalculationType)) {
                                for (int taxIndex = 0; taxIndex < componentTaxes.length(); taxIndex++) {
                                  String taxId = componentTaxes.optString(taxIndex);
                                  if (EstimateConfigData.taxesIdToTaxesRateObject != null
                                      && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                    JSONObject singleRateTaxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                    String taxRateType = singleRateTaxObject.optString("taxRateType");
                                    String taxRateValue = singleRateTaxObject.optString("taxRateValue");
                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      Double taxValue = Double.parseDouble(amount)
                                          * (Double.parseDouble(taxRateValue) / 100);
                                      totalTaxRate = totalTaxRate + taxValue;
                                      lineTaxAmount = lineTaxAmount + taxValue;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      noOfRows = getNoOfRows(sections);
                                      if (noOfRows >= 1) {
                                        taxRateValue = String.valueOf((Double.parseDouble(taxRateValue)) / noOfRows);
                                      }
                                      if (Double.parseDouble(amount) > 0) {
                                        totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                        lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                      }
                                    }
                                  }
                                }
                              } else if (componentTaxes != null && componentTaxes.length() > 0 && "STACKED".equals(taxCalculationType)) {
                                double tempAmount = Double.parseDouble(amount);
                                for (int taxIndex = 0; taxIndex < componentTaxes.length(); taxIndex++) {
                                  String taxId = componentTaxes.optString(taxIndex);
                                  if (EstimateConfigData.taxesIdToTaxesRateObject != null
                                      && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                    JSONObject singleRateTaxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                    String taxRateType = singleRateTaxObject.optString("taxRateType");
                                    String taxRateValue = singleRateTaxObject.optString("taxRateValue");
                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      Double taxValue = ((Double.parseDouble(taxRateValue)) / 100) * tempAmount;
                                      totalTaxRate = totalTaxRate + taxValue;
                                      tempAmount = tempAmount + taxValue;
                                      lineTaxAmount = lineTaxAmount + taxValue;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      noOfRows = getNoOfRows(sections);
                                      if (noOfRows >= 1) {
                                        taxRateValue = String.valueOf((Double.parseDouble(taxRateValue)) / noOfRows);
                                      }
                                      if (Double.parseDouble(amount) > 0) {
                                        tempAmount = tempAmount + Double.parseDouble(taxRateValue);
                                        totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                        lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                        if (etLineTax != null) {
                          String scale = (String) vgLineTax.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                          etLineTax.setText(String.format(Locale.US, "%." + scale + "f", lineTaxAmount));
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
    } else if ("LINE_LEVEL".equals(taxationLevel) && "MULTI_TAX".equals(taxationType)) {
      // Line level, with multi-rate support: each row's own code decides, using the same plain,
      // FLAT and STACKED handling as the header case. Here fixed components are applied whole to
      // each positive row instead of being split across the rows.
      lineSectionList = getLineSection(sections);
      if (lineSectionList != null && lineSectionList.size() > 0) {
        for (int index = 0; index < lineSectionList.size(); index++) {
          section = lineSectionList.get(index);
          if (section != null) {
            vgSectionContainer = (ViewGroup) section.getSectionContainer();
            if (vgSectionContainer != null) {
              containerLength = vgSectionContainer.getChildCount();
              for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
                double lineTaxAmount = 0;
                child = vgSectionContainer.getChildAt(rowIndex);
                if (child != null) {
                  if (child instanceof LinearLayout) {
                    if ((childTag = (String) child.getTag()) != null) {
                      if ("services".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + childTag);
                      } else if ("items".equals(section.getLineType())) {
                        vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                        vgLineTax = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + childTag);
                      }
                      if (vgAmount != null && vgLineTax != null) {
                        etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                        EditText etLineTax = (EditText) vgLineTax.findViewById(R.id.et_value);
                        if (etAmountField != null) {
                          String amount = etAmountField.getText().toString().trim();
                          Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
                          String discountType = spDiscountType.getSelectedItem().toString();
                          if ("".equals(amount)) {
                            amount = "0.00";
                          }
                          amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
                          if ("%".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            if ("".equals(discountValue)) {
                              discountValue = "0.00";
                            }
                            amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountValue));
                          } else if ("Fixed".equals(discountType)) {
                            String discountValue = getDiscountAmount(amount);
                            // Proportional share of a fixed discount, as in the single-rate line
                            // branch; a zero subtotal leaves the amount unchanged.
                            if (subtotalValue != 0) {
                              amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(amount) / subtotalValue * (Double.parseDouble(discountValue)));
                            }
                          }
                          ViewGroup vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + childTag);
                          TextView tvValue = null;
                          if (vgTaxCode != null) {
                            tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
                          }
                          if (tvValue != null) {
                            Object tag = tvValue.getTag();
                            if (tag != null && tag instanceof DropDown) {
                              String id = ((DropDown) tag).getId();
                              String name = ((DropDown) tag).getName();
                              String taxCalculationType = ((DropDown) tag).getTypeCode();
                              JSONArray componentTaxes = ((DropDown) tag).getObjectArray();
                              String isMultiTax = ((DropDown) tag).getSubject();
                              if ("N".equalsIgnoreCase(isMultiTax)) {
                                String taxRateType = ((DropDown) tag).getTypeCode();
                                String taxRateValue = ((DropDown) tag).getType();
                                if ("PERCENTAGE".equals(taxRateType)) {
                                  Double taxValue = Double.parseDouble(amount)
                                      * (Double.parseDouble(taxRateValue) / 100);
                                  totalTaxRate = totalTaxRate + taxValue;
                                  lineTaxAmount = lineTaxAmount + taxValue;
                                } else if ("FIXED".equals(taxRateType)) {
                                  if (Double.parseDouble(amount) > 0) {
                                    totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                    lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                  }
                                }
                              } else if (componentTaxes != null && componentTaxes.length() > 0 && "FLAT".equals(taxCalculationType)) {
                                for (int taxIndex = 0; taxIndex < componentTaxes.length(); taxIndex++) {
                                  String taxId = componentTaxes.optString(taxIndex);
                                  if (EstimateConfigData.taxesIdToTaxesRateObject != null
                                      && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                    JSONObject singleRateTaxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                    String taxRateType = singleRateTaxObject.optString("taxRateType");
                                    String taxRateValue = singleRateTaxObject.optString("taxRateValue");

                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      Double taxValue = Double.parseDouble(amount)
                                          * (Double.parseDouble(taxRateValue) / 100);
                                      totalTaxRate = totalTaxRate + taxValue;
                                      lineTaxAmount = lineTaxAmount + taxValue;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      if (Double.parseDouble(amount) > 0) {
                                        totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                        lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                      }
                                    }
                                  }
                                }
                              } else if (componentTaxes != null && componentTaxes.length() > 0 && "STACKED".equals(taxCalculationType)) {
                                double tempAmount = Double.parseDouble(amount);
                                for (int taxIndex = 0; taxIndex < componentTaxes.length(); taxIndex++) {
                                  String taxId = componentTaxes.optString(taxIndex);
                                  if (EstimateConfigData.taxesIdToTaxesRateObject != null
                                      && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                    JSONObject singleRateTaxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                    String taxRateType = singleRateTaxObject.optString("taxRateType");
                                    String taxRateValue = singleRateTaxObject.optString("taxRateValue");

                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      Double taxValue = ((Double.parseDouble(taxRateValue)) / 100) * tempAmount;
                                      totalTaxRate = totalTaxRate + taxValue;
                                      tempAmount = tempAmount + taxValue;
                                      lineTaxAmount = lineTaxAmount + taxValue;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      if (Double.parseDouble(amount) > 0) {
                                        tempAmount = tempAmount + Double.parseDouble(taxRateValue);
                                        totalTaxRate = totalTaxRate + Double.parseDouble(taxRateValue);
                                        lineTaxAmount = lineTaxAmount + Double.parseDouble(taxRateValue);
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                        if (etLineTax != null) {
                          String scale = (String) vgLineTax.findViewById(R.id.tv_label).getTag(R.string.scale_tag);
                          etLineTax.setText(String.format(Locale.US, "%." + scale + "f", lineTaxAmount));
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
    }

    // The header tax field gets the sum over all rows with its label's scale, then the total is
    // recomputed.
    ViewGroup vgTaxAmount = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
    if (vgTaxAmount != null) {
      EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
      TextView tvLabel = (TextView) vgTaxAmount.findViewById(R.id.tv_label);
      String scale = (String) tvLabel.getTag(R.string.scale_tag);
      if (etTaxAmount != null) {
        etTaxAmount.setText(String.valueOf(String.format(Locale.US, "%." + scale + "f", totalTaxRate)));
      }
    }
    totalAmountCalculation();
  }

  /**
   * To  bind the  address data to field.
   *
   * @param address the parameter represent JSONObject address.
   */
  private StringBuilder setAddressFields(JSONObject address) {
    String addressLine1,
        addressLine2, city, state, countryName, zipCode;
    StringBuilder billingAddress = new StringBuilder();
    if (address != null) {
      addressLine1 = address.optString("addressLine1");
      addressLine2 = address.optString("addressLine2");
      city = address.optString("city");
      state = address.optString("state");
      countryName = address.optString("countryName");
      zipCode = address.optString("zipCode");

      if (!"".equals(addressLine1)) {
        billingAddress.append(addressLine1);
      }
      if (!"".equals(addressLine2)) {
        if (billingAddress.length() != 0) {
          billingAddress.append(",");
        }
        billingAddress.append(addressLine2);
      }
      if (!"".equals(city)) {
        if (billingAddress.length() != 0) {
          billingAddress.append(",");
        }
        billingAddress.append(city);
      }
      if (!"".equals(state)) {
        if (billingAddress.length() != 0) {
          billingAddress.append(",");
        }
        billingAddress.append(state);
      }
      if (!"".equals(countryName)) {
        if (billingAddress.length() != 0) {
          billingAddress.append(",");
        }
        billingAddress.append(countryName);
      }
      if (!"".equals(zipCode)) {
        if (billingAddress.length() != 0) {
          billingAddress.append(",");
        }
        billingAddress.append(zipCode);
      }
    }
    return billingAddress;
  }

  /**
   * To calculate the total amount.
   */
  public void totalAmountCalculation() {
    // Total is subtotal minus discount plus tax plus shipping and handling. Each value is read
    // from its field with empty or "." as 0, and the result is written with the total label's
    // scale. Example: 100 − 10 + 4.5 + 5 gives 99.50.
    double subTotal;
    double totalAmount = 0;
    ViewGroup vgSubTotal = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
    ViewGroup vgDiscount = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");
    ViewGroup vgTaxAmount = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
    ViewGroup vgShippingAndHandling = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");

    if (vgSubTotal != null) {
      EditText etSubTotal = (EditText) vgSubTotal.findViewById(R.id.et_value);
      if (etSubTotal != null) {
        String subTotalAmount = etSubTotal.getText().toString();
        if ("".equals(subTotalAmount) || ".".equals(subTotalAmount)) {
          subTotalAmount = "0.0";
        }
        subTotal = Double.parseDouble(subTotalAmount);
        totalAmount = totalAmount + subTotal;
      }
    }
    if (vgDiscount != null) {
      EditText etDiscount = (EditText) vgDiscount.findViewById(R.id.et_value);
      if (etDiscount != null) {
        String discount = etDiscount.getText().toString();
        if ("".equals(discount) || ".".equals(discount)) {
          discount = "0.0";
        }
        double discountAmount = Double.parseDouble(discount);
        // A discount larger than the running subtotal is not subtracted, so the total never drops
        // below zero through the discount. Example: subtotal 50 and discount 80 leave 50.
        if (totalAmount >= discountAmount) {
          totalAmount = totalAmount - discountAmount;
        }
      }
    }
    if (vgTaxAmount != null) {
      EditText etTaxAmount = (EditText) vgTaxAmount.findViewById(R.id.et_value);
      if (etTaxAmount != null) {
        String tax = etTaxAmount.getText().toString();

        if ("".equals(tax) || ".".equals(tax)) {
          tax = "0.0";
        }
        double taxAmount = Double.parseDouble(tax);
        totalAmount = totalAmount + taxAmount;
      }
    }
    if (vgShippingAndHandling != null) {
      EditText etShippingAndHandling = (EditText) vgShippingAndHandling.findViewById(R.id.et_value);
      if (etShippingAndHandling != null) {
        String shippingAndHandlingAmount = etShippingAndHandling.getText().toString();
        if ("".equals(shippingAndHandlingAmount) || ".".equals(shippingAndHandlingAmount)) {
          shippingAndHandlingAmount = "0.0";
        }
        double shippingAndHandling = Double.parseDouble(shippingAndHandlingAmount);
        totalAmount = totalAmount + shippingAndHandling;
      }
    }
    ViewGroup vgTotalAmount = (ViewGroup) pageContainer.findViewWithTag("total~container");
    if (vgTotalAmount != null) {
      EditText etTotalAmount = (EditText) vgTotalAmount.findViewById(R.id.et_value);
      TextView tvLabel = (TextView) vgTotalAmount.findViewById(R.id.tv_label);
      String scale = (String) tvLabel.getTag(R.string.scale_tag);
      if (etTotalAmount != null) {
        String totalValue = String.format(Locale.US, "%." + scale + "f", totalAmount);
        etTotalAmount.setText(totalValue);
      }
    }
  }

  /**
   * To reset the Currency value.
   *
   * @param context         - Activity main context.
   * @param sections        -    Section list.
   * @param isChangeAmount  -   Amount creation type.
   */
  public void resetCurrencyFieldVal(Context context, List<Section> sections, boolean isChangeAmount) {
    // Reformats currency fields through commonUtil. The header totals come first. Then, per row,
    // the amount fields of that row's line type are reformatted, followed by the supplier price
    // and amount when the row's section has an enabled inner section with a container. Row tags
    // are passed so commonUtil can find the row fields.
    commonUtil = new AppCommonUtil(context);
    String[] currencyTagName = {"customerTotal", "customerPaidAmount", "subTotal", "discountAmount", "taxAmount",
        "shippingAndHandling", "total", "creditLimit", "creditsApplied", "customerBalance", "amountDue",
        "paidAmount", "balance"};

    for (String tagName : currencyTagName) {
      commonUtil.resetAmountFieldVal(tagName, pageContainer, "", isChangeAmount);
    }

    List<Section> lineSectionList = getLineSection(sections);
    if (lineSectionList != null && lineSectionList.size() > 0) {
      for (int index = 0; index < lineSectionList.size(); index++) {
        Section section = lineSectionList.get(index);
        if (section != null) {
          ViewGroup vgSectionContainer = (ViewGroup) section.getSectionContainer();
          if (vgSectionContainer != null) {
            int containerLength = vgSectionContainer.getChildCount();
            for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
              String childTag;
              View child = vgSectionContainer.getChildAt(rowIndex);
              if (child != null) {
                if (child instanceof LinearLayout) {
                  if ((childTag = (String) child.getTag()) != null) {
                    // Item rows reset itemDiscount, itemTax and itemAmount; service rows reset
                    // unitPrice, serviceDiscount and serviceAmount.
                    if ("items".equals(section.getLineType())) {
                      String[] serviceCurrencyTagName = {"itemDiscount", "itemTax", "itemAmount"};
                      for (String tagName : serviceCurrencyTagName) {
                        commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
                      }

                    } else if ("services".equals(section.getLineType())) {
                      String[] itemCurrencyTagName = {"unitPrice", "serviceDiscount", "serviceAmount"};
                      for (String tagName : itemCurrencyTagName) {
                        commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
                      }
                    }
                    List<Section> innerSections = section.getInnerSections();
                    if (innerSections != null && innerSections.size() > 0) {
                      for (int i = 0; i < innerSections.size(); i++) {
                        Section innerSection = innerSections.get(i);
                        if (innerSection != null && "true".equals(innerSection.getIsEnabled())) {
                          ViewGroup vgInnerSectionContainer = (ViewGroup) innerSection.getSectionContainer();
                          if (vgInnerSectionContainer != null) {
                            String[] innerCurrencyTagName = {"supplierPrice", "supplierAmount"};
                            for (String tagName : innerCurrencyTagName) {
                              commonUtil.resetAmountFieldVal(tagName, pageContainer, childTag, isChangeAmount);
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
        }
      }
    }
  }


  /**
   * To get the Discount Value.
   *
   * @param amount - Line amount.
   */
  public String getDiscountAmount(String amount) {
    // Returns the discount for one amount. With "%" it is the amount times the percentage; with
    // "Fixed" it is the typed value unchanged; any other type, or a missing discount control,
    // gives "0.0". Empty or "." inputs count as zero. Example: amount 250 at 8 % gives 20.0.
    String discountAmount = "0.0";
    Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
    EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");
    if ("".equals(amount) || ".".equals(amount)) {
      amount = "0.0";
    }
    amount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(amount));
    if (spDiscountType != null && etDiscountValue != null) {
      String discountType = spDiscountType.getSelectedItem().toString();
      String discountValue = etDiscountValue.getText().toString();
      if ("".equals(discountValue) || ".".equals(discountValue)) {
        discountValue = "0.0";
      }
      if ("%".equals(discountType)) {
        discountAmount = String.valueOf((Double.parseDouble(amount)) * ((Double.parseDouble(discountValue)) / 100));
      } else if ("Fixed".equals(discountType)) {
        discountAmount = discountValue;
      }
      discountAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(discountAmount));
    }
    return discountAmount;
  }

  /**
   * To reset the amount fields.
   *
   * @param context  -  Activity main context.
   * @param sections -    Sections List.
   * @param isFrom   -   from  activity.
   */
  public void resetAmountFields(Context context, List<Section> sections, String isFrom) {
    // The order matters: discount reads the subtotal written first, and tax reads both the line
    // amounts and the discount settings. Each step also refreshes the total.
    subTotalCalculation(context, sections);
    discountCalculation(context, sections, tagName, renderHelper.getIndexObject());
    taxAmountCalculation(context, sections, renderHelper.getIndexObject(), isFrom);
  }

  /**
   * To get the total number of rows.
   *
   * @param sections -    Sections List.
   */
  public int getNoOfRows(List<Section> sections) {
    // Counts the tagged rows in the line sections that have an amount field; it is zero when there
    // are no line sections. The tax calculation divides fixed discounts and fixed component taxes
    // by this count.
    int noOfRows = 0;
    Section section;
    ViewGroup vgSectionContainer, vgAmount = null;
    View child;
    List<Section> lineSectionList = null;
    int containerLength;
    String childTag;
    lineSectionList = getLineSection(sections);
    if (lineSectionList != null && lineSectionList.size() > 0) {
      for (int index = 0; index < lineSectionList.size(); index++) {
        section = lineSectionList.get(index);
        if (section != null) {
          vgSectionContainer = (ViewGroup) section.getSectionContainer();
          if (vgSectionContainer != null) {
            containerLength = vgSectionContainer.getChildCount();
            for (int rowIndex = 0; rowIndex < containerLength; rowIndex++) {
              child = vgSectionContainer.getChildAt(rowIndex);
              if (child != null) {
                if (child instanceof LinearLayout) {
                  if ((childTag = (String) child.getTag()) != null) {
                    if ("services".equals(section.getLineType())) {
                      vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + childTag);
                    } else if ("items".equals(section.getLineType())) {
                      vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + childTag);
                    }
                    if (vgAmount != null) {
                      EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
                      if (etAmountField != null) {
                        noOfRows = noOfRows + 1;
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
    return noOfRows;
  }

  /**
   * To clear the contact field value.
   *
   * @param context -  Activity main context.
   */
  public void clearContactField(Context context) {
    // Stores the given context, then re-fetches the chosen customer under "getCustomerById" so its
    // addresses, phones and emails replace the lists. No request is made when no customer is
    // chosen.
    String customerId = "";
    this.context = context;
    commonUtil = new AppCommonUtil(context);
    ViewGroup vgCustomer = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
    if (vgCustomer != null) {
      TextView valueField = (TextView) vgCustomer.findViewById(R.id.tv_value);
      if (valueField != null) {
        if (valueField.getTag() != null) {
          Object tag = valueField.getTag();
          if (tag != null && tag instanceof DropDown) {
            customerId = ((DropDown) tag).getId();
          }
        }
      }
    }
    if (customerId != null && !"".equals(customerId)) {
      getCustomerById(customerId, "getCustomerById");
    }
  }


  /**
   * To get  line level section .
   *
   * @param sections -   Sections List.
   */
  public List<Section> getLineSection(List<Section> sections) {
    // Keeps, in order, only table sections whose id and line type pair up: "service_line_section"
    // with services, or "item_line_section" with items. Returns an empty list, never null.
    List<Section> lineSectionList = new ArrayList<>();
    String lineType;
    Section section;
    if (sections != null) {
      int sectionSize = sections.size();
      for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
        section = sections.get(sectionIndex);
        if (section != null && "table".equals(section.getSectionType())) {
          lineType = section.getLineType();
          if (lineType != null && section.getId() != null &&
              (("services".equals(lineType) && "service_line_section".equals(section.getId()))
                  || "items".equals(lineType) && "item_line_section".equals(section.getId()))) {
            lineSectionList.add(section);
          }
        }
      }
    }
    return lineSectionList;
  }

  /**
   * To Get the estimate based on Id .
   *
   * @param objectRefId - Estimate referenced Id.
   */

  public void getEstimatesById(String objectRefId) {
    // Asynchronous GET; the reply is handled in onHttpResponse under "getEstimatesById".
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("estimateId", objectRefId));
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getById", params, this, "get", "getEstimatesById", false);
  }

  /**
   * To Get the Contact based on Id .
   *
   * @param contactId - contact referenced Id.
   */

  public void getContactById(String contactId) {
    // Asynchronous GET for a contact, handled under "getContactById", which rebuilds the lists and
    // reselects the spinners.
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
    params.add(new VelvizaNameValuePair("contactId", contactId));
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", params, this, "get", "getContactById", false);
  }

  /**
   * To Get the customer based on Id .
   *
   * @param customerId   - customer referenced Id.
   * @param fromCustomer - source method.
   */
  public void getCustomerById(String customerId, String fromCustomer) {
    // fromCustomer is the reply tag. "getCustomerById" only rebuilds the lists, while
    // "getEditCustomerById" also reselects from the index object.
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("customerId", customerId));
    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this, "get", fromCustomer, false);
  }

  /**
   * Bind the data to particular fields.
   *
   * @param data - estimate indexView object.
   */
  public void populateSpinnerFields(JSONObject data) {
    // Reselects the spinners to match a stored estimate, resetting each spinner to the placeholder
    // first. Addresses match when the comma-joined text from setAddressFields equals the entry
    // name, so both sides must be built the same way. For phones and emails each stored entry is
    // searched in turn, so the last stored entry found wins.
    if (data != null && data.length() != 0) {
      StringBuilder billingAddressStr, shippingAddressStr;
      Spinner spBillingAddress = (Spinner) pageContainer.findViewWithTag("Billing Address");
      Spinner spShippingAddress = (Spinner) pageContainer.findViewWithTag("Shipping Address");
      Spinner spPhoneNumber = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
      Spinner spEmailAddress = (Spinner) pageContainer.findViewWithTag("emailAddresses");
      if (spBillingAddress != null) {
        JSONObject billingAddress = data.optJSONObject("billingAddress");
        String billingAddressId = data.optString("billingAddressId");
        billingAddressStr = setAddressFields(billingAddress);
        spBillingAddress.setSelection(0);
        for (int index = 0; index < spBillingAddress.getAdapter().getCount(); index++) {
          DropDown billingObj = (DropDown) spBillingAddress.getItemAtPosition(index);
          if (billingAddressStr.toString().equals(billingObj.getName())) {
            spBillingAddress.setSelection(index);
            break;
          }
        }
      }
      if (spShippingAddress != null) {
        JSONObject shippingAddress = data.optJSONObject("shippingAddress");
        String shippingAddressId = data.optString("shippingAddressId");
        spShippingAddress.setSelection(0);
        shippingAddressStr = setAddressFields(shippingAddress);
        for (int index = 0; index < spShippingAddress.getAdapter().getCount(); index++) {
          DropDown shippingObj = (DropDown) spShippingAddress.getItemAtPosition(index);
          if (shippingAddressStr.toString().equals(shippingObj.getName())) {
            spShippingAddress.setSelection(index);
            break;
          }
        }
      }
      if (spPhoneNumber != null) {
        JSONArray estimatesPhoneNumbers = data.optJSONArray("phoneNumbers");
        JSONObject phoneObject;
        spPhoneNumber.setSelection(0);
        if (estimatesPhoneNumbers != null && estimatesPhoneNumbers.length() > 0) {
          for (int index = 0; index < estimatesPhoneNumbers.length(); index++) {
            phoneObject = estimatesPhoneNumbers.optJSONObject(index);
            String phoneNumber = phoneObject.optString("phoneNumber");
            String communicationId = phoneObject.optString("communicationId");
            for (int i = 0; i < spPhoneNumber.getAdapter().getCount(); i++) {
              DropDown phoneObj = (DropDown) spPhoneNumber.getItemAtPosition(i);
              if (phoneNumber.equals(phoneObj.getName())) {
                spPhoneNumber.setSelection(i);
                break;
              }
            }
          }
        }
      }
      if (spEmailAddress != null) {
        JSONArray emailAddresses = data.optJSONArray("emailAddresses");
        JSONObject emailobject;
        spEmailAddress.setSelection(0);
        if (emailAddresses != null && emailAddresses.length() > 0) {
          for (int index = 0; index < emailAddresses.length(); index++) {
            emailobject = emailAddresses.optJSONObject(index);
            String emailAddress = emailobject.optString("emailAddress");
            String communicationId = emailobject.optString("communicationId");
            for (int i = 0; i < spEmailAddress.getAdapter().getCount(); i++) {
              DropDown emailObject = (DropDown) spEmailAddress.getItemAtPosition(i);
              if (emailAddress.equals(emailObject.getName())) {
                spEmailAddress.setSelection(i);
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * To check whether the Estimate has an service/item .
   *
   * @param detailObject - estimate detailView object.
   */
  public boolean isServiceItemPresent(JSONObject detailObject) {
    // Returns false only for a non-fixed estimate whose items and services arrays are both empty,
    // after showing an alert that asks for at least one line. Fixed estimates, named by tagName,
    // and a null object return true.
    boolean result = false;
    if (detailObject != null && !"Fixed_Estimate".equals(tagName)) {
      JSONArray itemArray = detailObject.optJSONArray("items");
      JSONArray serviceArray = detailObject.optJSONArray("services");
      if (itemArray.length() != 0 || serviceArray.length() != 0) {
        result = true;
      } else {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertDialogBuilder(context, "Alert", "Please add atleast one service/item.", 1, this, "MandatoryCheck", 0, null);
        return result;
      }
    }
    return true;
  }

  /**
   * To create  Default address.
   */
  public void setDefaultAddress() {
    // Appends one shared placeholder instance to all four lists without clearing them, so repeated
    // calls add repeated placeholders. onObjectSelect clears the lists first to keep a single one.
    DropDown defaultAddress = new DropDown();
    defaultAddress.setName("Select One");
    billingAddressesList.add(defaultAddress);
    shippingAddressesList.add(defaultAddress);
    phoneNumberList.add(defaultAddress);
    emaillist.add(defaultAddress);
  }

  /**
   * Returns the double in plain decimal notation: BigDecimal.valueOf uses the double's canonical
   * string form, and toPlainString drops any exponent. Example: 1.0E7 gives "10000000", and 0.1
   * gives "0.1".
   */
  public String convertExponentialToBigDecimalString(double exponentialNumber) {
    // Create a BigDecimal instance
    BigDecimal bigDecimal = BigDecimal.valueOf(exponentialNumber);

    // Convert BigDecimal to a plain string
    return bigDecimal.toPlainString();
  }

  /**
   * Collects the form as JSON in "copyRow" mode. When it has items, it posts them with the
   * customer id to fetch customer-specific prices, and the reply is handled as
   * "customerPriceList". JSON errors are logged.
   */
  private void setItemPriceList(String id) {
    JSONObject indexObject;
    DataRetrieval dataRetrieval = new DataRetrieval();
    try {
      indexObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, null, "copyRow");
      JSONArray itemList = indexObject.optJSONArray("items");
      if (itemList != null && itemList.length() > 0) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", id));
        params.add(new VelvizaNameValuePair("estimateData", indexObject.toString()));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId", params, this,
            "post", "customerPriceList", false, true);
      }
    } catch (JSONException e) {
      Log.d("EstimateCreate", "renderCreateTableAttribute" + e.getLocalizedMessage());
    }
  }


}
