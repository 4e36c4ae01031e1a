/*
 * Binds a list of ObjectViewItemData rows into a ListView, where each row is drawn from its
 * first-column ObjectViewData as a section header, a labelled field or a blank row. getView
 * inflates the row layout once, caches its child views in holder objects stored as the view's tag,
 * and hands them to initSetData, which picks the header, field or blank layout.
 * setViewComponentData first hides every optional widget and then reveals the one chosen by the
 * web-view flag and the action type string. One OnViewPageActionClick, built in the constructor,
 * listens on the edit icon, both action icons, the value text and nested contact lists.
 */
package com.velviza.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.adapters.ObjectViewContactAdapter;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewAdapter extends BaseAdapter {

    private Context context;
    private List<ObjectViewItemData> detailsList;
    /**
     * Built once and shared by every row, including rows the ListView recycles, so per-row data
     * must travel on view tags rather than in the listener.
     */
    private OnViewPageActionClick onActionClickn = null;
    private boolean isTablet;

    /**
     * bundle, viewObject and detailData go only to the click listener. detailsList is kept by
     * reference, so changes to it appear after notifyDataSetChanged.
     */
    public ViewAdapter(Context context, Bundle bundle, List<ObjectViewItemData> detailsList, ViewObject viewObject, String detailData) {
        this.context = context;
        this.detailsList = detailsList;
        onActionClickn = new OnViewPageActionClick(context, bundle, viewObject, detailData);

        Activity activity = (Activity) context;
        // isTablet stays false unless the context is an VelvizaHomePage. The cast above throws
        // ClassCastException for any context that is not an Activity.
        if (activity != null && activity instanceof VelvizaHomePage) {
            isTablet = ((VelvizaHomePage) context).isTablet();
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem is never reached with it.
        return detailsList != null ? detailsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a position in 0..getCount()-1, as the ListView supplies.
        return detailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ComponentHolder componentHolder;
        // A new row inflates the layout and resolves its child views once. A recycled row reuses
        // the holder from its tag, so findViewById is not repeated on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.object_view_item, parent, false);

            componentHolder = new ComponentHolder();
            SectionViewHolder sectionViewHolder = new SectionViewHolder();
            ViewHolder leftComponentHolder = new ViewHolder();
            View leftComponent = convertView.findViewById(R.id.left_component_container);
            componentHolder.sectionViewHolder = sectionViewHolder;
            componentHolder.leftViewHolder = leftComponentHolder;
            initSectionViews(convertView, sectionViewHolder, onActionClickn);
            initComponentViews(leftComponent, leftComponentHolder, onActionClickn);
            convertView.setTag(componentHolder);
        } else {
            componentHolder = (ComponentHolder) convertView.getTag();
        }

        // Only the first column drives the row. A null col1 makes initSetData blank the row.
        ObjectViewItemData objectViewItemData = (ObjectViewItemData) getItem(position);
        ObjectViewData col1ObjectViewData = objectViewItemData.getViewItemCol1();
        objectViewItemData.getViewItemCol2();

        // A recycled row keeps the visibilities of the item it showed before, so initSetData and
        // its helpers must set every visibility the new item relies on.
        initSetData(componentHolder.sectionViewHolder, componentHolder.leftViewHolder, col1ObjectViewData);

        return convertView;
    }

    /**
     * The edit listener is attached once here. Which section it acts for changes with the tag set
     * in setSectionViewData.
     */
    private void initSectionViews(View convertView, SectionViewHolder sectionViewHolder, OnViewPageActionClick onViewPageActionClick) {
        sectionViewHolder.llSectionHeaderContainer = convertView.findViewById(R.id.ll_section_header_contianer);
        sectionViewHolder.llSectionViewsContainer = convertView.findViewById(R.id.ll_section_views_container);
        sectionViewHolder.tvSectionLabel = (TextView) convertView.findViewById(R.id.section_label);
        sectionViewHolder.ivEdit = (ImageView) convertView.findViewById(R.id.section_edit);
        sectionViewHolder.ivEdit.setOnClickListener(onViewPageActionClick);
    }

    /**
     * Resolves every widget a field row can show. setViewComponentData later chooses among them by
     * toggling visibility.
     */
    private void initComponentViews(View componentContainer, ViewHolder componentHolder, OnViewPageActionClick onViewPageActionClick) {
        componentHolder.tvLabel = (TextView) componentContainer.findViewById(R.id.tv_label);
        componentHolder.billable = (Switch) componentContainer.findViewById(R.id.billable);
        componentHolder.rlValueContainer = componentContainer.findViewById(R.id.rl_value_container);
        componentHolder.rlActionContaienr = componentContainer.findViewById(R.id.rl_action_container);
        componentHolder.lvValue = (ListView) componentContainer.findViewById(R.id.lv_value);
        componentHolder.listContainer = (FlowLayout) componentContainer.findViewById(R.id.flay_labels_container);
        componentHolder.llAttendeeContainer = (ViewGroup) componentContainer.findViewById(R.id.ll_attendess_Container);
        componentHolder.tvValue = (TextView) componentContainer.findViewById(R.id.tv_value);
        componentHolder.wvValue = (WebView) componentContainer.findViewById(R.id.wv_value);
        componentHolder.ivAction1 = (ImageView) componentContainer.findViewById(R.id.iv_action_1);
        componentHolder.ivAction2 = (ImageView) componentContainer.findViewById(R.id.iv_action_2);
        componentHolder.tabelRowSeparator = componentContainer.findViewById(R.id.tabelRowSeparator);
        componentHolder.componentContainer = componentContainer;
        setOnClickListener(componentHolder, onViewPageActionClick);
    }

    /**
     * Setting a click listener also makes tvValue clickable. setViewComponentData overrides this
     * on each bind with the data's hasClick flag.
     */
    private void setOnClickListener(ViewHolder componentHolder, OnViewPageActionClick onViewPageActionClick) {
        componentHolder.ivAction1.setOnClickListener(onViewPageActionClick);
        componentHolder.ivAction2.setOnClickListener(onViewPageActionClick);
        componentHolder.tvValue.setOnClickListener(onViewPageActionClick);
    }

    /**
     * Header data hides the field area and shows the header. Field data hides the header and shows
     * the field area. Null data hides the header and makes the field INVISIBLE, so the row keeps
     * its height but shows nothing.
     */
    private void initSetData(SectionViewHolder sectionViewHolder, ViewHolder componentHolder, ObjectViewData objectViewData) {

        if (objectViewData != null) {
            if (objectViewData.isSectionHeader()) {
                sectionViewHolder.llSectionViewsContainer.setVisibility(View.GONE);
                componentHolder.componentContainer.setVisibility(View.GONE);
                componentHolder.ivAction1.setVisibility(View.GONE);
                componentHolder.ivAction2.setVisibility(View.GONE);
                setSectionViewData(sectionViewHolder, objectViewData);
            } else {
                if (componentHolder != null) {
                    // Needed when a row that last showed a header is recycled for a field;
                    // otherwise the old header would stay on screen.
                    sectionViewHolder.llSectionHeaderContainer.setVisibility(View.GONE);
                    sectionViewHolder.llSectionViewsContainer.setVisibility(View.VISIBLE);
                    setViewComponentData(componentHolder, objectViewData, onActionClickn, sectionViewHolder);
                }
            }
        } else {
            sectionViewHolder.llSectionHeaderContainer.setVisibility(View.GONE);
            if (componentHolder != null) {
                componentHolder.componentContainer.setVisibility(View.INVISIBLE);
                componentHolder.ivAction1.setVisibility(View.GONE);
                componentHolder.ivAction2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the header and its label. The edit icon appears only for editable sections.
     */
    private void setSectionViewData(SectionViewHolder sectionViewHolder, ObjectViewData detailObject) {

        sectionViewHolder.llSectionHeaderContainer.setVisibility(View.VISIBLE);
        sectionViewHolder.tvSectionLabel.setText(detailObject.getLabelName());

        if (detailObject.isSectionEditable()) {
            // Writes the action type onto the shared data object itself, so it stays "Edit" for
            // every later bind of this item.
            detailObject.setActionType("Edit");
            // The tagged data is what the edit icon's click carries for this section.
            sectionViewHolder.ivEdit.setTag(detailObject);
            sectionViewHolder.ivEdit.setImageResource(R.drawable.ic_action_edit_black);
            sectionViewHolder.ivEdit.setVisibility(View.VISIBLE);
            if (detailObject.isSectionEditable()) {
                sectionViewHolder.ivEdit.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            } else {
                sectionViewHolder.ivEdit.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
        } else {
            // The icon is hidden for non-editable sections and shown again above for editable ones.
            sectionViewHolder.ivEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Every optional widget is set to GONE first, so a recycled row does not show a widget left
     * over from a previous item of another type.
     */
    private void setViewComponentData(ViewHolder viewHolder, ObjectViewData detailObject, OnViewPageActionClick onViewPageActionClick, SectionViewHolder sectionViewHolder) {

        viewHolder.rlValueContainer.setVisibility(View.VISIBLE);
        viewHolder.componentContainer.setVisibility(View.VISIBLE);
        viewHolder.lvValue.setVisibility(View.GONE);
        viewHolder.wvValue.setVisibility(View.GONE);
        viewHolder.tvValue.setVisibility(View.GONE);
        viewHolder.listContainer.setVisibility(View.GONE);
        viewHolder.rlActionContaienr.setVisibility(View.GONE);
        viewHolder.billable.setVisibility(View.GONE);
        viewHolder.llAttendeeContainer.setVisibility(View.GONE);
        viewHolder.tabelRowSeparator.setVisibility(View.GONE);
        // The field's colour fills the whole section container behind it.
        sectionViewHolder.llSectionViewsContainer.setBackgroundColor(detailObject.getColor());

        viewHolder.tvLabel.setText(detailObject.getLabelName());
        String value = detailObject.getValue();
        // A web-view field loads the value into the WebView with UTF-8 encoding and skips all
        // action-type handling below.
        if (detailObject.isWebView()) {
            viewHolder.wvValue.setVisibility(View.VISIBLE);
            viewHolder.wvValue.loadDataWithBaseURL("", detailObject.getValue(), "", "utf-8", "");
        } else {
            viewHolder.tvValue.setVisibility(View.VISIBLE);
            // Re-applies the data's hasClick flag on every bind, replacing the clickability set
            // when the listener was attached.
            viewHolder.tvValue.setClickable(detailObject.isHasClick());
            viewHolder.tvValue.setTextColor(detailObject.getValueColor());
            // Replaces any earlier item's tag on a recycled row.
            viewHolder.tvValue.setTag(detailObject);

            String actionType = detailObject.getActionType();
            String tableRowSepartorView = detailObject.getTableview();
            // The separator shows only when tableview is exactly "tableEnd". For example,
            // "tableStart" or null hides it.
            if (tableRowSepartorView == null || "".equals(tableRowSepartorView) || !tableRowSepartorView.equals("tableEnd")) {
                viewHolder.tabelRowSeparator.setVisibility(View.GONE);
            } else {
                viewHolder.tabelRowSeparator.setVisibility(View.VISIBLE);
            }

            // A billable field shows a read-only switch instead of the text. Matching is
            // case-sensitive: "true", "Y" and "yes" check it, while "True" or "YES" leave it
            // unchecked.
            if ("billable".equals(actionType)) {
                viewHolder.tvValue.setVisibility(View.GONE);
                viewHolder.billable.setClickable(false);
                if ("true".equals(value) || "Y".equals(value) || "yes".equals(value)) {
                    viewHolder.billable.setChecked(true);
                } else {
                    viewHolder.billable.setChecked(false);
                }
                viewHolder.billable.setVisibility(View.VISIBLE);
            }

            // The value is wrapped in a blue font tag and rendered through Html.fromHtml. Delivery
            // instructions are added after a comma and line break. For example, value "12 Main St"
            // and instructions "Gate B" render as the blue address, a comma, then "Gate B" on the
            // next line.
            if ("Address".equals(actionType)) {
                String deliveryInstructions = detailObject.getDeliveryInstructions();
                String addressData = "<font color='#0000FF'>" + value + "</font>";
                if (deliveryInstructions == null || "".equals(deliveryInstructions)) {
                    viewHolder.tvValue.setText(Html.fromHtml(addressData));
                } else {
                    viewHolder.tvValue.setText(Html.fromHtml(addressData + ",<br>" + deliveryInstructions));
                }
            } else {
                viewHolder.tvValue.setText(value);
            }

            // An open follow-up reveals the action area with the complete icon, tagged with this
            // data. A completed follow-up falls through to the checks below and matches none of
            // them.
            if ("Followup".equals(actionType) && !detailObject.isFollowUpCompleted()) {
                viewHolder.rlActionContaienr.setVisibility(View.VISIBLE);
                viewHolder.ivAction1.setVisibility(View.VISIBLE);
                viewHolder.ivAction1.setTag(detailObject);
                viewHolder.ivAction1.setImageResource(R.drawable.complete_blue);
            } else

            if ("Contact".equals(actionType)) {
                // Reached only when the follow-up branch was not taken. A new contact adapter is
                // created on every bind and shares this adapter's click listener.
                viewHolder.tvValue.setVisibility(View.GONE);
                viewHolder.lvValue.setVisibility(View.VISIBLE);
                List<ObjectViewData> contactObjectData = detailObject.getContactObjects();
                ObjectViewContactAdapter objectViewContactAdapter = new ObjectViewContactAdapter(context, contactObjectData, onViewPageActionClick);
                viewHolder.lvValue.setAdapter(objectViewContactAdapter);
            } else if ("Array".equals(actionType)) {
                viewHolder.tvValue.setVisibility(View.GONE);
                viewHolder.listContainer.setVisibility(View.VISIBLE);
                // Cleared before filling, because a recycled row may still hold labels from
                // another item.
                viewHolder.listContainer.removeAllViews();
                JSONArray valuesArray = detailObject.getValueArray();
                String valueKey = detailObject.getValueKey();
                try {
                    // A JSONException is only logged; the container stays visible with whatever it
                    // holds.
                    AppUtil.setFloatingObjectData(context, viewHolder.listContainer, valuesArray, valueKey);
                } catch (JSONException exp) {
                    Log.d("ViewAdapter", "::setViewComponentData::Array" + exp.getMessage());
                }
            } else if ("AttendeeAndAssociate".equals(actionType)) {
                viewHolder.tvValue.setVisibility(View.GONE);
                // Cleared before filling for the same recycling reason as the label container. The
                // data's column value is passed through as isFrom.
                viewHolder.llAttendeeContainer.removeAllViews();
                viewHolder.llAttendeeContainer.setVisibility(View.VISIBLE);
                JSONArray valuesArray = detailObject.getValueArray();
                String valueKey = detailObject.getValueKey();
                long objectRefId = detailObject.getAssociationObjectRefId();
                String isFrom = detailObject.getColumn();
                try {
                    AppUtil.setAttendeeAndAsscoiation(context, viewHolder.llAttendeeContainer, valuesArray, valueKey, objectRefId, isFrom);
                } catch (JSONException exp) {
                    Log.d("ViewAdapter", "::setViewComponentData::AttendeeAndAssociate" + exp.getMessage());
                }
            }
        }
    }

    /**
     * The per-row tag. It pairs the section views with the component views so one lookup restores
     * both.
     */
    private class ComponentHolder {
        SectionViewHolder sectionViewHolder;
        ViewHolder leftViewHolder;
        ViewHolder rightViewHolder;
    }

    private class ViewHolder {
        TextView tvLabel;
        TextView tvValue;
        WebView wvValue;
        ListView lvValue;
        ImageView ivAction1;
        ImageView ivAction2;
        Switch billable;
        View tabelRowSeparator;
        View componentContainer;

        View rlValueContainer;
        View rlActionContaienr;
        FlowLayout listContainer;
        ViewGroup llAttendeeContainer;
    }

    private class SectionViewHolder {
        View llSectionHeaderContainer;
        View llSectionViewsContainer;
        TextView tvSectionLabel;
        ImageView ivEdit;
    }
}
