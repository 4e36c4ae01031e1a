package com.velviza.invoice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InvoiceCreate can be used for create a new Invoice or Edit existed Invoice.
 *
 */
public class InvoiceCreate extends ObjectCreate {

	AppCommonUtil commonUtil;
	private InvoiceHelper renderHelper;
	private String discountType = "";
	private int startIndex = 0;
	private ViewGroup vgCurrencyCode;

	{
		// The instance initializer runs after the ObjectCreate constructor, so the helper gets
		// whatever context the superclass has set by then.
		renderHelper = new InvoiceHelper(context);
	}


	/**
	 * To convert an amount from the old currency to the currency currently selected by user.
	 *
	 * @param value
	 *            , amount which going to convert.
	 * @param oldCur
	 *            , old currency selected by user.
	 * @return double, currency converted amount.
	 */
	public double currencyConversion(double value, String oldCur) {
		String newCur = "";
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		String currencyCode = defaultConstants.getUserData().getCurrencyCode();
		String commonStr = defaultConstants.getAppCommonContent();
		JSONObject allCurrency = null;
		JSONObject baseCurrency = null;

		if (commonStr != null && !"".equals(commonStr)) {
			try {
				JSONObject info = new JSONObject(commonStr);
				allCurrency = info.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseCurrency = info.optJSONObject("baseCurrencyToSelectedCurrencyMap");

			} catch (JSONException e) {
				Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
			}
		}
		// The target currency is whatever the currency field currently shows. Without that field
		// newCur stays empty, so it never equals the user's currency code.
		ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
		if (vgCurrencyCode != null) {
			TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
			newCur = tvValue.getText().toString();
		}

		// If the common content is absent or fails to parse, either map stays null and the amount
		// is returned unconverted.
		if (allCurrency != null && baseCurrency != null) {
			// Rates pass through the user's base currency. Base to another currency multiplies by
			// the base-to-selected rate, for example 100 at a rate of 0.9 gives 90. Another
			// currency to base multiplies by the selected-to-base rate. Two non-base currencies go
			// old to base, then base to new. If both are already the base currency, the value
			// comes back unchanged.
			if (oldCur.equals(currencyCode) && !newCur.equals(currencyCode)) {
				// optDouble returns NaN for a currency code missing from the map, and the NaN then
				// carries into the result.
				value *= baseCurrency.optDouble(newCur);

			} else if (!oldCur.equals(currencyCode) && newCur.equals(currencyCode)) {
				value *= allCurrency.optDouble(oldCur);
			} else if (!oldCur.equals(currencyCode) && !newCur.equals(currencyCode)) {
				value *= allCurrency.optDouble(oldCur);
				value *= baseCurrency.optDouble(newCur);
			}
		}
		return value;
	}
	/**
	 * To do calculation for Total Tax on the line amounts after discount.
	 * @param taxationLevel Indicates whether tax is applied at header level or line level.
	 * @param sections List of sections of a view.
	 * @return sum of tax amount
	 */
	public double singleTaxCalculation(String taxationLevel, List<Section> sections) {
		ViewGroup vgAmount = null;
		Double totalTaxRate = 0.0;
		// Only the service and item line tables from getLineSection are walked. Other sections
		// never contribute tax.
		List<Section> lineSectionList = getLineSection(sections);

		if (lineSectionList != null && lineSectionList.size() > 0) {
			for (int i = 0; i < lineSectionList.size(); i++) {
				Section section = lineSectionList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							// Each row is a LinearLayout child whose String tag is the row key.
							// The key is appended to field tags like "itemAmount~container~" to
							// find that row's fields anywhere in the page.
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								if (containerLengthTag != null) {
									if ("serviceLines".equals(section.getLineType()) ) {
										vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("serviceAmount~container~" + containerLengthTag);
									} else if ("itemLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer
												.findViewWithTag("itemAmount~container~" + containerLengthTag);
									}

									if (vgAmount != null) {
										EditText amountText = (EditText) vgAmount.findViewById(R.id.et_value);
										if (amountText != null) {
											String amountStr = amountText.getText().toString().trim();
											// The discount is worked out from this row's own
											// amount, so a percentage discount scales per line.
											String discountAmount = getDiscountAmount(amountStr);

											if ("".equals(amountStr)) {
												amountStr = "0.00";
											}
											if ("".equals(discountAmount)) {
												discountAmount = "0.00";
											}
											// The tax base is the net line amount. For example,
											// 200 with a 10% discount gives 200 - 20 = 180.
											amountStr = String
													.valueOf(Double.parseDouble(amountStr) - Double.parseDouble(discountAmount));

											ViewGroup vgTaxCode = null;
											TextView tvValue = null;

											// Header level reads one tax code shared by every row.
											// Line level reads the tax code tagged with this row's
											// key.
											if ("HEADER_LEVEL".equals(taxationLevel)) {
												vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
											} else if ("LINE_LEVEL".equals(taxationLevel)) {
												vgTaxCode = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + containerLengthTag);
											}

											if (vgTaxCode != null) {
												tvValue = (TextView) vgTaxCode.findViewById(R.id.tv_value);
											}

											if (tvValue != null) {
												Object obj = tvValue.getTag();
												if (obj != null && obj instanceof DropDown) {
													String id = ((DropDown) obj).getId();
													String name = ((DropDown) obj).getName();
													String typeCode = ((DropDown) obj).getTypeCode();
													String type = ((DropDown) obj).getType();
													Double taxRate = null;

													// The rate is held in the DropDown type field. An
													// empty type is read as a zero rate.
													if ("".equals(type)) {
														type = "0.0";
													}
													if ("PERCENTAGE".equals(typeCode)) {
														// A percentage applies to the net amount. For
														// example, 180 at 5 gives 180 * 5 / 100 = 9.
														taxRate = Double.parseDouble(amountStr) * (Double.parseDouble(type) / 100);
														totalTaxRate += taxRate;
													} else if ("FIXED".equals(typeCode)) {
														taxRate = Double.parseDouble(type);
														totalTaxRate = taxRate;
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
		return totalTaxRate;
	}

	/**
	 * To get the discount amount.
	 *
	 * @param totalAmount indicates total amount.
	 * @return discount amount as string type.
	 */
	public String getDiscountAmount(String totalAmount) {
		// If the discount spinner or value field is missing, the discount is "0.0".
		String discountAmount = "0.0";
		Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
		EditText etDiscountValue = (EditText) pageContainer.findViewWithTag("discountValue");

		// An empty entry or a lone "." would make Double.parseDouble throw, so either is treated
		// as zero.
		if ("".equals(totalAmount) || ".".equals(totalAmount)) {
			totalAmount = "0.0";
		}
		// The amount is rewritten through convertExpoToBigDecimal before it is parsed again below.
		totalAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(totalAmount));

		if (spDiscountType != null && etDiscountValue != null) {
			String selectedItem = spDiscountType.getSelectedItem().toString();
			String discountValue = etDiscountValue.getText().toString();

			if ("".equals(discountValue) || ".".equals(discountValue)) {
				discountValue = "0.0";
			}

			// A "%" discount is a share of the total, for example 10 on 250 gives 25. "Fixed" uses
			// the typed value as is. Any other selection keeps the "0.0" default.
			if ("%".equals(selectedItem)) {
				discountAmount = String.valueOf((Double.parseDouble(totalAmount)) * (Double.parseDouble(discountValue) / 100));
			} else if ("Fixed".equals(selectedItem)) {
				discountAmount = discountValue;
			}
			discountAmount = AppCommonUtil.convertExpoToBigDecimal(Double.parseDouble(discountAmount));
		}
		return discountAmount;
	}

	/**
	 * To update the status of the amount fields.
	 *
	 * @param targetContext Indicates current instance of activity.
	 * @param sections list of invoice sections.
	 * @param isFrom indicates from.
	 */
	public void resetAmountFields(Context targetContext, List<Section> sections, String isFrom) {
		// Subtotal, then discount, then tax, always in this sequence. The tax step also receives
		// the helper's index object.
		subTotalCalculation(targetContext, sections);
		discountCalculation(targetContext, sections);
		taxAmountCalculation(targetContext, sections, renderHelper.getIndexObject(), isFrom);
	}

	/**
	 * To reset credit field if the total amount value of the invoice is <=0.
	 *
	 * @param targetContext Indicates current instance of activity.
	 * @param viewPagerContainer ViewGroup of page container.
	 * @param sections list of invoice sections.
	 * @param isFrom indicates from.
	 */
	public void resetCreditField(Context targetContext, ViewGroup viewPagerContainer, List<Section> sections, String isFrom) {
		ViewGroup vgCreditsApplied = (ViewGroup) viewPagerContainer.findViewWithTag("creditsApplied~container");
		ViewGroup vgTotalContainer = (ViewGroup) viewPagerContainer.findViewWithTag("total~container");
		EditText etCreditsApplied = null;
		Button btCreditsApplied = null;

		if (vgCreditsApplied != null) {
			etCreditsApplied = (EditText) vgCreditsApplied.findViewById(R.id.et_value);
			btCreditsApplied = (Button) vgCreditsApplied.findViewById(R.id.apply_action);
		}

		if (vgTotalContainer != null) {
			EditText etTotalField = (EditText) vgTotalContainer.findViewById(R.id.et_value);
			String total = etTotalField.getText().toString();

			// A total of zero or less cannot take a credit. An applied credit (its button reads
			// "Remove") is cleared, the button goes back to "Apply", and the amounts are
			// recomputed without it.
			if (Double.parseDouble(total) <= 0) {
				if (etCreditsApplied != null && btCreditsApplied != null && "Remove".equals(btCreditsApplied.getText())) {
					etCreditsApplied.setEnabled(true);
					btCreditsApplied.setText("Apply");
					etCreditsApplied.setText("");
					resetAmountFields(targetContext, sections, isFrom);
				}
			} else if (etCreditsApplied != null && btCreditsApplied != null) {
				// With a positive total the credit value is set again. If a credit is applied, its
				// field is locked and the amounts are recomputed.
				setCreditValue();

				if ("Remove".equals(btCreditsApplied.getText())) {
					etCreditsApplied.setEnabled(false);
					resetAmountFields(targetContext, sections, isFrom);
				}
			}
		}
	}

	/**
	 * To get no of rows are added to the Line Items section.
	 *
	 * @param sections list of invoice sections.
	 * @return no of rows are present in the list.
	 */
	public int getNoOfRows(List<Section> sections) {
		int noOfRows = 0;
		ViewGroup vgAmount = null;
		List<Section> lineSectionList = getLineSection(sections);

		if (lineSectionList != null && lineSectionList.size() > 0) {
			for (int i = 0; i < lineSectionList.size(); i++) {
				Section section = lineSectionList.get(i);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								// A row counts only when its tag resolves to an amount container
								// that holds an editable value field.
								if (containerLengthTag != null) {
									if ("serviceLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + containerLengthTag);
									} else if ("itemLines".equals(section.getLineType())) {
										vgAmount = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + containerLengthTag);
									}

									if (vgAmount != null) {
										EditText etAmountField = (EditText) vgAmount.findViewById(R.id.et_value);
										if (etAmountField != null) {
											noOfRows++;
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
	 * To get only the line section list item.
	 *
	 * @param sections list of invoice sections.
	 * @return list of line sections.
	 */
	public List<Section> getLineSection(List<Section> sections) {
		// This never returns null. With null or no matching sections, the list is simply empty.
		List<Section> lineSectionList = new ArrayList<Section>();

		if (sections != null) {
			int sectionSize = sections.size();
			for (int index = 0; index < sectionSize; index++) {
				Section section = sections.get(index);
				String sectionId;
				if (section != null && "table".equals(section.getSectionType())){
					String fieldName = section.getLineType();

					if (fieldName != null && section.getId() != null) {
						sectionId = section.getId();

						// A section counts only when its line type and section id form one of
						// these two exact pairs. A matching type under another id is ignored.
						if (("serviceLines".equals(fieldName) && "service_line_section".equals(sectionId))
								|| ("itemLines".equals(fieldName) && "item_line_section".equals(sectionId))) {

							lineSectionList.add(section);
						}
					}
				}
			}
		}
		return lineSectionList;
	}

	public String getInvoiceDate() {

		// This stays null when the page has no invoice date field.
		String invoiceDate = null ;
		ViewGroup vgInvoiceDate = (ViewGroup) pageContainer.findViewWithTag("invoiceDate~container");
		if(vgInvoiceDate != null) {
			TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
			invoiceDate = tvInvoiceDate.getText().toString();

		}
		return invoiceDate ;


	}

	/**
	 * To set due date for an invoice.
	 *
	 * @param dueDate indicates due date.
	 */
	public void setDueDate(String dueDate) {
		ViewGroup vgDueDate = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");

		// A null date leaves the field as it is.
		if (vgDueDate != null && dueDate != null) {
			TextView dueDateField = (TextView) vgDueDate.findViewById(R.id.tv_value);
			dueDateField.setText(dueDate);
		}
	}

	/**
	 * To request the customers list with an empty search text.
	 */
	public void clearContactField(Context targetContext) {
		String url = "dao/v6/customers?a=getAllBySearchText";
		ConnectionList params = new ConnectionList();
		// The given context replaces the stored one and is used by later requests from this
		// object.
		this.context = targetContext;
		commonUtil = new AppCommonUtil(targetContext);
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// An empty search text with numRecords 25 asks for the first page of customers from
		// startIndex.
		params.add(new VelvizaNameValuePair("searchText", ""));
		params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
		params.add(new VelvizaNameValuePair("numRecords", "25"));
		params.add(new VelvizaNameValuePair("sortColumn", ""));
		params.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_CUSTOMERS));
		commonUtil.executeHttpCall(targetContext, url, params, this, "get", "getAllCustomerBySearchText", false, true);
	}
	/**
	 * To get the invoice details by Id.
	 *
	 * @param objectRefId Invoice Id value.
	 */
	public void getInvoiceById(String objectRefId) {
		String URL_GET_BY_ID = "dao/v6/invoice?a=getById";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerDependencyData", "true"));
		params.add(new VelvizaNameValuePair("id", objectRefId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, URL_GET_BY_ID, params, this, "get", "getInvoiceById", false);
	}

	/**
	 * To get contact details by Id.
	 *
	 * @param contactId indicates contact id.
	 */
	public void getContactById(String contactId) {
		String URL_GET_BY_ID = "dao/v6/contacts?a=getById";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
		params.add(new VelvizaNameValuePair("contactId", contactId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, URL_GET_BY_ID, params, this, "get", "getContactById", false);
	}

	/**
	 * To request the customer category price of each selected item line.
	 *
	 * @param customerId indicates customer id.
	 */
	private void setItemPriceList(String customerId) {
		if (sections != null) {
			String updatedCurrencyCode = null;
			List<Section> lineSectionList = new ArrayList<Section>();
			if (sections != null) {
				int sectionSize = sections.size();
				for (int index = 0; index < sectionSize; index++) {
					Section section = sections.get(index);
					String sectionId;
					if (section != null && "table".equals(section.getSectionType())) {
						String fieldName = section.getLineType();

						if (fieldName != null && section.getId() != null) {
							sectionId = section.getId();

							// Only the item line table applies here, because category prices are
							// requested per product.
							if ("itemLines".equals(fieldName) && "item_line_section".equals(sectionId)) {
								lineSectionList.add(section);
							}
						}
					}
				}
			}

			ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
			if (vgCurrencyCode != null) {
				TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
				updatedCurrencyCode = tvValue.getText().toString();
			}

			if (lineSectionList.size() > 0) {
				// Only the first matching item section is walked.
				Section section = lineSectionList.get(0);
				if (section != null) {
					ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
					if (sectionContainer != null) {
						int containerLength = sectionContainer.getChildCount();
						for (int count = 0; count < containerLength; count++) {
							View childView = sectionContainer.getChildAt(count);
							String containerLengthTag;
							if (childView != null && childView instanceof LinearLayout) {
								containerLengthTag = (String) childView.getTag();

								if (containerLengthTag != null) {
									if ("itemLines".equals(section.getLineType())) {
										ViewGroup vgItemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + containerLengthTag);
										if (vgItemName != null) {
											TextView tvItemName = (TextView) vgItemName.findViewById(R.id.tv_value);
											// Rows with no item chosen are skipped. The item id
											// comes from the DropDown tag on the name field.
											if (tvItemName != null && !"".equals(tvItemName.getText().toString().trim())) {
												Object obj = tvItemName.getTag();

												if (obj instanceof DropDown) {
													String itemId = ((DropDown) obj).getId();

													ConnectionList params = new ConnectionList();
													params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
													params.add(new VelvizaNameValuePair("accountId", customerId));
													params.add(new VelvizaNameValuePair("productId", itemId));
													// The prices are requested in the currency currently
													// shown. This is null when the page has no currency
													// field.
													params.add(new VelvizaNameValuePair("updatedCurrencyCode", updatedCurrencyCode));
													params.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

													// The row key is appended to the callback tag, so
													// each response can be matched to the row that asked
													// for it. One request is sent per chosen item.
													commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
															params, this, "post", "customerPriceList~" + containerLengthTag, false, true);
												}
											}
										}
									}
								}
							}
						}
						// The subtotal is recomputed once, right after the requests are sent, not
						// after their responses arrive.
						subTotalCalculation(context, sections);
					}
				}
			}
		}
	}
}
