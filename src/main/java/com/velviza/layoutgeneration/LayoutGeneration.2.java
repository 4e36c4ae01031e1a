/*
 * Builds one row of a table section on a dynamically generated record page and wires the row and
 * section-header actions. renderCreateTableAttribute renders the row's attributes and inner
 * sections into a new container, tags it with a random row id, and adds it to the section
 * container. setTableActions reads the section's action definitions and passes each one to
 * updateTableAction, which switches the matching Copy, Delete, Add Note, add-row or search control
 * on for the current page mode. The click handlers find rows again through those tags and then
 * recompute amount totals for invoices, estimates, work orders or expense reports. The search
 * handler stores the row context in the option fields and the sections field before it opens an
 * object picker.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.WorkOrderCreate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>LayoutGeneration</code> class generates views dynamically
 * for the sections and attributes of a layout.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse {

    /**
     * Replaced on every row rendered with content by this instance, so the Copy handler, which
     * reads this field only when clicked, gets the container of the most recently rendered row.
     */
    private LinearLayout itemizedContainer;

    /**
     * Passed to CopyRow when a row is copied.
     */
    private DataPopulation dataPopulation = null;
    /**
     * Decides whether the supplier inner section is rendered in estimate rows, so it must be set
     * before an estimate row is rendered.
     */
    private EstimateHelper estimateHelper = null;
    private JSONObject indexObject = null;
    /**
     * Used to reset invoice amounts, credit and currency after rows are added or removed when
     * objectId is the invoice object.
     */
    private InvoiceCreate invoiceCreate = null;
    /**
     * Used for amount and currency resets when objectId is the estimates object.
     */
    private EstimateCreate estimateCreate = null;
    /**
     * Used for amount and currency resets when objectId is the work orders object.
     */
    private WorkOrderCreate workOrderCreate = null;
    /**
     * Compared with the AppConstants object ids to choose per-object rules and the helper that
     * recomputes totals.
     */
    protected long objectId;

    /**
     * The sections which holds list of sections.
     */
    private List<Section> sections;

    /**
     * Supplies random row ids, the connectivity check and the supplier-section test.
     */
    protected AppCommonUtil commonUtil;



    /**
     * Static, so every instance shares one value and the most recent search click on any instance
     * overwrites it; the other option fields are per instance.
     */
    private static ViewGroup optionPageContainer;
    private List<DropDown> optionPhoneTypes;
    private List<DropDown> optionEmailTypes;
    private List<DropDown> optionAddressTypes;
    private Section optionSection;
    private LinearLayout optionTableContainer;
    private LinearLayout optionSectionContainer;
    private FragmentManager optionFragmentManager;
    private String optionIsFrom;
    private String optionTagName;
    private boolean optionIsCustomApp;
    private LayoutGeneration optionLayoutGeneration = null;

    /**
     * Renders one row of a table section, with its inner sections and its
     * row actions, and adds it to the section container.
     *
     * @return the view returned by rendering the row's attributes, or null
     */
    public View renderCreateTableAttribute(final LayoutGeneration layoutGeneration, final Context context,
            final ViewGroup pageContainer, String sectionId, List<Attribute> attributeList,
            final LinearLayout sectionContainer, final FragmentManager fragmentManager,
            List<DropDown> addressTypes, List<DropDown> phoneTypes, List<DropDown> emailTypes, String isFrom,
            boolean isCustomApp, final Section section, View sectionHeader, boolean isAddRow, String tagName) {
        // Stays null when row content is skipped (Create mode without isAddRow), and that null is
        // what the method returns.
        View defaultAddressView = null;

        // The random suffix lets several rows of the same section coexist; the id tags the row
        // container and each action view, so the handlers can find the row with findViewWithTag.
        String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
        final LinearLayout tableContainer = new LinearLayout(context);
        tableContainer.setOrientation(LinearLayout.VERTICAL);

        JSONArray actions = section.getActions();

        // On Create pages the row body is only built when a row is explicitly added; in any other
        // mode it is always built, so existing rows show their data.
        if(isAddRow || !"Create".equals(isFrom)) {
            defaultAddressView = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, section.getId(), attributeList,
                    tableContainer, fragmentManager, addressTypes,
                    phoneTypes, emailTypes, isFrom, isCustomApp, rowId, section, true);
            itemizedContainer = new LinearLayout(context);
            itemizedContainer.setOrientation(LinearLayout.VERTICAL);
            // The tag keeps its odd spelling; any lookup of this container must use exactly rowId
            // + "~itemizedConatiner".
            itemizedContainer.setTag(rowId + "~itemizedConatiner");

            tableContainer.addView(itemizedContainer);
            List<Section> innerSections = section.getInnerSections();

            if (innerSections != null && innerSections.size() > 0) {
                for (int index = 0; index < innerSections.size(); index++) {
                    Section innerSection = innerSections.get(index);
                    String innerSectionId = innerSection.getId();

                    // Supplier inner sections of estimates are filtered; all other inner sections
                    // are always rendered.
                    if (objectId == AppConstants.OBJECT_ESTIMATES
                            && "supplier_information_section".equals(innerSectionId)) {

                        // Create needs showSupplierItemPrice "Y"; Edit accepts "Y" or
                        // supplierSectionEnabled on the index object; any other mode skips the
                        // section. For example, on Edit with the flag "N" but supplier data
                        // enabled, the section is still rendered.
                        if (("Y".equals(estimateHelper.showSupplierItemPrice()) && "Create".equals(isFrom)) ||
                                ("Edit".equals(isFrom) && ("Y".equals(estimateHelper.showSupplierItemPrice()) ||
                                        commonUtil.supplierSectionEnabled(estimateHelper.getIndexObject())))) {
                            renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
                                    addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                        }
                    } else {
                        renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager,
                                addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                    }

                }
            }

            // Once an invoice item line exists, the shipping and handling block is shown again;
            // the delete handler hides it when the last row goes.
            if ("item_line_section".equals(sectionId) && objectId == AppConstants.OBJECT_INVOICE) {
                ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
                if (vgContainer != null) {
                    vgContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // The row menu is only created for added rows, never in advanced search or approval
        // history, so rows built without isAddRow get no Copy, Delete or Add Note controls.
        if((!"AdvancedSearch".equals(isFrom) && isAddRow) && !"approvalHistory".equals(sectionId)) {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            View tableSectionMenu = layoutinflater.inflate(
                    R.layout.table_options_view, sectionContainer, false);

            final TextView tvCopyRow = (TextView) tableSectionMenu.findViewById(R.id.tv_copyRow);
            View copyRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
            // Defaults before setTableActions runs: Copy and Add Note hidden, Delete visible. An
            // action's label later replaces this text.
            tvCopyRow.setText("Copy");
            tvCopyRow.setTag(rowId);
            tvCopyRow.setVisibility(View.GONE);
            copyRowSeparator.setVisibility(View.GONE);


            final TextView tvRemoveRow = (TextView) tableSectionMenu
                    .findViewById(R.id.tv_removeRow);
            tvRemoveRow.setText("Delete");
            tvRemoveRow.setTag(rowId);
            tvRemoveRow.setVisibility(View.VISIBLE);

            final TextView tvAddNote = (TextView) tableSectionMenu
                    .findViewById(R.id.tv_addNote);
            View noteRowSeparator = tableSectionMenu.findViewById(R.id.copy_row_separator);
            tvAddNote.setText("Add Note");
            tvAddNote.setTag(rowId);
            tvAddNote.setVisibility(View.GONE);
            noteRowSeparator.setVisibility(View.GONE);

            LinearLayout llContainer = (LinearLayout) tableSectionMenu.findViewById(R.id.ll_tableContainer);
            // The container tag lets other code find this section's row menu by sectionId +
            // "~container".
            llContainer.setTag(sectionId + "~container");

            tableContainer.addView(llContainer);
            // Called with only the text views, so setTableActions takes its row-menu branch; the
            // header icons are configured by a second call further down.
            setTableActions(objectId, actions, tvAddNote, tvCopyRow, tvRemoveRow, isFrom,null, null, copyRowSeparator,noteRowSeparator);


            tvRemoveRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row is looked up on the whole page by its tag, and the saved item id is
                    // dropped through deleteItemId before the view is removed.
                    Object tag = tvRemoveRow.getTag();
                    if (tag != null && tag instanceof String) {
                        LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
                        deleteItemId(tag.toString());
                        sectionContainer.removeView(row);
                    }

                    if (objectId == AppConstants.OBJECT_INVOICE) {

                        // The child count is read after removal. On Create with tag Create_Invoice
                        // one remaining child counts as empty; in other modes zero does. For
                        // example, Create_Invoice with two rows, one deleted, leaves one child and
                        // hides shipping.
                        boolean isShippingEnable = false;
                        if ("Create".equals(isFrom) &&
                                "Create_Invoice".equals(tagName)
                                && sectionContainer.getChildCount() == 1) {
                            isShippingEnable = true;
                        } else if (!"Create".equals(isFrom) && sectionContainer.getChildCount() == 0) {
                            isShippingEnable = true;
                        }

                        if (isShippingEnable
                                && "item_line_section".equals(sectionId)) {

                            ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag("shippingAndHandling~container");
                            ViewGroup vgPromoCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");

                            // Shipping is set to "0" before it is hidden, so the totals computed
                            // below no longer include it.
                            if (vgContainer != null) {
                                EditText valueField = (EditText) vgContainer.findViewById(R.id.et_value);
                                if (valueField != null) {
                                    valueField.setText("0");
                                }
                                vgContainer.setVisibility(View.GONE);
                            }
                            if (vgPromoCode != null) {
                                Button btPromocode = (Button) vgPromoCode.findViewById(R.id.apply_action);
                                EditText etPromoCode = (EditText)vgPromoCode.findViewById(R.id.et_value);

                                // A promo code counts as applied when its button reads "Remove";
                                // it is reset to an editable empty field with tag "0" and an
                                // "Apply" button.
                                if ("Remove".equals(btPromocode.getText().toString())) {
                                    etPromoCode.setEnabled(true);
                                    btPromocode.setText("Apply");
                                    etPromoCode.setText("");
                                    etPromoCode.setTag("0");
                                }
                            }
                        }


                        // Totals are recomputed after every delete, whether or not shipping was
                        // reset, and use the sections field as it stands at that moment.
                        invoiceCreate.resetAmountFields(context, sections, isFrom);
                        invoiceCreate.resetCreditField(context, pageContainer, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_ESTIMATES)) {
                        estimateCreate.resetAmountFields(context, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_WORKODERS)) {
                        workOrderCreate.resetAmountFields(context, sections, isFrom);
                    }
                    if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
                        // Expense reports get a fresh ExpenseReportCreate that recalculates from
                        // the page and this section.
                        ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                        expenseReportCreate.expenseCalculations(context, pageContainer, section);
                    }
                }
            });

            tvAddNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only direct children of the row whose tag contains expenseNote, itemNote or
                    // serviceNote are toggled, each between GONE and VISIBLE; findViewWithTag then
                    // returns the first view in the row carrying that tag.
                    Object tag = tvAddNote.getTag();
                    if (tag != null && tag instanceof String) {
                        LinearLayout row = (LinearLayout) pageContainer.findViewWithTag(tag);
                        if (row != null) {
                            for (int child = 0; child < row.getChildCount(); child++) {
                                View childView = row.getChildAt(child);
                                Object childTag = childView.getTag();
                                if (childTag != null && childTag instanceof String &&
                                        (((String) childTag).contains("expenseNote") || ((String) childTag).contains("itemNote") ||
                                                ((String) childTag).contains("serviceNote"))) {
                                    ViewGroup rowField = (ViewGroup) row.findViewWithTag(childTag);
                                    if (rowField.getVisibility() == View.GONE) {
                                        rowField.setVisibility(View.VISIBLE);
                                    } else {
                                        rowField.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            tvCopyRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new empty row is appended first; a JSONException there is only logged, and
                    // copying still goes on.
                    try {
                        renderAddNewRow(layoutGeneration, context, pageContainer, section.getAttributes(), fragmentManager, sectionContainer,
                                addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e1) {
                        Log.d("LayoutGeneration", e1.getMessage());
                    }
                    Object rowTag = tvCopyRow.getTag();
                    if (rowTag != null && rowTag instanceof String) {

                        // This local list shadows the sections field, so a copy does not change
                        // what the amount resets use.
                        List<Section> sections = new ArrayList<Section>();
                        sections.add(section);
                        JSONObject indexObject = null;
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        try {
                            // Collects this section's current values from the whole page under the
                            // copyRow mode; on failure indexObject stays null and nothing is
                            // copied.
                            indexObject = dataRetrieval.getJsonData(
                                    pageContainer, sections, context, objectId,
                                    isFrom, false, null, "copyRow");
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "renderCreateTableAttribute" + e.getLocalizedMessage());
                        }

                        if (indexObject != null) {
                            // CopyRow gets the source row's tag together with the shared
                            // itemizedContainer field as it is when clicked.
                            CopyRow copyRow = new CopyRow(context, objectId,
                                    section, sectionId, indexObject, pageContainer,
                                    sectionContainer,rowTag, itemizedContainer, dataPopulation, layoutGeneration, tableContainer, tagName, phoneTypes, emailTypes);
                            copyRow.populateCopyRow();
                        }
                    }
                }
            });
        }


        // Header icons are set up for every row rendered with a header, so each call replaces the
        // icons' listeners with ones bound to this call's arguments.
        if (sectionHeader != null && !"AdvancedSearch".equals(isFrom) && !"approvalHistory".equals(sectionId)) {
            ImageView addRow = (ImageView) sectionHeader.findViewById(R.id.section_edit);
            addRow.setImageResource(R.drawable.ic_action_new);
            // Both icons start hidden; setTableActions then shows them based on the actions, and
            // with no actions it shows add-row and shows search only for expense reports.
            addRow.setVisibility(View.GONE);

            ImageView search = (ImageView) sectionHeader.findViewById(R.id.section_search);
            search.setImageResource(R.drawable.ic_action_search);
            search.setColorFilter(R.color.black_semi_transparent);
            search.setVisibility(View.GONE);
            setTableActions(objectId, actions, null, null, null, isFrom, addRow, search, null, null);

            addRow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Adds a blank row through renderAddNewRow; a JSONException is only
                        // logged.
                        renderAddNewRow(layoutGeneration, context, pageContainer, section.getAttributes(), fragmentManager, sectionContainer,
                                addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e1) {
                        Log.d("LayoutGeneration", e1.getMessage());
                    }
                }
            });

            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Offline, no picker opens and a confirmation is shown instead.
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonListFragment = new CommonSearchSelect();

                        commonListFragment.initCommonSearchSelect(LayoutGeneration.this, "Select Expense", false);
                        Bundle bundle = new Bundle();
                        // The context must be the VelvizaHomePage activity, or this cast throws.
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        // Keep the row context for when the selected object comes back.
                        optionPageContainer = pageContainer;
                        optionSection = section;
                        optionAddressTypes = addressTypes;
                        optionEmailTypes = emailTypes;
                        optionFragmentManager = fragmentManager;
                        optionIsFrom = isFrom;
                        optionPhoneTypes = phoneTypes;
                        optionTagName = tagName;
                        optionSectionContainer = sectionContainer;
                        optionTableContainer = tableContainer;
                        optionIsCustomApp = isCustomApp;

                        // Replaces the sections field with this section alone, which also changes
                        // the list later amount and currency resets work on.
                        sections = new ArrayList<Section>();
                        sections.add(section);

                        optionLayoutGeneration= layoutGeneration;
                        commonListFragment.setArguments(bundle);
                        // The fragment tag combines the object id with "_CommonSearchSelect"; the
                        // bundle passed is empty.
                        velvizaHomePage.switchFragment(commonListFragment, objectId
                                + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }

            });
        }
        // The row is tagged and attached only after its handlers exist, so the Delete and Add Note
        // lookups by rowId find this container.
        tableContainer.setTag(rowId);
        sectionContainer.addView(tableContainer);

        // The emptyRow tag clears every row in the section, including the one just added, while
        // the header listeners stay wired.
        if ("emptyRow".equals(tagName)) {
            sectionContainer.removeAllViews();
        }

        // Currency fields are reset after every row render for the three item-based object types;
        // other types skip this step.
        if(objectId == AppConstants.OBJECT_INVOICE) {
            invoiceCreate.resetCurrencyFieldVal(context, sections, false);
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            estimateCreate.resetCurrencyFieldVal(context, sections, false);
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            workOrderCreate.resetCurrencyFieldVal(context, sections, false);
        }

        return defaultAddressView;
    }

    /**
     * Shows or hides the row actions (text views) or the header actions
     * (image views) according to the section's action definitions.
     */
    private void setTableActions(long objectId, JSONArray actions, TextView tvAddNote, TextView tvCopyRow, TextView tvRemoveRow,
                                 String isFrom, ImageView addRow, ImageView search, View copySeparator, View noteSeparator) {
        // Callers pass either the three row text views or the two header icons, never both, so
        // only one of these flags is set.
        boolean isTextView = false;
        boolean isImageView = false;
        boolean copyRowEnable = false;

        if(tvAddNote != null && tvCopyRow != null && tvRemoveRow != null) {
            isTextView = true;
        } else if (addRow != null && search != null) {
            isImageView = true;
        }

        // An action is turned on here only by updateTableAction; this method never hides a control
        // that is already visible.
        if (actions != null) {
            for (int actionIndex = 0; actionIndex < actions.length(); actionIndex++) {
                try {
                    JSONObject actionObject = actions.getJSONObject(actionIndex);
                    String actionId = actionObject.optString("id");
                    String label = actionObject.optString("label");
                    boolean isEnabled = actionObject.optBoolean("isEnabled");
                    JSONObject visibility = actionObject.optJSONObject("visibility");

                    // copyRowEnable keeps the isEnabled of the last COPY_ROW entry and later
                    // decides the copy separator.
                    if ("COPY_ROW".equals(actionId)) {
                        copyRowEnable = isEnabled;
                        updateTableAction(tvCopyRow, isEnabled, visibility, label, isFrom, null, null, false, false, copySeparator, null);
                    } else if ("DELETE_ROW".equals(actionId)) {
                        updateTableAction(tvRemoveRow, isEnabled, visibility, label, isFrom, null, null, false, false, null, null);
                    } else if ("ADD_NOTE".equals(actionId)) {
                        updateTableAction(tvAddNote, isEnabled, visibility, label, isFrom, null, null, false, false, null, noteSeparator);
                    }
                    // This chain runs for every action, including the three above. In row mode any
                    // id other than ADD_ROW or SEARCH_ACTION makes Add Note and Delete visible
                    // whatever their own rules say; in header mode it makes add-row visible.
                    if ("ADD_ROW".equals(actionId)) {
                        updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, true, false, null, null);
                    } else if ("SEARCH_ACTION".equals(actionId)) {
                        updateTableAction(null, isEnabled, visibility, label, isFrom, addRow, search, false, true, null, null);
                    } else if (isTextView) {
                        // Example: COPY_ROW enabled with visibility EDIT on a Create page leaves
                        // the Copy text hidden, because updateTableAction only shows it on Edit,
                        // but the copy separator is still shown here.
                        noteSeparator.setVisibility(View.VISIBLE);
                        if(copyRowEnable) {
                            copySeparator.setVisibility(View.VISIBLE);
                        } else {
                            copySeparator.setVisibility(View.GONE);
                        }
                        tvAddNote.setVisibility(View.VISIBLE);
                        tvRemoveRow.setVisibility(View.VISIBLE);
                    } else if (isImageView) {
                        addRow.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, and the remaining actions are still
                    // processed.
                    Log.d("layoutGeneration", "setTableActions: " + e.getMessage());
                }
            }
            // Repeats the row-mode defaults after the loop, so Add Note and Delete always end up
            // visible when an actions array exists, even an empty one.
            if(isTextView) {
                noteSeparator.setVisibility(View.VISIBLE);
                if(copyRowEnable) {
                    copySeparator.setVisibility(View.VISIBLE);
                } else {
                    copySeparator.setVisibility(View.GONE);
                }
                tvAddNote.setVisibility(View.VISIBLE);
                tvRemoveRow.setVisibility(View.VISIBLE);
            }
        } else {
            // With no actions at all, the row menu shows Add Note and Delete with the copy
            // separator hidden, and Copy keeps its hidden default.
            if(isTextView) {
                noteSeparator.setVisibility(View.VISIBLE);
                copySeparator.setVisibility(View.GONE);
                tvAddNote.setVisibility(View.VISIBLE);
                tvRemoveRow.setVisibility(View.VISIBLE);
            } else if(isImageView) {
                addRow.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    search.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only ever turns controls on: a disabled action, an unknown visibility id or a non-matching
     * page mode leaves everything as it was. CREATE matches only Create and EDIT only Edit;
     * CREATE_EDIT, CREATE_VIEW_EDIT, VIEW and a missing visibility object all match Create or
     * Edit. isAddRow with an icon shows add-row; otherwise a text view is shown with the label,
     * where a missing label from optString is an empty string. The search icon needs isSearchRow,
     * an icon and the expense report object, and uses the objectId field, not the setTableActions
     * parameter.
     */
    public void updateTableAction(TextView textView, boolean isEnabled, JSONObject visibility, String label, String isFrom, ImageView ivAddRow, ImageView ivSearch, boolean isAddRow, boolean isSearchRow, View copySeparator, View noteSeparator) {
        if(isEnabled) {
            if(visibility != null) {
                String id = visibility.optString("id");
                if ("CREATE".equals(id)) {
                    if ("Create".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("EDIT".equals(id)) {
                    if ("Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if("CREATE_EDIT".equals(id)) {
                    if ("Create".equals(isFrom)|| "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if ("CREATE_VIEW_EDIT".equals(id)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if ("VIEW".equals(id)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if(isAddRow && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if(textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(label);
                            separatorVisibility(copySeparator, noteSeparator);
                        }
                        if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                    if(isAddRow && ivAddRow != null) {
                        ivAddRow.setVisibility(View.VISIBLE);
                    } else if(textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(label);
                        separatorVisibility(copySeparator, noteSeparator);
                    }
                    if(isSearchRow && ivSearch != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        ivSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows at most one separator, preferring the note separator; callers pass only one of the two
     * as non-null.
     */
    private void separatorVisibility(View copySeparator, View noteSeparator) {
        if(noteSeparator != null) {
            noteSeparator.setVisibility(View.VISIBLE);
        } else if(copySeparator != null) {
            copySeparator.setVisibility(View.VISIBLE);
        }
    }


}
