package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.dependency.DependencyUtil;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Option picker of the select fields of the create, edit and search forms, and the Quick Links
 * page of an app. The options are the object the form keeps on the field: a list of DropDown
 * values, or the JSON array text of a custom field's "id||name||..." options. The picked option
 * is written back to the field (its text and tag), the remove icon is turned on, the layout's
 * dependency rules are run again and fields tied to the picked value (case SLA, opportunity
 * probability, the employee of a search, expense category details, invoice totals) are updated;
 * then the page closes.
 * <p>
 * Quick Links lists the app's links and opens the picked one in its app or in the browser.
 * <p>
 * Arguments: "modifiedLabel" (page title), "tagName", "rowId", "isTableSection", "isFrom",
 * "objectId".
 */
public class CommonOptionsList extends Fragment {

	private Context context;

	private Attribute attribute;
	private TextView valueField;
	private ImageView ivRemove;
	private Object options;
	private OnObjectSelect onObjectSelect;
	private JSONArray quickLinks;
	private boolean isQuickLinks;

	/** Field of another attribute that follows the picked value (SLA, probability, employee). */
	private ViewGroup relatedContainer;
	private String sort;
	private String isFrom;
	private List<Section> sections;

	private ViewGroup parentContainer;
	private Map<String, JSONObject> attributeIdToTagName;
	private Map<String, Attribute> attrIdToAttribute;
	private Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	private Map<String, JSONArray> attrIdToMandatoryCriteriaArray;
	private Map<String, JSONArray> attrIdToValueCriteriaArray;
	private Map<String, JSONArray> drivingAttrIdToAttrId;
	private Map<String, JSONArray> drivingAttrIdToValueAttrId;

	/** Expense category details. */
	private LayoutGeneration layoutGeneration;
	private ViewGroup sectionContainer;
	private ViewGroup itemizedContainer;
	private Section section;

	/** The shown options, in list order. */
	private final List<Object> optionsList = new ArrayList<Object>();

	/**
	 * A plain picker that writes the picked option into the field.
	 *
	 * @param onObjectSelect told about the picked option as well, when not null
	 */
	public void initCommonOptionsList(TextView valueField, ImageView ivRemove, Object options,
			OnObjectSelect onObjectSelect) {
		this.valueField = valueField;
		this.ivRemove = ivRemove;
		this.options = options;
		this.onObjectSelect = onObjectSelect;
	}

	/**
	 * The Quick Links page of an app.
	 */
	public void initCommonOptionsList(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
		this.isQuickLinks = true;
	}

	/**
	 * A select field whose pick also updates another field (relatedContainer): the SLA of a case
	 * priority, the probability of a sales stage, or the employee field of a search.
	 */
	public void initCommonOptionsList(Attribute attribute, ViewGroup relatedContainer, TextView valueField,
			ImageView ivRemove, Object options, String tagName, ViewGroup parentContainer,
			Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute,
			Map<String, JSONArray> attrIdToVisibleCriteriaArray, Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
			Map<String, JSONArray> attrIdToValueCriteriaArray, Map<String, JSONArray> drivingAttrIdToAttrId,
			Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
		initCommonOptionsList(attribute, valueField, ivRemove, options, null, null, parentContainer,
				attributeIdToTagName, attrIdToAttribute, attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray,
				attrIdToValueCriteriaArray, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
		this.relatedContainer = relatedContainer;
	}

	/**
	 * The expense category of an expense line: the pick also lays out the category's tracking
	 * fields and itemized lines.
	 */
	public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
			LayoutGeneration layoutGeneration, ViewGroup sectionContainer, ViewGroup parentContainer,
			ViewGroup itemizedContainer, Section section) {
		initCommonOptionsList(valueField, ivRemove, options, null);
		this.attribute = attribute;
		this.layoutGeneration = layoutGeneration;
		this.sectionContainer = sectionContainer;
		this.parentContainer = parentContainer;
		this.itemizedContainer = itemizedContainer;
		this.section = section;
	}

	/**
	 * A custom select field, its options ordered by sort ("asc" or "desc").
	 */
	public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
			List<Section> sections, String sort, ViewGroup parentContainer,
			Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute,
			Map<String, JSONArray> attrIdToVisibleCriteriaArray, Map<String, JSONArray> attrIdToMandatoryCriteriaArray,
			Map<String, JSONArray> attrIdToValueCriteriaArray, Map<String, JSONArray> drivingAttrIdToAttrId,
			Map<String, JSONArray> drivingAttrIdToValueAttrId, String isFrom) {
		initCommonOptionsList(valueField, ivRemove, options, null);
		this.attribute = attribute;
		this.sections = sections;
		this.sort = sort;
		this.parentContainer = parentContainer;
		this.attributeIdToTagName = attributeIdToTagName;
		this.attrIdToAttribute = attrIdToAttribute;
		this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
		this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
		this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
		this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
		this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
		this.isFrom = isFrom;
	}

	/**
	 * A select field of a generated form.
	 */
	public void initCommonOptionsList(Attribute attribute, TextView valueField, ImageView ivRemove, Object options,
			List<Section> sections, ViewGroup parentContainer, Map<String, JSONObject> attributeIdToTagName,
			Map<String, Attribute> attrIdToAttribute, Map<String, JSONArray> attrIdToVisibleCriteriaArray,
			Map<String, JSONArray> attrIdToMandatoryCriteriaArray, Map<String, JSONArray> attrIdToValueCriteriaArray,
			Map<String, JSONArray> drivingAttrIdToAttrId, Map<String, JSONArray> drivingAttrIdToValueAttrId,
			String isFrom) {
		initCommonOptionsList(attribute, valueField, ivRemove, options, sections, null, parentContainer,
				attributeIdToTagName, attrIdToAttribute, attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray,
				attrIdToValueCriteriaArray, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
		TextView tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_views_found);

		List<String> names = getOptionNames();
		if (names.isEmpty()) {
			lvOptions.setVisibility(View.GONE);
			tvNoViewsFound.setVisibility(View.VISIBLE);
		} else {
			lvOptions.setVisibility(View.VISIBLE);
			tvNoViewsFound.setVisibility(View.GONE);
		}
		lvOptions.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isQuickLinks) {
					openQuickLink((JSONObject) optionsList.get(position));
				} else {
					onOptionSelected(optionsList.get(position));
				}
			}
		});
		onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			String title = getArguments() != null ? getArguments().getString("modifiedLabel", null) : null;
			((VelvizaHomePage) getActivity()).updateActionBarDetails(title, null);
		}
	}

	/**
	 * Fills optionsList from the options and returns their display names in the same order.
	 * DropDown lists show every entry; custom options skip those whose last part is "false".
	 */
	private List<String> getOptionNames() {
		optionsList.clear();
		List<String> names = new ArrayList<String>();
		if (isQuickLinks) {
			for (int index = 0; quickLinks != null && index < quickLinks.length(); index++) {
				JSONObject link = quickLinks.optJSONObject(index);
				if (link != null) {
					optionsList.add(link);
					names.add(link.optString("name"));
				}
			}
		} else if (options instanceof List<?>) {
			for (Object option : (List<?>) options) {
				if (option instanceof DropDown) {
					optionsList.add(option);
					names.add(((DropDown) option).getName());
				}
			}
		} else if (options instanceof String && !"".equals(options)) {
			try {
				JSONArray customOptions = new JSONArray((String) options);
				if (sort != null && ("asc".equals(sort) || "desc".equals(sort))) {
					customOptions = new AppCommonUtil(context).sortValues(customOptions, sort);
				}
				for (int index = 0; index < customOptions.length(); index++) {
					String option = customOptions.optString(index);
					String[] parts = option.split("\\|\\|");
					if (parts.length > 1 && !"false".equals(parts[parts.length - 1].trim())) {
						optionsList.add(option);
						names.add(Html.fromHtml(parts[1]).toString());
					}
				}
			} catch (JSONException e) {
				optionsList.clear();
				names.clear();
			}
		}
		return names;
	}

	/**
	 * Writes the picked option into the field, updates the fields that depend on it and closes
	 * the page.
	 */
	private void onOptionSelected(Object option) {
		String id;
		String name;
		if (option instanceof DropDown) {
			id = ((DropDown) option).getId();
			name = ((DropDown) option).getName();
		} else {
			String[] parts = ((String) option).split("\\|\\|");
			id = parts[0];
			name = Html.fromHtml(parts[1]).toString();
		}
		if (valueField != null) {
			valueField.setTag(option);
			valueField.setText(name);
		}
		if (ivRemove != null && ivRemove.isEnabled()) {
			ivRemove.setImageResource(R.drawable.ic_action_remove);
			ivRemove.setClickable(true);
		}
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStackImmediate();
		}

		String tagName = getArguments() != null ? getArguments().getString("tagName", null) : null;
		long objectId = getArguments() != null ? getArguments().getLong("objectId", 0) : 0;
		if (parentContainer != null && attributeIdToTagName != null) {
			DependencyUtil dependencyUtil = new DependencyUtil(context, parentContainer, attributeIdToTagName,
					attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
			dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
		}
		if (relatedContainer != null && option instanceof DropDown) {
			updateRelatedField(tagName, (DropDown) option);
		}
		if (layoutGeneration != null && option instanceof DropDown) {
			updateExpenseCategory((DropDown) option);
		}
		if (sections != null && !"AdvancedSearch".equals(isFrom)) {
			updateTotals(objectId, tagName, option);
		}
		if (onObjectSelect != null) {
			onObjectSelect.onObjectSelect(id, name, tagName, "N", false,
					option instanceof DropDown ? null : (String) option, parentContainer);
		}
	}

	/**
	 * A case priority shows its SLA, a sales stage sets the probability (editable when the stage
	 * allows), and the employee field of a search shows only for "An Employee's ..." choices.
	 */
	private void updateRelatedField(String tagName, DropDown option) {
		if ("casePriority".equals(tagName)) {
			TextView tvCaseSla = (TextView) relatedContainer.findViewById(R.id.tv_case_sla);
			View etCaseSla = relatedContainer.findViewWithTag("slaName");
			if (etCaseSla != null) {
				etCaseSla.setVisibility(View.GONE);
			}
			if (tvCaseSla != null) {
				tvCaseSla.setText(option.getSubject());
				tvCaseSla.setTag(option);
				tvCaseSla.setVisibility(View.VISIBLE);
			}
		} else if ("salesStageName".equals(tagName)) {
			EditText etProbability = (EditText) relatedContainer.findViewById(R.id.et_value);
			String probability = option.getTypeCode();
			if (etProbability != null) {
				if (probability != null && !"".equals(probability) && !".".equals(probability)) {
					probability = String.format(Locale.US, "%.2f", Double.parseDouble(probability));
				}
				etProbability.setText(probability);
				etProbability.setEnabled(option.isChecked());
			}
		} else if ("showName".equals(tagName)) {
			boolean isEmployee = option.getName() != null && option.getName().startsWith("An Employee's");
			relatedContainer.setVisibility(isEmployee ? View.VISIBLE : View.GONE);
			if (!isEmployee) {
				TextView tvEmployee = (TextView) relatedContainer.findViewById(R.id.tv_value);
				if (tvEmployee != null) {
					tvEmployee.setText("");
					tvEmployee.setTag(null);
				}
			}
		}
	}

	/**
	 * Lays out the tracking fields and itemized lines of the picked expense category, and opens
	 * the attendees page when the category tracks attendees.
	 */
	private void updateExpenseCategory(DropDown category) {
		String tagName = getArguments() != null ? getArguments().getString("tagName", null) : null;
		String rowId = getArguments() != null ? getArguments().getString("rowId", null) : null;
		boolean isTableSection = getArguments() != null && getArguments().getBoolean("isTableSection", false);
		if (itemizedContainer != null) {
			itemizedContainer.removeAllViews();
		}
		CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, layoutGeneration,
				sectionContainer, parentContainer, itemizedContainer, tagName, isTableSection, rowId);
		categorizedExpenses.renderTrackingModeAttributes(category.getId(), section, true);

		if ("Y".equals(category.getCustomMessage())) {
			ExpenseAttendees expenseAttendees = new ExpenseAttendees();
			expenseAttendees.initExpenseAttendees(context, valueField, "Create");
			Bundle bundle = new Bundle();
			bundle.putString("categoryId", category.getId());
			expenseAttendees.setArguments(bundle);
			if (context instanceof VelvizaHomePage) {
				((VelvizaHomePage) context).switchFragment(expenseAttendees, "expenseAttendees");
			} else if (context instanceof CommonActivities) {
				((CommonActivities) context).switchFragment(expenseAttendees, "expenseAttendees");
			}
		}
	}

	/**
	 * Recomputes the tax and totals of an invoice, estimate or work order form, and the due date
	 * of an invoice from its payment term (whose subject is the number of days).
	 */
	private void updateTotals(long objectId, String tagName, Object option) {
		if (objectId == AppConstants.OBJECT_INVOICE) {
			InvoiceCreate invoiceCreate = new InvoiceCreate();
			if ("paymentTermName".equals(tagName) && option instanceof DropDown) {
				String days = ((DropDown) option).getSubject();
				if (days != null && !"".equals(days)) {
					invoiceCreate.setDueDate(new AppCommonUtil(context).getDueDate(Integer.parseInt(days),
							invoiceCreate.getInvoiceDate()));
				}
			}
			invoiceCreate.taxAmountCalculation(context, sections, new InvoiceHelper(context).getIndexObject(), isFrom);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			new EstimateCreate().taxAmountCalculation(context, sections, new EstimateHelper(context).getIndexObject(),
					isFrom);
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			new WorkOrderCreate().taxAmountCalculation(context, sections, new WorkOrderHelper(context).getIndexObject(),
					isFrom);
		}
	}

	/**
	 * Opens a quick link: in its app when the link names an installed app ("appId"), otherwise
	 * its "url" in the browser.
	 */
	private void openQuickLink(JSONObject link) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String appId = link.optString("appId");
		String url = link.optString("url");
		if (!"".equals(appId) && commonUtil.isAppInstalled(appId, context)) {
			commonUtil.navigateToOtherApp(appId, context);
		} else if (!"".equals(url)) {
			commonUtil.navigateToBrowser(url, context);
		} else {
			new AlertDialogUtil().alertDialogBuilder(context, link.optString("name"), "No link is available.",
					AlertDialogUtil.BUTTON_COUNT_1, null, "quickLinks", 0, null);
		}
	}
}
