/*
 * Puts a default choice into a select-style form field. The field's tag name decides which key of
 * the default JSON object holds the id and which helper supplies the list of options. The shared
 * commonUtil then matches that id against the list and fills the given TextView and remove icon.
 * The helper fields and commonUtil are read but never assigned in this class, so they must be set
 * before setDefaultData runs; otherwise the chosen branch throws a NullPointerException.
 */
package com.velviza.layoutgeneration;

import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import org.json.JSONObject;

/*
 * Fills a select field with its default value, chosen by the field's tag name.
 */
@SuppressWarnings({"unused","FieldCanBeLocal"})
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse{

    //Helpers
    /** The opportunities helper. */
    private OpportunitiesHelper opportunitiesHelper = null;

    /** The contacts helper. */
    private ContactsHelper contactsHelper = null;

    /** The default constants. */
    private DefaultConstants defaultConstants = null;

    /** The customers helper. */
    private CustomersHelper customersHelper = null;

    /** The leads helper. */
    private LeadsHelper leadsHelper = null;

    /** The market id. */
    private String marketId;

    /** The common util. */
    protected AppCommonUtil commonUtil;


    /**
     * Sets the default data.
     * 
     * @param tagName
     *            the tag name
     * @param defaultObject
     *            the default object
     * @param workValue
     *            the work value
     * @param ivRemove
     *            the iv remove
     */
    private void setDefaultData(String tagName, JSONObject defaultObject, TextView workValue, ImageView ivRemove) {
        // One local per branch holds the id read for that tag. Only the variable of the branch
        // that matches is ever assigned.
        String contactTypeId;
        String industryId;
        String marketId;
        String customerCategoryId;
        String employeeRangeId;
        String paymentTermId;
        String slaId;
        String leadStatusId;
        String wayToContactId;
        String leadSourceId;
        String leadRankId;
        String salesStageId;
        String leadTypeId;
        String sourceTypeId;
        String opportunityTypeId;

        // The tag is compared against each literal in turn and at most one branch runs. Putting
        // the literal first means a null tagName matches nothing instead of throwing.
        if ("contactTypeName".equals(tagName)) {
            // Android's org.json optString returns an empty string rather than null when the key
            // is missing. A default object without contactTypeId therefore still reaches
            // setDefaultDataForSelectFields, with an empty id.
            contactTypeId = defaultObject.optString("contactTypeId");

            if (contactTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(contactTypeId, contactsHelper.getContactTypeEnabledList(),
                        workValue, ivRemove);
            }
        } else if ("industryName".equals(tagName)) {
            industryId = defaultObject.optString("industryId");

            if (industryId != null) {
                commonUtil.setDefaultDataForSelectFields(industryId, defaultConstants.getIndustriesList(), workValue,
                        ivRemove);
            }
        } else if ("marketName".equals(tagName)) {
            // This local marketId shadows the field of the same name, so this branch leaves the
            // marketId field unchanged.
            marketId = defaultObject.optString("marketId");

            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId, defaultConstants.getMarketsEnabled(), workValue,
                        ivRemove);
            }
        } else if ("customerCategory".equals(tagName)) {
            // The customer category, payment term and SLA branches all draw their option lists
            // from customersHelper. Industry, market and employee range come from defaultConstants
            // instead.
            customerCategoryId = defaultObject.optString("customerCategoryId");

            if (customerCategoryId != null) {
                commonUtil.setDefaultDataForSelectFields(customerCategoryId, customersHelper.getCategoriesList(),
                        workValue, ivRemove);

            }
        } else if ("employeeRange".equals(tagName)) {
            employeeRangeId = defaultObject.optString("employeeRangeId");
            if (employeeRangeId != null) {
                commonUtil.setDefaultDataForSelectFields(employeeRangeId, defaultConstants.getEmployeeRangeEnabled(),
                        workValue, ivRemove);

            }
        } else if ("paymentTerm".equals(tagName)) {
            paymentTermId = defaultObject.optString("paymentTermId");

            if (paymentTermId != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermId, customersHelper.getPaymentTermEnabledList(),
                        workValue, ivRemove);

            }
        } else if ("slaName".equals(tagName)) {
            slaId = defaultObject.optString("slaId");

            if (slaId != null) {
                commonUtil
                        .setDefaultDataForSelectFields(slaId, customersHelper.getSlaList(), workValue, ivRemove);

            }
        } else if ("leadStatusMeaning".equals(tagName)) {
            // The lead status, way-to-contact, lead source, lead rank and lead source type
            // branches all read the generic "id" key. The other branches read a key named after
            // the field.
            leadStatusId = defaultObject.optString("id");

            if (leadStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(leadStatusId, leadsHelper.getLeadStatusEnabled(), workValue,
                        ivRemove);

            }
        } else if ("wayToContact".equals(tagName)) {
            wayToContactId = defaultObject.optString("id");

            if (wayToContactId != null) {
                commonUtil.setDefaultDataForSelectFields(wayToContactId, leadsHelper.getBestWayToContact(),
                        workValue, ivRemove);

            }
        } else if ("leadSourceMeaning".equals(tagName)) {
            leadSourceId = defaultObject.optString("id");

            if (leadSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(leadSourceId, leadsHelper.getLeadSourceList(), workValue, ivRemove);

            }
        } else if ("leadRankMeaning".equals(tagName)) {
            leadRankId = defaultObject.optString("id");

            if (leadRankId != null) {
                commonUtil.setDefaultDataForSelectFields(leadRankId, leadsHelper.getLeadRankList(), workValue, ivRemove);

            }
        } else if ("salesStageName".equals(tagName)) {
            // The sales stage id is read from "stageId" and matched against the enabled sales
            // stages held by opportunitiesHelper.
            salesStageId = defaultObject.optString("stageId");

            if (salesStageId != null) {
                commonUtil.setDefaultDataForSelectFields(salesStageId, opportunitiesHelper.getSalesStageEnabledList(), workValue, ivRemove);

            }
        } else if ("leadTypeName".equals(tagName)) {
            // Lead type reads the "opportunityTypeId" key, the same key the opportunityTypeName
            // branch uses. Its id is matched against leadsHelper's enabled lead types rather than
            // opportunity types.
            leadTypeId = defaultObject.optString("opportunityTypeId");
            if (leadTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(leadTypeId, leadsHelper.getLeadTypeEnabled(), workValue, ivRemove);
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            sourceTypeId = defaultObject.optString("id");
            if (sourceTypeId != null) {
                // The source type list for leadSourceTypeName comes from opportunitiesHelper, not
                // leadsHelper.
                commonUtil.setDefaultDataForSelectFields(sourceTypeId, opportunitiesHelper.getLeadsSourceEnabledList(), workValue, ivRemove);

            }
        } else if ("opportunityTypeName".equals(tagName)) {
            // This is the last recognised tag. A tag that matches no branch leaves workValue and
            // ivRemove untouched, and the method returns without error.
            opportunityTypeId = defaultObject.optString("opportunityTypeId");

            if (opportunityTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(opportunityTypeId, opportunitiesHelper.getOpportunityTypeEnabledList(), workValue, ivRemove);

            }
        }
    }

}
