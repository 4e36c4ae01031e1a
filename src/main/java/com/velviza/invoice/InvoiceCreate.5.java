package com.velviza.invoice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoice create screen: fills item lines, keeps line amounts, subtotal and discount in step, and
 * derives the due date from the payment term.
 */
public class InvoiceCreate extends ObjectCreate {

    private InvoiceHelper renderHelper = new InvoiceHelper(context);
	private ViewGroup vgCurrencyCode;
	private String discountType = "";
	AppCommonUtil commonUtil;


	/**
	 * Update the payment term selected data and the due date derived from it.
	 *
	 * @param invoicePaymentTerm the payment term id.
	 * @param messageBody        the payment term name.
	 */
	public void updatePaymentTerm(String invoicePaymentTerm, String messageBody) {
		ViewGroup vgInvoicePaymentTerm = (ViewGroup) pageContainer
				.findViewWithTag("paymentTermName"
						+ "~container");
		if (vgInvoicePaymentTerm != null) {
			AppCommonUtil.updateSelectListValues(vgInvoicePaymentTerm,
					renderHelper.getPaymentTearmList());
			// The select list is refreshed every time, but a value is selected only when a
			// non-blank term name is given.
			if (messageBody != null && !"".equals(messageBody.trim())) {

				DataPopulation.populateSelectField(vgInvoicePaymentTerm,
						renderHelper.getPaymentTearmList(),
						invoicePaymentTerm,true);
			}

			TextView valueField = (TextView) vgInvoicePaymentTerm
					.findViewById(R.id.tv_value);
			String paymnetTermdays = "";
			Object tag = valueField.getTag();

			// The selected payment term is read from the value field's DropDown tag, so
			// populateSelectField must run first for a new term to be seen; the term days are also
			// stored on the tag as its subject.
			if (tag != null && tag instanceof DropDown) {
				String id = ((DropDown) tag).getId();
				// A null map skips the lookup, but a selected id missing from the map makes get
				// return null and optString then throws.
				if (InvoiceConfigData.paymentTermIdToValue != null) {
					paymnetTermdays = InvoiceConfigData.paymentTermIdToValue
							.get(id).optString("paymentTermDays");
					((DropDown) tag).setSubject(paymnetTermdays);
				}

			}
			String invoiceDate = getInvoiceDate();

			if (paymnetTermdays != null && !"".equals(paymnetTermdays)
					&& invoiceDate != null) {
				// Integer.parseInt throws NumberFormatException if paymentTermDays is not a whole
				// number; the due date is set only when both the term days and the invoice date
				// are present.
				setDueDate(commonUtil.getDueDate(
						Integer.parseInt(paymnetTermdays), invoiceDate));
			}

		}
	}


	/**
	 * Fills one item or service row (rows are found by "<field>~container~<rowId>" tags) from the
	 * item JSON, then recalculates the line amount, taxes, currency fields and subtotal in that
	 * order. A malformed itemData is logged and leaves the row unchanged.
	 */
	public void populateItemValue(String itemId, String itemData,
			String currentRowId, ViewGroup container,
			List<Section> sectionList, String lineType,
			boolean isCurrencyChanged) {

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		ViewGroup vgItemName = (ViewGroup) container
				.findViewWithTag("itemName"
						+ "~container~" + currentRowId);
		ViewGroup vgItemCode = (ViewGroup) container
				.findViewWithTag("itemCode"
						+ "~container~" + currentRowId);
		ViewGroup vgQuantity = (ViewGroup) container
				.findViewWithTag("quantity"
						+ "~container~" + currentRowId);
		ViewGroup vgUnitPrice = (ViewGroup) container
				.findViewWithTag("unitPrice"
						+ "~container~" + currentRowId);
		ViewGroup vgInvLineAmount = (ViewGroup) container
				.findViewWithTag("itemAmount"
						+ "~container~" + currentRowId);
		ViewGroup vgItemTaxCode = (ViewGroup) container
				.findViewWithTag("taxCode"
						+ "~container~" + currentRowId);
		ViewGroup vgItemNote = (ViewGroup) container
				.findViewWithTag("itemNote"
						+ "~container~" + currentRowId);

		try {
			JSONObject itemsObject = new JSONObject(itemData);
			String itemName = itemsObject
					.optString("itemName");
			String itemCode = itemsObject
					.optString("itemCode");
			String itemQuantity = itemsObject
					.optString("inventoryQuantity");
			String itemPrice = itemsObject
					.optString("itemPrice");
			String salesReCommAmt = itemsObject
					.optString("salesRepCommissionAmount");
			String taxCodeId = itemsObject
					.optString("taxCodeId");
			String description = itemsObject
					.optString("description");

			if (vgItemName != null) {

				DataPopulation.updateSearchSelectValue(vgItemName, itemName,
						itemId, salesReCommAmt);
				ImageView clearIcon = (ImageView) vgItemName
						.findViewById(R.id.iv_remove);
				clearIcon.setImageResource(R.drawable.ic_action_next_item);
				clearIcon.setClickable(false);

			}

			if (vgItemCode != null) {
				EditText etItemCode = (EditText) vgItemCode
						.findViewById(R.id.et_value);
				etItemCode.setText(itemCode);

			}

			if (vgItemTaxCode != null) {

				// An item with no tax code clears any earlier tax selection on the row, both the
				// text and the tag.
				if ("".equals(taxCodeId)) {
					TextView tvItemTaxCode = (TextView) vgItemTaxCode
							.findViewById(R.id.tv_value);
					ImageView removeBtn = (ImageView) vgItemTaxCode
							.findViewById(R.id.iv_remove);
					removeBtn.setImageResource(R.drawable.ic_action_next_item);
					tvItemTaxCode.setText("");
					tvItemTaxCode.setTag(null);
				} else {
					JSONObject taxDetailObject = InvoiceConfigData.taxesIdToTaxesRateObject
							.get(taxCodeId);
					String isMultiTax = "N";
					String taxCode = "";
					if (taxDetailObject != null) {
						isMultiTax = taxDetailObject
								.optString("isMultiTax");
						taxCode = taxDetailObject
								.optString("taxCode");
					}

					// A tax id with no entry in taxesIdToTaxesRateObject gives an empty tax code,
					// and the tax field is then left as it was.
					if (taxCode != null && !"".equals(taxCode.trim())) {
						DataPopulation.updateSearchSelectTaxValue(vgItemTaxCode,
								taxCode, taxCodeId, taxDetailObject, isMultiTax);
					}
				}

			}

			if (vgQuantity != null && vgUnitPrice != null
					&& vgInvLineAmount != null) {

				// An empty or zero stock quantity becomes 1, so a newly picked item never shows a
				// zero line amount.
				if ("".equals(itemQuantity) || "0".equals(itemQuantity)) {

					itemQuantity = "1";
				}

				EditText etItemQuantity = (EditText) vgQuantity
						.findViewById(R.id.et_value);
				etItemQuantity.setText(itemQuantity);

				EditText etUnitPrice = (EditText) vgUnitPrice
						.findViewById(R.id.et_value);
				TextView tvUnitPrice = (TextView) vgUnitPrice
						.findViewById(R.id.tv_label);
				TextView tvCurrencyCode = (TextView) vgUnitPrice.findViewById(R.id.tv_currency);
				String scale_length = (String) tvUnitPrice
						.getTag(R.string.scale_tag);

				// An empty price or a lone "." becomes 0.0, because Double.parseDouble would throw
				// on either.
				if ("".equals(itemPrice)) {
					itemPrice = "0.0";
				} else if(".".equals(itemPrice)){
					itemPrice = "0.0";
				}

				// The field's scale tag sets the number of decimals; with scale "2" and price
				// "12.5" this shows "12.50". The text uses the default locale, so it may contain a
				// decimal comma.
				etUnitPrice.setText(String.format(Locale.getDefault(),
						"%." + scale_length + "f",
						Double.parseDouble(itemPrice)));


				// After a currency change the row shows the code selected in the currencyCode
				// field; otherwise it shows the user's default currency code.
				if(isCurrencyChanged) {

					ViewGroup vgCurrencyCode = (ViewGroup) container
							.findViewWithTag("currencyCode"
									+ "~container");
					if (vgCurrencyCode != null) {

						TextView tvSelectedCurrCode = (TextView) vgCurrencyCode
								.findViewById(R.id.tv_value);
						String selectedCurrCode = tvSelectedCurrCode.getText().toString();
						tvCurrencyCode.setText(selectedCurrCode);
					}
				} else {
					tvCurrencyCode.setText(defaultConstants.getUserData().getCurrencyCode());
				}


				TextView tvItemAmount = (TextView) vgInvLineAmount
						.findViewById(R.id.tv_label);
				String scaleLength = (String) tvItemAmount
						.getTag(R.string.scale_tag);

				EditText etItemAmount = (EditText) vgInvLineAmount
						.findViewById(R.id.et_value);
				// The amount is calculated from the text just written to the fields, so it uses
				// the rounded unit price shown, not the raw itemPrice.
				String itemQty = etItemQuantity.getText().toString().trim();
				String itemUnitPrice = etUnitPrice.getText().toString().trim();
				String itemAmount = lineCalculation(itemQty, itemUnitPrice);
				etItemAmount.setText(String.format(Locale.getDefault(),
						"%." + scaleLength + "f",
						Double.parseDouble(itemAmount)));

				taxAmountCalculation(context, sectionList,
						renderHelper.getIndexObject(), lineType);

			}

			if (vgItemNote != null) {
				EditText etItemNote = (EditText) vgItemNote
						.findViewById(R.id.et_value);
				etItemNote.setText(description);

				// The note row is shown only when the item has a description; an empty description
				// does not hide it.
				if (!"".equals(description)) {

					vgItemNote.setVisibility(View.VISIBLE);

				}
			}

			// The currency fields are reset before the subtotal is recomputed, so the subtotal is
			// summed from amounts already in the current currency.
			resetCurrencyFieldVal(context, sectionList, true);

			subTotalCalculation(context, sectionList);

		} catch (JSONException e) {
			Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
		}

	}


	/**
	 * SINGLE_TAX offers only single-rate taxes; MULTI_TAX offers single-rate taxes followed by
	 * multi-rate ones. Any other type leaves the list unchanged.
	 */
	public void setTaxCode(ViewGroup vgTaxCode, String taxationType) {

		if ("SINGLE_TAX".equals(taxationType) && vgTaxCode != null) {

			AppCommonUtil.updateSelectListValues(vgTaxCode,
                    renderHelper.getSingleRateTaxesList());

		} else if ("MULTI_TAX".equals(taxationType) && vgTaxCode != null) {
			List<DropDown> taxCodeList = new ArrayList<DropDown>();
			List<DropDown> singleRateTaxesList = renderHelper
					.getSingleRateTaxesList();
			List<DropDown> multiRateTaxesList = renderHelper
					.getMultiRateTaxesList();

			// If either list is null, MULTI_TAX sets an empty list rather than only the list that
			// is present.
			if (singleRateTaxesList != null && multiRateTaxesList != null) {
				taxCodeList.addAll(singleRateTaxesList);
				taxCodeList.addAll(multiRateTaxesList);
			}

			AppCommonUtil.updateSelectListValues(vgTaxCode, taxCodeList);

		}

	}


	/**
	 * Returns quantity times price as a plain decimal string, for example "3" and "2.5" give
	 * "7.5". Empty or "." inputs count as zero, a null input returns "0.00", and other non-numeric
	 * text throws NumberFormatException.
	 */
	public String lineCalculation(String quantity, String price) {

		Double itemAmount = 0.0;
		String expoItemAmount = "0.00";

		if (quantity != null && price != null) {
			if ("".equals(quantity) || ".".equals(quantity)) {
				quantity = "0.00";
			}

			if (".".equals(price) || "".equals(price)) {
				price = "0.00";
			}

			itemAmount = Double.parseDouble(quantity)
					* Double.parseDouble(price);
			expoItemAmount = AppCommonUtil
					.convertExpoToBigDecimal(itemAmount);

		}

		return expoItemAmount;
	}


	/**
	 * Recalculates one row after its quantity or price is edited, then the subtotal. A service
	 * amount field is used first, and the item amount field only when the row has none.
	 */
	public void invoiceLineLevelCalculation(Context context, ViewGroup container,
											String currentRowId, List<Section> sectionList) {

		ViewGroup vgQuantity = (ViewGroup) container
				.findViewWithTag("quantity"
						+ "~container~" + currentRowId);
		ViewGroup vgUnitPrice = (ViewGroup) container
				.findViewWithTag("unitPrice"
						+ "~container~" + currentRowId);
		ViewGroup vgInvLineAmount = (ViewGroup) container
				.findViewWithTag("itemAmount"
						+ "~container~" + currentRowId);
		ViewGroup vgServiceLineAmount = (ViewGroup) container
				.findViewWithTag("serviceAmount"
						+ "~container~" + currentRowId);

		EditText etInvLineAmount = null;
		ViewGroup returnVg = null;

		if (vgServiceLineAmount != null) {
			etInvLineAmount = (EditText) vgServiceLineAmount
					.findViewById(R.id.et_value);
			returnVg = vgServiceLineAmount;
		} else if (vgInvLineAmount != null) {
			etInvLineAmount = (EditText) vgInvLineAmount
					.findViewById(R.id.et_value);
			returnVg = vgInvLineAmount;
		}

		if (vgQuantity != null && vgUnitPrice != null && etInvLineAmount != null) {

			EditText etQuantity = (EditText) vgQuantity
					.findViewById(R.id.et_value);
			EditText etUnitPrice = (EditText) vgUnitPrice
					.findViewById(R.id.et_value);

			String quantity = etQuantity.getText().toString().trim();
			String unitPrice = etUnitPrice.getText().toString().trim();

			TextView tvItemAmount = (TextView) returnVg
					.findViewById(R.id.tv_label);
			String scaleLength = (String) tvItemAmount
					.getTag(R.string.scale_tag);

			String itemAmount = lineCalculation(quantity, unitPrice);
			etInvLineAmount.setText(String.format(Locale.getDefault(), "%."
					+ scaleLength + "f", Double.parseDouble(itemAmount)));

			subTotalCalculation(context, sectionList);

		}
	}


	/**
	 * Adds up the amount field of every row in the item and service line sections and writes the
	 * total to subTotal using that field's scale, then updates the grand total. Rows are
	 * LinearLayout children tagged with their row id.
	 */
	public void subTotalCalculation(Context context, List<Section> sectionList) {

		Double totalAmount = 0.00;
		ViewGroup vgLineAmount = null;

		List<Section> byLineList = getLineSection(sectionList);

		if (byLineList != null && byLineList.size() > 0) {

			for (int i = 0; i < byLineList.size(); i++) {
				Section section = byLineList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section
							.getSectionContainer();
					if (sectionContainer != null) {

						int childLength = sectionContainer.getChildCount();
						for (int j = 0; j < childLength; j++) {
							View v = sectionContainer.getChildAt(j);
							if (v != null && v instanceof LinearLayout) {
								String currentRowId = (String) v.getTag();

								if (currentRowId != null) {
									// vgLineAmount is not cleared between rows, so a section whose
									// line type is neither value reuses the field found for the
									// previous row.
									if ("serviceLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount"
														+ "~container~"
														+ currentRowId);
									} else if ("itemLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount"
														+ "~container~"
														+ currentRowId);
									}

									if (vgLineAmount != null) {

										EditText etLineAmount = (EditText) vgLineAmount
												.findViewById(R.id.et_value);

										if (etLineAmount != null) {
											String lineAmount = etLineAmount
													.getText().toString().trim();
											// An empty or "." amount counts as 0 so that
											// parseDouble does not throw.
											if ("".equals(lineAmount)
													|| ".".equals(lineAmount)) {
												lineAmount = "0";
											}

											lineAmount = AppCommonUtil
													.convertExpoToBigDecimal(Double
															.parseDouble(lineAmount));

											totalAmount = totalAmount
													+ Double.parseDouble(lineAmount);

										}
									}
								}
							}
						}
					}
				}
			}
		}

		ViewGroup subTotalLabelVg = (ViewGroup) pageContainer
				.findViewWithTag("subTotal"
						+ "~container");

		if (subTotalLabelVg != null) {

			EditText etSubTotalVal = (EditText) subTotalLabelVg.findViewById(R.id.et_value);

			TextView tvSubTotalLbl = (TextView) subTotalLabelVg.findViewById(R.id.tv_label);
			String scaleLength = (String) tvSubTotalLbl.getTag(R.string.scale_tag);

			if (etSubTotalVal != null) {
				String subtotalValue = String.format(Locale.getDefault(), "%."
						+ scaleLength + "f", totalAmount);
				etSubTotalVal.setText(String.valueOf(subtotalValue));

			}
		}

		totalAmountCalculation();

	}

	
	/**
	 * Works out the discount for each line, writes it to the line's discount field and totals it
	 * with any promotion code discount into discountAmount, always with two decimals. The grand
	 * total and credit value are then refreshed.
	 */
	public void discountCalculation(Context context, List<Section> sectionList) {

		Double totalAmount = 0.00;
		ViewGroup vgLineAmount = null;
		ViewGroup vgLineLevelDisc = null;
		List<Section> byLineList = getLineSection(sectionList);

		if (byLineList != null && byLineList.size() > 0) {

			for (int i = 0; i < byLineList.size(); i++) {
				Section section = byLineList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section
							.getSectionContainer();
					if (sectionContainer != null) {
						int childLength = sectionContainer.getChildCount();

						for (int j = 0; j < childLength; j++) {
							View v = sectionContainer.getChildAt(j);
							if (v != null && v instanceof LinearLayout) {
								String currentRowId = (String) v.getTag();

								if (currentRowId != null) {
									if ("serviceLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount"
														+ "~container~"
														+ currentRowId);
										vgLineLevelDisc = (ViewGroup) pageContainer
												.findViewWithTag("serviceDiscount"
														+ "~container~"
														+ currentRowId);
									} else if ("itemLines"
											.equals(section.getLineType())) {
										vgLineAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount"
														+ "~container~"
														+ currentRowId);
										vgLineLevelDisc = (ViewGroup) pageContainer
												.findViewWithTag("itemDiscount"
														+ "~container~"
														+ currentRowId);
									}

									if (vgLineAmount != null && vgLineLevelDisc != null) {

										EditText etLineAmount = (EditText) vgLineAmount
												.findViewById(R.id.et_value);

										EditText etLineDisc = (EditText) vgLineLevelDisc
												.findViewById(R.id.et_value);

										if (etLineAmount != null) {
											String lineAmount = etLineAmount
													.getText().toString().trim();

											String discValue = getDiscountAmount(lineAmount);
											String discountType = "";
											// The discount type spinner is read again for every
											// row; with no spinner neither branch runs, but the
											// line discount field is still written.
											Spinner spDiscountTpe = (Spinner) pageContainer
													.findViewWithTag("discountType");
											if (spDiscountTpe != null) {
												discountType = spDiscountTpe
														.getSelectedItem()
														.toString();
											}

											// Percentage discounts add up per line; a fixed discount replaces the total.
											if ("%".equals(discountType)) {
												totalAmount = totalAmount
														+ Double.parseDouble(discValue);
											}  else if("Fixed".equals(discountType)) {
												totalAmount = Double.parseDouble(discValue);
											}

											etLineDisc.setText(discValue);

										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The promotion discount is stored as a String tag on the promotion code field, defaults
		// to "0", and is converted to the user's currency before being added.
		ViewGroup vgPromoCode  = (ViewGroup) pageContainer.findViewWithTag("promotionCode" + "~container");
		if(vgPromoCode != null) {
			String promoCodeDiscount = "0";

			EditText etPromotionCode = (EditText) vgPromoCode.findViewById(R.id.et_value);
			Object promoCodeData = etPromotionCode.getTag();
			if(promoCodeData != null && promoCodeData instanceof String) {
				promoCodeDiscount = (String) promoCodeData;
			}
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            Double promoCodeAmnt = currencyConversion(Double.parseDouble(promoCodeDiscount), defaultConstants.getUserData().getCurrencyCode());
            totalAmount = totalAmount + promoCodeAmnt;
		}

		ViewGroup vgDiscount = (ViewGroup) pageContainer.findViewWithTag("discountAmount"
				+ "~container");
		if (vgDiscount != null) {
			EditText etDiscAmount = (EditText) vgDiscount
					.findViewById(R.id.et_value);
			if (etDiscAmount != null) {
				String discountAmount = String.format(Locale.getDefault(),
						"%.2f",
						totalAmount);

				etDiscAmount.setText(String.valueOf(discountAmount));

			}
		}

		totalAmountCalculation();

		setCreditValue();
	}



}
